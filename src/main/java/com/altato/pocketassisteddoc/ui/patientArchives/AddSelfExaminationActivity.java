/*
 * Shows a fixed list of four self-examination items, lets the user check some, and submits the
 * checked ids for one patient. initData reads the ids already added and the patient id from the
 * launch bundle, builds the full list, flags the items whose id was already added, and hands the
 * list to the adapter. The search box's listener builds a new filtered list on each text change.
 * The add button sends the adapter's checked ids through the protocol, and once response type 57
 * succeeds the screen opens BodyDataActivity for the same patient and closes.
 */
package com.altato.pocketassisteddoc.ui.patientArchives;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.SelfExamination;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.BodyData.BodyDataActivity;
import com.altato.pocketassisteddoc.ui.adapter.AddSelfExaminationAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextWithDel;
import com.altato.pocketassisteddoc.util.SoftHideKeyBoardUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:添加个人检查信息
 */

public class AddSelfExaminationActivity extends BaseActivity {

    private Button btnAdd;
    private EditTextWithDel etSearch;
    private RecyclerView list;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_self_examination;
    }

    private AddSelfExaminationAdapter mAdapter;
    private List<SelfExamination> data;
    private CommonProtocol mProtocol;
    /**
     * Ids passed in as ADDED_OPTION_IDS. Matching items are flagged as added in both the full list
     * and every filtered list. It stays null when there is no bundle or no such key.
     */
    private ArrayList<String> addedList;
    private String patientId;
    /**
     * Names the search filter matches against. Each name leads to one fixed item id in checkText.
     */
    private String[] patientType={"血压","血糖","体重","身高"};

    @Override
    public void initView() {
        setPageTitle("添加数据项");
        etSearch = (EditTextWithDel) findView(R.id.et_search);
        list = (RecyclerView) findView(R.id.list);
        btnAdd = (Button) findView(R.id.btn_add);
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    @Override
    public void initListener() {
        btnAdd.setOnClickListener(this);
        etSearch.setTextStateListener(new EditTextWithDel.TextStateListener() {
            @Override
            public void checkText(String s) {
                // Called with the current search text. Non-empty text builds a new list; empty
                // text brings back the full list built in initData.
                boolean contains;
                List<SelfExamination> data=new ArrayList<>();
                if (!TextUtils.isEmpty(s)){
                     // A name matches when it contains the text anywhere, so 压 matches only 血压 and
                     // 体 matches only 体重. Through the branches below, each matching name adds one
                     // new item carrying that name's id, so no name is added twice.
                     for (int i=0;i<patientType.length;i++){
                         contains=patientType[i].contains(s);
                         if (contains){
                             String type = patientType[i];
                             if (type.equals("血压")){
                                 data.add(new SelfExamination("eo2n7cfgrli6gh00", "", "血压", "", false, false));
                             }else if (type.equals("血糖")){
                                 data.add(new SelfExamination("eo2n87v47ls6gh00", "", "血糖", "", false, false));
                             }else if (s.equals("血压")||s.equals("压")){
                                 data.add(new SelfExamination("eo2n7cfgrli6gh00", "", "血压", "", false, false));
                             }else if (s.equals("血糖")||s.equals("糖")){
                                 data.add(new SelfExamination("eo2n87v47ls6gh00", "", "血糖", "", false, false));
                             }else if (s.equals("体重")||s.equals("重")||s.equals("体")){
                                 data.add(new SelfExamination("eo2n87vb39e6gh00", "", "体重", "", false, false));
                             }else if (type.equals("身高")){
                                 data.add(new SelfExamination("eo2ngo38ajpg6000", "", "身高", "", false, false));
                             }
                         }
                     }
                    // Filtered items are new objects, so the added flags must be applied again
                    // from addedList here, as initData does for the full list.
                    if (addedList != null && addedList.size() > 0) {
                        for (String id : addedList) {
                            for (SelfExamination item : data) {
                                if (id.equals(item.getId())) {
                                    item.setAdded(true);
                                }
                            }
                        }
                    }
                    mAdapter.setNewData(data);
                }else {
                    // The full list object from initData is shown again, and the button label goes
                    // back to a zero count in the hint colour.
                    mAdapter.setNewData(AddSelfExaminationActivity.this.data);
                    btnAdd.setText("添加（0）");
                    btnAdd.setTextColor(getResources().getColor(R.color.text_hint));
                }

            }
        });
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if (mBundle != null) {
            addedList = mBundle.getStringArrayList("ADDED_OPTION_IDS");
            patientId = mBundle.getString("PATIENT_ID");
        }
        // The adapter starts empty; the data is set at the end of initData.
        mAdapter = new AddSelfExaminationAdapter(null);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(mAdapter);
        // Item animations are turned off, so swapping lists while filtering and changing checks
        // redraw without animation.
        list.setAnimation(null);
        list.setItemAnimator(null);

        // Each check change rewrites the label with the adapter's current check count and switches
        // to the active colour, even when the count has dropped to zero.
        mAdapter.setOnCheckChangeListener(new AddSelfExaminationAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChange(boolean check, int position) {
                btnAdd.setText("添加（" + mAdapter.getCheckCount() + "）");
                btnAdd.setTextColor(getResources().getColor(R.color.c_2098fa));
            }
        });

        data = new ArrayList<>();
        data.add(new SelfExamination("eo2n7cfgrli6gh00", "", "血压", "", false, false));
        data.add(new SelfExamination("eo2n87v47ls6gh00", "", "血糖", "", false, false));
        data.add(new SelfExamination("eo2n87vb39e6gh00", "", "体重", "", false, false));
        data.add(new SelfExamination("eo2ngo38ajpg6000", "", "身高", "", false, false));
        // An id that matches no item is ignored, and a repeated id only sets the same flag again.
        if (addedList != null && addedList.size() > 0) {
            for (String id : addedList) {
                for (SelfExamination item : data) {
                    if (id.equals(item.getId())) {
                        item.setAdded(true);
                    }
                }
            }
        }
        mAdapter.setNewData(data);
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_add:  //添加
                // Nothing is sent with zero checks; a toast asks for at least one item instead.
                if (mAdapter.getCheckCount() > 0) {
                    // The checked ids go as one string, together with the token and the patient
                    // id.
                    mProtocol.examinationAdd(callBack(true, true), token, patientId, mAdapter.listCheckIdString());
                } else {
                    showToast("请选择至少一个添加项目");
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Only type 57 moves on. The patient id is passed along so the next screen opens for the
        // same patient, and this screen finishes.
        if (reqType == 57) {
            Bundle bundle = new Bundle();
            bundle.putString("PATIENT_ID", patientId);
            UIHelper.jumpToAndFinish(this, BodyDataActivity.class, bundle);
        }
    }
}
