/*
 * Searches patient archives by name on the server, waits for a pause in typing, and shows the
 * matches in a three-column grid. Each typed change reaches mHandler as an INPUT_CHANGED message,
 * which is re-posted as a REQUEST_SEARCH_CODE message 300 ms later. The keyboard's search action
 * posts REQUEST_SEARCH_CODE at once. Handling that message calls CommonProtocol.queryByName, and
 * onSuccessCallBack puts the returned patient list into the adapter. A name passed in the launch
 * bundle triggers an immediate query and fills the box.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.AllSearchPatientArchivesBean;
import com.altato.pocketassisteddoc.model.bean.ListImgsSerializableTwo;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.bean.SearchPatientArchivesBean;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.SearchPatientFamilyArchivesAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextWithDel;
import com.altato.pocketassisteddoc.util.InputWindowUtils;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询档案夹
 */
public class SearchPatientFamilyArchivesActivity extends BaseActivity {
    private RecyclerView list;
    private SearchPatientFamilyArchivesAdapter adapter;
    private EditTextWithDel etSearch;
    /**
     * Message codes for mHandler: INPUT_CHANGED marks a text change, REQUEST_SEARCH_CODE a search
     * to run when delivered.
     */
    private static final int INPUT_CHANGED = 1638;
    /**
     * Created in initData; it must exist before the first text or editor-action event reaches the
     * listeners set in initListener.
     */
    private Handler mHandler;
    private List<SearchPatientArchivesBean> objBeanList;
    private static final int REQUEST_SEARCH_CODE = 2184;
    private static final int CODE_REQUEST_CHANGE_GROUP = 1237;
    private CommonProtocol protocol;
    private String patientFamilyName;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_search_patient_family_archives;
    }

    @Override
    public void initView() {
        if (mBundle != null) {
            patientFamilyName = mBundle.getString("PatientFamilyName");
        }
        protocol = new CommonProtocol();
        etSearch = (EditTextWithDel) findView(R.id.et_search);
        if (patientFamilyName != null) {
            // Queries right away with the name from the launch bundle, so results can show before
            // the user types anything.
            protocol.queryByName(callBack(false, false), token, patientFamilyName);
            etSearch.setText(patientFamilyName);
        }
        list = (RecyclerView) findView(R.id.list);
        // Three results per row.
        list.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new SearchPatientFamilyArchivesAdapter(null);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Converts every listed result, not only the tapped one, into a PatientPerson.
                // PatientPersonalInfoActivity then gets the whole list together with the tapped
                // index as position.
                List<SearchPatientArchivesBean> data = adapter.getData();
                // This local bundle shadows the activity's mBundle field, so the launch bundle is
                // left untouched.
                Bundle mBundle = new Bundle();
                ArrayList<PatientPerson> persons = new ArrayList<>();
                for (SearchPatientArchivesBean searchPatientArchivesBean : data) {
                    PatientPerson person = new PatientPerson();
                    person.setSex(searchPatientArchivesBean.getSex());
                    person.setName(searchPatientArchivesBean.getRealName());
                    person.setAge(searchPatientArchivesBean.getAge());
                    person.setPatientId(searchPatientArchivesBean.getPatientId());
                    person.setAllergy(searchPatientArchivesBean.getAllergy());
                    person.setBirthday(searchPatientArchivesBean.getBirthday());
                    person.setHeadImage(searchPatientArchivesBean.getRealHeadImage());
                    persons.add(person);
                }
                ListImgsSerializableTwo listImgsSerializable = new ListImgsSerializableTwo<>();
                listImgsSerializable.setStringList(persons);
                mBundle.putParcelableArrayList("ListSerializable", persons);
                mBundle.putInt("position", position);
                UIHelper.jumpTo(mContext, PatientPersonalInfoActivity.class, mBundle);

            }
        });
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
                    // Clearing the box cancels any pending delayed or immediate search and empties
                    // the grid, so a queued timer cannot refill it afterwards.
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    adapter.setNewData(null);
                }

            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key sends the current text for an immediate query and hides the
                // keyboard. Returning true consumes the action; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Message newMsg = new Message();
                    newMsg.what = REQUEST_SEARCH_CODE;
                    newMsg.obj = etSearch.getText().toString();
                    mHandler.sendMessage(newMsg);
                    InputWindowUtils.hideInputWindow(SearchPatientFamilyArchivesActivity.this);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void initData() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Example: "Li" then "Lin" typed 100 ms apart. The second INPUT_CHANGED removes
                // the delayed search for "Li" and schedules one for "Lin" 300 ms later, so a
                // single query runs once typing pauses.
                if (msg.what == INPUT_CHANGED) {
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    Message newMsg = new Message();
                    newMsg.what = REQUEST_SEARCH_CODE;
                    newMsg.obj = msg.obj;
                    mHandler.sendMessageDelayed(newMsg, 300);
                } else if (msg.what == REQUEST_SEARCH_CODE) {
                    // Removing both codes before querying drops any delayed search still queued,
                    // so a search-key query and a pending timer do not both hit the server.
                    mHandler.removeMessages(INPUT_CHANGED);
                    mHandler.removeMessages(REQUEST_SEARCH_CODE);
                    protocol.queryByName(callBack(false, false), token, msg.obj.toString());
                }
            }
        };
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Only reqType 70 is handled here. Its response is cast to AllSearchPatientArchivesBean,
        // and the patient list inside obj becomes the grid's data.
        if (reqType == 70) {
            AllSearchPatientArchivesBean allData = (AllSearchPatientArchivesBean) data;
            List<SearchPatientArchivesBean> beanList = allData.getObj().getPatientInfo();
            // An empty or missing result list clears the previous results.
            adapter.setNewData(beanList);
        }
    }

    @Override
    public void onClick(View v, int id) {

    }
}
