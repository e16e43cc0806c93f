/*
 * Tests PersonCenterScreen and, through it, the person module's presenter, menu adapter and coupon
 * adapter. open hosts the screen in a bare FragmentActivity and waits until 3 menu rows, 2 coupon
 * rows and person info for user 1 are present; every test starts there and then reads rows through
 * row and text.
 */
package com.dordabex.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseViewHolder;
import com.app.model.BaseRuntimeData;
import com.dordabex.AppTest;
import com.module.person.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PersonCenterTest extends AppTest {

    private PersonCenterScreen screen;

    /** The example screen in an activity, its three loads answered. */
    private void open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The runtime context is pointed at this activity before the screen is built, since the
        // screen's constructor already starts its loads.
        BaseRuntimeData.getInstance().setContext(activity);
        screen = new PersonCenterScreen(activity);
        activity.setContentView(screen);
        waitFor(() -> screen.menus.getChildCount() == 3 && screen.coupons.getChildCount() == 2 && screen.presenter.getPersonInfo().getId() == 1);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void presenterLoadsMenusPersonInfoAndCoupons() {
        open();
        assertNotNull(screen.presenter.getPersonInfo().getRecharge());
        assertEquals("联系客服", screen.presenter.getMenu(2).getTitle());
        // Out-of-range lookups, past the end or negative, return null rather than throw.
        assertNull(screen.presenter.getMenu(3));
        assertNull(screen.presenter.getMenu(-1));
        assertNull(screen.presenter.getCoupon(2));
    }

    @Test
    public void menusBindAndClick() {
        open();
        View coupons = row(screen.menus, 0);
        assertEquals("我的优惠券", text(coupons, R.id.tv_title));
        assertEquals("限时", text(coupons, R.id.tv_right));
        assertEquals(0xFFFF5722, ((TextView) coupons.findViewById(R.id.tv_right)).getCurrentTextColor());
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.iv_icon).getVisibility());
        assertEquals(View.VISIBLE, row(screen.menus, 1).findViewById(R.id.iv_icon_right).getVisibility());
        // Row 1 swaps the icons: the right icon shows and the left one is hidden.
        assertEquals(View.GONE, row(screen.menus, 1).findViewById(R.id.iv_icon).getVisibility());
        assertEquals(View.GONE, row(screen.menus, 2).findViewById(R.id.view_line_split).getVisibility());
        opened();
        row(screen.menus, 2).performClick();
        assertEquals("客服工作时间 9:00-18:00", ShadowToast.getTextOfLatestToast());
        row(screen.menus, 1).performClick();
        coupons.performClick();
        assertEquals(Arrays.asList("app://recharge", "app://person/coupons"), opened());
    }

    @Test
    public void couponsBindCountDownAndClick() {
        open();
        View active = row(screen.coupons, 0);
        View used = row(screen.coupons, 1);
        assertEquals("会员立减券", text(active, R.id.tv_title));
        assertEquals("开通会员可用", text(active, R.id.tv_description));
        Spanned amount = (Spanned) ((TextView) active.findViewById(R.id.tv_amount)).getText();
        assertEquals("10", amount.toString());
        // The amount text 10 carries an AbsoluteSizeSpan of size 26 over its two characters.
        assertEquals(26, amount.getSpans(0, 2, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals(View.VISIBLE, active.findViewById(R.id.iv_corner_mark).getVisibility());
        assertEquals(View.GONE, used.findViewById(R.id.iv_corner_mark).getVisibility());
        assertEquals(screen.presenter.getCoupon(1).getExpired_at_text(), text(used, R.id.tv_expired_at_text));
        // The active coupon counts down, so its expiry field becomes a time matching 23:59 and
        // seconds, while the used coupon keeps the server's text.
        waitFor(() -> text(active, R.id.tv_expired_at_text).matches("23:59:\\d\\d"));

        opened();
        // Only the active coupon opens a screen; a click on the used one records nothing.
        active.performClick();
        used.performClick();
        assertEquals(Arrays.asList("app://popup/vip"), opened());

        // a recycled or rebound row's timer stops, and so do all of them
        BaseViewHolder holder = (BaseViewHolder) screen.coupons.findViewHolderForAdapterPosition(0);
        // After onViewRecycled the row's timer no longer writes: text set by hand survives an
        // idle.
        screen.couponAdapter.onViewRecycled(holder);
        ((TextView) active.findViewById(R.id.tv_expired_at_text)).setText("recycled");
        idle();
        assertEquals("recycled", text(active, R.id.tv_expired_at_text));
        // Binding position 0 then 1 onto the same holder must stop the first timer, or the
        // countdown would overwrite the used coupon's text.
        screen.couponAdapter.onBindViewHolder(holder, 0);
        screen.couponAdapter.onBindViewHolder(holder, 1);
        idle();
        assertEquals(screen.presenter.getCoupon(1).getExpired_at_text(), text(active, R.id.tv_expired_at_text));
        screen.couponAdapter.onBindViewHolder(holder, 0);
        // cancelAllTimers stops the timer started by the last bind, so the hand-set text survives.
        screen.couponAdapter.cancelAllTimers();
        ((TextView) active.findViewById(R.id.tv_expired_at_text)).setText("cancelled");
        idle();
        assertEquals("cancelled", text(active, R.id.tv_expired_at_text));
    }

    @Test
    public void errorRepliesAndFailedRequestsAreShown() {
        open();
        // signIn(9) makes the coupon load get an error reply that is toasted; with the server
        // stopped a menu load then fails, and neither clears what was loaded: 2 coupons and 3
        // menus remain.
        signIn(9);
        screen.presenter.loadCoupons();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        screen.presenter.loadMenus();
        waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, screen.presenter.getCoupons().size());
        assertTrue(screen.presenter.getMenus().size() == 3);
    }
}
