// Stand-in for FlycoTabLayout (not served here): the tab listener; a(i) a tab selected, b(i) the
// selected tab chosen again.
package com.flyco.tablayout.b;

public interface b_2 {

    void a(int position);

    void b(int position);
}
