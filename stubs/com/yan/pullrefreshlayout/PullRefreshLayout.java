// Stand-in for PullRefreshLayout (not served here), over androidx SwipeRefreshLayout.
package com.yan.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullRefreshLayout extends SwipeRefreshLayout {

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // Only onRefresh fires here; the library's load-more also calls onLoading.
        super.setOnRefreshListener(listener::onRefresh);
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    public interface OnRefreshListener {

        void onRefresh();

        void onLoading();
    }
}
