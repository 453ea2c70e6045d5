/*
 * Shows one patient's archive records in a three-column grid, with the last grid cell acting as an
 * "add" entry. initData reads the token and the patient id from the launch bundle and requests the
 * record list. The success callback then stores the response in bean and objList and fills the
 * adapter. The click handlers read that same shared state: a long press on a record confirms and
 * deletes it by record id. A tap on the last cell opens AddArchiveRecordActivity with the current
 * list, and a tap on any other cell opens a web page for the patient.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.Perinatal;
import com.altato.pocketassisteddoc.model.bean.PerinatalBean;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.ArchiveRecordAdapter;
import com.altato.pocketassisteddoc.ui.view.DeleteCommonDialog;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.List;

/**
 * 档案记录
 */

public class ArchiveRecordActivity extends BaseActivity {

    private RecyclerView list;
    private ArchiveRecordAdapter adapter;
    private String token;
    private String personId;
    private String personUid;
    private CommonProtocol commonProtocol;
    /**
     * Records from the latest list response, or null until one arrives; the click handlers and the
     * delete branch all read this list.
     */
    private List<Perinatal> objList;
    /**
     * Response wrapper whose obj list is re-parcelled when opening the add screen; it is only set
     * together with objList.
     */
    private PerinatalBean bean;
    /**
     * Set when a delete is confirmed. The delete success branch removes objList at this index, so it must
     * still match the row whose dialog was confirmed.
     */
    private int index = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_archive_record;
    }

    @Override
    public void initView() {
        setPageTitle("档案记录");
        list = findView(R.id.list);
        // Three cells per row, so with two records the grid holds three cells: the records, then
        // the add entry.
        list.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Starts with no data; rows appear only after the list response arrives.
        adapter = new ArchiveRecordAdapter(null);
        list.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        if (adapter != null) {
            adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    // Fetched before the position check and kept final so the dialog's delete
                    // handler can read its record id after the long press returns.
                    final Perinatal p = (Perinatal) adapter.getItem(position);
                    // the last item is the "add" entry and cannot be deleted
                    if ((position + 1) != adapter.getItemCount()) {
                        DeleteCommonDialog.Builder builder = new DeleteCommonDialog.Builder(ArchiveRecordActivity.this);
                        builder.setMessage("是否删除该档案？");
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The position is stored only when deletion is confirmed, not when
                                // the dialog opens.
                                index = position;
                                commonProtocol.deleteOtherArchive(callBack(false, false), token, p.getRecordId());
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        DeleteCommonDialog commonDialog = builder.create();
                        // Touching outside the dialog closes it without deleting, just like the
                        // cancel button.
                        commonDialog.setCanceledOnTouchOutside(true);
                        commonDialog.show();
                    }
                    // Returns true for every cell, including the add entry, so the long press is
                    // always consumed.
                    return true;
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Same last-cell rule as the long press: with 4 cells, position 3 is the add
                    // entry.
                    if ((position + 1) == adapter.getItemCount()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("PATIENT_ID", personId);
                        if (objList != null && objList.size() > 0) {
                            for (int i = 0; i < objList.size(); i++) {
                                Perinatal perinatal = objList.get(i);
                                // Records with archive type 1 get the fixed name and the added
                                // flag again before being handed on, matching the marking done
                                // when the list loaded.
                                if (perinatal.getArchiveType() == 1) {
                                    perinatal.setName("围产档案");
                                    perinatal.setAdded(true);
                                }
                            }
                            // objList is non-null here only because it came from bean, so bean is
                            // set.
                            bean.setObj(objList);
                            bundle.putParcelable("objList", bean);
                            UIHelper.jumpTo(ArchiveRecordActivity.this, AddArchiveRecordActivity.class, bundle);
                        } else {
                            // With no records loaded, only the patient id is passed.
                            UIHelper.jumpTo(ArchiveRecordActivity.this, AddArchiveRecordActivity.class, bundle);
                        }
                    } else {
                        String patienid = "";
                        if (objList != null && objList.size() > 0) {
                            // After the loop, patienid holds the last record's patient id, or
                            // stays empty if no records are loaded.
                            for (int i = 0; i < objList.size(); i++) {
                                Perinatal perinatal = objList.get(i);
                                perinatal.getCreateUid();
                                patienid =perinatal.getPatientId();
                            }
                        }

                        Bundle bundle = new Bundle();
                        // Reads the token again from shared preferences instead of using the
                        // field.
                        String token = SharedPreUtil.getToken(mContext, "com.altato.pocketassisteddoc.login.SP_TOKEN", null);
                        // The same patient id fills both the uid and patientId query parameters,
                        // and the role is fixed to doctor.
                        String url = "https://app.example/pa/web/wcda/index.html?accessToken=" + token + "&uid=" + patienid + "&patientId=" + patienid + "&role=doctor&version=v2";
                        bundle.putString("WEB_URL", url);
                        UIHelper.jumpTo(mContext, WebViewActivity.class, bundle);
                    }
                }
            });
        }
    }


    @Override
    public void initData() {
        // Defaults to null when no token is stored, and that null is passed on to the requests.
        token = SharedPreUtil.getToken(this, "com.altato.pocketassisteddoc.login.SP_TOKEN", null);
        commonProtocol = new CommonProtocol();
        // Without a launch bundle no request is made and the grid stays empty.
        if (mBundle != null) {
            personUid = mBundle.getString("personUid");
            personId = mBundle.getString("personId");
            commonProtocol.selectOAByPatientId(callBack(false, false), token, personId);
        }

    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 65) {
            bean = (PerinatalBean) data;
            objList = bean.getObj();
            // An empty or missing list leaves the adapter untouched, so earlier data stays on
            // screen.
            if (objList != null && objList.size() > 0) {
                for (int i = 0; i < objList.size(); i++) {
                    Perinatal perinatal = objList.get(i);
                    if (perinatal.getArchiveType() == 1) {
                        perinatal.setName("围产档案");
                        perinatal.setAdded(true);
                    }
                }
                adapter.setNewData(objList);
            }
        } else if (reqType == 67) {
            showToast("删除成功");
            // Removes the row saved as index when deletion was confirmed, then redraws the whole
            // grid.
            objList.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

}
