/*
 * Base for a screen's content view, placed in a BaseActivity that forwards its lifecycle, keys and
 * results here. The widget inflates its layout into itself and implements the IView calls a
 * presenter makes directly, holding at most one progress dialog at a time. onDestroy closes any
 * open dialog and then destroys the presenter when there is one.
 */
package com.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.app.iview.IView;
import com.app.presenter.Presenter;

/**
 * A screen's content. onCreate runs getPresenter(), onCreateContent(), addViewAction() and
 * onAfterCreate() in that order.
 */
public abstract class BaseWidget extends FrameLayout implements IView {

    /**
     * The dialog on screen, or null; showProgress replaces it and requestDataFinish clears it.
     */
    private ProgressDialog progressDialog;

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate() {
        getPresenter();
        onCreateContent();
        addViewAction();
        onAfterCreate();
    }

    public abstract Presenter getPresenter();

    protected void onCreateContent() {
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate() {
    }

    protected void loadLayout(int layoutId) {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and
        // findViewById on the widget finds them.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public FragmentActivity getActivity() {
        // The cast requires the widget to have been constructed with an activity as its context.
        return (FragmentActivity) getContext();
    }

    public String getCurrentTab() {
        return "";
    }

    protected void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    protected void setText(int id, int resId) {
        setText(id, getContext().getString(resId));
    }

    protected void setViewOnClick(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getContext().getString(resId));
    }

    @Override
    public void showProgress() {
        // Zero as textId means no message; the dialog can be cancelled with back but not by
        // touching outside it.
        showProgress(0, true, false);
    }

    @Override
    public void showProgress(int textId, boolean cancelable, boolean canceledOnTouch) {
        // Closing the previous dialog first keeps only one on screen; repeated calls replace
        // rather than stack.
        requestDataFinish();
        progressDialog = new ProgressDialog(getContext());
        // 0 is never a valid resource id, so it serves as the no-message marker.
        if (textId != 0) {
            progressDialog.setMessage(getContext().getString(textId));
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouch);
        progressDialog.show();
    }

    @Override
    public void requestDataFinish() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void finish() {
        getActivity().finish();
    }

    public void onResume() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        requestDataFinish();
        if (getPresenter() != null) {
            getPresenter().onDestroy();
        }
    }
}
