/*
 * Launches the main screen with user 1 signed in and waits until the phone text and at least one
 * menu row appear. It then prints the tab titles with the selected one marked, the fragments that
 * are not hidden, the drawer's phone, nickname and VIP status, and each menu row's title.
 */
package com.dordabex;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordabex.auth.main.AuthMainActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.module.auth.R;

import org.junit.Test;

/**
 * The start (README): the API server replacement, user 1 signed in, AuthMainActivity launched;
 * prints what the main screen shows.
 */
public class AuthMainExample extends AppTest {

    @Test
    public void start() {
        AuthMainActivity activity = launch().get();
        RecyclerView menus = activity.findViewById(R.id.rv_menus);
        // The phone text and the menu rows depend on separate replies, so the test waits for both
        // instead of a fixed time.
        waitFor(() -> !text(activity, R.id.tv_phone).isEmpty() && menus.getChildCount() > 0);
        CommonTabLayout tabs = activity.findViewById(R.id.tl_bottom);
        StringBuilder screen = new StringBuilder("tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append(' ').append(tabs.getTitleView(i).getText()).append(i == tabs.getCurrentTab() ? "(selected)" : "");
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Hidden fragments add nothing, so only the visible ones are listed.
            screen.append(fragment.isHidden() ? "" : "\nshown: " + fragment.getClass().getSimpleName());
        }
        screen.append("\ndrawer: ").append(text(activity, R.id.tv_phone)).append(" / ").append(text(activity, R.id.tv_nickname))
                .append(" / ").append(text(activity, R.id.tv_vip_status)).append("\nmenus:");
        // Only rows the RecyclerView has laid out are child views, so menus beyond the screen are
        // not printed.
        for (int i = 0; i < menus.getChildCount(); i++) {
            screen.append(' ').append(((TextView) menus.getChildAt(i).findViewById(R.id.tv_title)).getText());
        }
        System.out.println("\n" + screen + "\n");
    }
}
