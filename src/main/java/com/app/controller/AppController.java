package com.app.controller;

import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;

/**
 * Navigation to the other modules' screens, and a url kept for a later redirect.
 */
public class AppController {

    private final Router router = new Router();
    /**
     * Set and read only through the accessors; nothing here clears it.
     */
    private String pendingUrl;

    public Router getRouter() {
        return router;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    public void openAddPerson() {
        router.openUrl("app://person/add", true);
    }

    public void openUserDetail(User user) {
        router.openUrl("app://user/detail?id=" + user.getId(), true);
    }

    public void followUser(User user) {
        router.openUrl("app://user/follow?id=" + user.getId(), true);
    }

    public void openLocationReminder(String userId) {
        router.openUrl("app://location/reminder?id=" + userId, true);
    }

    public void openMessageList() {
        router.openUrl("app://message/list", true);
    }

    public void openCallPolice() {
        router.openUrl("app://sos/call_police", false);
    }

    public void openFakeCall() {
        router.openUrl("app://sos/fake_call", false);
    }

    public void openCameraScan() {
        router.openUrl("app://sos/camera_scan", false);
    }

    public void openCameraCheck() {
        router.openUrl("app://sos/camera_check", false);
    }

    public void openCompass() {
        router.openUrl("app://sos/compass", false);
    }

    /**
     * The VIP purchase offer.
     */
    public void showRechargeDialog(Recharge recharge) {
        router.openUrl("app://recharge", true);
    }

    public void showRecharge(Recharge recharge) {
        showRechargeDialog(recharge);
    }
}
