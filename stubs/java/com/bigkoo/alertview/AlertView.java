// Stand-in for Android-AlertView 1.0.x (com.bigkoo:alertview), which no registry serves: an action sheet in a Dialog.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet
    }

    /**
     * Position reported when the cancel row is chosen or the sheet is cancelled.
     */
    private static final int CANCELPOSITION = -1;

    private Dialog mDialog;
    private OnItemClickListener mOnItemClickListener;
    private OnDismissListener mOnDismissListener;

    /**
     * Rows are the destructive choices, then the other choices; positions count from 0 over both, cancel is -1.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others, Context context,
                     Style style, OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        List<String> items = new ArrayList<>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (title != null) {
            root.addView(createRow(context, title, Color.BLACK));
        }
        if (msg != null) {
            root.addView(createRow(context, msg, Color.GRAY));
        }
        int destructiveCount = destructive == null ? 0 : destructive.length;
        for (int i = 0; i < items.size(); i++) {
            addChoice(root, items.get(i), i < destructiveCount ? Color.RED : Color.rgb(0x05, 0x7d, 0xff), i);
        }
        if (cancel != null) {
            addChoice(root, cancel, Color.rgb(0x05, 0x7d, 0xff), CANCELPOSITION);
        }
        // AlertView itself adds the sheet to the activity's content view and slides it in and out.
        // Here a Dialog shows it at the bottom of the screen without that animation.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(AlertView.this, CANCELPOSITION);
                }
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(AlertView.this);
                }
            }
        });
    }

    private TextView createRow(Context context, String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    private void addChoice(LinearLayout root, String text, int color, final int position) {
        TextView row = createRow(root.getContext(), text, color);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        root.addView(row);
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
