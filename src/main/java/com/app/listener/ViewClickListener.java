/*
 * A click listener whose onClick only passes the view on to onViewClick for subclasses.
 */
package com.app.listener;

import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
