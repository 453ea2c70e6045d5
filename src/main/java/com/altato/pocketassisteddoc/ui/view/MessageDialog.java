/*
 * Inflates dialog_message into a window that fills the screen, and sends clicks from all four
 * views (the three entries and the root layout) to one onClick that picks the listener call by
 * view id. The caller sets the entry labels with setButtonTextView. The caller must register a
 * listener with setOnitemOnClickListener before any entry can be tapped, because onClick calls it
 * without a null check.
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
 * Long-press menu of a chat message: up to two caller-named buttons (copy, recall) and a delete
 * entry that is always there. Each entry calls the listener, then dismisses; a tap beside the
 * menu only dismisses.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    private TextView tv_button1;
    private TextView tv_button2;
    private TextView tv_del;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onDel();

        void onButton1();

        void onButton2();
    }

    /**
     * The root layout's id matches no case, so a tap on it skips every listener call and only
     * reaches the dismiss below.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_button1:
                listener.onButton1();
                break;
            case R.id.tv_button2:
                listener.onButton2();
                break;
            case R.id.tv_del:
                listener.onDel();
                break;
        }
        dismiss();
    }

    public MessageDialog(Context con) {
        super(con, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_message);
        // Both -1 values are MATCH_PARENT, so the dialog window covers the whole screen and
        // rl_root can catch taps beside the menu.
        getWindow().setLayout(-1, -1);
        setCancelable(true);
        tv_button1 = (TextView) findViewById(R.id.tv_button1);
        tv_button2 = (TextView) findViewById(R.id.tv_button2);
        tv_del = (TextView) findViewById(R.id.tv_del);
        tv_button1.setOnClickListener(this);
        tv_button2.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        findViewById(R.id.rl_root).setOnClickListener(this);

        // From API 21 the content is laid out under the status bar, which is made transparent, so
        // the layout reaches the top edge of the screen.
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
     * A null text hides that button.
     */
    public void setButtonTextView(String btn1, String btn2) {
        tv_button1.setText(btn1);
        // Only null hides an entry; an empty string leaves an empty but visible entry that still
        // calls its listener method when tapped.
        tv_button1.setVisibility(btn1 == null ? View.GONE : View.VISIBLE);
        tv_button2.setText(btn2);
        tv_button2.setVisibility(btn2 == null ? View.GONE : View.VISIBLE);
    }

    public void setOnitemOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
