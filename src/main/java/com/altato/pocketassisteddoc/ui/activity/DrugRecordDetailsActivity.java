/*
 * Shows one drug record passed in under the "DrugsBean" key: its formatted creation time and
 * creator, its detail text, and a three-column grid of its images. Tapping an image opens
 * BigPhotoViewActivity with the whole path list and the tapped index. The more icon is shown only
 * for records whose creator is "自己创建" (created by self). Its bottom dialog either opens
 * ReportCaseErrorActivity or, after a confirm dialog, sends a delete through CommonProtocol.
 * initData reads views and the bean that initView sets, so initView must have run first.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.DrugRecordBean;
import com.altato.pocketassisteddoc.model.bean.ImageBean;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.DrugRecord.DrugRecordActivity;
import com.altato.pocketassisteddoc.ui.adapter.ImageDrugDetailAdapter;
import com.altato.pocketassisteddoc.ui.patientArchives.ReportCaseErrorActivity;
import com.altato.pocketassisteddoc.ui.view.Bottomdialog;
import com.altato.pocketassisteddoc.ui.view.DeleteCommonDialog;
import com.altato.pocketassisteddoc.ui.view.ListImgsSerializable;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//用药记录详情
public class DrugRecordDetailsActivity extends BaseActivity {
    /**
     * Record shown on this screen; stays null when no bundle was passed.
     */
    private DrugRecordBean.DrugsBean drugsBean = null;
    private RecyclerView rl;
    /**
     * Image paths in the same order as the adapter's ImageBean list, so a grid position indexes
     * straight into this list for the viewer.
     */
    private List<String> imageList;
    /**
     * Created only when the record has images; initData does its setup only while this is still
     * null.
     */
    private ImageDrugDetailAdapter adapter;
    private ImageView ivMore;
    private CommonProtocol mProtocol;
    private TextView tvTime, tvDrugTitle;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_drug_record_details;
    }

    @Override
    public void initView() {
        setPageTitle("用药详情");
        if (mBundle != null) {
            // Read as a Parcelable, so the caller must put the bean with putParcelable under this
            // exact key.
            drugsBean = mBundle.getParcelable("DrugsBean");
        }
        ivMore = (ImageView) findView(R.id.iv_more);
        // Only this exact creator string shows the report/delete menu; any other value leaves the
        // icon as the layout sets it.
        if (drugsBean.getDrugCreater().equals("自己创建")) {
            ivMore.setVisibility(View.VISIBLE);
        }
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvDrugTitle = (TextView) findViewById(R.id.tv_drug_title);
        rl = (RecyclerView) findViewById(R.id.rl_item);
        // Three image columns per row.
        rl.setLayoutManager(new GridLayoutManager(mContext, 3));
        mProtocol = new CommonProtocol();
    }

    @Override
    public void initListener() {
        ivMore.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (adapter == null) {
            // Formatted creation time, then two spaces, then the creator name.
            tvTime.setText(Utils.formatDatet2(drugsBean.getCreateTime()) + "  " + drugsBean.getDrugCreater());
            tvDrugTitle.setText(drugsBean.getDrugDetail());
            ArrayList<ImageBean> imageBeenList = new ArrayList<>();
            imageList = new ArrayList<>();
            // With a null or empty image map the grid is hidden and adapter stays null, so a later
            // initData call sets the texts and checks the images again.
            if (drugsBean.getImages() != null && drugsBean.getImages().size()!=0) {
                // Only the map values (image paths) are used; keys are ignored, and the grid order
                // is the map's iteration order.
                for (Map.Entry<String, String> entry : drugsBean.getImages().entrySet()) {
                    imageBeenList.add(new ImageBean(entry.getValue()));
                    // Built from the same value as the bean above, so index i in imageList and in
                    // imageBeenList refer to the same image.
                    imageList.add(new ImageBean(entry.getValue()).getImgRes());
                }
                adapter = new ImageDrugDetailAdapter(imageBeenList, this);
                rl.setAdapter(adapter);
                adapter.setOnItemClickListener(new ImageDrugDetailAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Bundle bundle = new Bundle();
                        ListImgsSerializable listImgsSerializable = new ListImgsSerializable();
                        // The full list goes to the viewer with the tapped position, so the user
                        // can page through every image from there.
                        listImgsSerializable.setStringList(imageList);
                        bundle.putSerializable("ListImgsSerializable", listImgsSerializable);
                        bundle.putInt("position", position);
                        UIHelper.jumpTo(DrugRecordDetailsActivity.this, BigPhotoViewActivity.class, bundle);
                    }
                });
            }else{
                rl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.iv_more:
                // Offers the labels "报错" (report error) and "删除" (delete); onFirst and onSecond
                // handle the two choices.
                new Bottomdialog(mContext, "报错", "删除", new Bottomdialog.DeleteListener() {
                    @Override
                    public void onFirst() {
                        Bundle bundle = new Bundle();
                        bundle.putString("PATIENT_ID", drugsBean.getPatientId());
                        // The drug log id is sent under the CONTACT_ID key, and the type string
                        // tells the report screen which kind of error this is.
                        bundle.putString("CONTACT_ID", drugsBean.getDrugLogId());
                        bundle.putString("type", "TYPE_REPORT_CASE_ERROR");
                        UIHelper.jumpTo(mContext, ReportCaseErrorActivity.class,bundle);
                    }

                    @Override
                    public void onSecond() {
                        DeleteCommonDialog.Builder builder = new DeleteCommonDialog.Builder(DrugRecordDetailsActivity.this);
                        builder.setMessage("删除此记录后不可恢复，确定要删除吗？");

                        builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The confirm dialog is closed before the delete request goes out;
                                // the reqType 0 branches below react to its outcome.
                                mProtocol.drugCancel(callBack(false, false), token, drugsBean.getDrugLogId());
                            }
                        });

                        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        DeleteCommonDialog commonDialog = builder.create();
                        commonDialog.setCanceledOnTouchOutside(true);   //点击外部可以取消弹框
                        commonDialog.show();

                    }
                }).show();
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Only reqType 0 is handled here; other request types get just the base handling.
        if (reqType == 0) {
            showToast("删除成功");
            Bundle bundle = new Bundle();
            bundle.putString("PATIENT_ID", drugsBean.getPatientId());
            // Opens the drug record list for the same patient in place of this screen, so the user
            // does not land back on a deleted record.
            UIHelper.jumpToAndFinish(this, DrugRecordActivity.class, bundle);
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 0) {
            // On failure the message object is cast to BaseResponse, and its server message is
            // shown as the toast.
            BaseResponse b = (BaseResponse) msg.obj;
            showToast(b.getMsg());
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
    }
}
