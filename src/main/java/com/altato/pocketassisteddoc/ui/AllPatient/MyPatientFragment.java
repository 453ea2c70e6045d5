/*
 * Shows the patient list for one list type, fetched from the server and mirrored into a local
 * database. initData reads the type from the arguments, starts the request and attaches an adapter
 * to the indexable list. A successful reply rebuilds nData, rewrites the stored patient and tag
 * tables, and switches between the list and the empty layout. A failed or errored request, and
 * onRestart, fall back to getPatientsFromLocal, which rebuilds the same rows from that database
 * copy. Tapping a row packs the entry into a PatientPerson and opens the personal info page.
 */
package com.altato.pocketassisteddoc.ui.AllPatient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.db.PatientTag;
import com.altato.pocketassisteddoc.model.bean.MenuEntity;
import com.altato.pocketassisteddoc.model.bean.MyPatientFragBean;
import com.altato.pocketassisteddoc.model.bean.MyPatientFragmentBean;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.activity.PatientPersonalInfoActivity;
import com.altato.pocketassisteddoc.ui.adapter.BannerHeaderAdapter;
import com.altato.pocketassisteddoc.ui.adapter.MyPatientFragmentAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextlRenameDialog;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

/**我的病人*/
public class MyPatientFragment extends BaseFragment {

    /**
     * Request code for which a RESULT_OK in onActivityResult triggers a fresh server fetch.
     */
    private static final int CODE_REQUEST_CHANGE_GROUP = 1237;

    private IndexableLayout indexableLayout;
    /**
     * Rows shown by the adapter; both loaders clear and refill this list in place rather than
     * reassigning it.
     */
    private List<MyPatientFragBean> nData;
    /**
     * Groups from the latest server reply or database read; each group's users are also added to
     * it as sub items.
     */
    private List<PatientGroup.Obj> groups;

    private MyPatientFragmentAdapter adapter;//普通分组适配器
    private BannerHeaderAdapter headerAdapter;//顶部适配器

    private LinearLayout contact_empty_ll;//无患者布局

    /**
     * Read from the arguments; only "TYPE_MY_PATIENT" makes getPatients send a request or
     * getPatientsFromLocal read the database.
     */
    private String type;//标识病人列表类型

    /**
     * Rebuilt by getPatientsFromLocal with one entry per patient; a server reply resets it to an
     * empty list.
     */
    private ArrayList<MyPatientFragmentBean.Obj> mData = new ArrayList<>();

    private List<MenuEntity> menuEntities = new ArrayList<>();

    /**
     * Row of a rename that has been sent; -1 means no rename is pending.
     */
    private int updatePosition = -1;

    /**
     * Trimmed name sent with that rename, or null when none is pending.
     */
    private String newName;

    private CommonProtocol mProtocol;

    //创建该fragment时，调用静态方法传值
    public static MyPatientFragment newInstance(String type) {
        // Stores the type under the "type" key, which initData reads back from mBundle.
        MyPatientFragment fragment = new MyPatientFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_mypatient;
    }

    @Override
    public void initView() {

        nData = new ArrayList<>();

        indexableLayout = (IndexableLayout) findView(R.id.indexable_Layout);
        contact_empty_ll = (LinearLayout) findView(R.id.contact_empty_ll);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // Without arguments no type is known, so no request is made and no adapter is attached.
        if (mBundle != null) {
            type = mBundle.getString("type");

            getPatients(true);//上面已经判断出了type,这里从服务器请求真实数据
            adapter = new MyPatientFragmentAdapter(mContext);
            indexableLayout.setLayoutManager(new LinearLayoutManager(mContext));
            indexableLayout.setIndexBarVisibility(false);
            indexableLayout.setCompareMode(0);
            indexableLayout.setAdapter(adapter);

            // The adapter is handed nData itself, which the callbacks later clear, refill and
            // signal with notifyDataSetChanged.
            adapter.setDatas(nData);

            adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<MyPatientFragBean>() {
                @Override
                public void onItemClick(View v, int originalPosition, int currentPosition, MyPatientFragBean entity) {
                    //跳转到病人详细页
                    Bundle bundle = new Bundle();
                    // Copies the tapped entry field by field into a PatientUser, because
                    // PatientPerson is built from that type, and passes the result as a parcelable
                    // under "PATIENT_PERSON".
                    PatientGroup.Obj.PatientUser patientUser = new PatientGroup.Obj.PatientUser();

                    patientUser.setName(entity.getName());
                    patientUser.setPsName(entity.getPsName());
                    patientUser.setAge(entity.getAge());
                    patientUser.setSex(entity.getSex());
                    patientUser.setPatientId(entity.getPatientId());
                    patientUser.setUid(entity.getUid());
                    patientUser.setHeadImage(entity.getHeadImage());
                    patientUser.setBirthday(entity.getBirthday());
                    patientUser.setContactId(entity.getContactId());

                    PatientPerson patientPerson = new PatientPerson(patientUser);

                    bundle.putParcelable("PATIENT_PERSON", patientPerson);
                    UIHelper.jumpTo(mActivity, PatientPersonalInfoActivity.class, bundle);
                }
            });
        }

    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        switch (reqType) {
            case 19:
                // Replies with request type 19 are read as a PatientGroup; a null reply or a null
                // group list leaves the current rows and the database untouched.
                PatientGroup patientGroup = (PatientGroup) data;

                if (null == patientGroup || null == patientGroup.getObj()) {
                    return;
                }
                mData = new ArrayList<>();
                nData.clear();

                groups = patientGroup.getObj();
                // The stored patients and tags are wiped before the loop so the database holds
                // only this reply's groups and patients, which getPatientsFromLocal later reads
                // back.
                DbUtil.deleteAllMyPatient();
                DbUtil.deleteAllMyPatientTag();

                for (PatientGroup.Obj obj : groups) {
                    ArrayList<PatientGroup.Obj.PatientUser> users = obj.getUser();
                    // A group with null users gets no tag row and adds no patients.
                    if (null == users) {
                        continue;
                    }

                    // One tag row per group, carrying its user count; for groups of 3 and 2 users
                    // this writes two tags with counts 3 and 2, five patient rows, and nData ends
                    // with five entries.
                    DbUtil.insertOrReplacePatientTag(new PatientTag(null, obj.getTagName(), obj.getContactTagId(), users.size(), true));

                    for (PatientGroup.Obj.PatientUser user : users) {
                        obj.addSubItem(user);
                        DbUtil.insertOrReplacePatient(new Patient(user, obj.getTagName(), obj.getContactTagId()));
                        MyPatientFragBean patientBean = new MyPatientFragBean();

                        // A null or empty name is stored as the empty string.
                        if (null == user.getName() || "".equals(user.getName())) {
                            patientBean.setName("");
                        } else {
                            patientBean.setName(user.getName());
                        }

                        patientBean.setAge(user.getAge());
                        patientBean.setHeadImage(user.getHeadImage());
                        patientBean.setPatientId(user.getPatientId());
                        patientBean.setBirthday(user.getBirthday());
                        patientBean.setContactId(user.getContactId());
                        patientBean.setSex(user.getSex());
                        patientBean.setUid(user.getUid());
                        patientBean.setPsName(user.getPsName());
                        nData.add(patientBean);
                    }
                }

                // An empty result swaps the list for the empty layout; otherwise the list is shown
                // and the adapter refreshed.
                if (nData.size() == 0) {
                    indexableLayout.setVisibility(View.GONE);
                    contact_empty_ll.setVisibility(View.VISIBLE);
                } else {
                    indexableLayout.setVisibility(View.VISIBLE);
                    contact_empty_ll.setVisibility(View.GONE);
                    // The adapter exists only when initData found arguments, hence the check.
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }

                break;

        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        // Either kind of failure for request type 19 falls back to the database copy.
        if (reqType == 19) {
            getPatientsFromLocal(true);
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
        if (reqType == 19) {
            getPatientsFromLocal(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_REQUEST_CHANGE_GROUP:
                    getPatients(true);//重新获取

                    break;
            }
        }
    }

    /**
     * Reloads from the database copy instead of the server.
     */
    public void onRestart() {
        getPatientsFromLocal(true);
    }

    /**
     * Rebuilds mData and nData from the database copy written by onSuccessCallBack; does nothing unless type
     * is "TYPE_MY_PATIENT".
     */
    private void getPatientsFromLocal(boolean showLoading) {
        if ("TYPE_MY_PATIENT".equals(type)) {
            groups = DbUtil.queryMyPatient();
            mData = new ArrayList<>();
            // With no stored groups it returns before clearing nData, so the rows on screen stay
            // as they were, though mData is already emptied.
            if (null == groups || groups.size() <= 0) {
                return;
            }
            nData.clear();
            for (PatientGroup.Obj obj : groups) {
                ArrayList<PatientGroup.Obj.PatientUser> users = obj.getUser();
                for (PatientGroup.Obj.PatientUser user : users) {
                    obj.addSubItem(user);

                    MyPatientFragmentBean.Obj nObj = new MyPatientFragmentBean.Obj();
                    nObj.setName(user.getName());
                    nObj.setAge(user.getAge());
                    nObj.setHeadImage(user.getHeadImage());
                    nObj.setPatientId(user.getPatientId());
                    nObj.setBirthday(user.getBirthday());
                    nObj.setContactId(user.getContactId());
                    nObj.setSex(user.getSex());
                    nObj.setUid(user.getUid());
                    nObj.setPsName(user.getPsName());
                    mData.add(nObj);

                    MyPatientFragBean patientBean = new MyPatientFragBean();
                    // Null names become the empty string here as well.
                    patientBean.setName(null == user.getName() ? "" : user.getName());
                    patientBean.setAge(user.getAge());
                    patientBean.setHeadImage(user.getHeadImage());
                    patientBean.setPatientId(user.getPatientId());
                    patientBean.setBirthday(user.getBirthday());
                    patientBean.setContactId(user.getContactId());
                    patientBean.setSex(user.getSex());
                    patientBean.setUid(user.getUid());
                    patientBean.setPsName(user.getPsName());
                    nData.add(patientBean);
                }
            }
            // Only a non-empty result switches the list back into view; an empty one leaves the
            // visibility unchanged.
            if (nData.size() > 0) {
                indexableLayout.setVisibility(View.VISIBLE);
                contact_empty_ll.setVisibility(View.GONE);
            }
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void getPatients(boolean showLoading) {
        BaseProtocol.OnHttpCallback mHttpCallback;
        // showLoading picks which callBack overload handles the reply.
        if (showLoading) {
            mHttpCallback = callBack(true, true);
        } else {
            mHttpCallback = callBack(null, true, true);
        }
        // Other types send no request, so no callback fires.
        if ("TYPE_MY_PATIENT".equals(type)) {
            //查看我的病人的接口
            mProtocol.selectPTByUid(mHttpCallback, getToken(), getUid());
        }
    }

    /**
     * Opens a rename dialog prefilled with oldName; confirming sends a modify request for
     * contactTagId and records postion and the new name as the pending rename.
     */
    private void showRenameDialog(final String contactTagId, String oldName, final int postion) {
        // Clears any earlier pending rename so a cancelled or empty entry leaves none.
        updatePosition = -1;
        newName = null;
        final EditTextlRenameDialog dialog = new EditTextlRenameDialog(mActivity, oldName);
        InputWindowUtils.filterSpaceAndEnter(dialog.getEditText());
        dialog.setOnMyClickListener(new EditTextlRenameDialog.NormalListener() {
            @Override
            public void onSure() {
                // The text is trimmed, so whitespace-only input sends nothing and leaves
                // updatePosition at -1.
                String rename = dialog.getEditText().getText().toString().trim();
                if (!TextUtils.isEmpty(rename)) {
                    // The pending position and name are set right after the request is sent; the
                    // dialog closes on both buttons.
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
