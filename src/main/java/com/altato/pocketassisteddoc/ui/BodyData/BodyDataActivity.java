/*
 * Shows a patient's self-examination records through a presenter defined by BodyDataContract. The
 * patient id comes from the "PATIENT_ID" extra; initData and swipe-to-refresh both ask the
 * presenter to load it, and the presenter answers through showResults, showLoading, stopLoading
 * and showEmpty. Tapping the header opens AddSelfExaminationActivity, tapping a card opens
 * BodyDataDetailsActivity, and deleting a row asks the presenter, which reports back through
 * delSuccess with the same position.
 */
package com.altato.pocketassisteddoc.ui.BodyData;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.model.bean.BodyDataBean;
import com.altato.pocketassisteddoc.ui.adapter.BodyDataAdapter;
import com.altato.pocketassisteddoc.ui.patientArchives.AddSelfExaminationActivity;
import com.altato.pocketassisteddoc.ui.view.SpaceItemDecoration;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**身体资料*/
public class BodyDataActivity extends BaseActivity implements BodyDataContract.View {

    private SwipeRefreshLayout swipeLayout;
    private BodyDataContract.Presenter presenter;
    private RecyclerView rl;
    private BodyDataAdapter adapter;
    private View mHeader;
    /**
     * Null until read from the extras; while null, initData loads nothing.
     */
    private String patientId=null;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_body_data;
    }

    @Override
    public void initView() {
        // The instance created here is not stored; the presenter field is set only through
        // setPresenter, which the loadPosts and delData calls below depend on.
        new BodyDataPresenter(BodyDataActivity.this,BodyDataActivity.this);
        setPageTitle("身体数据");
        if (mBundle!=null){

            patientId=mBundle.getString("PATIENT_ID");
        }

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.blue);
        rl = (RecyclerView) findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(BodyDataActivity.this));
        rl.addItemDecoration(new SpaceItemDecoration(12));
        // Inflated without a parent and added as the adapter's header; its clicks reach onClick
        // below.
        mHeader = LayoutInflater.from(BodyDataActivity.this).inflate(R.layout.body_data_header, null);
        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //-666 标识头部点击
                BodyDataActivity.this.onClick(mHeader,-666);
            }
        });
        // Starts with no data; showResults supplies the rows later.
        adapter = new BodyDataAdapter(null);
        adapter.setHeaderView(mHeader);
        adapter.bindToRecyclerView(rl);
        adapter.openLoadAnimation(5);//设置动画
        rl.setAdapter(adapter);

    }

    @Override
    public void initListener() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                presenter.loadPosts(patientId);
            }

        });
        // One bundle is shared by every card tap, so each tap overwrites the same four keys before
        // opening the details page.
        final Bundle bundle = new Bundle();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.content_cv:
                        List<BodyDataBean.ExaminationsBean> data=adapter.getData();
                        bundle.putString("OPTIONNAME",data.get(position).getOptionName());
                        bundle.putString("SELFEXAMINATIONID",data.get(position).getSelfExaminationId());
                        bundle.putString("OPTION_ID",data.get(position).getOptionId());
                        // The unit comes from the first attribute of the record's option.
                        bundle.putString("UNIT",data.get(position).getOption().getAttrs().get(0).getUnit());

                        UIHelper.jumpTo(BodyDataActivity.this.mContext, BodyDataDetailsActivity.class,bundle);
                        break;
                    case R.id.ll_del:
                        BodyDataBean.ExaminationsBean eb= (BodyDataBean.ExaminationsBean) adapter.getData().get(position);
                        // The position is passed along so delSuccess can remove the same row once
                        // the presenter reports back.
                        presenter.delData(eb.getSelfExaminationId(),position);
                        break;

                }
            }
        });
    }


    @Override
    public void initData() {
        if (patientId!=null){
            presenter.loadPosts(patientId);
        }

    }

    @Override
    public void onClick(View v, int id) {
        switch (id){
            case -666:
                // Sends the option ids currently listed, under "ADDED_OPTION_IDS", together with
                // the patient id to the add page.
                ArrayList<String> strings=adapter.listOptionId();
                Bundle bundle=new Bundle();

                bundle.putStringArrayList("ADDED_OPTION_IDS",strings);
                bundle.putString("PATIENT_ID",patientId);
                UIHelper.jumpTo(BodyDataActivity.this.mContext,AddSelfExaminationActivity.class,bundle);
                break;
        }
    }

    @Override
    public void setPresenter(BodyDataContract.Presenter presenter) {
        // A null presenter is ignored and the previous one kept.
        if (presenter!=null){
            this.presenter=presenter;
        }
    }

    @Override
    public void showResults(ArrayList<BodyDataBean.ExaminationsBean> data) {
        // Copies the elements into a new list so the adapter receives its own list instead of the
        // presenter's.
        ArrayList<BodyDataBean.ExaminationsBean> data1=new ArrayList<>();
        for (int i=0;i<data.size();i++){
            data1.add(data.get(i));
        }
        adapter.setNewData(data1);

    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void stopLoading() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        swipeLayout.setRefreshing(true);
    }

    @Override
    public void showEmpty() {
        // Keeps the header visible alongside the adapter's empty view.
        adapter.setHeaderAndEmpty(true);
    }

    @Override
    public void delSuccess(int position) {
        adapter.remove(position);
    }


}
