/*
 * Renames a group or a team, chosen by the GROUP_TYPE string in the bundle. initData reads
 * CONTACT_ID, GROUP_NAME and GROUP_TYPE, shows the old name as a hint and sets the title, or
 * closes with a toast when the bundle or type is missing or unknown. The confirm button is enabled
 * only while the field has text, and its click sends updateGroup or modifyDT with the inherited
 * token and uid. A success for request type 26 or 32 returns the new name under GROUP_NAME with
 * RESULT_OK and finishes.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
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
import com.altato.pocketassisteddoc.util.InputWindowUtils;

public class UpdateGroupNameActivity extends BaseActivity {

    private EditText edName;
    private Button btnSure;
    private String contactId;
    private String groupName;
    private String type;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_update_group_name;
    }

    @Override
    public void initView() {
        edName = (EditText) findView(R.id.et_name);
        btnSure = (Button) findView(R.id.btn_sure);
    }

    @Override
    public void initListener() {
        edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, so clearing the field disables the button again.
                btnSure.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        InputWindowUtils.filterSpaceAndEnter(edName);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Created here, not in initView; onClick relies on initData having run first.
        mProtocol=new CommonProtocol();
        if (mBundle != null) {
            contactId = mBundle.getString("CONTACT_ID");
            groupName = mBundle.getString("GROUP_NAME");
            type = mBundle.getString("GROUP_TYPE");
            edName.setHint(groupName);
            // Must equal the GROUP_TYPE value the caller puts in the bundle character for
            // character, spelled "GROUP_TYRE_GROUP", or the screen closes.
            if ("GROUP_TYRE_GROUP".equals(type)) {
                setPageTitle("修改群名称");
            }else if("GROUP_TYPE_DOCTOR_TEAM".equals(type)){
                setPageTitle("修改小组名称");
            }else {
                showToast("错误的打开路径，请重启APP后重试");
                finish();
            }
        }else {
            showToast("错误的打开路径，请重启APP后重试");
            finish();
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case  R.id.btn_sure:
                // An unknown type sends nothing, but initData has already finished the activity in
                // that case.
                if("GROUP_TYRE_GROUP".equals(type)){
                    mProtocol.updateGroup(callBack(true,true),token,uid,contactId,edName.getText().toString());
                }else if("GROUP_TYPE_DOCTOR_TEAM".equals(type)){
                    mProtocol.modifyDT(callBack(true,true),token,uid,contactId,edName.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Both request types get the same toast, the same result intent and finish.
        if(reqType==26){
            showToast("修改成功");
            Intent intent=new Intent();
            intent.putExtra("GROUP_NAME",edName.getText().toString());
            setResult(RESULT_OK,intent);
            finish();
        }else if(reqType==32){
            showToast("修改成功");
            Intent intent=new Intent();
            intent.putExtra("GROUP_NAME",edName.getText().toString());
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
