/*
 * Feedback form. The submit button is enabled only while the trimmed text is non-empty. A
 * TextWatcher keeps that state in step with every edit. onClick checks again before sending the
 * text through CommonProtocol.feedback. On reqType 43 success a "提交成功" (submitted) toast is shown
 * and the screen closes.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;

//意见反馈
public class IdeaActivity extends BaseActivity {
    private EditText idea_et;
    private Button sumbit;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_idea;
    }

    @Override
    public void initView() {
        setPageTitle("意见反馈");

        idea_et = (EditText) findView(R.id.idea_et);
        sumbit = (Button) findView(R.id.submit);
    }

    @Override
    public void initListener() {
        sumbit.setOnClickListener(this);

        // Sets the starting state here, because the watcher below only fires on later edits.
        sumbit.setEnabled(!TextUtils.isEmpty(idea_et.getText().toString().trim()));
        idea_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so "   " keeps the button disabled.
                sumbit.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.submit:
                if (!TextUtils.isEmpty(idea_et.getText().toString().trim())) {
                    // The emptiness check uses trimmed text, but the untrimmed text is what gets
                    // sent.
                    mProtocol.feedback(callBack(true, true), token, idea_et.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        switch (reqType) {
            case 43:
                showToast("提交成功");
                finish();
                break;
        }
    }
}
