/*
 * Lets the user tick members from a list passed in the launching bundle and then remove them.
 * initData reads "members", "type" and "CONTACT_ID" from the bundle and wires the adapter so that
 * every tick change refreshes the selected-count label. The delete button takes one of three
 * routes by type: a server call for a group, a server call for a doctor team, or handing the
 * ticked items back to the caller as "delete_data". Server replies arrive in onSuccessCallBack,
 * which closes the screen with RESULT_OK; for request type 25 it first records a group notice
 * listing the removed names.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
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
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.SelectContactTowAdapter;
import com.altato.pocketassisteddoc.ui.service.UpdateGroupIconService;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除成员
 */
public class DeleteMembersActivity extends BaseActivity {

    private RecyclerView rvRemove;
    private TextView tvSelectedSize;
    private Button btnDelete;

    /**
     * Contacts offered for selection, taken from the bundle; stays null when no bundle was passed.
     */
    private List<ContactDao> members;

    private SelectContactTowAdapter mAdapter;
    /**
     * Chooses the delete route in onClick; it is matched against two group type strings, and any
     * other value returns the selection to the caller.
     */
    private String type;
    private String contactId;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_delete_members;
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
            members = mBundle.getParcelableArrayList("members");
            type = mBundle.getString("type");
            contactId = mBundle.getString("CONTACT_ID");
        }

        mAdapter = new SelectContactTowAdapter(members,this);
        mAdapter.setNoSelecteAll(false);
        mAdapter.setOnItemCheckedChangeListener(new SelectContactTowAdapter.OnItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChange(int position, boolean isChecked) {
                // Rebuilds the label from the adapter's own count on each change, so the label
                // follows the adapter's state rather than counting events here.
                tvSelectedSize.setText("已选择：" + mAdapter.getNum() + "人");
            }
        });

        rvRemove.setLayoutManager(new LinearLayoutManager(this));
        rvRemove.setAdapter(mAdapter);
        // Sets the label before any tick happens, from the adapter's selected size.
        tvSelectedSize.setText("已选择：" + mAdapter.getSelectedSize() + "人");
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_delete:
                if (type.equals("GROUP_TYRE_GROUP")) {
                    // With nothing ticked no request is sent and the screen closes without setting
                    // a result.
                    if (mAdapter.getSelectedSize() <= 0) {
                        finish();
                        return;
                    }
                    // The ticked members' uids go to the server as one string from
                    // listSelectedUidString, along with the group's contact id.
                    mProtocol.deleteContactMember(callBack(true, true), token, uid, contactId, mAdapter.listSelectedUidString());
                } else if (type.equals("GROUP_TYPE_DOCTOR_TEAM")) {
                    if (mAdapter.getSelectedSize() <= 0) {
                        finish();
                        return;
                    }
                    mProtocol.deleteDoctor(callBack(true, true), token, uid, contactId, mAdapter.listSelectedUidString());
                } else {
                    // Other types make no server call: the ticked contacts are returned to the
                    // caller, which does the removal itself. This branch has no empty-selection
                    // check, so it returns whatever listSelected yields.
                    Intent i = new Intent();
                    // The cast lets the list travel as parcelables, matching how the members were
                    // read from the bundle in initData.
                    i.putParcelableArrayListExtra("delete_data", (ArrayList<? extends Parcelable>) mAdapter.listSelected());
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        // The base handler runs first for every reply.
        super.onSuccessCallBack(reqType, data);
        if (reqType == 25) {
            UpdateGroupIconService.startService(this, contactId, 2);
            ContactMember cm = (ContactMember) data;
            // Joins the removed members' names with "、". For uids whose names are Li and Wang, the
            // builder holds "、Li、Wang", and substring(1) drops the leading separator to give
            // "Li、Wang".
            StringBuilder sb = new StringBuilder(256);
            for (String s : cm.getObj().getUids()) {
                String name = DbUtil.getContactNameByUid(s);
                sb.append("、").append(name);
            }
            String names = sb.substring(1);
            // Stores the group command 25 for the group's contact id, with a time serial number
            // and the joined names.
            DbUtil.dealGroupCmd(25, cm.getObj().getContactId(), Utils.getTimeSerialNum(), "", names);
            setResult(RESULT_OK);
            finish();

        }else if(reqType==33){
            // Request type 33 needs no local bookkeeping; the caller only gets RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }
}
