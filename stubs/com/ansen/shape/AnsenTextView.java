// Stand-in for the Ansen shape library (not served here): a plain TextView.
package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnsenTextView extends TextView {

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
