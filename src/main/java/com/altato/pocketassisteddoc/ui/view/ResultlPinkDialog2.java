/*
 * Shows a full-window dialog with one caller-supplied text and a cancel view, sliding its content
 * panel in on show and out on close. The constructor stores the text, inflates its layout and
 * fills the upper result view through initView; the lower result view is looked up but keeps
 * whatever its layout gives it. The cancel click and the back key both call closeDialog, which
 * starts the exit animation and dismisses the dialog after 450 ms from a one-shot Timer. On API 21
 * and later the window draws behind a transparent status bar.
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

public class ResultlPinkDialog2 extends Dialog implements View.OnClickListener {
    private LinearLayout ly_content;
    private TextView tv_cancel;
    private TextView up_tv_result;
    private TextView below_tv_result;
    private String up_tv;


    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.tv_cancel:
                closeDialog();
                break;


        }
    }

    /**
     * up_tv must be stored before initView runs, because initView reads it into the upper text
     * view.
     */
    public ResultlPinkDialog2(Context con, String up_tv) {
        super(con, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog2_result_pink);
        getWindow().setLayout(-1, -1);
        setCancelable(true);
        this.up_tv = up_tv;

        initView();

        // On API 21 and later the decor view is laid out behind the status bar, which is made
        // transparent, so the background fills the screen up to the top edge.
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
        // below_tv_result is bound but never given text here, so it shows the layout's own
        // content.
        below_tv_result = (TextView) findViewById(R.id.below_tv_result);
        up_tv_result.setText(up_tv);
        tv_cancel.setOnClickListener(this);

    }


    @Override
    public void show() {
        // The enter animation is set on the content panel before super.show(), so it runs as the
        // dialog appears.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom2current);
        ly_content.startAnimation(anim);
        super.show();
    }


    public void closeDialog() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_current2bottom);
        ly_content.startAnimation(anim);
        // A new Timer per close delays the dismiss by 450 ms so the exit animation can play first.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Called from the Timer thread. An IllegalArgumentException here is ignored
                    // rather than propagated out of the task.
                    dismiss();
                } catch (IllegalArgumentException iae) {
                } finally {
                    // The finally block cancels the timer even if dismiss throws some other
                    // exception, so the timer thread ends after this single task.
                    timer.cancel();
                }
            }
        }, 450);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skipping super for the back key bypasses the dialog's default back handling, so the only
        // close path is the animated, delayed one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
