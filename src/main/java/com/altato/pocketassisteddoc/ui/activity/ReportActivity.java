/*
 * Lets the user report a group chat, or one user in it, by picking one of seven reasons. The
 * `CONTACT_ID` from the launch bundle is required, and the screen closes at once if it is empty.
 * On submit, the checked radio button is mapped to a reason code. `OTHER_ID` is sent as the
 * reported user only when `type` is `TYPE_P2P_MSG`. Success type 36 shows a toast and closes the
 * screen.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;

/**
 * 描述：群举报
 */
public class ReportActivity extends BaseActivity {

    private RadioGroup radios;
    private Button btnComplete;

    private String otherUid;
    private String contactId;
    private CommonProtocol mProtocol;

    private String type;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_report;
    }

    @Override
    public void initView() {
        setPageTitle("举报");
        radios = (RadioGroup) findView(R.id.radios);
        btnComplete = (Button) findView(R.id.btn_complete);
    }

    @Override
    public void initListener() {
        btnComplete.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if (mBundle != null) {
            contactId = mBundle.getString("CONTACT_ID");
            type = mBundle.getString("type");
            otherUid = mBundle.getString("OTHER_ID");
            // Without a contact id there is nothing to report, so the user is told and the screen
            // closes before any input.
            if(TextUtils.isEmpty(contactId)) {
                showToast("获取要举报的群聊信息失败");
                finish();
            }
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_complete:
                // With no reason chosen, the tap is ignored.
                if (!TextUtils.isEmpty(getReportType())) {
                    // A `TYPE_P2P_MSG` report names `otherUid`. Other types report the whole
                    // group, with null for the user.
                    if("TYPE_P2P_MSG".equals(type)) {
                        mProtocol.userReportInsert(callBack(true, true), token, uid, contactId, otherUid, getReportType(),null);
                    } else {
                        mProtocol.userReportInsert(callBack(true, true), token, uid, contactId, null, getReportType(),null);
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 36) {
            showToast("投诉成功");
            finish();
        }
    }

    /**
     * Maps `rb_01` to `rb_07` to reason codes "1" to "7". It returns null when no button is
     * checked, for example when `getCheckedRadioButtonId()` returns -1.
     */
    private String getReportType() {
        String type = null;
        switch (radios.getCheckedRadioButtonId()) {
            case R.id.rb_01:
                type = "1";
                break;
            case R.id.rb_02:
                type = "2";
                break;
            case R.id.rb_03:
                type = "3";
                break;
            case R.id.rb_04:
                type = "4";
                break;
            case R.id.rb_05:
                type = "5";
                break;
            case R.id.rb_06:
                type = "6";
                break;
            case R.id.rb_07:
                type = "7";
                break;
        }
        return type;
    }

}
