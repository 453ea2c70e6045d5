/*
 * Lets the user tick members from a list passed in the launch bundle and removes them in one of
 * four ways chosen by the bundle's `type` string. Three types send a delete request to the server
 * with the selected uids. Any other type hands the selected items back to the caller as the
 * activity result. A label above the list shows the current selection count. On server success the
 * screen records a group notice where needed and finishes with `RESULT_OK`.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.model.bean.ContactMember;
import com.altato.pocketassisteddoc.model.bean.DeleteDoctor;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.SelectContactAdapter;
import com.altato.pocketassisteddoc.ui.service.UpdateGroupIconService;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：移除成员
 */
public class RemoveMembersActivity extends BaseActivity {

    private RecyclerView rvRemove;
    private TextView tvSelectedSize;
    private Button btnDelete;
    private SelectContactAdapter mAdapter;
    private List<ContactDao> members;
    private CommonProtocol mProtocol;
    private String type;
    private String contactId;
    private String patientId;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_remove_members;
    }

    @Override
    public void initView() {
        super.setPageTitle("删除成员");
        rvRemove = (RecyclerView) findView(R.id.rv_remove);
        tvSelectedSize = (TextView) findView(R.id.tv_selected_size);
        btnDelete = (Button) findView(R.id.btn_delete);
    }

    @Override
    public void initListener() {
        btnDelete.setOnClickListener(this);

    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if (mBundle != null) {
            // `members`, `type` and the ids all come from the bundle. `contactId` is used by the
            // group and doctor-team deletes, `patientId` by the patient delete.
            members = mBundle.getParcelableArrayList("members");
            type = mBundle.getString("type");
            contactId = mBundle.getString("CONTACT_ID");
            patientId = mBundle.getString("PATIENT_ID");
        }
        mAdapter = new SelectContactAdapter(members);
        // Keeps the adapter out of its no-select-all mode for this list.
        mAdapter.setNoSelecteAll(false);
        // The count label is rewritten on every check change so it always matches
        // `getSelectedSize()`.
        mAdapter.setOnItemCheckedChangeListener(new SelectContactAdapter.OnItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChange(int position, boolean isChecked) {
                tvSelectedSize.setText("已选择：" + mAdapter.getSelectedSize() + "人");
            }
        });

        rvRemove.setLayoutManager(new LinearLayoutManager(this));
        rvRemove.setAdapter(mAdapter);
        // Item animations are removed so check toggles redraw without animation.
        rvRemove.setItemAnimator(null);
        rvRemove.setAnimation(null);
        tvSelectedSize.setText("已选择：" + mAdapter.getSelectedSize() + "人");
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_delete:
                // For the three server-backed types, an empty selection simply closes the screen
                // without a request or a result.
                if (type.equals("GROUP_TYRE_GROUP")) {
                    if (mAdapter.getSelectedSize() <= 0) {
                        finish();
                        return;
                    }
                    mProtocol.deleteContactMember(callBack(true, true), token, uid, contactId, mAdapter.listSelectedUidString());
                } else if (type.equals("GROUP_TYPE_DOCTOR_TEAM")) {
                    if (mAdapter.getSelectedSize() <= 0) {
                        finish();
                        return;
                    }
                    mProtocol.deleteDoctor(callBack(true, true), token, uid, contactId, mAdapter.listSelectedUidString());
                } else if (type.equals("ADD_MEMBERS_FOR_PATIENT")) {
                    if (mAdapter.getSelectedSize() <= 0) {
                        finish();
                        return;
                    }
                    mProtocol.deleteDP(callBack(true, true), token, uid, patientId, mAdapter.listSelectedUidString());
                } else {
                    // Local removal sends the selected items back under `delete_data`, and the
                    // caller applies the deletion itself.
                    Intent i = new Intent();
                    i.putParcelableArrayListExtra("delete_data", (ArrayList) mAdapter.listSelected());
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Group member removal. Group icon regeneration is started for `contactId`, then the
        // removed members' display names are looked up and recorded as a type 25 group notice.
        if (reqType == 25) {
            UpdateGroupIconService.startService(this, contactId, 2);

            ContactMember cm = (ContactMember) data;
            StringBuilder sb = new StringBuilder(256);
            for (String s : cm.getObj().getUids()) {
                String name = DbUtil.getContactNameByUid(s);
                // Each name is preceded by "、". For example, names A and B build "、A、B", and
                // `substring(1)` turns it into "A、B".
                sb.append("、").append(name);
            }
            String names = sb.substring(1);
            DbUtil.dealGroupCmd(25, cm.getObj().getContactId(), Utils.getTimeSerialNum(), "", names);

            setResult(RESULT_OK);
            finish();
        } else if (reqType == 33) {
            setResult(RESULT_OK);
            finish();
        } else if (reqType == 41) {
            DeleteDoctor d = (DeleteDoctor) data;
            StringBuilder sb = new StringBuilder(256);
            for (String s : d.getObj().getUids()) {
                String name = DbUtil.getContactNameByUid(s);
                sb.append("、").append(name);
            }
            String names = sb.substring(1);
            DbUtil.dealGroupCmd(25, d.getObj().getContactId(), Utils.getTimeSerialNum(), "", names);

            setResult(RESULT_OK);
            finish();
        }
    }
}
