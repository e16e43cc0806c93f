// Stand-in for FlycoTabLayout (not served here): a tab entry; its key is not used here.
package com.flyco.tablayout.a;

public class a_2 implements com.flyco.tablayout.b.a_2 {

    private final String title;

    public a_2(String title, String key) {
        this.title = title;
    }

    @Override
    public String a() {
        return title;
    }
}
