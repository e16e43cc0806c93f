package com.dordabex.auth.main;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A bottom tab: its title and the key that fragments compare with the selected tab. The tabs show
 * no icons.
 */
public class TabEntity implements CustomTabEntity {

    private final String title;
    private final String key;

    public TabEntity(String title, String key) {
        this.title = title;
        this.key = key;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        // 0: no icon resource, for both states.
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }

    /**
     * Fragments compare this key, not the title, with the selected tab.
     */
    public String getKey() {
        return key;
    }
}
