/*
 * Builds a plain AlertDialog whose buttons report the choice to one callback. The bundle given at
 * construction is passed back with the answer, so the caller can tell which request it answered.
 */
package io.dcloud.H594625D9.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;


/**
 * A confirm dialog: OK (and Cancel when asked for) tell the user callback the choice, with the
 * bundle given.
 */
public class EaseAlertDialog extends AlertDialog {
    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public EaseAlertDialog(Context context, int title, int msg, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        // Resolves the title and message resources and delegates, so both constructors build the
        // same dialog.
        this(context, context.getString(title), context.getString(msg), bundle, user, showCancel);
    }

    public EaseAlertDialog(Context context, String title, String msg, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        super(context);
        if (title != null) {
            setTitle(title);
        }
        setMessage(msg);
        // Either button closes the dialog; closing it with Back or by tapping outside calls no
        // callback, since no cancel listener is set.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> {
            if (user != null) {
                user.onResult(true, bundle);
            }
        });
        if (showCancel) {
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> {
                if (user != null) {
                    user.onResult(false, bundle);
                }
            });
        }
    }
}
