/*
 * Lets a doctor publish a stop-consultation notice. initData fetches the doctor record with
 * findDoctorById and shows any earlier close info as the input's hint. The header's right-hand
 * action, tv_more, sends the typed text with saveCloseInfo. A success with reqType 0 shows a toast
 * and closes the screen.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.DoctorUser;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;

/**
 * 停诊通知
 */
public class StopNotificationActivity extends BaseActivity {
    private TextView tv_more;
    private EditText etContent;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_stop_notification;
    }

    @Override
    public void initView() {
        setPageTitle("停诊通知", "发布");
        tv_more = (TextView) findView(R.id.tv_more);
        etContent = (EditText) findView(R.id.stop_et);
    }

    @Override
    public void initListener() {
        tv_more.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // The earlier notice is shown only as a hint, not as editable text, so publishing needs
        // the doctor to type the content again.
        mProtocol.findDoctorById(callBack(false,false),token,uid);
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_more:
                // Empty input is ignored and no request is sent.
                if (!TextUtils.isEmpty(etContent.getText())) {
                    mProtocol.saveCloseInfo(callBack(true, true), token, uid,etContent.getText().toString());
                }
                break;
        }

    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 0) {
            showToast("发布成功");
            finish();
        } else if (reqType == 9){
            // A missing record, a missing doctor or blank close info leaves the layout's own hint
            // in place.
            DoctorUser doctor = (DoctorUser) data;
            if (doctor != null&&doctor.getDoctor()!=null){
                String closeInfo = doctor.getDoctor().getCloseInfo();
                if (!TextUtils.isEmpty(closeInfo)){
                    etContent.setHint(closeInfo);
                }
            }
        }
    }
}
