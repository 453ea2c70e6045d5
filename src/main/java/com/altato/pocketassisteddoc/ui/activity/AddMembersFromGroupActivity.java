/*
 * Shows the doctor groups, lets the user tick them, and on confirm returns the ticked ones as
 * "groups" with RESULT_OK. Groups are read from the local database. If the database has none, a
 * server request is sent, and the success callback for request type 18 turns each returned tag
 * into a DoctorGroupDao, stores it and reloads the adapter. Groups passed in under "groups" are
 * marked as selected by equals before they are shown, on both the database path and the response
 * path.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.model.bean.DoctorGroup;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.AddMembersFromGroupListAdapter;
import com.altato.pocketassisteddoc.util.DbUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

/**
 * 选择医生组
 */
public class AddMembersFromGroupActivity extends BaseActivity {

    private IndexableLayout indexableList;
    private AddMembersFromGroupListAdapter adapter;
    private Button btnConfirm;
    private CommonProtocol mProtocol;
    /**
     * Stays null while the server request started by queryDoctorGroups is pending.
     */
    private List<DoctorGroupDao> mDoctorGroups;
    private TextView tvSelectedSize;
    /**
     * Used only to pre-mark groups; confirm reads the adapter's selection.
     */
    private List<DoctorGroupDao> selectedData;     //被选中的数据


    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_members_from_group;
    }

    @Override
    public void initView() {

        setPageTitle("选择组");

        indexableList = (IndexableLayout) findView(R.id.indexable_Layout);
        tvSelectedSize = (TextView) findView(R.id.tv_selected_size);
        btnConfirm = (Button) findView(R.id.btn_confirm);
    }

    @Override
    public void initListener() {

        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // This must come before queryDoctorGroups, which uses mProtocol to request groups when the
        // database has none.
        mProtocol = new CommonProtocol();

        mDoctorGroups = queryDoctorGroups();
        if (mBundle != null) {
            selectedData = mBundle.getParcelableArrayList("groups");
        }
        // Marks the previously chosen groups before the adapter receives them. When the request
        // path leaves mDoctorGroups null, the marking waits for the response.
        updateSelectedStatus();

        indexableList.setLayoutManager(new LinearLayoutManager(mContext));
        indexableList.setIndexBarVisibility(false);
        indexableList.setCompareMode(IndexableLayout.MODE_FAST);

        adapter = new AddMembersFromGroupListAdapter(mContext);
        adapter.setOnItemCheckedChangeListener(new AddMembersFromGroupListAdapter.OnItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChange(int position, boolean isChecked) {
                tvSelectedSize.setText("已选择： " + adapter.getSelectedSize() + "个组");
            }
        });
        indexableList.setAdapter(adapter);
        // Receives the database list, or null while the server request is pending.
        adapter.setDatas(mDoctorGroups);

        // Set after setDatas so the label counts the pre-marked groups.
        tvSelectedSize.setText("已选择： " + adapter.getSelectedSize() + "个组");
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);

        if (reqType == 18) {
            //返回全部的组信息

            DoctorGroup doctorGroup = (DoctorGroup) data;
            // Needed when the database path returned null.
            if (mDoctorGroups == null) {
                mDoctorGroups = new ArrayList<DoctorGroupDao>();
            }
            // Rows loaded earlier are dropped so the list holds exactly the response's tags.
            mDoctorGroups.clear();
            if (doctorGroup != null && doctorGroup.getObj() != null && doctorGroup.getObj().getDoctorTag() != null) {

                for (DoctorGroup.Obj.DoctorTag doctorTag : doctorGroup.getObj().getDoctorTag()) {
                    DoctorGroupDao doctorGroupDao = new DoctorGroupDao(null, doctorTag.getRecordId(), doctorTag.getDoctorTagId(), doctorTag.getUid(), doctorTag.getTagName(), doctorTag.getHeadImage(), doctorTag.getNum());
                    mDoctorGroups.add(doctorGroupDao);
                    //插入数据到数据库  这里为了都是一套逻辑，也插入一份数据库
                    DbUtil.getDoctorGroupDaoDao().insert(doctorGroupDao);
                }

                // Marking and reloading happen only when the response carries tags; otherwise the
                // adapter keeps what it had.
                updateSelectedStatus();

                adapter.setDatas(mDoctorGroups);
            }
        }
    }

    @Override
    public void onClick(View v, int id) {

        switch (id) {
            case R.id.btn_confirm:
                // 返回值
                Intent intent = new Intent();
                // The caller gets the adapter's current ticks, which replace its whole group
                // selection.
                intent.putParcelableArrayListExtra("groups",(ArrayList<? extends Parcelable>) adapter.listSelected());
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     * 数据库获取医生组，没有则向服务器请求
     */
    private List<DoctorGroupDao> queryDoctorGroups() {

        List<DoctorGroupDao> l = DbUtil.getAllDoctorGroupDao();
        // A null or empty table starts the request and returns null, so the list is filled later
        // by onSuccessCallBack.
        if (l == null || l.size() <= 0) {
            mProtocol.selectDTByUid(callBack(true, true), token, uid);
            l = null;
        }
        return l;
    }

    /**
     * 把之前选择的那些数据设置为选中
     */
    private void updateSelectedStatus() {
        // Sets only true and never clears, so a group absent from selectedData keeps whatever flag
        // it already had; a group is marked if any passed-in group equals it.
        if (selectedData != null && selectedData.size() > 0 && mDoctorGroups != null) {
            for (DoctorGroupDao c : mDoctorGroups) {
                for (DoctorGroupDao sc : selectedData) {
                    if (sc.equals(c)) {
                        c.setSelected(true);
                    }
                }
            }
        }
    }
}
