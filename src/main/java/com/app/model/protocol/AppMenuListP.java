/*
 * Holds a server reply carrying the profile menu entries and a recharge offer, while the error
 * fields and isSuccess come from BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.Recharge;

import java.util.List;

public class AppMenuListP extends BaseProtocol {

    private List<AppMenu> profile_menus;
    private Recharge recharge;

    public List<AppMenu> getProfile_menus() {
        return profile_menus;
    }

    public Recharge getRecharge() {
        return recharge;
    }
}
