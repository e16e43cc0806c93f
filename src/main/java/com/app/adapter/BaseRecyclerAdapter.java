/*
 * Base adapter whose subclasses supply the row count through getDataCount, the layout through
 * getItemLayoutId or getLayoutIdByType, and the binding through onBindData; each row is inflated
 * into a RecyclerViewHolder.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Inflates each row from getLayoutIdByType and binds it through onBindData.
 */
public class BaseRecyclerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;

    protected int getLayoutId() {
        // getLayoutIdByType calls getLayoutId, which calls getItemLayoutId, so overriding any one
        // of them sets the layout; with none overridden the id is 0 and inflation throws.
        return getItemLayoutId();
    }

    protected int getItemLayoutId() {
        return 0;
    }

    public int getLayoutIdByType(int viewType) {
        return getLayoutId();
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // The holder is always a RecyclerViewHolder whatever VH is, hence the unchecked cast.
        VH holder = (VH) new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(getLayoutIdByType(viewType), parent, false));
        onHolderCreated(holder);
        return holder;
    }

    public void onHolderCreated(VH holder) {
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, position);
    }

    protected void bindItem(VH holder, int position) {
        onBindData(holder, position);
    }

    protected void onBindData(VH holder, int position) {
    }

    public int getDataCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
