/*
 * Presents three choices in a full-window dialog and reports the one picked through
 * DeleteListener. The ll_carema view calls onFirst, ll_picture calls onSecond and the cancel view
 * calls onThree. Each click dismisses the dialog right after the callback, with no animation. The
 * dialog is made non-cancelable, so these three views are its only close path.
 */
package com.altato.pocketassisteddoc.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;

public class WebviewBottomdialog extends Dialog implements View.OnClickListener {
    private LinearLayout ll_carema;
    private TextView tv_cancel;
    private LinearLayout ll_picture;
    /**
     * Receives exactly one callback per click, before the dialog is dismissed.
     */
    private DeleteListener listener;

    public interface DeleteListener {
        void onFirst();

        void onSecond();

        void onThree();
    }

    /**
     * Passes straight to Dialog, so callers still control whether touching outside closes the
     * dialog.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    public WebviewBottomdialog(Context con, DeleteListener listener) {
        super(con, R.style.DialogUpgradeStyle);
        setContentView(R.layout.webview_dialog_botton);
        this.listener = listener;
        getWindow().setLayout(-1, -1);
        // With setCancelable(false), the back key does not close the dialog.
        setCancelable(false);
        initView();

        // On API 21 and later the window is drawn behind a transparent status bar, so the
        // background covers the whole screen.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(67108864 | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    private void initView() {
        ll_carema = (LinearLayout) findViewById(R.id.ll_carema);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        ll_picture = (LinearLayout) findViewById(R.id.ll_picture);
        ll_picture.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        ll_carema.setOnClickListener(this);
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // The callback runs while the dialog is still showing; dismiss follows right after
                // in each branch.
                listener.onThree();
                dismiss();
                break;
            case R.id.ll_carema:
                listener.onFirst();
                dismiss();
                break;
            case R.id.ll_picture:
                listener.onSecond();
                dismiss();
                break;
        }
    }
}
