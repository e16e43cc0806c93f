/*
 * The concrete holder type BaseRecyclerAdapter creates for every row.
 */
package com.app.adapter;

import android.view.View;

public class RecyclerViewHolder extends BaseViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
