/*
 * Lets the user type a department name and returns it to the calling screen as the result. The
 * confirm button is enabled and clickable only while the field holds text, and a watcher updates
 * that state on every edit. InputWindowUtils.filterSpaceAndEnter is applied to the field. Tapping
 * confirm puts the text in the "newOffice" extra, sets RESULT_OK and finishes.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.util.InputWindowUtils;

public class ModifyOfficeActivity extends BaseActivity {
    private EditText office_et;
    private TextView sure;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_modify_office;
    }

    @Override
    public void initView() {
        office_et = (EditText) findView(R.id.office_et);
        sure = (TextView) findView(R.id.sure);
    }

    @Override
    public void initListener() {
        sure.setOnClickListener(this);
        // Sets the starting state from any text already in the field, because the watcher only
        // reacts to later edits.
        sure.setEnabled(!TextUtils.isEmpty(office_et.getText()));
        sure.setClickable(!TextUtils.isEmpty(office_et.getText()));
        office_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, clearing the field disables the button, and typing any character
                // enables it again.
                sure.setEnabled(!TextUtils.isEmpty(s));
                sure.setClickable(!TextUtils.isEmpty(s));
            }
        });
        InputWindowUtils.filterSpaceAndEnter(office_et);
    }

    @Override
    public void initData() {
        setPageTitle("输入科室");
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.sure:
                Intent i = new Intent();
                // The caller reads the entered department from the "newOffice" extra of the result
                // Intent.
                i.putExtra("newOffice", office_et.getText().toString());
                setResult(RESULT_OK, i);
                finish();
                break;
        }
    }
}
