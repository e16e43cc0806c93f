// Stand-in for FlycoTabLayout (not served here): a tab entry, its title and its key.
package com.flyco.tablayout.a;

public class a_2 implements com.flyco.tablayout.b.a_2 {

    private final String title;
    private final String key;

    public a_2(String title, String key) {
        this.title = title;
        this.key = key;
    }

    @Override
    public String a() {
        return title;
    }

    public String b() {
        return key;
    }
}
