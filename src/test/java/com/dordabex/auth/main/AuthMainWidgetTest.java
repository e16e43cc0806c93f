/*
 * Drives the main screen, whose bottom tabs swap fragments in one container and whose last tab
 * opens a side drawer holding the profile and a server-built menu list. The tests cover launch
 * side effects, the GPS prompt, tab switching with fragment reuse, profile display and editing,
 * drawer actions gated on sign-in, the back-to-exit rule, EventBus redirects and error handling.
 * The helpers read and drive views on a launched activity, so each test starts with launch().
 */
package com.dordabex.auth.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ControllerFactory;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.InputDialog;
import com.app.model.BaseRuntimeData;
import com.dordabex.AppTest;
import com.dordabex.auth.careperson.CarePersonFragment;
import com.dordabex.auth.sos.SosFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.auth.R;
import com.module.location.LocationFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class AuthMainWidgetTest extends AppTest {

    /**
     * Asserts that exactly one fragment is visible and that its view sits in R.id.main_container,
     * then returns it; the filter is needed because hidden tab fragments stay in the manager's
     * list.
     */
    private static Fragment shown(AuthMainActivity activity) {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).collect(Collectors.toList());
        assertEquals(1, shown.size());
        assertEquals(R.id.main_container, ((View) shown.get(0).getView().getParent()).getId());
        return shown.get(0);
    }

    /**
     * Needs the row laid out, or findViewHolderForAdapterPosition returns null and this throws.
     */
    private static View menuRow(AuthMainActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.rv_menus)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A click on the nickname opens an InputDialog; the helper checks its title, types into
     * android.R.id.edit, confirms, then idles so the click's work runs.
     */
    private static void editNickname(AuthMainActivity activity, String nickname) {
        activity.findViewById(R.id.tv_nickname).performClick();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        assertEquals("设置昵称", shadowOf(dialog).getTitle());
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(nickname);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void launchShowsLocationTabStartsBackgroundLocationAndLoadsMenus() {
        AuthMainActivity activity = launch().get();
        CommonTabLayout tabs = activity.findViewById(R.id.tl_bottom);
        StringBuilder titles = new StringBuilder();
        // Builds one string of the tab titles with * after the current tab, so a single assertion
        // checks titles, order and that tab 1 is selected at launch.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTitleView(i).getText()).append(i == tabs.getCurrentTab() ? "*" : "").append(' ');
        }
        assertEquals("关心的人 定位* 安全 我的 ", titles.toString());
        assertTrue(shown(activity) instanceof LocationFragment);
        // Launch also creates a notification channel named after the package and starts the AMap
        // location service; the drawer menu list then fills with 3 server entries.
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(activity.getPackageName()));
        assertEquals("com.amap.api.location.APSService", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_menus)).getAdapter().getItemCount() == 3);
    }

    @Test
    public void gpsOffAsksOnceHoweverOftenChecked() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is reported off before launch, then onAfterCreate is invoked again on the widget,
        // the content view's first child; distinct() counts each dialog instance once, and only
        // one ConfirmDialog has been shown.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AuthMainActivity activity = launch().get();
        ((AuthMainWidget) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).onAfterCreate();
        List<Object> asked = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).distinct().collect(Collectors.toList());
        assertEquals(1, asked.size());
        assertEquals("提醒", shadowOf((AlertDialog) asked.get(0)).getTitle());
    }

    @Test
    public void tabsShowTheirFragmentAndMineOpensTheDrawer() {
        // Visiting tabs 1, 0, 2, 0, 1 returns the same fragment instances on the way back, so each
        // fragment is created once and later shown again.
        AuthMainActivity activity = launch().get();
        Fragment location = shown(activity);
        selectTab(activity, 0);
        Fragment carePerson = shown(activity);
        assertTrue(carePerson instanceof CarePersonFragment);
        selectTab(activity, 2);
        assertTrue(shown(activity) instanceof SosFragment);
        selectTab(activity, 0);
        assertSame(carePerson, shown(activity));
        selectTab(activity, 1);
        assertSame(location, shown(activity));
        // Tab 3 adds no fragment: it opens the drawer while the location fragment stays shown,
        // leaving 3 fragments in all.
        selectTab(activity, 3);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer slides by an animation driven from computeScroll; 30 frames of 20 ms, 600 ms
        // in all, advance it until isDrawerOpen reports true.
        for (int frame = 0; frame < 30; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertSame(location, shown(activity));
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void profileShowsSignedOutStateThenTheServersUser() throws Exception {
        // signIn(0) before launch gives the signed-out profile: prompt texts, the default avatar
        // resource and tv_open_vip not selected.
        signIn(0);
        AuthMainActivity activity = launch().get();
        assertEquals("登录探索「黑科技」", text(activity, R.id.tv_phone));
        assertEquals("立即登录", text(activity, R.id.tv_nickname));
        assertEquals(activity.getString(R.string.vip_no_open), text(activity, R.id.tv_vip_status));
        assertEquals(R.mipmap.icon_default_avatar, shadowOf(((ImageView) activity.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
        assertFalse(activity.findViewById(R.id.tv_open_vip).isSelected());

        // User 4 is made VIP before signing in; selecting tab 3 reloads the profile, after which
        // the phone, nickname hint, VIP status and the server's expiry text show and tv_open_vip
        // is selected.
        server.setVip(4, true);
        signIn(4);
        selectTab(activity, 3);
        waitFor(() -> text(activity, R.id.tv_phone).equals("13800000004"));
        assertEquals("点击昵称可设置自定义昵称", text(activity, R.id.tv_nickname));
        assertEquals(activity.getString(R.string.vip_already_open), text(activity, R.id.tv_vip_status));
        assertEquals(server.profile(4).getString("vip_expired_at_text"), text(activity, R.id.tv_vip_duration));
        assertTrue(activity.findViewById(R.id.tv_open_vip).isSelected());
    }

    @Test
    public void nicknameShowsAtOnceAndTheServerStoresIt() throws Exception {
        AuthMainActivity activity = launch().get();
        // The new nickname shows before the server answers; the success toast then marks it stored
        // for user 1.
        editNickname(activity, "小明明");
        assertEquals("小明明", text(activity, R.id.tv_nickname));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明明", server.profile(1).getString("nickname"));
    }

    @Test
    public void avatarIsPickedShownAndUploaded() throws Exception {
        AuthMainActivity activity = launch().get();
        ImageView avatar = activity.findViewById(R.id.iv_avatar);
        Drawable before = avatar.getDrawable();
        // The click starts a picker for request code 15; a LocalMedia pointing at the launcher
        // icon file is returned under that code as if it had been chosen.
        avatar.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(15, pick.requestCode);
        LocalMedia media = new LocalMedia();
        media.setPath(new File("src/main/res/mipmap-mdpi/ic_launcher.png").getAbsolutePath());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The local path becomes the runtime user's avatar at once; later the image view's
        // drawable changes and the server stores a URL under its /files/ path, which shows the
        // file was uploaded.
        assertEquals(media.getPath(), BaseRuntimeData.getInstance().getUser().getAvatar_url());
        waitFor(() -> avatar.getDrawable() != before);
        waitFor(() -> server.profile(1).optString("avatar_url").startsWith(server.getUrl() + "/files/"));
    }

    @Test
    public void drawerActionsOpenTheirScreensOnlyWhenSignedIn() {
        AuthMainActivity activity = launch().get();
        // Signed in as the default user, the VIP button and settings icon open their screens
        // directly.
        opened();
        activity.findViewById(R.id.tv_open_vip).performClick();
        activity.findViewById(R.id.iv_setting).performClick();
        assertEquals(Arrays.asList("url://m/products/vip", "app://settings"), opened());

        // After signIn(0) each of the five profile controls leads to the login screen instead.
        signIn(0);
        for (int id : new int[]{R.id.tv_phone, R.id.tv_nickname, R.id.iv_avatar, R.id.tv_open_vip, R.id.iv_setting}) {
            activity.findViewById(id).performClick();
        }
        assertEquals(Collections.nCopies(5, "app://login"), opened());
    }

    @Test
    public void drawerMenusBindTheServersMenusAndClick() {
        AuthMainActivity activity = launch().get();
        // Three server menus bind: row 0 has a coloured right label and a left icon, row 1 shows a
        // right icon, and the last row hides its split line.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rv_menus)).getChildCount() == 3);
        View coupons = menuRow(activity, 0);
        TextView right = coupons.findViewById(R.id.tv_right);
        assertEquals("我的优惠券", ((TextView) coupons.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("限时", right.getText().toString());
        assertEquals(0xFFFF5722, right.getCurrentTextColor());
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.iv_icon).getVisibility());
        assertEquals(View.GONE, coupons.findViewById(R.id.iv_icon_right).getVisibility());
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.view_line_split).getVisibility());
        assertEquals(View.VISIBLE, menuRow(activity, 1).findViewById(R.id.iv_icon_right).getVisibility());
        assertEquals(View.GONE, menuRow(activity, 2).findViewById(R.id.view_line_split).getVisibility());

        opened();
        // Row 2 shows a toast instead of opening a URL; row 1 goes to recharge and row 0 to
        // coupons.
        menuRow(activity, 2).performClick();
        assertEquals("客服工作时间 9:00-18:00", ShadowToast.getTextOfLatestToast());
        menuRow(activity, 1).performClick();
        coupons.performClick();
        assertEquals(Arrays.asList("app://recharge", "app://person/coupons"), opened());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        AuthMainActivity activity = launch().get();
        // Waits for the recharge entry in the data cache, so the final check that the cache is
        // empty shows that exiting cleared it.
        waitFor(() -> BaseRuntimeData.getInstance().getDataCache().containsKey("recharge"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and toasted without finishing; a second press straight
        // after finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertTrue(BaseRuntimeData.getInstance().getDataCache().isEmpty());
    }

    @Test
    public void eventsRedirectOnceAndRecheckLogin() {
        AuthMainActivity activity = launch().get();
        // Posting 7 twice opens the pending URL once, because the first delivery leaves an empty
        // pending URL behind.
        opened();
        ControllerFactory.getAppController().setPendingUrl("app://message/list");
        EventBus.getDefault().post(7);
        EventBus.getDefault().post(7);
        assertEquals(Collections.singletonList("app://message/list"), opened());
        assertEquals("", ControllerFactory.getAppController().getPendingUrl());
        // Posting 8 after signIn(0) rechecks sign-in, so the drawer falls back to the login
        // prompt.
        signIn(0);
        EventBus.getDefault().post(8);
        assertEquals("立即登录", text(activity, R.id.tv_nickname));
    }

    @Test
    public void errorRepliesAreShownAndFailedRequestsKeepTheScreen() throws Exception {
        ActivityController<AuthMainActivity> controller = launch();
        AuthMainActivity activity = controller.get();
        // Waiting for user 1's phone makes sure the profile is loaded first; a blank nickname then
        // gets an error reply that is toasted, and the stored nickname stays unchanged.
        waitFor(() -> text(activity, R.id.tv_phone).equals("13800000001"));
        editNickname(activity, " ");
        waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", server.profile(1).getString("nickname"));

        // pause().resume() with the server stopped makes the reloads fail; the failure toast
        // appears while the menus and the phone shown earlier remain.
        server.stop();
        controller.pause().resume();
        waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_menus)).getAdapter().getItemCount());
        assertEquals("13800000001", text(activity, R.id.tv_phone));
    }
}
