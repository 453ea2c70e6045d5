/*
 * Shows a patient's group and remark, opens screens to edit either one, and writes a changed
 * remark back to the local database. The patient is read from the launch bundle in initData, and
 * its labels are filled from the stored Patient row. A ContactUserInfo row with a non-empty ext0
 * hides the group row. Both edits come back through onActivityResult. After a remark edit, finish
 * hands the new remark back to the caller.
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
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.model.bean.ModifyDataEvent;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 患者设置界面
 */
public class PatientSettingActivity extends BaseActivity {

    /**
     * Request codes passed to jumpToForResult and matched again in onActivityResult to tell the
     * two edit screens apart.
     */
    private static final int CODE_CHANGE_PS_NAME = 0x409;//修改备注
    private static final int CODE_REQUEST_CHANGE_GROUP = 0x4D5;// 修改分组

    private LinearLayout llGroupName;//分组
    private LinearLayout llPsName;//备注
    private TextView tvGroupName;
    private TextView tvPsName;
    private PatientPerson person;
    private String groupName;//患者的分组
    /**
     * Set only when a remark edit returns; finish checks it so the caller receives RESULT_OK only
     * if the remark changed.
     */
    private boolean needResult;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_patient_setting;
    }

    @Override
    public void initView() {
        llGroupName = (LinearLayout) findView(R.id.ll_group_name);
        llPsName = (LinearLayout) findView(R.id.ll_ps_name);
        tvGroupName = (TextView) findView(R.id.tv_group_name);
        tvPsName = (TextView) findView(R.id.tv_ps_name);
        setPageTitle("设置");
    }

    @Override
    public void initListener() {
        llGroupName.setOnClickListener(this);
        llPsName.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (mBundle != null) {
            // If the bundle has no patient under this key, person stays null, and
            // updateGroupNameAndPsName shows a toast and finishes the screen.
            person = mBundle.getParcelable("PATIENT_PERSON");
            updateGroupNameAndPsName();
        }
        // Also covers a missing bundle, where no toast is shown before returning.
        if (person == null) {
            return;
        }
        // unique() expects at most one ContactUserInfo row for the contact id; when none is found,
        // the group row keeps its layout visibility.
        ContactUserInfo info = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(person.getContactId())).unique();
        if (info != null) {
            if (info.getExt0() != null && !TextUtils.isEmpty(info.getExt0())) {
                llGroupName.setVisibility(View.GONE);
            } else {
                llGroupName.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            // Only the uid is sent; the new group is not read from the result but reloaded from
            // the database in onActivityResult.
            case R.id.ll_group_name://修改分组
                if (person != null) {
                    Bundle b = new Bundle();
                    b.putString("uid", person.getUid());
                    UIHelper.jumpToForResult(this, PatientChangeGroupActivity.class, b, CODE_REQUEST_CHANGE_GROUP);
                }
                break;
            case R.id.ll_ps_name://设置备注
                if (person != null) {
                    Bundle b = new Bundle();
                    b.putString("CONTACT_ID", person.getContactId());
                    b.putString("PS_NAME", person.getPsName());
                    UIHelper.jumpToForResult(this, ChangePsNameActivity.class, b, CODE_CHANGE_PS_NAME);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits change nothing, and needResult stays false.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_CHANGE_PS_NAME:
                    if (data != null) {
                        needResult = true;
                        String psName = data.getStringExtra("PS_NAME");
                        // The in-memory person is updated first, so both the label below and
                        // finish use the new remark.
                        person.setPsName(psName);
                        Patient patientByContactId = DbUtil.getPatientByContactId(person.getContactId());
                        if (patientByContactId != null) {
                            patientByContactId.setPsName(psName);
                            DbUtil.insertOrReplacePatient(patientByContactId);
                        }
                        String contactId = person.getContactId();
                        // Every ContactUserInfo whose FromId equals the patient uid gets the
                        // remark; an empty list updates nothing.
                        List<ContactUserInfo> infoDao = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.FromId.eq(person.getUid())).list();
                        for (ContactUserInfo userInfo : infoDao) {
                            userInfo.setPsName(psName);
                            DbUtil.getContactUserInfoDao().update(userInfo);
                        }
                        // A separate row whose ContactId equals the patient uid is also updated,
                        // if one exists.
                        ContactUserInfo info = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(person.getUid())).unique();
                        if (info != null) {
                            info.setPsName(psName);
                            DbUtil.getContactUserInfoDao().update(info);
                        }
                        // Both events carry the contact id captured above, so listeners elsewhere
                        // can refresh that contact.
                        EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                        EventBus.getDefault().post(new ModifyDataEvent(contactId, ""));
                        tvPsName.setText(TextUtils.isEmpty(person.getPsName()) ? "未备注" : person.getPsName());
                    }
                    break;
                case CODE_REQUEST_CHANGE_GROUP://修改分组
                    // The group label is rebuilt from the stored Patient row, which the
                    // change-group screen is expected to have updated.
                    updateGroupNameAndPsName();
                    break;
            }
        }
    }

    /**
     * 更新UI
     */
    private void updateGroupNameAndPsName() {
        if (person != null) {
            Patient patient = DbUtil.getPatientByContactId(person.getContactId());
            if (patient != null) {
                // For the user's own patient the tag is shown as is and the row stays clickable;
                // otherwise the suffix is appended and the row is disabled, so a tag "A" shows as
                // "A医生的患者".
                if (patient.getMime()) {//自己的好友
                    groupName = patient.getTagName();
                    llGroupName.setClickable(true);
                } else {
                    llGroupName.setClickable(false);
                    groupName =  patient.getTagName() + "医生的患者";
                }
                tvPsName.setText(TextUtils.isEmpty(patient.getPsName()) ? "未备注" : patient.getPsName());
            }
            // If no Patient row exists, groupName keeps its earlier value; null or empty shows
            // "未分组".
            tvGroupName.setText(TextUtils.isEmpty(groupName) ? "未分组" : groupName);
        } else {
            showToast("获取病人信息失败");
            finish();
        }
    }

    @Override
    public void finish() {
        // The result must be set before super.finish, or the caller would not receive it.
        if (needResult && person != null) {
            Intent i = new Intent();
            i.putExtra("PS_NAME", person.getPsName());
            setResult(RESULT_OK, i);
        }
        super.finish();
    }
}
