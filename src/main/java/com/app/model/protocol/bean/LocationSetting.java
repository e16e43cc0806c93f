package com.app.model.protocol.bean;

public class LocationSetting {

    /** seconds between two location fixes */
    private int interal;

    /**
     * Seconds, as the field says; 30 means 30000 milliseconds.
     */
    public int getInteral() {
        return interal;
    }
}
