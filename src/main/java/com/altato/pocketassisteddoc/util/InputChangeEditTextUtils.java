/*
 * Keeps a button enabled only while an EditText holds text, by watching every edit.
 */
package com.altato.pocketassisteddoc.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 类描述：输入框有内容时按钮可点，无内容时不可点
 */
public class InputChangeEditTextUtils {

    public static void changeButtonState(final EditText editText, final TextView button) {
        // Sets the state once before watching, so text already in the field counts.
        button.setEnabled(!TextUtils.isEmpty(editText.getText()));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change, including pasting and clearing, so the button follows
                // the field's final content.
                button.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }
}
