package com.altato.pocketassisteddoc.ui.view;

import android.content.Context;
import android.view.View;

import com.altato.pocketassisteddoc.R;

/**
 * Delete confirmation: the CommonDialog without a title. Each button hands the dialog to its
 * listener, which dismisses it.
 */
public class DeleteCommonDialog extends CommonDialog {

    public DeleteCommonDialog(Context context) {
        super(context);
    }

    public static class Builder extends CommonDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public DeleteCommonDialog create() {
            DeleteCommonDialog dialog = fill(new DeleteCommonDialog(context));
            dialog.findViewById(R.id.tv_title).setVisibility(View.GONE);
            return dialog;
        }
    }
}
