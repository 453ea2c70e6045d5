package com.altato.pocketassisteddoc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A multi-line EditText inside a scrolling page: while its own text can scroll, it keeps the
 * touch from the parent so the text scrolls instead of the page.
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        }
        return super.onTouchEvent(event);
    }
}
