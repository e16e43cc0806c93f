/*
 * Wraps one AMap location client. init creates and configures it, startLocation and stopLocation
 * drive it, and fixes go to the listener. The listener can be set before or after init, and either
 * way it reaches the client. If building the client fails, client stays null and start and stop do
 * nothing.
 */
package com.yicheng.amap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.util.MLog;

/**
 * One AMap location client: init, then start and stop; fixes go to the listener.
 */
public class LocationHelper {

    protected AMapLocationClient client;
    private AMapLocationListener listener;

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
        if (client != null) {
            client.setLocationListener(listener);
        }
    }

    /**
     * needAddress: ask for the address of each fix; interval in seconds.
     */
    public void init(Context context, boolean needAddress, int interval) {
        // Privacy consent is recorded before the client is built.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        try {
            client = new AMapLocationClient(context);
        } catch (Exception e) {
            MLog.e("location", "no location client: " + e);
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Device_Sensors takes fixes from the device's GPS alone, without network positioning.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        option.setNeedAddress(needAddress);
        // Converts seconds to milliseconds in long arithmetic; for example, 30 becomes 30000.
        option.setInterval(interval * 1000L);
        client.setLocationOption(option);
        // Applies a listener that was set before init.
        if (listener != null) {
            client.setLocationListener(listener);
        }
    }

    public void startLocation() {
        if (client != null) {
            client.startLocation();
        }
    }

    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
        }
    }

    public String getAddress(AMapLocation location) {
        return location.getAddress();
    }
}
