/*
 * Hosts two vertical lists, menus and coupons, inside a BaseWidget and binds both to adapters that
 * share one PersonCenterPresenter. The constructor attaches the adapters and then starts the menu,
 * person-info and coupon loads; requestDataFinish notifies both adapters at once, whichever data
 * changed.
 */
package com.dordabex.person;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.Presenter;

/**
 * Example: the person-center screen (not part of this code) as it joins the person module: its
 * menu list and coupon list, bound to PersonalMenuAdapter and CouponAdapter, filled from the server.
 */
public class PersonCenterScreen extends BaseWidget {

    /**
     * Field initializers run in order before the constructor body, so the presenter exists before
     * the two adapters that take it.
     */
    final PersonCenterPresenter presenter = new PersonCenterPresenter(this);
    final PersonalMenuAdapter menuAdapter = new PersonalMenuAdapter(presenter);
    final CouponAdapter couponAdapter = new CouponAdapter(presenter);
    final RecyclerView menus = new RecyclerView(getContext());
    final RecyclerView coupons = new RecyclerView(getContext());

    public PersonCenterScreen(Context context) {
        super(context);
        LinearLayout lists = new LinearLayout(context);
        lists.setOrientation(LinearLayout.VERTICAL);
        for (RecyclerView list : new RecyclerView[]{menus, coupons}) {
            list.setLayoutManager(new LinearLayoutManager(context));
            lists.addView(list);
        }
        menus.setAdapter(menuAdapter);
        coupons.setAdapter(couponAdapter);
        addView(lists);
        // Loads start only after both adapters are attached, so results can be bound as they
        // arrive.
        presenter.loadMenus();
        presenter.loadPersonInfo();
        presenter.loadCoupons();
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        menuAdapter.notifyDataSetChanged();
        couponAdapter.notifyDataSetChanged();
    }
}
