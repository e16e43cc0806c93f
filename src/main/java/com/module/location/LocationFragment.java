/*
 * Location tab that first shows the last address stored in BaseRuntimeData, then each new address
 * NotifyManager delivers under the "location" key. It registers under its class when the content
 * is created and unregisters that class on destroy, so all instances of this fragment leave at
 * once.
 */
package com.module.location;

import android.os.Bundle;

import com.app.activity.BaseFragment;
import com.app.model.BaseRuntimeData;
import com.app.notify.NotifyListener;
import com.app.notify.NotifyManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.Presenter;
import com.module.auth.R;

import java.util.List;

/**
 * The location tab: the current address that AmapManager keeps, followed as new fixes arrive.
 */
public class LocationFragment extends BaseFragment implements NotifyListener {

    private BasePresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_location);
        super.onCreateContent(savedInstanceState);
        setText(R.id.tv_address, BaseRuntimeData.getInstance().getLastLocation());
        // Passing true means updates always run on the main thread, where setText may touch views.
        NotifyManager.getInstance().register(getClass(), "location", true, this);
    }

    @Override
    public void onDataChanged(String key, List set) {
        // Expects the first element of the delivered list to be the address string.
        setText(R.id.tv_address, (String) set.get(0));
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every listener registered under LocationFragment, since entries are keyed by
        // class, not by instance.
        NotifyManager.getInstance().unregister(getClass());
    }
}
