/*
 * Runs a screen whose content and behaviour live in one BaseWidget, which a subclass must hand
 * over through setWidget before the first resume. From then on each lifecycle call, key press and
 * activity result is passed on to that widget. The activity also registers itself as the app's
 * current context on create and on each resume.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.app.model.BaseRuntimeData;

/**
 * Hosts one BaseWidget and hands it the activity's lifecycle.
 */
public class BaseActivity extends FragmentActivity {

    BaseWidget widget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseRuntimeData.getInstance().setContext(this);
    }

    protected void setWidget(BaseWidget widget) {
        this.widget = widget;
        setContentView(widget);
        widget.onCreate();
    }

    public String getCurrentTab() {
        return widget == null ? "" : widget.getCurrentTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming makes this the current context again, so Router and other readers of
        // BaseRuntimeData start screens from the activity now in front.
        BaseRuntimeData.getInstance().setContext(this);
        widget.onResume();
    }

    /**
     * The widget decides what back does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here even when the widget returns false, so the default back handling
        // never runs and the screen closes only when the widget calls finish.
        return widget.onKeyDown(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        widget.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        widget.onDestroy();
    }
}
