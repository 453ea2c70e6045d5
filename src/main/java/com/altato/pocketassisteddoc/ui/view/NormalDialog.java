/*
 * Shows dialog_normal over the whole screen, with a slide-in when shown and a slide-out before it
 * is dismissed. Button taps only forward to NormalListener, so closing is up to the caller through
 * closeDialog, which the back key also uses. closeDialog starts the exit animation and lets a
 * Timer thread dismiss the dialog afterwards. The listener is taken in the constructor and must
 * not be null, as onClick calls it without a check.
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

/**
 * Full-screen confirm dialog with a message and two buttons. The left button calls onCacel and the
 * right one onSure; the dialog stays open until the caller closes it.
 */
public class NormalDialog extends Dialog implements View.OnClickListener {
    private LinearLayout ly_content;
    private TextView tv_message;
    private TextView tv_left;
    private TextView tv_right;
    private NormalListener listener;

    public interface NormalListener {
        void onSure();

        void onCacel();
    }

    /**
     * Nothing here dismisses, so after a button tap the listener has to call closeDialog or
     * dismiss for the dialog to go away.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                listener.onCacel();
                break;
            case R.id.tv_right:
                listener.onSure();
                break;
        }
    }

    public NormalDialog(Context con, String message, String leftText, String rightText, NormalListener listener) {
        super(con, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_normal);
        getWindow().setLayout(-1, -1);
        setCancelable(true);
        this.listener = listener;
        // initView must run before the setText calls below, because they use the views it finds.
        initView();
        tv_message.setText(message);
        tv_left.setText(leftText);
        tv_right.setText(rightText);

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
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The slide-in is started on the content before super.show attaches the window, so it
        // plays as the dialog first appears.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom2current);
        ly_content.startAnimation(anim);
        super.show();
    }

    /**
     * Plays the slide-out, then dismisses 450 ms later.
     */
    public void closeDialog() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_current2bottom);
        ly_content.startAnimation(anim);
        // Each call makes a new Timer and so a new background thread; cancelling it in finally
        // lets that thread end after its single task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // This runs on the Timer thread. An IllegalArgumentException, as when the
                    // window is no longer attached, is dropped so the thread does not die with it.
                    dismiss();
                } catch (IllegalArgumentException iae) {
                } finally {
                    timer.cancel();
                }
            }
        }, 450);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back plays the slide-out through closeDialog and returns false without calling super, so
        // the default back handling is not started from this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
