/*
 * Checks the safety tab: its two-column grid of five actions and how often it asks the server for
 * the user's ability. abilityRequests counts calls to /user/ability in the server's request log,
 * so totals are compared across tab switches, pauses and sign-in changes.
 */
package com.dordabex.auth.sos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.BaseRuntimeData;
import com.app.model.net.HttpApi;
import com.app.model.protocol.bean.User;
import com.dordabex.AppTest;
import com.dordabex.auth.main.AuthMainActivity;
import com.module.auth.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SosFragmentTest extends AppTest {

    private AuthMainActivity activity;

    private long abilityRequests() {
        return server.requests().stream().filter("/user/ability"::equals).count();
    }

    @Test
    public void gridShowsFiveActionsThatOpenTheirScreens() {
        activity = launch().get();
        selectTab(activity, 2);
        // Index 1 because the location fragment from launch is added first and this tab's fragment
        // when tab 2 is selected.
        RecyclerView grid = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerview);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        int[] icons = {R.mipmap.icon_item_sos, R.mipmap.icon_item_fake_audio, R.mipmap.icon_item_camera_scanning,
                R.mipmap.icon_item_camera_detection, R.mipmap.icon_item_compass};
        assertEquals(icons.length, grid.getAdapter().getItemCount());
        opened();
        // Each item's drawable resource is checked against the icon list in order, then clicked,
        // so the URLs come back in the same order.
        for (int i = 0; i < icons.length; i++) {
            ImageView item = (ImageView) grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(icons[i], shadowOf(item.getDrawable()).getCreatedFromResId());
            item.performClick();
        }
        assertEquals(Arrays.asList("app://sos/call_police", "app://sos/fake_call", "app://sos/camera_scan",
                "app://sos/camera_check", "app://sos/compass"), opened());
    }

    @Test
    public void abilityIsAskedEachTimeTheTabShowsWhenSignedIn() {
        ActivityController<AuthMainActivity> controller = launch();
        activity = controller.get();
        selectTab(activity, 2);
        // The first showing makes 1 request and resuming the activity a second.
        waitFor(() -> abilityRequests() == 1);
        controller.pause().resume();
        waitFor(() -> abilityRequests() == 2);
        selectTab(activity, 1);
        // A user with an expired token makes the third request get an error reply shown as a
        // toast, bringing the count to 3.
        BaseRuntimeData.getInstance().setUser(HttpApi.parse("{\"id\":1,\"token\":\"expired\"}", User.class));
        selectTab(activity, 2);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, abilityRequests());

        // After signIn(0) showing the tab again sends no request, so the count stays 3.
        signIn(0);
        selectTab(activity, 1);
        selectTab(activity, 2);
        assertEquals(3, abilityRequests());
    }
}
