/*
 * Settings screen for a contact's remark name. It shows the remark from the launching bundle, or
 * "未备注" when it is empty. Tapping the remark row opens ChangePsNameActivity. After a successful
 * edit it updates the label, hands the new remark back to its own caller as "PS_NAME" and posts an
 * UpdateContactMessageEvent.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.model.bean.UpdateContactMessageEvent;
import com.altato.pocketassisteddoc.util.UIHelper;

import org.greenrobot.eventbus.EventBus;

public class DoctorRemarkActivity extends BaseActivity {

    /**
     * Request code for ChangePsNameActivity.
     */
    private static final int CODE_CHANGE_PS_NAME = 1045;
    private String contactId;

    private String psName;
    private TextView tvPsName;
    private LinearLayout ll_ps_name;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_doctor_remark;
    }

    @Override
    public void initView() {
        setPageTitle("设置");

        // Without a bundle, contactId and psName stay null and the row shows "未备注".
        if(mBundle!=null){
            contactId = mBundle.getString("CONTACT_ID");
            psName = mBundle.getString("PS_NAME");
        }
        tvPsName = (TextView) findViewById(R.id.tv_ps_name);

        ll_ps_name = (LinearLayout) findViewById(R.id.ll_ps_name);

        tvPsName.setText(TextUtils.isEmpty(psName)?"未备注":psName);

    }

    @Override
    public void initListener() {
        ll_ps_name.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()){
            case R.id.ll_ps_name:             //备注
                Bundle b = new Bundle();
                b.putString("CONTACT_ID", contactId);
                b.putString("PS_NAME", psName);
                UIHelper.jumpToForResult(this, ChangePsNameActivity.class, b, CODE_CHANGE_PS_NAME);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled edit leaves psName and this screen's result untouched.
        if (resultCode != RESULT_OK) return;
        // psName is overwritten even when the new value is empty, so the next edit starts from the
        // latest value.
        psName = data.getStringExtra("PS_NAME");
        if(!TextUtils.isEmpty(psName)) {
            tvPsName.setText(data.getStringExtra("PS_NAME"));
        }else{
            tvPsName.setText("未备注");
        }
        Intent intent = new Intent();
        intent.putExtra("PS_NAME", psName);

        // The screen stays open after setting its result; the caller receives the remark when the
        // user leaves this screen.
        setResult(RESULT_OK,intent);
        EventBus.getDefault().post(new UpdateContactMessageEvent(true, false));
    }
}
