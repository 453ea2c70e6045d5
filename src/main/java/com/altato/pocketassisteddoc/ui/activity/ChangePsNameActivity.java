/*
 * Edits a contact's remark name. The contact id and current remark come from the launch bundle and
 * pre-fill the field. On a successful update the local patient row is changed and the new name is
 * returned to the caller.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;

/**
 * 备注
 */

public class ChangePsNameActivity extends BaseActivity {
    private EditText etName;
    private Button btnFinish;
    /**
     * Starts empty so that the pre-fill check sees a value even when no bundle is passed.
     */
    private String psName = "";
    private String contactId;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_change_ps_name;
    }

    @Override
    public void initView() {
        etName = findView(R.id.name_et);
        btnFinish = findView(R.id.sure);
        setPageTitle("备注");
        InputWindowUtils.filterSpaceAndEnter(etName);

    }

    @Override
    public void initListener() {
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if (mBundle != null) {
            contactId = mBundle.getString("CONTACT_ID");
            psName = mBundle.getString("PS_NAME");
        }
        // Places the cursor at the end of the pre-filled remark.
        if (!TextUtils.isEmpty(psName)) {
            etName.setText(psName);
            etName.setSelection(etName.getText().length());
        }

    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.sure:
                // Only the remark is sent, with the other three fields null; an empty field sends
                // an empty string.
                mProtocol.contactUpdate(callBack(true, true), token, uid, contactId, etName.getText().toString(), null, null, null);
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // The local row is updated only if one exists for this contact id; the result is returned
        // either way.
        if (reqType == 29) {
            Patient patient = DbUtil.getPatientByContactId(contactId);
            if (patient != null) {
                patient.setPsName(etName.getText().toString());
                DbUtil.insertOrReplacePatient(patient);
            }
            // Returns the new remark under the same PS_NAME key used for the input.
            Intent intent = new Intent();
            intent.putExtra("PS_NAME", etName.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
