package com.altato.pocketassisteddoc.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;

/**
 * One-button variant of CommonDialog (a forced update offers no cancel). It shares the
 * dialog_common layout with the negative button hidden.
 */
public class CommonDialogTwo extends Dialog {
    private boolean cancelOutside;

    public CommonDialogTwo(Context context) {
        super(context, R.style.DialogUpgradeStyle);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        cancelOutside = cancel;
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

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

        public CommonDialogTwo create() {
            final CommonDialogTwo dialog = new CommonDialogTwo(context);
            dialog.setContentView(R.layout.dialog_common);
            dialog.getWindow().setLayout(-1, -1);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            dialog.findViewById(R.id.tv_negative).setVisibility(View.GONE);
            dialog.findViewById(R.id.v_line).setVisibility(View.GONE);
            TextView tvPositive = (TextView) dialog.findViewById(R.id.tv_positive);
            tvPositive.setText(positiveButtonText);
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            dialog.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.cancelOutside) {
                        dialog.cancel();
                    }
                }
            });
            return dialog;
        }
    }
}
