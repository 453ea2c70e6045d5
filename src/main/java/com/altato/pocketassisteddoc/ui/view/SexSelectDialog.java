/*
 * Lets the user pick a sex from a radio group inside a full-window dialog whose content slides in
 * and out. Every view click and every change in the radio group is forwarded to the
 * OnSexDialogClickListener as a view id, and the confirm view also closes the dialog after the
 * exit animation. Before show, setDefSelect picks which radio child is checked; getSelectSex reads
 * the current choice back as a 1-based index.
 */
package com.altato.pocketassisteddoc.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.IdRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.OnSexDialogClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class SexSelectDialog extends Dialog implements View.OnClickListener {
    private LinearLayout ly_content;
    private TextView tv_sure;
    private RadioGroup sex_group;
    private OnSexDialogClickListener listener;
    /**
     * 0-based index of the radio child to check on show; -1 means none.
     */
    private int defSelect = -1;

    public SexSelectDialog(Context con, OnSexDialogClickListener listener) {
        super(con, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_sex);
        getWindow().setLayout(-1, -1);
        setCancelable(true);
        // initView runs before listener is assigned, but the anonymous change listener reads the
        // field only when it fires, so it sees the value set here.
        initView();
        this.listener = listener;
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(67108864 | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    public void onClick(View view) {
        // The listener receives the id of every clicked view before the switch, the confirm view
        // included.
        listener.onDialogClick(view.getId());

        switch (view.getId()) {
            case R.id.tv_sure:
                closeDialog();
                break;
        }
    }


    private void initView() {
        ly_content = (LinearLayout) findViewById(R.id.ly_content);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        sex_group = (RadioGroup) findViewById(R.id.sex_group);
        tv_sure.setOnClickListener(this);
        // Radio changes are forwarded as the checked id; clearCheck in show can also reach here
        // with -1.
        sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                listener.onDialogClick(checkedId);
            }
        });

    }


    @Override
    public void show() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_bottom2current);
        ly_content.startAnimation(anim);
        // The previous choice is cleared first, so each show starts from defSelect alone. With
        // defSelect at -1, getChildAt returns null, the getId call throws, the catch swallows it,
        // and no button is checked.
        sex_group.clearCheck();
        try {
            sex_group.check(sex_group.getChildAt(defSelect).getId());
        } catch (Exception e) {
        }
        super.show();
    }


    public void closeDialog() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.translate_current2bottom);
        ly_content.startAnimation(anim);
        // The exit animation gets 450 ms before dismiss; cancelling the timer first still lets
        // this task finish, and no further tasks run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                try {
                    dismiss();
                } catch (IllegalArgumentException iae) {
                }
            }
        }, 450);
    }

    /**
     * Maps a 1-based sex value to a 0-based child index, e.g. 2 becomes 1, the second radio
     * button.
     */
    public void setDefSelect(int sex) {
        defSelect = sex - 1;
    }

    /**
     * Returns the checked child's index plus one. With nothing checked, the id is -1, findViewById
     * returns null, indexOfChild gives -1, and the result is 0.
     */
    public int getSelectSex() {
        return sex_group.indexOfChild(sex_group.findViewById(sex_group
                .getCheckedRadioButtonId())) + 1;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Not calling super for the back key bypasses the default back handling, so the dialog
        // closes through closeDialog's animation instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
