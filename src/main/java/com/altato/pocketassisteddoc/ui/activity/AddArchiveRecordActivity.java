/*
 * Shows a searchable list of archive types for a patient, marks the types the patient already has,
 * and sends one add request per checked type. initData reads the existing records and the patient
 * id from the bundle, builds the full list in data, flags already-present entries and hands the
 * list to the adapter. The search listener replaces the shown list with a filtered copy, or
 * restores data when the text is cleared. onClick sends the requests, and onSuccessCallBack counts
 * successful replies, opening ArchiveRecordActivity only when all of them have arrived.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.Perinatal;
import com.altato.pocketassisteddoc.model.bean.PerinatalBean;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.AddArchiveRecordAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextWithDel;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.SoftHideKeyBoardUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加档案
 */
public class AddArchiveRecordActivity extends BaseActivity {
    private EditTextWithDel etSearch;
    private RecyclerView list;
    private Button btnAdd;
    /**
     * Archives the patient already has, read from the bundle in initData; when the bundle has none
     * it stays null and no item is marked as added.
     */
    private List<Perinatal> objList;
    private AddArchiveRecordAdapter mAdapter;
    /**
     * Full unfiltered list, shown again whenever the search box is emptied; the search listener's
     * local list of the same name shadows this field.
     */
    private List<Perinatal> data;
    private final String ARCHIVERECORD = "test.weihuan";
    /**
     * Searchable archive type names; each name containing the search text becomes one list item.
     */
    private String[] patientType = {"围产档案"};
    private String patientId;
    private ArrayList<String> addedList;
    private CommonProtocol mProtocol;
    /**
     * Checked count captured when the add button is pressed; it is both the number of requests
     * sent and the number of successes needed before leaving.
     */
    private int mCheck;
    /**
     * Successes counted for the current press; onClick resets it to 0 before sending, so an
     * earlier press does not carry over.
     */
    private int nSuccess = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_archive_record;
    }

    @Override
    public void initView() {
        setPageTitle("添加档案");
        etSearch = (EditTextWithDel) findView(R.id.et_search);
        list = (RecyclerView) findView(R.id.list);
        btnAdd = (Button) findView(R.id.btn_add);
        //软键盘弹出推动布局
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    @Override
    public void initListener() {
        btnAdd.setOnClickListener(this);

        // Rebuilds the list on each text change. Non-empty text keeps only type names that contain
        // it as a substring, so part of the one name gives one item and unmatched text gives an
        // empty list.
        etSearch.setTextStateListener(new EditTextWithDel.TextStateListener() {
            @Override
            public void checkText(String etContent) {
                List<Perinatal> data = new ArrayList<>();
                if (!TextUtils.isEmpty(etContent)) {
                    for (int i = 0; i < patientType.length; i++) {
                        boolean isContain = patientType[i].contains(etContent);
                        if (isContain) {
                            data.add(new Perinatal(0, patientId, 0, 0, "",
                                    1, 0, patientType[i], false, false));
                        }
                    }
                    // A result is flagged as added when an existing record has exactly the same
                    // name, so the adapter can show it as already present.
                    if (objList != null && objList.size() > 0) {
                        for (Perinatal ss : objList) {
                            if (data != null && data.size() > 0) {
                                for (Perinatal addArchiveRecordBean : data) {
                                    if (ss.getName().equals(addArchiveRecordBean.getName())) {
                                        addArchiveRecordBean.setAdded(true);
                                    }
                                }
                            }
                        }
                    }
                    mAdapter.setNewData(data);
                } else {
                    // Empty text restores the full list and resets the button label to a count of
                    // zero.
                    mAdapter.setNewData(AddArchiveRecordActivity.this.data);
                    btnAdd.setText("添加（0）");
                }
            }
        });
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();

        if (mBundle != null) {
            PerinatalBean pp = mBundle.getParcelable("objList");
            if (pp != null) {
                objList = pp.getObj();
            }
            patientId = mBundle.getString("PATIENT_ID");
        }
        addedList = new ArrayList<>();
        // Starts with no data; initData fills it at the end, once the full list and its added
        // flags are ready.
        mAdapter = new AddArchiveRecordAdapter(null);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(mAdapter);
        list.setAnimation(null);
        list.setItemAnimator(null);
        mAdapter.setOnCheckChangeListener(new AddArchiveRecordAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChange(boolean isChecked, int count) {
                // Label shows the adapter's checked count; the colour is the hint colour at zero
                // and the title bar colour otherwise.
                btnAdd.setText("添加（" + mAdapter.getCheckCount() + "）");
                if (mAdapter.getCheckCount() == 0) {
                    btnAdd.setTextColor(getResources().getColor(R.color.text_hint));
                } else {
                    btnAdd.setTextColor(getResources().getColor(R.color.title_bar_bg));
                }
            }
        });

        data = new ArrayList<>();
        data.add(new Perinatal(0, patientId, 0, 0, "",
                1, 0, "围产档案", false, false));

        // Same name matching as the search listener, applied once to the full list before it is
        // shown.
        if (objList != null && objList.size() > 0) {
            for (Perinatal s : objList) {
                for (Perinatal perinatal : data) {
                    if (s.getName().equals(perinatal.getName())) {
                        perinatal.setAdded(true);
                    }
                }
            }
        }

        mAdapter.setNewData(data);
    }


    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_add:
                // Stored before sending so onSuccessCallBack knows how many successes to wait for.
                mCheck = mAdapter.getCheckCount();
                nSuccess = 0;
                String token = SharedPreUtil.getToken(this, "com.altato.pocketassisteddoc.login.SP_TOKEN", null);
                if (mCheck > 0) {
                    // One request per checked item, each using the i-th id from listCheckIdString;
                    // with two items checked, two requests go out and two successes are needed.
                    for (int i = 0; i < mCheck; i++) {
                        List<Integer> typeNum = mAdapter.listCheckIdString();
                        int type = typeNum.get(i);
                        mProtocol.addOtherArchive(callBack(true, true), token, patientId, type);
                    }
                } else {
                    showToast("请选择至少一个添加项目");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        // Only request type 66 is counted. When nSuccess reaches mCheck, for example on the second
        // of two, the page opens ArchiveRecordActivity with the patient id as personId and closes.
        super.onSuccessCallBack(reqType, data);
        switch (reqType) {
            case 66:
                nSuccess++;
                if (nSuccess == mCheck) {
                    Bundle bundle = new Bundle();
                    bundle.putString("personId", patientId);
                    UIHelper.jumpToAndFinish(AddArchiveRecordActivity.this, ArchiveRecordActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

}
