/*
 * Launcher activity whose whole content is an AuthMainWidget, set once the base class's onCreate
 * has run.
 */
package com.dordabex.auth.main;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * The launcher: the main screen.
 */
public class AuthMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWidget(new AuthMainWidget(this));
    }
}
