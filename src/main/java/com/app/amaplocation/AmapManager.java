/*
 * Keeps one location client for the whole app, created on first request with the application
 * context. Each successful fix is turned into an address, stored as BaseRuntimeData's last
 * location and broadcast through NotifyManager under the key location. Fixes with an error code
 * other than 0, a null fix or an empty address change nothing.
 */
package com.app.amaplocation;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.app.model.BaseRuntimeData;
import com.app.notify.NotifyManager;
import com.yicheng.amap.LocationHelper;

import java.util.Collections;

/**
 * The app's one location client, kept running in the background with a notification. Each new
 * address is kept as BaseRuntimeData's last location and announced under the key "location".
 */
public class AmapManager extends LocationHelper implements AMapLocationListener {

    public static final int NOTIFICATION_ID = 2001;
    private static AmapManager instance;

    public static synchronized AmapManager getInstance(Context context) {
        if (instance == null) {
            instance = new AmapManager();
            // The manager listens to its own client, so onLocationChanged below receives every
            // fix.
            instance.setLocationListener(instance);
            // The application context is used so the singleton does not keep the calling activity
            // alive.
            instance.init(context.getApplicationContext(), true, 2);
        }
        return instance;
    }

    public void enableBackgroundLocation(Notification notification) {
        if (client != null) {
            client.enableBackgroundLocation(NOTIFICATION_ID, notification);
        }
    }

    public void refreshLocation() {
        // Stops before starting, so the client is started anew rather than started a second time.
        stopLocation();
        startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        String address = location != null && location.getErrorCode() == 0 ? getAddress(location) : null;
        if (!TextUtils.isEmpty(address)) {
            BaseRuntimeData.getInstance().setLastLocation(address);
            NotifyManager.getInstance().notifyDataChanged("location", Collections.singletonList(address));
        }
    }
}
