// Stand-in for the Ansen shape library (not served here): a plain ImageView.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnsenImageView extends ImageView {

    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
