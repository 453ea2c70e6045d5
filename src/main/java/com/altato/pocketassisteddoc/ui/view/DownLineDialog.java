/*
 * Slides its content in on show and out on close. Both the sure button and Back go through
 * closeDialog, which starts the slide-out on ly_content and defers dismiss() to a Timer, so the
 * window stays up while the animation plays.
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
 * Offline notice: tells the user the account went offline. Its only button closes it.
 */
public class DownLineDialog extends Dialog implements View.OnClickListener {
    private LinearLayout ly_content;
    private TextView tv_sure;

    /**
     * Only tv_sure is given this listener, so this is the single case.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                closeDialog();
                break;
        }
    }

    public DownLineDialog(Context con) {
        super(con, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_down_line);
        getWindow().setLayout(-1, -1);
        setCancelable(true);
        // ly_content is the part that is animated; the window itself does not move.
        ly_content = (LinearLayout) findViewById(R.id.ly_content);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(67108864 | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void show() {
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
        // One Timer per close; it runs its task on its own thread, and Dialog.dismiss posts the
        // work to the dialog's handler.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling here lets the timer's thread end after this single run.
                timer.cancel();
                try {
                    // An IllegalArgumentException, as WindowManager throws when the window is no
                    // longer attached by the time the delay ends, is caught and ignored.
                    dismiss();
                } catch (IllegalArgumentException iae) {
                }
            }
        }, 450);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back takes the same animated close as the button.
            closeDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
