/*
 * Shows one expandable patient list, chosen by the type argument: the doctor's own groups, fetched
 * with selectPTByUid, or other doctors' patients grouped by doctor, fetched with selectDPByUid.
 * Each successful response replaces the matching rows in the local database and the adapter data.
 * A failed or errored request falls back to the rows stored in the database. Own groups can be
 * renamed from their header. The rename request and the success handler share updatePosition and
 * newName. A patient's swipe button opens the change-group screen, and an OK result reloads from
 * the server.
 */
package com.altato.pocketassisteddoc.ui.AllPatient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.db.PatientTag;
import com.altato.pocketassisteddoc.model.bean.OtherPatientList;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.activity.PatientChangeGroupActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientPersonalInfoActivity;
import com.altato.pocketassisteddoc.ui.adapter.AllPatientAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextlRenameDialog;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AllPatientFragment extends BaseFragment {

    /**
     * Request code for the change-group screen; only RESULT_OK under this code triggers a server
     * reload.
     */
    private static final int CODE_REQUEST_CHANGE_GROUP = 1237;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView list;
    private CommonProtocol mProtocol;
    private List<MultiItemEntity> mData;
    private AllPatientAdapter adapter;
    private List<PatientGroup.Obj> groups;
    private String type;
    /**
     * -1 means no rename is pending; set together with newName when a rename is sent, and reset
     * after the success handler applies it.
     */
    private int updatePosition = -1;
    private String newName;

    /**
     * The type goes into the arguments and is read in initData. TYPE_MY_PATIENT and
     * TYPE_OTHER_PATIENT pick the request and the list shape; any other value loads nothing.
     */
    public static AllPatientFragment newInstance(String type) {
        AllPatientFragment fragment = new AllPatientFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_all_patient;
    }

    @Override
    public void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        list = (RecyclerView) findView(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        swipeRefreshLayout.setColorSchemeResources(R.color.blue);
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false, so getPatients uses the callBack overload with a
                // null first argument.
                getPatients(false);
            }
        });
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // Without arguments no adapter is attached and nothing is loaded.
        if (mBundle != null) {
            type = mBundle.getString("type");
            initAdapter(type);
            list.setAdapter(adapter);
            // The item animator is turned off, so notifyItemChanged after a rename redraws the row
            // in place.
            list.setItemAnimator(null);
            list.setAnimation(null);
            getPatients(true);
        }
    }

    @Override
    public void onClick(View v, int id) {
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Every success stops the refresh spinner, whatever the request type.
        closeSwipeRefresh();
        // The type 19 response is cast to PatientGroup and holds the doctor's own groups.
        if (reqType == 19) {
            PatientGroup patientGroup = (PatientGroup) data;
            if (patientGroup != null && patientGroup.getObj() != null) {
                mData = new ArrayList<>();
                groups = patientGroup.getObj();
                // The old own-patient rows and tags are deleted first, so the cache holds only the
                // latest response.
                DbUtil.deleteAllMyPatient();
                DbUtil.deleteAllMyPatientTag();
                // A group with a null user list is left out of both the cache and the list. A
                // group with 3 users gives a tag with count 3, three Patient rows and three sub
                // items.
                for (PatientGroup.Obj obj : groups) {
                    ArrayList<PatientGroup.Obj.PatientUser> users = obj.getUser();
                    if (users != null) {
                        DbUtil.insertOrReplacePatientTag(new PatientTag(null, obj.getTagName(),
                                obj.getContactTagId(), users.size(), true));
                        for (PatientGroup.Obj.PatientUser user : users) {
                            obj.addSubItem(user);
                            DbUtil.insertOrReplacePatient(new Patient(user, obj.getTagName(), obj.getContactTagId()));
                        }
                        mData.add(obj);
                    }
                }
                adapter.setNewData(mData);
            }
        } else if (reqType == 34) {
            OtherPatientList opl = (OtherPatientList) data;
            if (opl != null && opl.getObj() != null) {
                mData = new ArrayList<>();
                DbUtil.deleteAllOtherPatient();
                DbUtil.deleteAllOtherPatientTag();
                for (OtherPatientList.ObjBean obj : opl.getObj()) {
                    OtherPatientList.ObjBean.DoctorBean doctor = obj.getDoctor();
                    List<OtherPatientList.ObjBean.PatientBean> patients = obj.getPatient();
                    if (doctor != null && patients != null) {
                        DbUtil.insertOrReplacePatientTag(new PatientTag(null, doctor.getName(),
                                doctor.getUid(), patients.size(), false));
                        for (OtherPatientList.ObjBean.PatientBean user : patients) {
                            obj.addSubItem(user);
                            DbUtil.insertOrReplacePatient(new Patient(user, obj.getDoctor().getName(), obj.getDoctor().getUid()));
                        }
                        mData.add(obj);
                    }
                }
                adapter.setNewData(mData);
            }
        } else if (reqType == 0) {
            showToast("修改成功！");
            if (updatePosition >= 0 && updatePosition < adapter.getData().size() && !TextUtils.isEmpty(newName)) {
                PatientGroup.Obj o = (PatientGroup.Obj) adapter.getData().get(updatePosition);
                o.setTagName(newName);
                // The tag row is looked up by contactTagId. If it is missing, the list is reloaded
                // from the server instead of being patched locally.
                PatientTag patientTag = DbUtil.getPatientTagByContactTagId(o.getContactTagId());
                if (patientTag != null){
                    patientTag.setTagName(newName);
                    DbUtil.insertOrReplacePatientTag(patientTag);
                }else{
                    getPatients(true);
                }
                adapter.notifyItemChanged(updatePosition);
                updatePosition = -1;
                newName = null;
            }
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        closeSwipeRefresh();
        // Both list requests fall back to the cached rows, so the page still shows data offline.
        if (reqType == 19) {
            getPatientsFromLocal(true);
        } else if (reqType == 34) {
            getPatientsFromLocal(true);
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
        closeSwipeRefresh();
        if (reqType == 19) {
            getPatientsFromLocal(true);
        } else if (reqType == 34) {
            getPatientsFromLocal(true);
        }
    }

    /**
     * Only the own-patient list takes new groups. The tag is stored with count 0 and the empty
     * group is appended to both groups and mData. groups is added to without a null check, so a
     * load must have set it first.
     */
    public void addGroupToAdapter(String contactTagId, String groupName) {
        if ("TYPE_MY_PATIENT".equals(type)){
            DbUtil.insertOrReplacePatientTag(new PatientTag(null, groupName, contactTagId, 0, true));
            PatientGroup.Obj group = new PatientGroup.Obj(contactTagId, groupName, new ArrayList<>());
            if (mData == null) {
                mData = new ArrayList<>();
            }
            groups.add(group);
            mData.add(group);
            if (adapter == null){
                initAdapter("TYPE_MY_PATIENT");
                list.setAdapter(adapter);
            }
            // The new group is the last item, e.g. with 4 items it is inserted at index 3, and the
            // list scrolls to it.
            adapter.notifyItemInserted(adapter.getData().size() - 1);
            list.scrollToPosition(adapter.getData().size() - 1);
        }
    }

    /**
     * The host activity calls this to ignore toolbar taps while either the pull refresh or the
     * base loading state is active.
     */
    public boolean isOnLoading() {
        return swipeRefreshLayout.isRefreshing() || onLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_REQUEST_CHANGE_GROUP:
                    getPatients(true);
                    break;
            }
        }
    }

    /**
     * Reloads from the local database only, with no network request.
     */
    public void onRestart() {
        getPatientsFromLocal(true);
    }

    private void closeSwipeRefresh() {
        // The spinner is stopped 800 ms later, and the state is checked again before it is
        // cleared.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 800);
        }
    }

    private void getPatientsFromLocal(boolean showLoading) {
        if ("TYPE_MY_PATIENT".equals(type)) {
            groups = DbUtil.queryMyPatient();
            // If the cache is null or empty, the adapter keeps its current data.
            if (groups != null && groups.size() > 0) {
                mData = new ArrayList<>();
                for (PatientGroup.Obj obj : groups) {
                    // Each user is added as a sub item of its group so the adapter can expand it
                    // under the header.
                    for (PatientGroup.Obj.PatientUser user : obj.getUser()) {
                        obj.addSubItem(user);
                    }
                    mData.add(obj);
                }
                adapter.setNewData(mData);
            }
        } else if ("TYPE_OTHER_PATIENT".equals(type)) {
            List<OtherPatientList.ObjBean> otherGroups = DbUtil.queryOtherPatient();
            if (otherGroups != null && otherGroups.size() > 0) {
                mData = new ArrayList<>();
                for (OtherPatientList.ObjBean obj : otherGroups) {
                    OtherPatientList.ObjBean.DoctorBean doctor = obj.getDoctor();
                    List<OtherPatientList.ObjBean.PatientBean> patients = obj.getPatient();
                    // Doctor groups missing the doctor or the patient list are skipped, as in the
                    // server path.
                    if (doctor != null && patients != null) {
                        for (OtherPatientList.ObjBean.PatientBean user : patients) {
                            obj.addSubItem(user);
                        }
                        mData.add(obj);
                    }
                }
                adapter.setNewData(mData);
            }
        }
    }

    private void getPatients(boolean showLoading) {
        BaseProtocol.OnHttpCallback onHttpCallback;
        // true shows the loading state through callBack(true, true); the refresh path uses the
        // overload with a null first argument.
        if (showLoading) {
            onHttpCallback = callBack(true, true);
        } else {
            onHttpCallback = callBack(null, true, true);
        }
        if ("TYPE_MY_PATIENT".equals(type)) {
            mProtocol.selectPTByUid(onHttpCallback, getToken(), getUid());
        } else if ("TYPE_OTHER_PATIENT".equals(type)) {
            mProtocol.selectDPByUid(onHttpCallback, getToken(), getUid());
        }
    }

    private void initAdapter(String type) {
        adapter = new AllPatientAdapter(type);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while the list is refreshing, or before the refresh view
                // exists.
                if (swipeRefreshLayout == null || swipeRefreshLayout.isRefreshing()) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.tv_type:
                        // Tapping a header opens the rename dialog, only in the own-patient list;
                        // position indexes the adapter data.
                        if ("TYPE_MY_PATIENT".equals(type)) {
                            PatientGroup.Obj o = (PatientGroup.Obj) adapter.getData().get(position);
                            showRenameDialog(o.getContactTagId(), o.getTagName(), position);
                        }
                        break;
                    case R.id.item_contact:
                        Bundle bundle = new Bundle();
                        if ("TYPE_MY_PATIENT".equals(type)) {
                            // The tapped patient is wrapped in a PatientPerson parcel for the
                            // personal info screen.
                            PatientGroup.Obj.PatientUser o = (PatientGroup.Obj.PatientUser)mData.get(position);
                            bundle.putParcelable("PATIENT_PERSON", new PatientPerson(o));
                        } else if ("TYPE_OTHER_PATIENT".equals(type)) {
                            OtherPatientList.ObjBean.PatientBean o = (OtherPatientList.ObjBean.PatientBean)mData.get(position);
                            bundle.putParcelable("PATIENT_PERSON", new PatientPerson(o));
                        }
                        UIHelper.jumpTo(mActivity, PatientPersonalInfoActivity.class, bundle);
                        break;
                    case R.id.btn_swipe:
                        if ("TYPE_MY_PATIENT".equals(type)) {
                            // The swipe button opens the change-group screen with the patient's
                            // uid; its result comes back in onActivityResult.
                            PatientGroup.Obj.PatientUser user = (PatientGroup.Obj.PatientUser) adapter.getData().get(position);
                            Bundle b = new Bundle();
                            b.putString("uid", user.getUid());
                            Intent intent = new Intent(mContext, PatientChangeGroupActivity.class);
                            intent.putExtras(b);
                            startActivityForResult(intent, CODE_REQUEST_CHANGE_GROUP);
                        }
                        break;
                }
            }
        });
    }

    private void showRenameDialog(final String contactTagId, String oldName, final int postion) {
        // Clears any earlier pending rename so a stale position cannot be applied.
        updatePosition = -1;
        newName = null;
        final EditTextlRenameDialog dialog = new EditTextlRenameDialog(mActivity, oldName);
        // The rename field filters spaces and line breaks.
        InputWindowUtils.filterSpaceAndEnter(dialog.getEditText());
        dialog.setOnMyClickListener(new EditTextlRenameDialog.NormalListener() {
            @Override
            public void onSure() {
                String rename = dialog.getEditText().getText().toString().trim();
                if (!TextUtils.isEmpty(rename)) {
                    // The position and the trimmed name are kept for the type 0 success handler,
                    // which applies them to the row and the stored tag; a blank name sends
                    // nothing.
                    mProtocol.modify(callBack(true, true), getToken(), contactTagId, rename);
                    updatePosition = postion;
                    newName = rename;
                }
                dialog.dismiss();
            }

            @Override
            public void onCacel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
