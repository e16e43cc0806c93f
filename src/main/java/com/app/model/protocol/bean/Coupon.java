/*
 * One coupon as the server sends it, read-only after parsing. The expiry comes twice, as
 * ready-made display text and as expired_at in epoch seconds, and a status of 0 marks a coupon not
 * used yet.
 */
package com.app.model.protocol.bean;

public class Coupon {

    private String title;
    private String description;
    private String amount;
    private String url;
    /**
     * Text meant for display, unlike expired_at, which holds the raw seconds.
     */
    private String expired_at_text;
    /** seconds since the epoch */
    private long expired_at;
    /** 0: not used yet */
    private int status;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }

    public String getUrl() {
        return url;
    }

    public String getExpired_at_text() {
        return expired_at_text;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public int getStatus() {
        return status;
    }
}
