/*
 * Helpers for text input: one adds an InputFilter to an EditText, and the others ask
 * InputMethodManager to hide or show the soft keyboard.
 */
package com.altato.pocketassisteddoc.util;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputWindowUtils {
    /**
     * 过滤单独输入的空格和换行
     *
     * @param edt
     */
    public static void filterSpaceAndEnter(EditText edt) {
        if (edt != null) {
            // source is the text being inserted; only an insertion of exactly one space or one
            // newline is replaced by "", while null keeps any other input unchanged, so pasting "a
            // b" still keeps its space.
            InputFilter filterSpace = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (" ".equals(source.toString()) || "\n".equals(source.toString())) {
                        return "";
                    }
                    return null;
                }
            };

            // Existing filters such as length limits are kept, and the new filter is appended
            // after them.
            InputFilter[] filters = edt.getFilters();
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            for (int i = 0; i < newFilters.length; i++) {
                if (i < filters.length) {
                    newFilters[i] = filters[i];
                } else {
                    newFilters[i] = filterSpace;
                }
            }
            edt.setFilters(newFilters);
        }
    }


    /**
     * 隐藏软件盘
     */
    public static void hideInputWindow(Activity activity, EditText edt) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, so the keyboard is hidden for the window holding that
        // view.
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    public static void hideInputWindow(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns the focused view in the activity's window, whose token is needed
        // to hide the keyboard.
        View focus = activity.getCurrentFocus();
        // 没有获得焦点的控件时无需隐藏
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus
                .getWindowToken(), 0);
    }


    /**
     * 显示软件盘
     */
    public static void showInputWindow(Activity activity, EditText edt) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard without forcing it.
        imm.showSoftInput(edt, 0);
    }
}
