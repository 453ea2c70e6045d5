/*
 * Lists a patient's case records page by page, ten per request, and lets the user report an error
 * on a record or delete it. getCaseRecord sets the page and the refresh flag that the callbacks
 * read. A refresh resets to page one and replaces the adapter data, while a load-more moves to the
 * next page and appends. After a delete succeeds, the row is removed and the list is fetched again
 * from page one. The title-bar action opens AddCaseRecordActivity for the same patient.
 */
package com.altato.pocketassisteddoc.ui.patientArchives;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.CaseQuery;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.CaseRecordAdapter;
import com.altato.pocketassisteddoc.ui.view.DeleteCommonDialog;
import com.altato.pocketassisteddoc.util.UIHelper;

public class CaseRecordActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener{

    private TextView tvMore;
    private RecyclerView list;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_case_record;
    }

    private CaseRecordAdapter mAdapter;
    private CommonProtocol mProtocol;
    private String patientId;
    /**
     * Set by the action sheet when 删除 is picked and read when the sheet closes. It is cleared each
     * time the sheet opens.
     */
    boolean delete;
    /**
     * Current page, counted from one. A failed load-more moves it back, so the next attempt asks
     * for the same page again.
     */
    int page=1;

    @Override
    public void initView() {
        setPageTitle("看病记录","添加");
        tvMore = (TextView) findView(R.id.tv_more);
        list = (RecyclerView) findView(R.id.list);
    }

    @Override
    public void initListener() {
        tvMore.setOnClickListener(this);
    }

    /**
     * True when the last query was a refresh. The callbacks use it to decide whether results
     * replace or extend the list, and whether page is moved back.
     */
    boolean refresh;

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if (mBundle != null){
            patientId = mBundle.getString("PATIENT_ID");
            // The first query is sent only when a bundle exists; without one the list stays empty.
            getCaseRecord(true);
        }
        mAdapter = new CaseRecordAdapter(null,this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this,list);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position is kept so the row can be removed once the delete succeeds.
                deletePosition=position;
                showMoreMenu(mAdapter.getData().get(position).getCaseId());
            }
        });
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.empty_case_record);
    }
    private void showMoreMenu(String caseId) {
        // Cleared first, so a sheet closed by cancel or by 报错 does not open the delete dialog.
        delete=false;
        AlertView alertView = new AlertView(null, null, "取消", null, new String[]{"报错","删除"}, this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {
                // Position 0 is 报错 and position 1 is 删除, in the order of the button array.
                switch (position){
                    case 0:
                        Bundle bundle=new Bundle();
                        bundle.putString("PATIENT_ID",patientId);
                        bundle.putString("CONTACT_ID",caseId);
                        bundle.putString("type","TYPE_REPORT_CASE_ERROR");
                        UIHelper.jumpTo(mContext, ReportCaseErrorActivity.class,bundle);
                        break;
                    case 1:
                        delete=true;
                        break;
                }
            }
        });
        // The delete confirmation opens only after the sheet is dismissed, based on the flag set
        // in onItemClick, so the sheet and the dialog never show together.
        alertView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (delete) {
                    showDeleteComfit(caseId);
                }
            }
        });
        alertView.show();
    }

    private void showDeleteComfit(String caseId) {
        DeleteCommonDialog.Builder builder = new DeleteCommonDialog.Builder(this);
        builder.setMessage("删除此记录后不可恢复，确定要删除吗？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog closes before the cancel request goes out for this case id.
                mProtocol.caseCancel(callBack(true, true), token, caseId);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DeleteCommonDialog commonDialog = builder.create();
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }
    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_more: //添加
                Bundle b = new Bundle();
                b.putString("PATIENT_ID", patientId);
                UIHelper.jumpTo(mContext, AddCaseRecordActivity.class, b);
                break;
        }
    }
    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // A response of type 51 is read as a CaseQuery page.
        if (reqType == 51) {
            CaseQuery cq = (CaseQuery) data;
            if (cq != null && cq.getCases() != null) {
                if (refresh) {
                    mAdapter.setNewData(cq.getCases());
                } else {
                    mAdapter.addData(cq.getCases());
                }
                // More pages remain while the reported sum exceeds the rows held. For example, a
                // sum of 25 with 20 rows loaded keeps load-more on, while 20 of 20 ends it.
                if (cq.getSum() > mAdapter.getData().size()) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            } else {
                // A null body or a null case list is treated as the end of the data.
                mAdapter.loadMoreEnd();
            }
        }else if(reqType == 52){
            // The row is removed locally, then the list is fetched again as a refresh, so paging
            // restarts at page one after the removal.
            mAdapter.getData().remove(deletePosition);
            mAdapter.notifyItemRemoved(deletePosition);
            getCaseRecord(true);
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 51) {
            // Only a load-more advanced the page, so only a load-more is stepped back. For
            // example, a failed fetch of page 3 leaves page at 2.
            if (!refresh) page--;
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
        if (reqType == 51) {
            // The same rollback as onFailCallBack, here for a thrown error.
            if (!refresh) page--;
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getCaseRecord(false);
    }
    /**
     * The mode is stored in the field before the request, so the callbacks can tell a refresh from
     * a load-more. The page size is fixed at 10.
     */
    private void getCaseRecord(boolean refresh) {
        BaseProtocol.OnHttpCallback onHttpCallback;
        this.refresh = refresh;
        if (refresh) {
            page = 1;
            onHttpCallback = callBack(true, true);
        } else {
            page++;
            onHttpCallback = callBack(null, true, true);
        }
        mProtocol.caseQuery(onHttpCallback, token, patientId, page, 10);
    }
    /**
     * Set on each child click and used by the success handler for type 52.
     */
    private int deletePosition;
}
