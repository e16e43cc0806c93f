/*
 * Callbacks through which AuthMainPresenter delivers user info and menu loads.
 */
package com.dordabex.auth.main;

import com.app.iview.IBaseView;
import com.app.model.protocol.bean.User;

public interface AuthMainView extends IBaseView {

    void showUserInfo(User user);

    void getMenusSuccess();
}
