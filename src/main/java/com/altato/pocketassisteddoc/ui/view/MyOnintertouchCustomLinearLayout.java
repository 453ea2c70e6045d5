package com.altato.pocketassisteddoc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A row that keeps every touch for itself, so a tap on a child such as its CheckBox reaches the
 * row's own click listener instead.
 */
public class MyOnintertouchCustomLinearLayout extends LinearLayout {

    public MyOnintertouchCustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
