/*
 * Shows a progress dialog whose theme is chosen by SDK level, with a message that can be set
 * before or after the dialog is created. A message set early is kept in a field and applied in
 * onCreate. One set later also updates the text view directly. Touches outside the dialog do not
 * cancel it.
 */
package com.brivezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

public class BrivezoProgressDialog extends Dialog {

    private CharSequence message;
    private TextView messageView;
    private Context context;

    public BrivezoProgressDialog(Context context) {
        super(context, Build.VERSION.SDK_INT >= 21 ? R.style.Style_Dialog_Progress_Material : R.style.Style_Dialog_Progress);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.lib_cias_progress_dialog_default, null);
        messageView = (TextView) view.findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    public BrivezoProgressDialog setMessage(int messageId) {
        // Ids of zero or below become null, which setMessage ignores.
        return messageId > 0 ? setMessage(context.getText(messageId)) : setMessage((CharSequence) null);
    }

    public BrivezoProgressDialog setMessage(CharSequence message) {
        // Empty or null text is ignored, so the previous message stays.
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
            // messageView stays null until onCreate, and the stored field covers that gap.
            if (null != messageView) {
                messageView.setText(message);
            }
        }
        return this;
    }

}
