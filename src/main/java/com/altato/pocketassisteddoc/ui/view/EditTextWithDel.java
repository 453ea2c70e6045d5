/*
 * A TextWatcher keeps the clear icon in the right compound-drawable slot only while text is
 * present, then tells the listener. onTouchEvent empties the text, and that change goes back
 * through the same watcher, which removes the icon and reports an empty string.
 */
package com.altato.pocketassisteddoc.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Search box with a clear icon at its right end while it holds text. Every text change, including
 * one to empty, is reported to the TextStateListener.
 */
public class EditTextWithDel extends EditText {
    private Drawable delIcon;
    private TextStateListener textStateListener;

    public interface TextStateListener {
        void checkText(String s);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        delIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // A square of 1.5 times the text size, truncated: a 28 px text size gives a 42 by 42 icon.
        delIcon.setBounds(0, 0, (int) getTextSize() * 3 / 2, (int) getTextSize() * 3 / 2);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is updated before the listener runs, so it already matches the new
                // text.
                setDelIcon();
                if (textStateListener != null) {
                    textStateListener.checkText(s.toString());
                }
            }
        });
    }

    public void setTextStateListener(TextStateListener textStateListener) {
        this.textStateListener = textStateListener;
    }

    private void setDelIcon() {
        Drawable[] d = getCompoundDrawables();
        // Left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(d[0], d[1], length() > 0 ? delIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap released over the clear icon empties the box.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() > getWidth() - getPaddingRight() - delIcon.getBounds().width()) {
            // For a 600 px wide view with 20 px right padding and a 42 px icon, a release with x
            // above 538 clears; returning true keeps that tap from the EditText.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
