/*
 * Reuses CommonDialog's fill, then hides the negative button and its v_line divider, leaving a
 * single button.
 */
package com.altato.pocketassisteddoc.ui.view;

import android.content.Context;
import android.view.View;

import com.altato.pocketassisteddoc.R;

/**
 * One-button variant of CommonDialog (a forced update offers no cancel): the negative button is
 * hidden.
 */
public class CommonDialogTwo extends CommonDialog {

    public CommonDialogTwo(Context context) {
        super(context);
    }

    public static class Builder extends CommonDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CommonDialogTwo create() {
            // fill must run first, since it sets the content view these lookups need.
            CommonDialogTwo dialog = fill(new CommonDialogTwo(context));
            dialog.findViewById(R.id.tv_negative).setVisibility(View.GONE);
            dialog.findViewById(R.id.v_line).setVisibility(View.GONE);
            return dialog;
        }
    }
}
