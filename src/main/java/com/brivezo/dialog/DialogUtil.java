/*
 * Offers shortcut overloads that show an alert with a message and one or two buttons. The
 * resource-id versions resolve text through TextUtil.getString and pass it to the string versions.
 * Every path ends in the six-argument method, which builds, shows and returns a
 * BrivezoAlertDialog.
 */
package com.brivezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brivezo.util.TextUtil;

public final class DialogUtil {

    public static Dialog showDialog(Context context, int messageId, int positiveId,
            DialogInterface.OnClickListener positiveListener) {
        return showDialog(context, TextUtil.getString(context, messageId),
                TextUtil.getString(context, positiveId), positiveListener);
    }

    public static Dialog showDialog(Context context, int messageId, int positiveId,
            DialogInterface.OnClickListener positiveListener, int negativeId,
            DialogInterface.OnClickListener negativeListener) {
        return showDialog(context, TextUtil.getString(context, messageId),
                TextUtil.getString(context, positiveId), positiveListener,
                TextUtil.getString(context, negativeId), negativeListener);
    }

    public static Dialog showDialog(Context context, String message, String positiveTitle,
            DialogInterface.OnClickListener positiveListener) {
        // Null negative text hides the negative button, which gives a one-button dialog.
        return showDialog(context, message, positiveTitle, positiveListener, null, null);
    }

    public static Dialog showDialog(Context context, String message, String positiveTitle,
            DialogInterface.OnClickListener positiveListener, String negativeTitle,
            DialogInterface.OnClickListener negativeListener) {
        BrivezoAlertDialog.Builder builder = new BrivezoAlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(positiveTitle, positiveListener);
        builder.setNegativeButton(negativeTitle, negativeListener);
        // The dialog is already showing when returned, and each button dismisses it after its
        // listener runs.
        return builder.show();
    }
}
