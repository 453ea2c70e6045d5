/*
 * Searches for doctors by the typed keyword through two server requests and shows their merged
 * results. A search starts from the keyboard search action or a tap on the search row. It resets
 * the shared result list and two status flags, then fires both requests. Each success callback
 * turns its response into an AddDoctorEvent and posts it on EventBus. The main-thread subscriber
 * appends that event's users to dataList and sets the matching flag, and only once both flags are
 * 1 does it fill the adapter or show a not-found toast.
 */
package com.altato.pocketassisteddoc.ui.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.AddDoctorEvent;
import com.altato.pocketassisteddoc.model.bean.SearchAndAddUserBean;
import com.altato.pocketassisteddoc.model.bean.User;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.SearchAddAdapter;
import com.altato.pocketassisteddoc.ui.view.EditTextWithDel;
import com.altato.pocketassisteddoc.util.InputWindowUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchAddActivity extends BaseActivity {
    private EditTextWithDel etSearch;
    private TextView tvContent;
    private LinearLayout llSearchAdd;
    private CommonProtocol mProtocol;
    private RecyclerView lvSearch;
    private SearchAddAdapter mAdapter;
    private List<User.Obj> dataList;
    /**
     * Never posted; it only holds the two completion flags for the current search, which doSearch
     * resets to 0 and the subscriber sets to 1 as each reply arrives.
     */
    AddDoctorEvent doctorEvent;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_search_add;
    }

    @Override
    public void initView() {
        doctorEvent = new AddDoctorEvent();
        // Paired with the unregister in onDestroy; without it the AddDoctorEvents posted from
        // onSuccessCallBack would not reach this activity.
        EventBus.getDefault().register(this);
        dataList = new ArrayList<>();
        etSearch = (EditTextWithDel) findView(R.id.et_search);
        llSearchAdd = (LinearLayout) findViewById(R.id.ll_search_add);
        lvSearch = (RecyclerView) findView(R.id.lv_search);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void initListener() {
        etSearch.setTextStateListener(new EditTextWithDel.TextStateListener() {
            @Override
            public void checkText(String s) {
                // tvContent's text is what doSearch sends, so the search row always shows and
                // searches exactly the typed keyword.
                tvContent.setText(s);
                if (TextUtils.isEmpty(s)) {
                    llSearchAdd.setVisibility(View.GONE);
                    // Clearing the field also hides the search row and empties the result list.
                    mAdapter.setNewData(null);
                } else {
                    llSearchAdd.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean hasAction = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    //隐藏键盘
                    InputWindowUtils.hideInputWindow(SearchAddActivity.this);
                    hasAction = true;
                }
                // Returning true only for the search action consumes it; any other editor action
                // keeps its default handling.
                return hasAction;
            }
        });
        llSearchAdd.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        lvSearch.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new SearchAddAdapter(null);
        lvSearch.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.ll_search_add:
                doSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Type 13 responses carry a single User and type 69 a SearchAndAddUserBean list; each is
        // converted and posted as its own AddDoctorEvent so the subscriber can merge them.
        if (reqType == 13
                ||reqType==69
                ) {
            if(reqType == 13){
                User user = (User)data;
                AddDoctorEvent event = new AddDoctorEvent();
                event.setDoctorEmpty(false);
                // The event is posted even when nothing matches, so the subscriber still marks
                // this reply as done; a user is attached only when its user type is "2".
                if(user!=null&&user.getObj()!=null&&user.getObj().getUserType().equals("2")){
                    User.Obj obj = user.getObj();
                    event.setObj(obj);
                }
                EventBus.getDefault().post(event);
            }
            if(reqType==69){
                SearchAndAddUserBean user = (SearchAndAddUserBean)data;
                AddDoctorEvent event = new AddDoctorEvent();
                // An empty docList is still posted, which is what lets the subscriber set the list
                // flag when the search found nobody.
                event.setDoctorListEmpty(false);
                ArrayList<User.Obj> docList = new ArrayList<>();
                if(user!=null&&user.getObj()!=null){
                    for (int i = 0; i < user.getObj().size(); i++) {
                        SearchAndAddUserBean.Info.UserInfo userInfo = user.getObj().get(i).getUserInfo();
                        User.Obj obj = new User.Obj();
                        // Numeric fields become Strings by concatenating with "", and the name
                        // fills both name and username.
                        obj.setUserType(userInfo.getUserType()+"");
                        obj.setUid(userInfo.getUid());
                        obj.setName(userInfo.getName());
                        obj.setHeadImage(userInfo.getHeadImage());
                        obj.setSex(userInfo.getSex());
                        obj.setUsername(userInfo.getName());
                        obj.setCreateTime(userInfo.getCreateTime()+"");
                        obj.setPatientId(userInfo.getPatientId());
                        docList.add(obj);

                    }
                }
                event.setDortorList(docList);
                EventBus.getDefault().post(event);
            }

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(AddDoctorEvent event) {
        // An event may carry either reply; each flag that is not empty appends its users and marks
        // that reply as received.
        if(!event.isDoctorEmpty()){
            User.Obj user = event.getObj();
            doctorEvent.setDoctorStatus(1);
            if(user!=null){
                dataList.add(user);
            }
        }
        if(!event.isDoctorListEmpty()){
            ArrayList<User.Obj> doctroList = event.getDortorList();
            doctorEvent.setDoctorListStatus(1);
            if(doctroList!=null&&doctroList.size()>0){
                dataList.addAll(doctroList);
            }
        }
        // Results appear only after both replies have arrived. For example, if the single-user
        // reply comes first, doctor status is 1 but list status is still 0, so nothing is shown
        // until the list reply arrives.
        if(doctorEvent.getDoctorStatus()==1
                &&doctorEvent.getDoctorListStatus()==1){

            if(dataList.size()==0){
                mAdapter.setNewData(null);
                showToast("没有该医生，请重新搜索");
            }else{
                mAdapter.setNewData(dataList);
            }
        }

    }

    private void doSearch(){
        // A new list is made rather than clearing the old one, so the list last handed to the
        // adapter is not appended to while new results accumulate.
        dataList = new ArrayList<>();
        // Both flags return to 0 before the requests start, so the subscriber waits for two fresh
        // replies.
        doctorEvent.setDoctorStatus(0);
        doctorEvent.setDoctorListStatus(0);
        // Both requests send the keyword held in tvContent; only the first passes a loading text
        // to callBack.
        mProtocol.searchOnlyUser(callBack("搜索中",false,true), token, tvContent.getText().toString());
        mProtocol.searchUser(callBack(false,false), token, tvContent.getText().toString());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
