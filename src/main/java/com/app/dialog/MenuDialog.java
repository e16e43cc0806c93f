/*
 * Shows menu items as a plain list dialog, each text coloured across its whole length. A tap
 * reports the position and the matching item to the listener set at that moment; with no listener
 * the tap only closes the list.
 */
package com.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.app.menu.MenuItem;

import java.util.List;

/**
 * A list of menu items, each in its colour.
 */
public class MenuDialog {

    private final AlertDialog dialog;
    private OnItemClickListener listener;

    public MenuDialog(Context context, final List<MenuItem> items) {
        CharSequence[] texts = new CharSequence[items.size()];
        for (int i = 0; i < texts.length; i++) {
            SpannableString text = new SpannableString(items.get(i).getText());
            text.setSpan(new ForegroundColorSpan(items.get(i).getColor()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            texts[i] = text;
        }
        dialog = new AlertDialog.Builder(context).setItems(texts, (d, which) -> {
            // The listener is read at tap time, so it may be set after construction or even after
            // show.
            if (listener != null) {
                listener.onItemClick(which, items.get(which));
            }
        }).create();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnItemClickListener {

        void onItemClick(int position, MenuItem item);
    }
}
