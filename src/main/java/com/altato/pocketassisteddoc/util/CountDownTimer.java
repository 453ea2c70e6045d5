/*
 * Drives the countdown on a verification-code button: a TextView is disabled and shows the seconds
 * left, then is restored once the time runs out. A java.util.Timer ticks once a second off the
 * main thread and posts messages to a Handler, and only the Handler touches the view. startTimer
 * begins a 60-second run, stopTimer halts it and leaves the text as it is, and reSetTime halts it
 * and restores the button at once.
 */
package com.altato.pocketassisteddoc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码倒计时工具类
 */

public class CountDownTimer {
    private static final int TIME_ARRIVE = 1000;
    private static final int TIME_GOING = 1001;
    private TextView tvAuthCode;
    private Context mContext;
    private Timer availTimer;
    /**
     * Seconds left. The timer thread writes it, and the Handler reads it when a message is
     * handled.
     */
    private int availTime = 0;

    public CountDownTimer(Context context, View view) {
        mContext = context;
        if (view instanceof TextView)
            tvAuthCode = (TextView) view;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setTvAuthCode(View view) {
        if (view instanceof TextView)
            tvAuthCode = (TextView) view;
    }

    /**
     * A Handler made with no arguments uses the looper of the thread that builds this object, so
     * view updates happen on that thread.
     */
    Handler timeHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIME_ARRIVE) {
                tvAuthCode.setText("获取验证码");
                tvAuthCode.setSelected(false);
                tvAuthCode.setClickable(true);
            } else if (msg.what == TIME_GOING) {
                tvAuthCode.setClickable(false);
                tvAuthCode.setSelected(true);
                tvAuthCode.setPressed(true);
                // The label is formatted from availTime as read when the message is handled, not
                // when it was sent.
                tvAuthCode.setText(String.format(mContext.getResources()
                        .getString(R.string.login_availtime), String.valueOf(availTime)));
            }
        }

    };

    public void startTimer() {
        // The first tick comes after 1 s and shows 59; the sixtieth shows 0, and the sixty-first
        // drops the count to -1, cancels the timer and restores the button.
        availTime = 60;
        availTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                availTime--;
                if (availTime < 0) {
                    availTimer.cancel();
                    timeHandle.sendEmptyMessage(TIME_ARRIVE);
                } else {
                    timeHandle.sendEmptyMessage(TIME_GOING);
                }
            }
        };
        availTimer.schedule(task, 1000, 1000);
    }

    //停止计时器
    public void stopTimer() {
        if (availTimer != null) {
            availTimer.cancel();
        }
    }

    //重置计时器
    public void reSetTime() {
        if (availTimer != null) {
            availTimer.cancel();
            // Sending the restore message here sets the button back right away instead of waiting
            // for the countdown to end.
            timeHandle.sendEmptyMessage(TIME_ARRIVE);

        }
    }
}
