// Stand-in for FlycoTabLayout (not served here): a tab entry; a() is its title.
package com.flyco.tablayout.b;

public interface a_2 {

    String a();
}
