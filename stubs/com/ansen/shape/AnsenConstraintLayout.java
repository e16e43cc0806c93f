// Stand-in for the Ansen shape library (not served here): a plain layout whose background is a
// left-to-right gradient; b() applies the colours set.
package com.ansen.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Lays children out as a FrameLayout, so constraint attributes do nothing here, unlike the
 * library's ConstraintLayout.
 */
public class AnsenConstraintLayout extends FrameLayout {

    private int startColor;
    private int endColor;

    public AnsenConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void b() {
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        background.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
