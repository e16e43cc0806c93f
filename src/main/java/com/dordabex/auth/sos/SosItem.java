/*
 * An immutable pairing of an icon resource id with the key name SosPresenter uses to pick an
 * action.
 */
package com.dordabex.auth.sos;

public class SosItem {
    
    private int icon;
    private String name;
    
    public SosItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
    
    public int getIcon() {
        return icon;
    }
    
    public String getName() {
        return name;
    }
    
}
