/*
 * A user as the server sends it; because it extends BaseProtocol, it also serves as a whole server
 * reply with error fields. Most fields are read-only. The setters cover nickname, remark, avatar,
 * location, last-active text, following and recharge, so a caller can update the copy it shows.
 * getShowName prefers the viewer's remark to the nickname, and BasePresenter reads the token for
 * login, vip and id for the VIP gate, and location_setting for location settings.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

public class User extends BaseProtocol {

    private int id;
    /** the session token; empty when signed out */
    private String token;
    private String mobile;
    private String nickname;
    private String remark;
    private String avatar_url;
    private String location;
    private String last_active_text;
    private int following;
    /**
     * BasePresenter.checkUserAction reads this on the signed-in user: when it is true, that user
     * may act on anyone.
     */
    private boolean vip;
    private String vip_expired_at_text;
    /** the location is shown blurred to a viewer who is not VIP */
    private boolean fuzzy;
    /**
     * The offer checkUserAction shows when a viewer without VIP tries to act on this user.
     */
    private Recharge recharge;
    private LocationSetting location_setting;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The remark that the viewer gave, else the nickname.
     */
    public String getShowName() {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the nickname; for
        // example, remark "" with nickname "abc" gives "abc", and remark "x" gives "x".
        return TextUtils.isEmpty(remark) ? nickname : remark;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLast_active_text() {
        return last_active_text;
    }

    public void setLast_active_text(String last_active_text) {
        this.last_active_text = last_active_text;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public boolean isVip() {
        return vip;
    }

    public String getVip_expired_at_text() {
        return vip_expired_at_text;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    public LocationSetting getLocation_setting() {
        return location_setting;
    }
}
