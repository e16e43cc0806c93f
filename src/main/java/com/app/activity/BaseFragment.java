/*
 * Base for tab fragments shown inside a BaseActivity. onCreateView records the inflater and
 * container so that setContentView can inflate the layout, then runs the creation hooks in order
 * and returns the inflated view. After that, hiding or showing the fragment reaches subclasses
 * only as a visibility change. Toasts, progress and the end of a request are handed to the hosting
 * activity's widget, so the fragment and its screen share one progress dialog.
 */
package com.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.iview.IView;
import com.app.presenter.Presenter;

/**
 * A tab of a BaseActivity. onCreateView runs getPresenter(), onCreateContent() (which calls
 * setContentView first), addViewAction(), onAfterCreate() and onFirstLoad(); each hide and show
 * after that is a visibility change. Toasts and progress go through the activity's widget.
 */
public abstract class BaseFragment extends Fragment implements IView {

    private LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        getPresenter();
        onCreateContent(savedInstanceState);
        addViewAction();
        onAfterCreate(savedInstanceState);
        onFirstLoad();
        return contentView;
    }

    public abstract Presenter getPresenter();

    protected void setContentView(int layoutId) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; contentView stays null until this runs, so it must come before any
        // findViewById-based helper.
        contentView = inflater.inflate(layoutId, container, false);
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    public void onFirstLoad() {
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged reports hidden, so it is negated: hidden true means not visible.
        onFragmentVisibleChange(!hidden);
    }

    /**
     * Whether tab is the one selected on the main screen.
     */
    protected boolean checkMainSelectTab(String tab) {
        // TextUtils.equals treats two nulls as equal; a widget without tabs reports an empty
        // string, which matches only an empty tab.
        return TextUtils.equals(tab, ((BaseActivity) requireActivity()).getCurrentTab());
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    protected void setViewClickListener(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    protected void setVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    protected void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    protected void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private IView host() {
        // Reads the activity's package-private widget field directly; the activity must already
        // have called setWidget, or every delegating method below receives null.
        return ((BaseActivity) requireActivity()).widget;
    }

    @Override
    public void showToast(String text) {
        host().showToast(text);
    }

    @Override
    public void showProgress() {
        host().showProgress();
    }

    @Override
    public void showProgress(int textId, boolean cancelable, boolean canceledOnTouch) {
        host().showProgress(textId, cancelable, canceledOnTouch);
    }

    @Override
    public void requestDataFinish() {
        host().requestDataFinish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }
}
