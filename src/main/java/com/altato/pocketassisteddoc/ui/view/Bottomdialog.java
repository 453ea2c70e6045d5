/*
 * Builds its view from dialog_bottom in the constructor and sends every tap, on either action, the
 * cancel entry or the backdrop rl_root, through one onClick. Only the two action labels reach the
 * listener, and each tap then ends in dismiss().
 */
package com.altato.pocketassisteddoc.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;

/**
 * Bottom sheet with two actions and a cancel entry. Each action calls its listener method, then
 * dismisses at once with no animation. With warnSecond the second action is shown in red.
 */
public class Bottomdialog extends Dialog implements View.OnClickListener {
    private TextView tv_first;
    private TextView tv_second;
    private TextView tv_cancel;
    private DeleteListener listener;

    /**
     * onFirst is for tv_first and onSecond for tv_second.
     */
    public interface DeleteListener {
        void onFirst();

        void onSecond();
    }

    public Bottomdialog(Context con, String first, String second, DeleteListener listener) {
        // The short form never shows the warning colour.
        this(con, false, first, second, listener);
    }

    public Bottomdialog(Context con, boolean warnSecond, String first, String second, DeleteListener listener) {
        super(con, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_bottom);
        this.listener = listener;
        // Match-parent in both directions, so the backdrop rl_root covers the screen and a tap on
        // it closes the sheet.
        getWindow().setLayout(-1, -1);
        setCancelable(true);
        tv_first = (TextView) findViewById(R.id.tv_first);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_first.setText(first);
        tv_second.setText(second);
        if (warnSecond) {
            tv_second.setTextColor(Color.parseColor("#CC0000"));
        }
        tv_first.setOnClickListener(this);
        tv_second.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        findViewById(R.id.rl_root).setOnClickListener(this);

        // setStatusBarColor exists from API 21, so only there is the window laid out under a
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(67108864 | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * listener must be non-null before either action is tapped. Cancel and the backdrop fall past
     * the switch and only dismiss.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_first:
                listener.onFirst();
                break;
            case R.id.tv_second:
                listener.onSecond();
                break;
        }
        dismiss();
    }
}
