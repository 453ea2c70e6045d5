/*
 * Builder holds the texts and the two listeners until create, which calls fill on a new
 * CommonDialog. fill inflates dialog_common, sets each text and wires both buttons and the
 * backdrop; subclasses pass their own dialog type to fill and hide views afterwards. The dialog's
 * own state, cancelOutside, is written by setCanceledOnTouchOutside and read by the backdrop
 * handler at tap time, so a call made after create still takes effect.
 */
package com.altato.pocketassisteddoc.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;

/**
 * Full-screen title, message and two-button dialog built through its Builder. Each button hands
 * the dialog itself to its listener, which decides whether to dismiss it.
 */
public class CommonDialog extends Dialog {
    /**
     * False until setCanceledOnTouchOutside(true), so by default backdrop taps do nothing.
     */
    private boolean cancelOutside;

    public CommonDialog(Context context) {
        super(context, R.style.DialogUpgradeStyle);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // The window fills the screen, so a tap on the dimmed root stands for a tap outside.
        cancelOutside = cancel;
    }

    /**
     * Each setter returns the builder for chaining. A text never set stays null and its view shows
     * empty; a button whose listener was never set must not be tapped.
     */
    public static class Builder {
        protected Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CommonDialog create() {
            // Plain create keeps every view visible, title and both buttons included.
            return fill(new CommonDialog(context));
        }

        /**
         * Lays out the dialog and wires its buttons; the variants hide what they leave out.
         */
        protected <T extends CommonDialog> T fill(final T dialog) {
            dialog.setContentView(R.layout.dialog_common);
            dialog.getWindow().setLayout(-1, -1);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            TextView tvPositive = (TextView) dialog.findViewById(R.id.tv_positive);
            TextView tvNegative = (TextView) dialog.findViewById(R.id.tv_negative);
            tvPositive.setText(positiveButtonText);
            tvNegative.setText(negativeButtonText);
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the dialog itself and BUTTON_POSITIVE, not the tapped
                    // view; nothing here dismisses.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            dialog.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CommonDialog) dialog).cancelOutside) {
                        // cancel() fires any cancel listener, then dismisses.
                        dialog.cancel();
                    }
                }
            });
            return dialog;
        }
    }
}
