/*
 * Shows a patient's medication records in a pull-to-refresh list, with an "add" action that opens
 * the report screen in add-drug mode. initView reads the patient id from mBundle and binds a
 * DrugRecordAdapter to the RecyclerView. initData sends the first query only when an id was
 * passed, and each swipe sends it again. The success callback handles request type 0 by switching
 * between the list and an empty-state panel, while the fail and error callbacks only stop the
 * refresh spinner.
 */
package com.altato.pocketassisteddoc.ui.DrugRecord;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.DrugRecordBean;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.DrugRecordAdapter;
import com.altato.pocketassisteddoc.ui.patientArchives.ReportCaseErrorActivity;
import com.altato.pocketassisteddoc.util.UIHelper;

/**
 * description：用药记录
 */
public class DrugRecordActivity extends BaseActivity {

    private RecyclerView rl;
    private RelativeLayout rl_nodata;
    private TextView tvMore;
    private View shuxian_up;
    private DrugRecordAdapter adapter;
    private SwipeRefreshLayout refresh;
    private CommonProtocol mProtocol;
    /**
     * Stays null unless the opening bundle carries PATIENT_ID.
     */
    private String patientId = null;
    private String TAG = "DrugRecordActivity";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_drug_record;
    }

    @Override
    public void initView() {
        setPageTitle("用药记录", "添加");
        if (mBundle != null) {
            patientId = mBundle.getString("PATIENT_ID");
        }
        tvMore = (TextView) findViewById(R.id.tv_more);//添加
        shuxian_up = findViewById(R.id.shuxian_up);
        rl = (RecyclerView) findViewById(R.id.rl);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        refresh = (SwipeRefreshLayout) findViewById(R.id.sw_layout);
        refresh.setColorSchemeResources(R.color.blue);
        mProtocol = new CommonProtocol();
        adapter = new DrugRecordAdapter();
        rl.setLayoutManager(new LinearLayoutManager(this));
        rl.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        tvMore.setOnClickListener(this);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike initData, this sends the query even when patientId is null.
                mProtocol.queryDrugRecord(callBack(null, false, false), token, patientId);
            }
        });
    }

    @Override
    public void initData() {
        if (patientId != null) {
            mProtocol.queryDrugRecord(callBack("加载中", false, false), token, patientId);
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_more://添加
                Bundle bundle = new Bundle();
                bundle.putString("PATIENT_ID", patientId);
                // PATIENT_ID is forwarded as stored here, so it can be null.
                bundle.putString("type", "TYPE_REPORT_ADD_DRUG");
                UIHelper.jumpTo(mContext, ReportCaseErrorActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        switch (reqType) {
            case 0://获取用药记录
                // Cleared before branching so that both the empty and the non-empty result stop
                // the swipe spinner.
                refresh.setRefreshing(false);
                DrugRecordBean dr = (DrugRecordBean) data;
                // Emptiness is judged by the users list alone. A result with users but no drugs
                // still shows the list, and the adapter receives both lists.
                if (dr.getUsers().size() == 0) {
                    rl.setVisibility(View.GONE);
                    shuxian_up.setVisibility(View.GONE);
                    rl_nodata.setVisibility(View.VISIBLE);
                } else {
                    rl.setVisibility(View.VISIBLE);
                    shuxian_up.setVisibility(View.VISIBLE);
                    rl_nodata.setVisibility(View.GONE);
                    adapter.setData(mContext, dr.getDrugs(), dr.getUsers());
                }
                break;
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        // Only the spinner is reset here, so the views keep whatever visibility and data the last
        // successful load set.
        super.onFailCallBack(reqType, msg);
        refresh.setRefreshing(false);
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
        // Same handling as the fail path: the spinner stops and the list is left as it was.
        refresh.setRefreshing(false);
    }
}
