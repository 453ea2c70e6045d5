/*
 * Moves a patient, identified by the "uid" bundle string, into a group chosen from a list. The
 * group list is requested and arrives as request type 19, then goes to the adapter, which tracks
 * the checked group. The label shows the selected tag name after each check change. Pressing
 * complete with a selected tag id sends addPatient, handled as type 35. On success the local
 * Patient record gets the new tag and the activity returns RESULT_OK; with nothing selected it
 * just closes.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.PatientChangeGroupAdapter;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import java.util.List;

public class PatientChangeGroupActivity extends BaseActivity {
    private RecyclerView list;
    private TextView tvSelectedWhat;
    private Button btnComplete;
    private PatientChangeGroupAdapter adapter;
    private List<PatientGroup.Obj> groups;
    private CommonProtocol mProtocol;
    /**
     * Sent unchanged to the server and also used as the lookup key for the local patient record.
     */
    private String uids;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_patient_change_group;
    }

    @Override
    public void initView() {
        list = (RecyclerView) findView(R.id.list);
        tvSelectedWhat = (TextView) findView(R.id.tv_selected_what);
        btnComplete = (Button) findView(R.id.btn_complete);
    }

    @Override
    public void initListener() {
        btnComplete.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setPageTitle("移至分组");
        if (mBundle != null) {
            uids = mBundle.getString("uid");
        }
        // finish() does not return from this method, so the setup below still runs while the
        // activity closes.
        if (TextUtils.isEmpty(uids)) {
            showToast("获取要移动分组的用户信息失败");
            finish();
        }
        mProtocol = new CommonProtocol();
        // groups is assigned only in the type 19 callback, so on the first setup this request is
        // always sent.
        if (groups == null || groups.size() <= 0) {
            //返回分组
            mProtocol.selectPTByUid(callBack(true, true),
                    token, SharedPreUtil.getUid());
        }
        // The adapter may start with a null list; the type 19 callback fills it through
        // setNewData.
        adapter = new PatientChangeGroupAdapter(groups);
        adapter.setOnCheckChangeListener(new PatientChangeGroupAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChange(boolean check, int position) {
                tvSelectedWhat.setText("已选择：" + adapter.getSelectedTagName());
            }
        });
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);
        tvSelectedWhat.setText("已选择：" + adapter.getSelectedTagName());
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_complete:
                // With no tag selected the screen closes without setting a result, so the caller
                // sees a cancel.
                if (!TextUtils.isEmpty(adapter.getSelectedContactTagId())) {
                    mProtocol.addPatient(callBack(true, true), token
                            , uid, adapter.getSelectedContactTagId(), uids);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 35) {
            // The local record is updated only if it exists, but RESULT_OK is returned either way.
            Patient patient = DbUtil.getMinePatientByUid(uids);
            if (patient != null) {
                patient.setContactTagId(adapter.getSelectedContactTagId());
                patient.setTagName(adapter.getSelectedTagName());
                DbUtil.insertOrReplacePatient(patient);
            }
            setResult(RESULT_OK);
            finish();
        } else if (reqType == 19) {
            PatientGroup patientGroup = (PatientGroup) data;
            if (patientGroup != null) {
                groups = patientGroup.getObj();
                adapter.setNewData(groups);
            }
        }
    }
}
