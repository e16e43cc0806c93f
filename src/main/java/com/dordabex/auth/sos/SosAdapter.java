/*
 * Binds the SOS grid cells to SosPresenter. The item count and each cell's icon come from the
 * presenter, and a tap is turned back into a position and passed to onItemClick.
 */
package com.dordabex.auth.sos;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.presenter.ImagePresenter;
import com.module.auth.R;

public class SosAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private ImagePresenter imageLoader;
    private SosPresenter presenter;

    public SosAdapter(SosPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sos;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        SosItem item = presenter.getItem(position);
        // Positions the presenter cannot resolve leave the cell unbound.
        if (item == null) {
            return;
        }
        holder.setImageResource(R.id.iv_img, item.getIcon());
        holder.setClickListener(clickListener, position);

    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Reads the position stored on the tapped view as a tag keyed by that view's own id;
            // the cast expects an Integer there.
            int position = (int) v.getTag(v.getId());
            presenter.onItemClick(position);
        }
    };

    @Override
    public int getItemCount() {
        return presenter.getItemCount();
    }
}
