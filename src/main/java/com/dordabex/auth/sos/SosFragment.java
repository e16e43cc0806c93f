/*
 * Shows the SOS actions as a two-column grid backed by SosAdapter. It asks SosPresenter to load
 * the user's abilities whenever the fragment becomes visible, and also on resume when the main
 * "safety" tab is selected.
 */
package com.dordabex.auth.sos;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.Presenter;
import com.module.auth.R;

public class SosFragment extends BaseFragment implements SosView {
    
    private SosPresenter presenter;
    private RecyclerView recyclerView;
    private SosAdapter adapter;
    
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_sos);
        super.onCreateContent(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Without an item animator, rows redraw without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter receives the presenter field, which getPresenter fills lazily; it must
        // already have run by this point, or the adapter holds null.
        recyclerView.setAdapter(adapter = new SosAdapter(presenter));
    }
    
    @Override
    protected void addViewAction() {
    
    }
    
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            presenter.loadAbility();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (checkMainSelectTab("safety")) {
            presenter.loadAbility();
        }
    }
    
    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            // Created on the first call and reused afterwards, so the adapter and the load calls
            // share one presenter.
            presenter = new SosPresenter(this);
        }
        return presenter;
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
}
