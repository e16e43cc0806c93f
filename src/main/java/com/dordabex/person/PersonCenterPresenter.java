/*
 * Fetches the profile menus, the signed-in user's info and the coupons through the controllers,
 * and keeps the latest of each for the view to read. Each load replaces its data only for a reply
 * that arrived and reports success. A failure shows a toast and keeps the old data. The three
 * loads are independent, so requestDataFinish can come once per load, in whatever order the
 * replies arrive.
 */
package com.dordabex.person;

import com.app.controller.ControllerFactory;
import com.app.iview.IView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenuListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CouponListP;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.Coupon;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The person center's data: profile menus, the person info with its recharge, and coupons. Each
 * load that succeeds ends with the view's requestDataFinish.
 */
public class PersonCenterPresenter extends BasePresenter {

    private final List<AppMenu> menus = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    /**
     * Starts as an empty User and is only replaced by a reply that passed checkResult, so
     * getPersonInfo does not return null.
     */
    private User personInfo = new User();

    public PersonCenterPresenter(IView view) {
        super(view);
    }

    public void loadMenus() {
        ControllerFactory.getCommonController().getAppMenus(new RequestDataCallback<AppMenuListP>() {
            @Override
            public void dataCallback(AppMenuListP data) {
                if (checkResult(data)) {
                    // Clearing and refilling keeps the same list object, so an adapter holding
                    // getMenus() sees the new entries.
                    menus.clear();
                    menus.addAll(data.getProfile_menus());
                    getIView().requestDataFinish();
                }
            }
        });
    }

    public void loadPersonInfo() {
        ControllerFactory.getUserController().getUserInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                if (checkResult(data)) {
                    personInfo = data;
                    getIView().requestDataFinish();
                }
            }
        });
    }

    public void loadCoupons() {
        ControllerFactory.getCommonController().getCoupons(new RequestDataCallback<CouponListP>() {
            @Override
            public void dataCallback(CouponListP data) {
                if (checkResult(data)) {
                    coupons.clear();
                    coupons.addAll(data.getCoupons());
                    getIView().requestDataFinish();
                }
            }
        });
    }

    private boolean checkResult(BaseProtocol data) {
        // A null reply has already been handled here, with the toast from checkCallbackData.
        if (!checkCallbackData(data, true)) {
            return false;
        }
        // A reply with a nonzero error shows its error_reason as a toast and leaves the stored
        // data untouched.
        if (!data.isSuccess()) {
            getIView().showToast(data.getError_reason());
        }
        return data.isSuccess();
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public AppMenu getMenu(int position) {
        // Out-of-range positions such as -1 or menus.size() give null instead of throwing.
        return position >= 0 && position < menus.size() ? menus.get(position) : null;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public Coupon getCoupon(int position) {
        // The same bounds rule as getMenu, applied to the coupon list.
        return position >= 0 && position < coupons.size() ? coupons.get(position) : null;
    }

    public User getPersonInfo() {
        return personInfo;
    }
}
