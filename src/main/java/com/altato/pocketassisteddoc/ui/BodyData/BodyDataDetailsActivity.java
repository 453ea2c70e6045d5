/*
 * initView reads the item name, id and unit from the bundle, adds the four range tabs and gives
 * the chart pager the same titles. initData creates the protocol and loads the year's readings
 * into the list. A tap on a row's delete view sends the delete request for that row's option id.
 * Both requests come back through onSuccessCallBack, which tells them apart by the type of the
 * response object rather than by reqType.
 */
package com.altato.pocketassisteddoc.ui.BodyData;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.BodyDataDetailsBean2;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.BodyDataDetailsAdapter;
import com.altato.pocketassisteddoc.ui.adapter.RunChartPagerAdapter;
import com.altato.pocketassisteddoc.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * One self-examination item of a patient: trend charts over 1, 3, 6 and 12 months up to now, and
 * the list of the last year's readings, each of which can be deleted.
 */
public class BodyDataDetailsActivity extends BaseActivity {
    private TabLayout tab_title;
    private ViewPager vp_chart;
    private RecyclerView rl;
    private BodyDataDetailsAdapter adapter;
    private CommonProtocol mProtocol;
    private String selfExaminationId;
    // Row of the reading whose delete is pending; both record requests answer with reqType 0.
    private int delPosition = -1;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_body_data_details;
    }

    @Override
    public void initView() {
        setPageTitle(mBundle.getString("OPTIONNAME"));
        selfExaminationId = mBundle.getString("SELFEXAMINATIONID");
        tab_title = findView(R.id.tab_title);
        vp_chart = findView(R.id.vp_chart);
        rl = findView(R.id.rl);
        String[] titles = {"近1月", "近3月", "近6月", "近1年"};
        for (String title : titles) {
            tab_title.addTab(tab_title.newTab().setText(title));
        }
        // The end of every chart range is the moment the screen opens, passed to the pager adapter
        // as a millisecond string.
        vp_chart.setAdapter(new RunChartPagerAdapter(getSupportFragmentManager(), titles, mBundle.getString("OPTIONNAME"),
                selfExaminationId, mBundle.getString("UNIT"), String.valueOf(System.currentTimeMillis())));
        // The list starts with no data; setNewData fills it once the record query answers.
        adapter = new BodyDataDetailsAdapter(null);
        rl.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.bindToRecyclerView(rl);
    }

    @Override
    public void initListener() {
        vp_chart.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_title));
        tab_title.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vp_chart));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                if (view.getId() == R.id.ll_del) {
                    // The row is saved before the request because the delete reply does not carry
                    // a position; onSuccessCallBack removes this row when the reply arrives.
                    delPosition = position;
                    // mProtocol is assigned in initData, so this request depends on initData
                    // having run before the first delete tap.
                    mProtocol.cancelBodyDataItem(callBack(true, true), token, selfExaminationId,
                            adapter.getData().get(position).getUserOptionId());
                }
            }
        });
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        long now = System.currentTimeMillis();
        // Both bounds are taken from the same now, so the list covers Utils.getLastYear(now) up to
        // the same instant.
        mProtocol.queryBodyDataRecord(callBack(true, true), token, selfExaminationId, Utils.getLastYear(now), String.valueOf(now));
    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // A BodyDataDetailsBean2 reply is the record list and replaces the whole list.
        if (data instanceof BodyDataDetailsBean2) {
            adapter.setNewData(((BodyDataDetailsBean2) data).getOptions());
        } else if (delPosition >= 0) {
            adapter.remove(delPosition);
            delPosition = -1;
        }
    }
}
