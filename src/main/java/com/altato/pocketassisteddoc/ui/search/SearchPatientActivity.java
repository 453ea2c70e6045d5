/*
 * Searches the locally stored patients as the user types, with a short debounce, and opens a
 * patient's details or group change from the results. Text changes post INPUT_CHANGED to mHandler,
 * which cancels pending work and schedules REQUEST_SEARCH_CODE 300 ms later; the keyboard search
 * action posts REQUEST_SEARCH_CODE at once. doSearch queries DbUtil and shows either every match
 * or only patients whose getMime() is true, depending on the displayOnlyMine extra. mHandler is
 * created in initData, so the listeners that post to it need that to have run before any text
 * arrives.
 */
package com.altato.pocketassisteddoc.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.ui.activity.PatientChangeGroupActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientPersonalInfoActivity;
import com.altato.pocketassisteddoc.ui.adapter.SearchPatientAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextWithDel;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */

public class SearchPatientActivity extends BaseActivity {
    /**
     * Request code for PatientChangeGroupActivity; onActivityResult matches it to refresh the
     * results.
     */
    private static final int CODE_REQUEST_CHANGE_GROUP = 0x4D5;
    /**
     * Handler message codes: INPUT_CHANGED starts or restarts the debounce, and
     * REQUEST_SEARCH_CODE runs the search with the keyword in msg.obj.
     */
    private static final int INPUT_CHANGED = 0X666;
    private static final int REQUEST_SEARCH_CODE = 0X888;
    private RecyclerView list;
    private SearchPatientAdapter adapter;
    private EditTextWithDel etSearch;
    private Handler mHandler;
    /**
     * Holds the displayOnlyMine bundle extra; only the exact value "displayOnlyMine" limits
     * results to the user's own patients.
     */
    String searchMyPat;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_search_patient;
    }

    @Override
    public void initView() {
        etSearch = (EditTextWithDel) findView(R.id.et_search);
        list = (RecyclerView) findView(R.id.list);
    }

    @Override
    public void initListener() {
        etSearch.setTextStateListener(new EditTextWithDel.TextStateListener() {
            @Override
            public void checkText(String s) {
                if (!TextUtils.isEmpty(s)) {
                    Message msg = new Message();
                    msg.obj = s;
                    msg.what = INPUT_CHANGED;
                    mHandler.sendMessage(msg);
                } else {
                    // Emptying the field cancels any queued or delayed search, so a late search
                    // cannot refill the list after it is cleared.
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    adapter.setNewData(null);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean hasAction = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Message newMsg = new Message();
                    newMsg.what = REQUEST_SEARCH_CODE;
                    newMsg.obj = etSearch.getText().toString();
                    // Skips the 300 ms delay; the handler still cancels any queued debounce before
                    // searching.
                    mHandler.sendMessage(newMsg);
                    //隐藏键盘
                    InputWindowUtils.hideInputWindow(SearchPatientActivity.this);
                    hasAction = true;
                }
                return hasAction;
            }
        });
    }

    @Override
    public void initData() {
        if(mBundle!=null){
            searchMyPat = mBundle.getString("displayOnlyMine");
        }
        adapter = new SearchPatientAdapter(null);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.content: {
                        Bundle bundle = new Bundle();
                        // Wraps the tapped Patient in a PatientPerson parcelable, passed under the
                        // PATIENT_PERSON key.
                        bundle.putParcelable("PATIENT_PERSON", new PatientPerson(((List<Patient>) adapter.getData()).get(position)));
                        UIHelper.jumpTo(mContext, PatientPersonalInfoActivity.class, bundle);
                        break;
                    }
                    case R.id.btn_swipe: {
                        Patient item = ((List<Patient>) adapter.getData()).get(position);
                        // Group change is offered only for the user's own patients; for any other
                        // row the tap does nothing.
                        if (item.getMime()) {
                            Bundle b = new Bundle();
                            b.putString("uid", item.getUid());
                            UIHelper.jumpToForResult(mContext, PatientChangeGroupActivity.class, b, CODE_REQUEST_CHANGE_GROUP);
                        }
                    }
                }
            }
        });
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(adapter);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == INPUT_CHANGED) {
                    // Each keystroke restarts the timer. If "a" and then "b" are typed 100 ms
                    // apart, the search scheduled for "a" is cancelled and one search for "ab"
                    // runs 300 ms after the "b".
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    Message newMsg = new Message();
                    newMsg.what = REQUEST_SEARCH_CODE;
                    newMsg.obj = msg.obj;
                    mHandler.sendMessageDelayed(newMsg, 300);
                } else if (msg.what == REQUEST_SEARCH_CODE) {
                    // Clearing both codes first means a delayed search and an immediate one for
                    // the same text do not both run.
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    doSearch(msg.obj.toString());
                }
            }
        };
    }

    private void doSearch(String keyWord) {
        List<Patient> patientByKeyWord = DbUtil.getPatientByKeyWord(keyWord);
        List<Patient> list = new ArrayList<>();
        for (Patient patient : patientByKeyWord) {
            // The own-patients subset is always built, but it is shown only in displayOnlyMine
            // mode.
            if (patient.getMime()) {
                list.add(patient);
            }
        }
        if(searchMyPat!=null&&searchMyPat.equals("displayOnlyMine")){
            adapter.setNewData(list);
        }else{
            adapter.setNewData(patientByKeyWord);
        }
    }

    @Override
    public void onClick(View v, int id) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_REQUEST_CHANGE_GROUP:
                    // After a successful group change the same keyword is searched again, so the
                    // rows show the new group.
                    doSearch(etSearch.getText().toString());
                    break;
                default: {
                    break;
                }
            }
        }
    }

    @Override
    public void finish() {
        // Pending messages are dropped as the screen closes, so no delayed search runs afterwards.
        mHandler.removeMessages(INPUT_CHANGED);
        mHandler.removeMessages(REQUEST_SEARCH_CODE);
        super.finish();
    }
}
