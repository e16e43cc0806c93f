/*
 * An alert dialog with one editable field prefilled with text. Confirm passes the field's current
 * text to Callback.onConfirm, whose default forwards it to onInput, so a caller may override
 * either; cancel only dismisses.
 */
package com.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * A title and one text field (android.R.id.edit) holding text; confirming hands the text on.
 */
public class InputDialog extends AlertDialog {

    public InputDialog(Context context, String title, String text, final Callback callback) {
        super(context);
        final EditText editText = new EditText(context);
        // The platform's edit id gives the field a known id for code holding the dialog.
        editText.setId(android.R.id.edit);
        editText.setText(text);
        setTitle(title);
        setView(editText);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> callback.onConfirm(editText.getText().toString()));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dismiss());
    }

    public static class Callback {

        public void onConfirm(String content) {
            onInput(content);
        }

        public void onInput(String text) {
        }
    }
}
