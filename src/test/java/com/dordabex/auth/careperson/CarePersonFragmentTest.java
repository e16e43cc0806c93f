/*
 * Drives the care-person tab of the main screen under Robolectric against the test server,
 * checking the card grid, location updates, blurring of other people's locations, the unread
 * badge, card actions gated on VIP, the follow menu, presenter calls and error paths. Each test
 * first calls openTab, which launches the activity, selects tab 0 and waits until both the adapter
 * and the RecyclerView hold the expected rows, so that card and text find bound view holders.
 * Server state is changed through server.relation and server.setVip, and the screen is then made
 * to reload before the views are asserted.
 */
package com.dordabex.auth.careperson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.app.controller.ControllerFactory;
import com.app.model.BaseRuntimeData;
import com.app.notify.NotifyManager;
import com.dordabex.AppTest;
import com.dordabex.auth.main.AuthMainActivity;
import com.module.careperson.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** A tall screen, so that every card is laid out. */
@Config(qualifiers = "h1200dp")
public class CarePersonFragmentTest extends AppTest {

    /**
     * Set by openTab and shared by the helpers below, so every test must call openTab before card,
     * text or presenter calls.
     */
    private AuthMainActivity activity;
    private CarePersonFragment fragment;
    private UserListPresenter presenter;
    private RecyclerView list;

    /** The care-person tab of the main screen, its list loaded. */
    private void openTab(int rows) {
        activity = launch().get();
        selectTab(activity, 0);
        // Index 1 because the location fragment shown at launch is added first, and the
        // care-person fragment is added when tab 0 is first selected.
        fragment = (CarePersonFragment) activity.getSupportFragmentManager().getFragments().get(1);
        presenter = (UserListPresenter) fragment.getPresenter();
        list = fragment.getView().findViewById(R.id.recyclerview);
        // Both counts are awaited because the adapter can reach the count before layout, and card
        // needs a laid-out holder for each position, which the tall screen in @Config allows.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
    }

    /**
     * Works only for a position currently laid out; otherwise findViewHolderForAdapterPosition
     * returns null and this throws.
     */
    private View card(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) card(position).findViewById(id)).getText().toString();
    }

    /**
     * Marks user 1 as VIP on the server, then refetches user info so the runtime user picks up the
     * flag; the wait makes later VIP-gated actions see it.
     */
    private void signInAsVip() throws Exception {
        server.setVip(1, true);
        ControllerFactory.getUserController().getUserInfo(null);
        waitFor(() -> BaseRuntimeData.getInstance().getUser().isVip());
    }

    @Test
    public void listShowsSelfCarePersonsAndAddButtonAndReloads() throws Exception {
        // Five rows: positions 0 to 3 are people with the signed-in user first, and position 4 is
        // the add card.
        openTab(5);
        assertEquals("我自己", presenter.getUsers().get(0).getNickname());
        assertEquals("在线", text(0, R.id.tv_time));
        assertEquals("位置获取中", text(0, R.id.tv_location));
        assertEquals("妈妈", text(1, R.id.tv_name));
        assertEquals(R.id.tv_add, card(4).getId());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(4));
        // The self card and the other cards use different gradient colour pairs, so the check
        // distinguishes row 0 from row 1.
        assertArrayEquals(new int[]{0xFF93CBFF, 0xFF517EFD}, ((GradientDrawable) card(0).getBackground()).getColors());
        assertArrayEquals(new int[]{0xFFFFCC3D, 0xFFFFB67C}, ((GradientDrawable) card(1).getBackground()).getColors());

        server.relation(1, 2).put("remark", "老妈");
        // SwipeRefreshLayout has no public getter for its refresh listener, so reflection reads
        // the private mListener field and a pull-to-refresh is simulated by calling onRefresh
        // directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.getView().findViewById(R.id.prl))).onRefresh();
        waitFor(() -> text(1, R.id.tv_name).equals("老妈"));
        // Changing the remark again and switching to tab 2 and back checks that showing the tab
        // reloads the list too, not only a pull-to-refresh.
        server.relation(1, 2).put("remark", "母亲");
        selectTab(activity, 2);
        selectTab(activity, 0);
        waitFor(() -> text(1, R.id.tv_name).equals("母亲"));

        // With signIn(0) the reload shrinks the list from 5 rows to 2 and hides the unread badge.
        signIn(0);
        presenter.reloadUsers();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.tv_tip_count).getVisibility());
    }

    @Test
    public void locationFixesUpdateTheSelfCard() {
        openTab(5);
        // A fix with an address and no error code is stored as the runtime last location, shown on
        // the self card, and hides the pb_wait view there.
        AMapLocation fix = new AMapLocation("gps");
        fix.setAddress("北京市海淀区中关村大街1号");
        fragment.locationListener.onLocationChanged(fix);
        idle();
        assertEquals("北京市海淀区中关村大街1号", BaseRuntimeData.getInstance().getLastLocation());
        assertEquals("北京市海淀区中关村大街1号", text(0, R.id.tv_location));
        assertEquals(View.GONE, card(0).findViewById(R.id.pb_wait).getVisibility());

        // A fix with a nonzero error code makes pb_wait visible again on the self card without
        // changing the stored address.
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(12);
        fragment.locationListener.onLocationChanged(failed);
        idle();
        assertEquals(View.VISIBLE, card(0).findViewById(R.id.pb_wait).getVisibility());

        // a GPS fix through the AMap SDK has no address offline: the last location stays
        gpsFixesUntil(() -> !presenter.isEnabled());
        // Once gpsFixesUntil returns with the presenter disabled, the self row still holds the
        // address from the first good fix.
        assertEquals("北京市海淀区中关村大街1号", presenter.getUsers().get(0).getLocation());
    }

    @Test
    public void othersLocationsAreBlurredUnlessTheViewerIsVip() throws Exception {
        openTab(5);
        // Blurring is a MaskFilterSpan: on card 1's longer location it starts at index 6, leaving
        // the first six characters readable, while on card 3's shorter one it starts at 0 and
        // covers the whole text.
        Spanned longLocation = (Spanned) ((TextView) card(1).findViewById(R.id.tv_location)).getText();
        assertEquals(6, longLocation.getSpanStart(longLocation.getSpans(0, longLocation.length(), MaskFilterSpan.class)[0]));
        Spanned shortLocation = (Spanned) ((TextView) card(3).findViewById(R.id.tv_location)).getText();
        assertEquals(0, shortLocation.getSpanStart(shortLocation.getSpans(0, shortLocation.length(), MaskFilterSpan.class)[0]));

        // After the viewer becomes VIP and the list reloads, card 1's location carries no
        // MaskFilterSpan at all.
        signInAsVip();
        presenter.reloadUsers();
        waitFor(() -> {
            Spanned plain = (Spanned) ((TextView) card(1).findViewById(R.id.tv_location)).getText();
            return plain.getSpans(0, plain.length(), MaskFilterSpan.class).length == 0;
        });
    }

    @Test
    public void unreadBadgeAddsNotificationsAndOpensMessages() {
        openTab(5);
        TextView badge = fragment.getView().findViewById(R.id.tv_tip_count);
        // The server's unread count of 3 shows on the badge once loaded.
        waitFor(() -> badge.getText().toString().equals("3"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Notifications add to the loaded count: two chat ids take it from 3 to 5, and a hundred
        // coupon ids push it past 99, which the badge shows as 99.
        NotifyManager.getInstance().notifyDataChanged("chat", Arrays.asList(1, 2));
        assertEquals("5", badge.getText().toString());
        NotifyManager.getInstance().notifyDataChanged("coupon", Collections.nCopies(100, 1));
        assertEquals("99", badge.getText().toString());
        // Discards URLs recorded so far, so the next opened() returns only the badge click's
        // target.
        opened();
        fragment.getView().findViewById(R.id.iv_tip).performClick();
        assertEquals(Collections.singletonList("app://message/list"), opened());

        // For user 2 the reloaded unread count hides the badge.
        signIn(2);
        presenter.loadUnreadCount();
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void cardActionsPassThePurchaseGate() throws Exception {
        openTab(5);
        // Without VIP the left action on a person card goes to recharge, while the add card opens
        // its screen directly.
        opened();
        card(1).findViewById(R.id.atv_container_left).performClick();
        card(4).performClick();
        assertEquals(Arrays.asList("app://recharge", "app://person/add"), opened());

        // With VIP the same left action and a tap on the card open the follow and detail screens
        // for user 2.
        signInAsVip();
        card(1).findViewById(R.id.atv_container_left).performClick();
        card(1).performClick();
        assertEquals(Arrays.asList("app://user/follow?id=2", "app://user/detail?id=2"), opened());
    }

    @Test
    public void followMenuRemindsRenamesAndRemoves() {
        openTab(5);
        opened();
        // Without VIP a tap on card 1 opens a list dialog instead; item 0 leads to recharge.
        card(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Collections.singletonList("app://recharge"), opened());

        card(1).performClick();
        // Item 1 opens a rename dialog; the typed text is stored on the server as the relation's
        // remark and shown as the card name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("老妈");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(1, R.id.tv_name).equals("老妈"));
        assertEquals("老妈", server.relation(1, 2).optString("remark"));

        // Item 2 asks for confirmation, then removes the relation: the list drops from 5 rows to 4
        // and server.relation(1, 2) becomes null.
        card(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertNull(server.relation(1, 2));

        // a rename answered after a sign-out has emptied the list
        presenter.updateRemark("3", "老爸", 1);
        // Spins on the server state for up to 5 seconds without calling idle, so the remark is
        // stored before signIn(0) and the reload, and the rename reply is handled only by the idle
        // after them.
        long end = System.currentTimeMillis() + 5000;
        while (server.relation(1, 3).optString("remark").isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        signIn(0);
        presenter.reloadUsers();
        idle();
        // The late rename reply for position 1 must leave the 2-row list that replaced the 5 rows
        // intact.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void presenterBlocksUnfollowsAndDeletesOnTheServer() {
        openTab(5);
        // Presenter calls take a list position; position 1 is user 2 in the initial list.
        presenter.unfollowUser(1);
        waitFor(() -> presenter.getUserAt(1).getFollowing() == 0);
        assertEquals(0, server.relation(1, 2).optInt("following", -1));
        // Blocking removes both the row and the relation, so user 3's row moves up to position 1,
        // which deleteUser(1) then removes.
        presenter.blockUser(1);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertNull(server.relation(1, 2));
        assertEquals("爸爸", presenter.getUserAt(1).getNickname());
        presenter.deleteUser(1);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertNull(server.relation(1, 3));
    }

    @Test
    public void errorRepliesAndFailedRequestsAreShown() {
        openTab(5);
        // An id that is not in the list gets an error reply whose message is toasted, and card 1
        // keeps its name.
        presenter.updateRemark("99", "陌生人", 1);
        waitFor(() -> "该用户不在你的关心列表中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("妈妈", text(1, R.id.tv_name));
        // With the server stopped, the reload and the unfollow both fail; the list keeps its 5
        // rows and user 2 stays followed, so failures leave local state unchanged.
        server.stop();
        presenter.reloadUsers();
        waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, list.getAdapter().getItemCount());
        presenter.unfollowUser(1);
        idle();
        assertEquals(1, presenter.getUserAt(1).getFollowing());
    }
}
