package com.app.menu;

/**
 * One entry of a MenuDialog: its text and text colour.
 */
public class MenuItem {

    private String text;
    /**
     * An ARGB colour int, used whole as the text's foreground colour.
     */
    private int color;

    public MenuItem(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
