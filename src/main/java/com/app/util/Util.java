/*
 * Tells whether the GPS provider is switched on, and gives false as well when the system returns
 * no LocationManager.
 */
package com.app.util;

import android.content.Context;
import android.location.LocationManager;

public class Util {

    public static boolean isGpsEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
