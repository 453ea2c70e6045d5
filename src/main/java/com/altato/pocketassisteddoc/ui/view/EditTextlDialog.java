/*
 * Builds from dialog_edit_textl with a fixed title and an empty field. Taps on the two buttons go
 * through onClick to the NormalListener set by setOnMyClickListener; nothing here reads the text
 * or closes the dialog.
 */
package com.altato.pocketassisteddoc.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;

/**
 * Input dialog for the name of a new patient group. Both buttons only call the listener; the caller
 * reads getEditText() and dismisses the dialog.
 */
public class EditTextlDialog extends Dialog implements View.OnClickListener {
    private TextView tv_title;
    private EditText et_content;
    private TextView tv_cancel;
    private TextView tv_sure;
    /**
     * Must be set before either button is tapped; onClick calls it without a null check.
     */
    private NormalListener listener;

    public interface NormalListener {
        void onSure();

        void onCacel();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                listener.onCacel();
                break;
            case R.id.tv_sure:
                listener.onSure();
                break;
        }
    }

    public EditTextlDialog(Context con) {
        super(con, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_edit_textl);
        // Match-parent both ways, filling the screen.
        getWindow().setLayout(-1, -1);
        // Back closes it without calling the listener.
        setCancelable(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_title.setText("添加分组");
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        // From API 21 the window is laid out under a transparent status bar, as in the other
        // full-screen dialogs.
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
     * The live field, so the caller sees what is typed at the moment it reads.
     */
    public EditText getEditText() {
        return et_content;
    }

    public void setOnMyClickListener(NormalListener listener) {
        this.listener = listener;
    }
}
