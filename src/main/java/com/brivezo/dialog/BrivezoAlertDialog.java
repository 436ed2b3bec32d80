/*
 * Builds and shows a themed alert dialog from one inflated layout, with an optional title, icon,
 * scrolling message and up to two buttons. The Builder collects text, icon, listeners and
 * cancelability. create then picks a style by SDK level, binds each part to the layout, hides any
 * part left empty and sets the content view. Last, it sizes the window to 85% of the screen width
 * with wrapped height, and show runs create and displays the result.
 */
package com.brivezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivezo.lib.special.movie.R;

public class BrivezoAlertDialog extends Dialog {

    public BrivezoAlertDialog(Context context) {
        super(context);
    }

    public BrivezoAlertDialog(Context context, int style) {
        super(context, style);
    }

    /**
     * 设置对话框的布局动画
     * 
     * @param styleId 动画的样式ID
     */
    public void setAnimStyle(int styleId) {
        // getWindow can be null, so the animation is skipped in that case instead of failing.
        if (getWindow() != null) {
            getWindow().setWindowAnimations(styleId);
        }
    }

    /**
     * 设置对话框的宽高
     * 
     * @param w 宽度(像素)
     * @param h 高度(像素)
     */
    public void setLayout(double w, double h) {
        // Values are cast to int, so WRAP_CONTENT (-2) passes through unchanged and a width of
        // 918.6 becomes 918. Unlike setAnimStyle, this reads the window without a null check.
        getWindow().setLayout((int) w, (int) h);
    }

    public static class Builder {
        /**
         * The material style is used on SDK 21 and above, and the other style below it.
         */
        private static final int materialStyle = R.style.Style_AlertDialog_Material;
        private static final int defaultStyle = R.style.Style_AlertDialog;

        private static final int animationStyle = R.style.Animation_AlertDialog;

        /**
         * Set to true in the constructor, so dialogs can be cancelled unless told otherwise.
         */
        private boolean cancelable;

        private Context context;
        /**
         * Set by create. The button click handlers read this field at click time, so they act on
         * the dialog this builder created most recently.
         */
        BrivezoAlertDialog dialog;

        private CharSequence message;
        private ScrollView messagePanel;
        private TextView messageView;

        private CharSequence title;
        private Drawable titleIcon;
        private LinearLayout buttonPanel;
        private TextView negativeButton;
        private CharSequence negativeText;

        DialogInterface.OnClickListener negativeListener;

        private TextView positiveButton;
        private CharSequence positiveText;
        DialogInterface.OnClickListener positiveListener;

        private TextView titleView;
        private ImageView iconView;

        public Builder(Context context) {
            this.context = context;
            cancelable = true;
        }

        /**
         * Returns null when context is null or the lookup throws, after logging. A null text makes
         * the matching part hidden when the views are bound.
         */
        private CharSequence getTextSafely(Context context, int resId) {
            CharSequence text = null;
            try {
                if (context != null) {
                    text = context.getText(resId);
                }
            } catch (Exception e) {
                Log.e("test", "getText exception: " + e.getMessage());
            }
            return text;
        }

        /**
         * Needs the dialog to exist, which is why create calls this last.
         */
        private void applyDialogLayout() {
            // set animation style
            dialog.setAnimStyle(animationStyle);

            // set dialog's width to 85% of the screen width
            int w = dialog.getWindow().getWindowManager().getDefaultDisplay()
                    .getWidth();
            // For example, a 1080-pixel-wide display gives 918.0, so the dialog becomes 918 pixels
            // wide.
            double width = w * 0.85;
            dialog.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private void bindTitle(View view) {
            // Becomes true if either a title or an icon is shown.
            boolean haveTitle = false;
            ViewGroup topPanel = (ViewGroup) view.findViewById(R.id.topPanel);

            titleView = (TextView) view.findViewById(R.id.title);
            iconView = (ImageView) view.findViewById(R.id.icon);

            if (!TextUtils.isEmpty(title)) {
                haveTitle = true;
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (titleIcon != null) {
                haveTitle = true;
                iconView.setImageDrawable(titleIcon);
            } else {
                iconView.setVisibility(View.GONE);
            }

            if (!haveTitle) {
                // With neither a title nor an icon, the header is emptied and hidden so it takes
                // no space.
                topPanel.removeAllViews();
                topPanel.setVisibility(View.GONE);
            }
        }

        private void bindMessage(View view) {
            messageView = (TextView) view.findViewById(R.id.message);
            messagePanel = (ScrollView) view.findViewById(R.id.message_panel);
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
            } else {
                // Hides the whole scroll panel, not just the text view, when there is no message.
                messagePanel.setVisibility(View.GONE);
            }
        }

        private void bindButtons(View view) {
            boolean havePositiveButton = false;
            boolean haveNegativeButton = false;

            positiveButton = (TextView) view.findViewById(R.id.btn_positive);
            negativeButton = (TextView) view.findViewById(R.id.btn_negative);
            buttonPanel = (LinearLayout) view.findViewById(R.id.button_panel);

            // A button appears only when it has text. A listener set without text shows nothing.
            if (!TextUtils.isEmpty(positiveText)) {
                havePositiveButton = true;
                positiveButton.setText(positiveText);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional, and the dialog is dismissed after it runs in
                        // both cases.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(negativeText)) {
                haveNegativeButton = true;
                negativeButton.setText(negativeText);

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                        dialog.dismiss();
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            // The panel is hidden only when both buttons are missing, and it is made visible
            // otherwise.
            if (!havePositiveButton && !haveNegativeButton) {
                buttonPanel.setVisibility(View.GONE);
            } else {
                buttonPanel.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Each call builds a new dialog and replaces the dialog field.
         */
        public BrivezoAlertDialog create() {
            // style
            if (Build.VERSION.SDK_INT >= 21) {
                dialog = new BrivezoAlertDialog(context, materialStyle);
            } else {
                dialog = new BrivezoAlertDialog(context, defaultStyle);
            }

            // view
            View dialogView = View.inflate(context,
                    R.layout.lib_cias_alert_dialog_default, null);
            // The parts are bound on the inflated view before it is attached, so each find-by-id
            // searches that layout alone.
            bindTitle(dialogView);
            bindMessage(dialogView);
            bindButtons(dialogView);
            dialog.setContentView(dialogView);

            // cancelable
            dialog.setCancelable(cancelable);

            // layout
            applyDialogLayout();
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * A failed lookup leaves the message null, which hides the message panel.
         */
        public Builder setMessage(@StringRes int messageId) {
            message = getTextSafely(context, messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Null or empty text hides the negative button even when a listener is given.
         */
        public Builder setNegativeButton(@StringRes int negativeId,
                DialogInterface.OnClickListener listener) {
            this.negativeText = getTextSafely(context, negativeId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText,
                DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int positiveId,
                DialogInterface.OnClickListener listener) {
            this.positiveText = getTextSafely(context, positiveId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText,
                DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setTitle(@StringRes int titleId) {
            this.title = getTextSafely(context, titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleIcon(@DrawableRes int iconId) {
            // Unlike the text setters, this resource lookup has no try/catch.
            this.titleIcon = ContextCompat.getDrawable(context, iconId);
            return this;
        }

        public Builder setTitleIcon(Drawable icon) {
            this.titleIcon = icon;
            return this;
        }

        /**
         * Calls create, so settings changed after show apply only to the next show or create.
         */
        public BrivezoAlertDialog show() {
            dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
