/*
 * Shared presenter base for screens. It reads the signed-in user from BaseRuntimeData, reaches the
 * app controller and router through ControllerFactory, and offers checks for login, missing
 * replies and the VIP gate. The view given to the constructor backs getIView; with the no-argument
 * constructor it stays null, and only checkCallbackData tests for that. isLogin, checkUserAction
 * and getLocationSetting expect BaseRuntimeData to hold a user.
 */
package com.app.presenter;

import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.ControllerFactory;
import com.app.controller.Router;
import com.app.iview.IView;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.LocationSetting;
import com.app.model.protocol.bean.User;

import java.util.Map;

public class BasePresenter extends Presenter {

    private IView iView;

    public BasePresenter() {
    }

    public BasePresenter(IView iView) {
        this.iView = iView;
    }

    public IView getView() {
        return iView;
    }

    @Override
    public IView getIView() {
        return getView();
    }

    public User getUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    public User getCurrentUser() {
        return getUser();
    }

    /**
     * Signed in: the stored user has a session token.
     */
    public boolean isLogin() {
        // A null token and an empty token both count as signed out.
        return !TextUtils.isEmpty(getUser().getToken());
    }

    public boolean isReady() {
        return isLogin();
    }

    /**
     * False, and the login screen opened, when signed out.
     */
    public boolean checkLogin() {
        if (isLogin()) {
            return true;
        }
        // Opens the login screen here, so a caller only has to return when this gives false.
        getRouter().openUrl("app://login", false);
        return false;
    }

    /**
     * False for a failed request (no reply); showToast tells the user so.
     */
    public boolean checkCallbackData(BaseProtocol data, boolean showToast) {
        if (data != null) {
            return true;
        }
        // The view is null when the presenter was built without one; the toast is then skipped and
        // false is still returned.
        if (showToast && getIView() != null) {
            getIView().showToast("网络请求失败");
        }
        return false;
    }

    /**
     * The VIP gate: acting on someone else needs VIP; otherwise the recharge offer is shown and the
     * action refused.
     */
    public boolean checkUserAction(User user, boolean show) {
        // For example, a viewer with id 5 and no VIP passes on user 5, their own profile, but is
        // refused on user 7.
        if (getCurrentUser().isVip() || user.getId() == getCurrentUser().getId()) {
            return true;
        }
        if (show) {
            // The dialog shows the target user's recharge offer, not the viewer's.
            getAppController().showRechargeDialog(user.getRecharge());
        }
        return false;
    }

    public Map<String, Object> getDataCache() {
        return BaseRuntimeData.getInstance().getDataCache();
    }

    public AppController getAppController() {
        return ControllerFactory.getAppController();
    }

    public Router getRouter() {
        return getAppController().getRouter();
    }

    public void openUrl(String url) {
        getRouter().openUrl(url, false);
    }

    public void handleRedirect(String url) {
        openUrl(url);
    }

    public LocationSetting getLocationSetting() {
        // The setting travels on the stored user, so it changes when BaseRuntimeData's user is
        // replaced.
        return getUser().getLocation_setting();
    }

    public void onItemSelected(int position) {
    }
}
