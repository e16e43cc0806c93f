/*
 * Drives AmapManager inside a launched AuthMainActivity. One test checks that the address view
 * starts from BaseRuntimeData's last location, follows a fix that has an address, and keeps that
 * address when a fix has none. The other checks that the SDK client delivers fixes, goes quiet
 * after stopLocation and resumes after refreshLocation.
 */
package com.yicheng.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.app.amaplocation.AmapManager;
import com.app.model.BaseRuntimeData;
import com.dordabex.AppTest;
import com.dordabex.auth.main.AuthMainActivity;
import com.module.auth.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AmapManagerTest extends AppTest {

    @Test
    public void locationTabFollowsTheAddressAmapManagerKeeps() {
        BaseRuntimeData.getInstance().setLastLocation("上海市");
        AuthMainActivity activity = launch().get();
        TextView address = activity.findViewById(R.id.tv_address);
        assertEquals("上海市", address.getText().toString());
        AMapLocation fix = new AMapLocation("gps");
        fix.setAddress("上海市徐汇区漕溪北路1号");
        AmapManager.getInstance(activity).onLocationChanged(fix);
        assertEquals("上海市徐汇区漕溪北路1号", address.getText().toString());
        // A fix without an address must change neither the stored location nor the view.
        AmapManager.getInstance(activity).onLocationChanged(new AMapLocation("gps"));
        assertEquals("上海市徐汇区漕溪北路1号", BaseRuntimeData.getInstance().getLastLocation());
        assertEquals("上海市徐汇区漕溪北路1号", address.getText().toString());
    }

    @Test
    public void amapManagerRunsTheSdkClientUntilStoppedAndRefreshed() {
        AuthMainActivity activity = launch().get();
        AmapManager manager = AmapManager.getInstance(activity);
        List<AMapLocation> fixes = new ArrayList<>();
        manager.client.setLocationListener(fixes::add);
        gpsFixesUntil(() -> !fixes.isEmpty());
        // An error code of 0 marks a successful AMap fix.
        assertEquals(0, fixes.get(0).getErrorCode());

        manager.stopLocation();
        // Idling before the clear drops any fixes already queued before the stop.
        idle();
        fixes.clear();
        gpsFixesUntil(() -> true);
        idle();
        assertTrue(fixes.isEmpty());

        manager.refreshLocation();
        gpsFixesUntil(() -> !fixes.isEmpty());
    }
}
