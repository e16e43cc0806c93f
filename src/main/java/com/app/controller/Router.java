package com.app.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.model.BaseRuntimeData;
import com.app.util.MLog;

/**
 * Opens screens by url: web pages, and through app:// urls the screens of the app's other modules,
 * which are not part of this code.
 */
public class Router {

    public void openUrl(String url, boolean needLogin) {
        // Needs a context set on BaseRuntimeData first. A null context throws.
        Context context = BaseRuntimeData.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("need_login", needLogin);
        if (!(context instanceof Activity)) {
            // Starting from a non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A url with no handler is logged, not thrown.
            MLog.e("router", "no screen for " + url);
        }
    }

    public void openSettings() {
        openUrl("app://settings", true);
    }
}
