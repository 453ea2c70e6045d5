/*
 * Lets the user pick one hospital from a paged list and returns it to the calling activity.
 * initData creates the adapter and its load-more listener, then queryHospital(true) fetches the
 * first page; reaching the list end calls queryHospital(false) for the next one. The page and
 * refresh fields are shared: the request-59 callbacks read them to replace or append data and to
 * undo a page bump on failure. Tapping tv_more returns the selected name and id as extras, or
 * shows a toast if nothing is selected.
 */
package com.altato.pocketassisteddoc.ui.SelectHospital;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.Hospital;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.HospitalAdapter;
import com.altato.pocketassisteddoc.ui.view.SpaceItemDecoration;

/**
 * 选择医院
 */
public class SelectHospitalActivity extends BaseActivity{

    private TextView tv_more;
    private RecyclerView rl;

    private HospitalAdapter adapter;
    private CommonProtocol mProtocol;

    final int pageSize = 20;
    /**
     * One-based page number; queryHospital resets it to 1 or increments it before each request,
     * and failed load-more requests step it back.
     */
    int page = 1;
    /**
     * Mode of the request in flight, set by queryHospital and read by the callbacks: true replaces
     * the list, false appends to it.
     */
    boolean refresh;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_select_hospital;
    }

    @Override
    public void initView() {
        setPageTitle("选择医院","完成");
        tv_more = findView(R.id.tv_more);
        rl = findView(R.id.rl);

        rl.addItemDecoration(new SpaceItemDecoration(1));
        rl.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initListener() {
        tv_more.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // The null check keeps a repeated initData call from building a second adapter and
        // listener, while the query below still runs each time.
        if (adapter == null) {
            adapter = new HospitalAdapter(null);
            rl.setAdapter(adapter);

            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    queryHospital(false);
                }
            }, rl);
        }
        queryHospital(true);
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        switch (reqType) {
            case 59:
                Hospital hospital = (Hospital)data;
                if (hospital == null || hospital.getObj() == null) {
                    adapter.loadMoreEnd();
                } else {
                    if (refresh) {
                        adapter.setNewData(hospital.getObj());
                    } else {
                        adapter.addData(hospital.getObj());
                    }
                    // Paging stops once the item count equals the server total, e.g. a sum of 45
                    // reached after pages of 20, 20 and 5; any other count leaves load-more
                    // enabled.
                    if(adapter.getData().size() == hospital.getSum()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        switch (reqType) {
            case 59:
                // A failed load-more reverts the increment so a retry asks for the same page, e.g.
                // page 3 fails, drops back to 2, and the next attempt bumps it to 3 again; a
                // failed refresh leaves page at 1.
                if (!refresh) {
                    page--;
                }
                adapter.loadMoreFail();
                break;
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
        switch (reqType) {
            case 59:
                if (!refresh) {
                    page--;
                }
                adapter.loadMoreFail();
                break;
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_more:
                String selectHospital = adapter.getSelectedHospitalName();
                String hospitalId = adapter.getSelectedHospitalId();
                if(TextUtils.isEmpty(selectHospital)) {
                    showToast("请选择一间医院");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("selectHospital" , selectHospital);
                    intent.putExtra("hospitalId" , hospitalId);
                    setResult(RESULT_OK , intent);
                    finish();
                }
                break;
        }
    }

    private void queryHospital(boolean refresh) {
        this.refresh = refresh;
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        // Offset is (page - 1) * 20 with 20 rows per request, so page 3 starts at row 40; the
        // loading text is passed only for a refresh.
        mProtocol.queryHospital(callBack(refresh ? "加载中" : null, true, true), token, (page - 1) * 20,
                20);
    }
}
