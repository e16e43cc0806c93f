/*
 * Binds each AppMenu from AuthMainPresenter's menu list into a drawer row and routes taps on the
 * rows. The count and the items are read from the presenter on every bind, so after loadMenus
 * refills the list, notifyDataChanged redraws the new menus without any data being passed to the
 * adapter.
 */
package com.dordabex.auth.main;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.RecyclerViewHolder;
import com.app.controller.ControllerFactory;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.module.auth.R;

public class MenuAdapter extends BaseRecyclerAdapter<RecyclerViewHolder> {

    private AuthMainPresenter presenter;

    private ImagePresenter imageLoader;

    public MenuAdapter(AuthMainPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_personal_menu;
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, int position) {
        // A null entry leaves the row's views as they were.
        AppMenu appMenu = presenter.getMenu(position);
        if (appMenu == null) {
            return;
        }
        // Each icon is hidden when its URL is empty, so a recycled row does not keep a previous
        // menu's image.
        if (!TextUtils.isEmpty(appMenu.getIcon_url())) {
            holder.setVisibility(R.id.iv_icon, View.VISIBLE);
            imageLoader.displayImage(appMenu.getIcon_url(), holder.getImageView(R.id.iv_icon));
        } else {
            holder.setVisibility(R.id.iv_icon, View.GONE);
        }

        if (!TextUtils.isEmpty(appMenu.getRight_icon_url())) {
            holder.setVisibility(R.id.iv_icon_right, View.VISIBLE);
            imageLoader.displayImage(appMenu.getRight_icon_url(), holder.getImageView(R.id.iv_icon_right));
        } else {
            holder.setVisibility(R.id.iv_icon_right, View.GONE);
        }
        holder.setContent(R.id.tv_right, appMenu.getRight_content());
        // Without a color the text takes the layout's grey again, as the view may be recycled.
        if (!TextUtils.isEmpty(appMenu.getRight_color())){
            holder.setTextColor(R.id.tv_right, Color.parseColor(appMenu.getRight_color()));
        } else {
            holder.setTextColor(R.id.tv_right, Color.parseColor("#999999"));
        }
        // Stores the bound menu on the row so its click listener, made once per holder, reads the
        // current item after rebinding.
        holder.itemView.setTag(R.id.tv_title, appMenu);
        holder.setText(R.id.tv_title, appMenu.getTitle());
        // The divider shows on every row but the last: with 4 menus, position 3 has none.
        holder.setVisible(R.id.view_line_split, position != getDataCount() - 1);
    }

    @Override
    public int getDataCount() {
        return presenter.getMenus().size();
    }

    @Override
    public void onHolderCreated(RecyclerViewHolder holder) {
        super.onHolderCreated(holder);
        holder.itemView.setOnClickListener(new MenuClickListener(holder));
    }

    class MenuClickListener implements View.OnClickListener {

        private RecyclerViewHolder holder;

        public MenuClickListener(RecyclerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            AppMenu data = (AppMenu) holder.itemView.getTag(R.id.tv_title);
            MLog.e("casey","appmenu"+data);
            if (TextUtils.isEmpty(data.getUrl())&&!TextUtils.isEmpty(data.getTip())){
                presenter.getIView().showToast(data.getTip());
            }else{
                if (TextUtils.equals(data.getUrl(),"app://popup/vip")){
                    ControllerFactory.getAppController().showRechargeDialog(presenter.getMenuList().getRecharge());
                }else{
                    presenter.openUrl(data.getUrl());
                }
            }
        }
    }
}
