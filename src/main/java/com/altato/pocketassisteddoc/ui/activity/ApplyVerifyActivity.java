/*
 * Sends a contact request to the uid given in the intent extra "uid", with an optional note. The
 * screen closes at once if the uid is empty. The title action sends the request, and a type 14
 * success shows a message and closes the screen.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.InputWindowUtils;

/**
 * 描述：申请验证
 */
public class ApplyVerifyActivity extends BaseActivity {


    private CommonProtocol mProtocol;
    private String reqUid;

    private EditText edPs;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_apply_verify;
    }

    @Override
    public void initView() {
        setPageTitle("申请验证", "发送");
        edPs = (EditText) findView(R.id.ed_ps);
        InputWindowUtils.filterSpaceAndEnter(edPs);
    }

    @Override
    public void initListener() {
        mTvMore.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        reqUid = getIntent().getStringExtra("uid"); //请求加起谁
        if (TextUtils.isEmpty(reqUid)){
            showToast("获取对方id出现异常");
            finish();
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_more:
                // The target uid and the note go with the current token and uid; the result
                // arrives in onSuccessCallBack.
                mProtocol.contactReqInsert(callBack(true, true), token, uid, reqUid, getPs());
                break;
            default:
                break;
        }
    }

    private String getPs() {
        // A blank note is sent as null rather than an empty string.
        String ps = null;
        if (!TextUtils.isEmpty(edPs.getText())) {
            ps = edPs.getText().toString();
        }
        return ps;
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // 14 is the response type for this request; other types are left to the base class.
        if (reqType == 14) {
            showToast("请求成功，等待对方同意");
            finish();
        }
    }
}
