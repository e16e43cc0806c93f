/*
 * Fetches the signed-in user's profile and the app's menu list through the controllers and hands
 * the results to an AuthMainView. Nickname and avatar changes are written into one shared
 * parameter table and sent by updateProfile. loadMenus refills the menus list in place and keeps
 * the whole response in menuList. MenuAdapter then reads items through getMenu and getMenus, and
 * the vip popup reads recharge data through getMenuList.
 */
package com.dordabex.auth.main;

import android.text.TextUtils;

import com.app.controller.ControllerFactory;
import com.app.controller.UserController;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenuListP;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.module.auth.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 主页
 */

public class AuthMainPresenter extends BasePresenter {

    private UserController controller;
    private AuthMainView view;
    /**
     * Shared by every profile update; each caller clears it, fills one field and sends it while
     * holding its lock.
     */
    private Hashtable<String, String> params = new Hashtable<>();
    /**
     * Same list object for the presenter's lifetime; loadMenus clears and refills it rather than
     * replacing it, so anyone holding the result of getMenus() sees the new items.
     */
    private List<AppMenu> menus;
    private User user;
    /**
     * Null until the first successful loadMenus.
     */
    private AppMenuListP menuList;

    public AuthMainPresenter(AuthMainView view) {
        super(view);
        this.view = view;
        menus = new ArrayList<>();
        controller = ControllerFactory.getUserController();
    }

    public void loadUserInfo() {
        // Logged out: the view gets null and no request is sent.
        if (!isLogin()) {
            view.showUserInfo(null);
            return;
        }
        view.showProgress();
        controller.getUserInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, false)) {
                    if (user.isSuccess()) {
                        AuthMainPresenter.this.user = user;
                        view.showUserInfo(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
                // Runs after every callback, success or not, ending the progress shown above.
                view.requestDataFinish();
            }
        });
    }

    public void uploadAvatar(String filePath) {
        view.showProgress(R.string.loading, false, true);
        // uploadFile returns the URL directly, so the upload runs on its own thread rather than
        // the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ControllerFactory.getCommonController().uploadFile(filePath, "user");
                if (TextUtils.isEmpty(url)) {
                    MLog.i("robin", "阿里云上传失败");
                }
                // The lock keeps this thread and updateNickname from clearing or filling the
                // shared table at the same time.
                synchronized (params) {
                    params.clear();
                    params.put("avatar_oss_url", url);
                    updateProfile();
                }
            }
        }).start();

    }

    public void updateNickname(String nickname) {
        synchronized (params) {
            params.clear();
            params.put("nickname", nickname);
            updateProfile();
        }
    }

    /**
     * Sends whatever params holds at that moment; callers fill it under its lock first, e.g.
     * {nickname=<text>} from updateNickname.
     */
    public void updateProfile() {
        controller.updateUserInfo(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                view.requestDataFinish();
                if (checkCallbackData(user, false)) {
                    view.showToast(user.getError_reason());
                }
            }
        });
    }

    public void loadMenus() {
        ControllerFactory.getCommonController().getAppMenus(new RequestDataCallback<AppMenuListP>() {
            @Override
            public void dataCallback(AppMenuListP appMenuListP) {

                // Only a checked, successful response replaces the menus; otherwise the last list
                // stays.
                if (checkCallbackData(appMenuListP, true) && appMenuListP.isSuccess()) {
                    AuthMainPresenter.this.menuList = appMenuListP;
                    menus.clear();
                    if (appMenuListP != null) {
                        menus.addAll(appMenuListP.getProfile_menus());
                    }
                    // Puts the recharge data into the shared data cache under the key "recharge".
                    getDataCache().put("recharge", appMenuListP.getRecharge());
                    view.getMenusSuccess();
                }
            }
        });
    }

    public AppMenuListP getMenuList() {
        return menuList;
    }

    /**
     * position must lie in 0..getMenus().size()-1, else the list throws.
     */
    public AppMenu getMenu(int position) {
        return menus.get(position);
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    @Override
    public IView getIView() {
        return view;
    }
}
