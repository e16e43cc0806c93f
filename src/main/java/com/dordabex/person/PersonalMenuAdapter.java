/*
 * Lists the personal-center menu. Each row shows optional left and right icons, right-hand text
 * with an optional colour, a title, and a divider on every row but the last. The bound AppMenu is
 * stored in the row's tag, so the click listener, attached once per holder, always reads the menu
 * that holder currently shows. A click shows the tip when there is no URL, opens the recharge
 * popup for the VIP URL, and otherwise opens the URL.
 */
package com.dordabex.person;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.module.person.R;

public class PersonalMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private PersonCenterPresenter presenter;
    private ImagePresenter imageLoader;

    public PersonalMenuAdapter(PersonCenterPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_personal_menu;
    }

    @Override
    protected void onBindData(BaseViewHolder holder, int position) {
        AppMenu menu = presenter.getMenu(position);
        if (menu == null) {
            return;
        }

        // An icon is shown only when its URL is non-empty; otherwise the view is hidden, so reused
        // rows don't keep an old image.
        if (!TextUtils.isEmpty(menu.getIcon_url())) {
            holder.setVisibility(R.id.iv_icon, View.VISIBLE);
            imageLoader.displayImage(menu.getIcon_url(), holder.getImageView(R.id.iv_icon));
        } else {
            holder.setVisibility(R.id.iv_icon, View.GONE);
        }

        if (!TextUtils.isEmpty(menu.getRight_icon_url())) { // 右侧图标
            holder.setVisibility(R.id.iv_icon_right, View.VISIBLE);
            imageLoader.displayImage(menu.getRight_icon_url(), holder.getImageView(R.id.iv_icon_right));
        } else {
            holder.setVisibility(R.id.iv_icon_right, View.GONE);
        }
        holder.setVisibleText(R.id.tv_right, menu.getRight_content()); // 右侧文案
        if (!TextUtils.isEmpty(menu.getRight_color())) {
            // right_color must be a string Color.parseColor accepts, since that call throws
            // IllegalArgumentException otherwise.
            holder.setTextColor(R.id.tv_right, Color.parseColor(menu.getRight_color()));
        }

		// Stores the bound menu under the tv_title id for MenuClickListener to read at click time.
		holder.itemView.setTag(R.id.tv_title, menu);
        holder.setText(R.id.tv_title, menu.getTitle()); // 标题

		// Hides the divider on the last row.
		holder.setVisible(R.id.view_line_split, position != getItemCount() - 1 );

    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
		// Attached once per holder; the menu is read from the tag at click time, so recycled rows
		// need no new listener.
		holder.itemView.setOnClickListener(new MenuClickListener(holder));
    }

    @Override
    public int getItemCount() {
		// Requires getMenus() to return a list, never null.
		return presenter.getMenus().size();
    }


	class MenuClickListener implements View.OnClickListener {

		private BaseViewHolder holder;

		public MenuClickListener (BaseViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			AppMenu appMenu = (AppMenu) holder.itemView.getTag(R.id.tv_title);
			MLog.e("dev","appmenu"+appMenu);
			// The toast is shown only when the URL is empty and the tip is not; an empty URL with
			// an empty tip still goes to openUrl.
			if (TextUtils.isEmpty(appMenu.getUrl()) && !TextUtils.isEmpty(appMenu.getTip())) {
				presenter.getIView().showToast(appMenu.getTip());
			} else {
				// This exact URL opens the recharge popup with the person info's recharge data
				// instead of going to openUrl.
				if (TextUtils.equals(appMenu.getUrl(),"app://popup/vip")){
					presenter.getAppController().showRecharge(presenter.getPersonInfo().getRecharge());
				}else{
					presenter.openUrl(appMenu.getUrl());
				}
			}

		}
	}



}
