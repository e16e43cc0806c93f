/*
 * An alert dialog with title, message and two buttons whose clicks go to one callback: confirm
 * receives the message text and the id, cancel only the id, so one callback can serve several
 * dialogs. An empty or null confirm label falls back to the platform's OK text.
 */
package com.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * Title, content, a confirm and a cancel button; id tells the callback which dialog it was.
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, String title, final String content, String confirmText, final String id, final Callback callback) {
        super(context);
        setTitle(title);
        setMessage(content);
        setButton(BUTTON_POSITIVE, TextUtils.isEmpty(confirmText) ? context.getString(android.R.string.ok) : confirmText,
                (dialog, which) -> callback.onConfirm(content, id));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> callback.onCancel(id));
    }

    public interface Callback {

        void onConfirm(String content, String id);

        void onCancel(String id);
    }
}
