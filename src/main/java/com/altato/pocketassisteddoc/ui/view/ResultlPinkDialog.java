/*
 * Shows a full-window dialog with two caller-supplied texts and a cancel view, sliding its content
 * panel in when shown and out when closed. The constructor saves the texts, inflates the layout,
 * fills the views through initView and, on API 21 and later, adjusts the window flags. The cancel
 * click and the back key both go through closeDialog, which starts the exit animation and
 * dismisses the dialog 450 ms later from a one-shot Timer.
 */
package com.altato.pocketassisteddoc.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;

import java.util.Timer;
import java.util.TimerTask;

public class ResultlPinkDialog extends Dialog implements View.OnClickListener {
    private LinearLayout ly_content;
    private TextView tv_cancel;
    private TextView up_tv_result;
    private TextView below_tv_result;
    private String up_tv;
    private String below_tv;


    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.tv_cancel:
                closeDialog();
                break;


        }
    }

    /**
     * The two strings are stored before initView runs because initView copies them into the text
     * views; setCancelable(true) lets the dialog be cancelled, though the back key is intercepted
     * in onKeyDown.
     */
    public ResultlPinkDialog(Context con, String up_tv, String below_tv) {
        super(con, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_result_pink);
        getWindow().setLayout(-1, -1);
        setCancelable(true);
        this.up_tv = up_tv;
        this.below_tv = below_tv;

        initView();

        // On API 21 and later the decor view is laid out behind the status bar and that bar is
        // made transparent, so the dialog's background reaches the top edge of the screen.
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
        ly_content = (LinearLayout) findViewById(R.id.ly_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        up_tv_result = (TextView) findViewById(R.id.up_tv_result);
        below_tv_result = (TextView) findViewById(R.id.below_tv_result);
        up_tv_result.setText(up_tv);
        below_tv_result.setText(below_tv);
        tv_cancel.setOnClickListener(this);

    }


    @Override
    public void show() {
        // The enter animation is attached to the content panel before super.show(), so it plays as
        // the dialog first appears.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom2current);
        ly_content.startAnimation(anim);
        super.show();
    }


    public void closeDialog() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_current2bottom);
        ly_content.startAnimation(anim);
        // Each close makes its own Timer, and the task cancels it after running so that the
        // timer's thread ends; the 450 ms wait lets the exit animation play before the window goes
        // away.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // An IllegalArgumentException from dismiss is caught and ignored, and the
                    // timer is still cancelled afterward.
                    dismiss();
                } catch (IllegalArgumentException iae) {
                }
                timer.cancel();
            }
        }, 450);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so the dialog's default back handling never starts
        // and the dialog closes only through closeDialog's animated, delayed dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
