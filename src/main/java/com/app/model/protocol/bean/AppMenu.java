/*
 * One profile menu entry as the server sends it: a title, a url to open, a tip, icon urls, and
 * text with a color for its right side. Only getters are declared, so an entry stays as parsed.
 */
package com.app.model.protocol.bean;

public class AppMenu {

    private String title;
    private String url;
    private String tip;
    private String icon_url;
    private String right_icon_url;
    private String right_content;
    private String right_color;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTip() {
        return tip;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getRight_icon_url() {
        return right_icon_url;
    }

    public String getRight_content() {
        return right_content;
    }

    public String getRight_color() {
        return right_color;
    }
}
