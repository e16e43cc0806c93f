/*
 * Hosts the care-person grid: it builds a two-column list around CarePersonAdapter, drives
 * UserListPresenter from lifecycle events, and feeds location fixes into it. initRecyclerView
 * hands the presenter field to the adapter, so it relies on getPresenter having created the
 * presenter by then. Location tracking starts in onAfterCreate and onResume and stops in onPause
 * and onDestroy. Each fix sets the presenter's location and enabled flag, then redraws row 0. The
 * presenter reports back through updateListState, updateCount and showUnreadCount.
 */
package com.dordabex.auth.careperson;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.app.activity.BaseFragment;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.UnreadCount;
import com.app.presenter.BasePresenter;
import com.module.careperson.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yicheng.amap.LocationHelper;

public class CarePersonFragment extends BaseFragment implements UserListView {
    private UserListPresenter presenter;
    private CarePersonAdapter adapter;
    private PullRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private LocationHelper locationHelper;
    /**
     * Runs the delayed self-user build; its pending callbacks are removed in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_care_person);
        super.onCreateContent(savedInstanceState);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        initRecyclerView();
    }

    public void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);

        // 列表末尾的按钮占满一行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The button row sits at index users.size() and spans both columns, while each
                // person takes one column; with 3 users, positions 0 to 2 take one span and
                // position 3 takes two.
                return position == presenter.getUsers().size() ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CarePersonAdapter(getContext(), presenter);

        recyclerView.setAdapter(adapter);

        // After 3000 ms the presenter builds the self user and the whole list is redrawn.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.buildSelfUser();
                adapter.notifyDataSetChanged();
            }
        }, 3000);

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        locationHelper = new LocationHelper();
        locationHelper.setLocationListener(locationListener);
        // Uses the location setting's interval when it is positive, otherwise 2.
        locationHelper.init(getContext(), true, presenter.getLocationSetting() != null && presenter.getLocationSetting().getInteral() > 0 ? presenter.getLocationSetting().getInteral() : 2);
        locationHelper.startLocation();
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Only an error code of 0 counts as a usable fix.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                String address = locationHelper.getAddress(aMapLocation);
                // An empty address falls back to the last stored one; a non-empty address is saved
                // for later fallbacks.
                if (TextUtils.isEmpty(address)) {
                    address = BaseRuntimeData.getInstance().getLastLocation();
                } else {
                    BaseRuntimeData.getInstance().setLastLocation(address);
                }
                presenter.setLocation(address);
                // Enabled while the address is still empty, and after any failed fix; the adapter
                // shows the waiting progress bar only when enabled.
                presenter.setEnabled(TextUtils.isEmpty(address));
            } else {
                presenter.setEnabled(true);
            }
            if (adapter != null) {
                // Only row 0 is redrawn.
                refreshAdapter(0);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }


    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.reloadUsers();
        }

        @Override
        public void onLoading() {

        }
    };

    private ViewClickListener tipClickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_tip) {
                if (presenter.checkLogin()) {
                    presenter.getAppController().openMessageList();
                }
            }
        }
    };

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.iv_tip, tipClickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * An index of -1 redraws the whole list; any other index redraws only that item.
     */
    private void refreshAdapter(int index) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        if (index == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void updateListState(boolean isEmpty, int index) {
        if (refreshLayout != null) {
            // Ends the pull-to-refresh animation before the list is redrawn.
            refreshLayout.refreshComplete();
        }
        refreshAdapter(index);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Location restarts here because onPause stopped it; users and the unread count reload on
        // every resume.
        if (locationHelper != null) {
            locationHelper.startLocation();
        }
        presenter.reloadUsers();
        presenter.loadUnreadCount();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onFirstLoad() {//第一次进
        super.onFirstLoad();

    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Users are reloaded each time the fragment becomes visible.
        if (isVisible) {
            presenter.reloadUsers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }

    @Override
    public void updateCount(int total) {
        setVisibility(R.id.tv_tip_count, View.VISIBLE);
        // Shows the presenter's unread total plus total, capped at "99": 90 + 12 shows 99 and 40 +
        // 5 shows 45. The badge is always made visible here.
        setText(R.id.tv_tip_count, presenter.getUnreadCount().getTotal_num() + total >= 99 ? "99" : "" + (presenter.getUnreadCount().getTotal_num() + total));
    }

    @Override
    public void showUnreadCount(UnreadCount unreadCount) {
        // The badge is visible only for a positive total and uses the same 99 cap.
        setVisibility(R.id.tv_tip_count, unreadCount.getTotal_num() > 0);
        setText(R.id.tv_tip_count, unreadCount.getTotal_num() >= 99 ? "99" : "" + unreadCount.getTotal_num());
    }
}
