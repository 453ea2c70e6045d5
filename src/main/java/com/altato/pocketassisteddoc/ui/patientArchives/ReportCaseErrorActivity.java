/*
 * A screen shared by error reporting and drug-record adding, where the bundle's "type" value picks
 * the title, the hint, the adapter label and which request the complete button sends. initView
 * finds the views, initListener ties the button's enabled state to the text field, and initData
 * reads the bundle, builds the protocol and sets up the image grid, so the views must exist before
 * the last two run. Picked image paths return through onActivityResult and are appended to the
 * adapter. A success callback either closes the screen or moves on to the drug record list.
 */
package com.altato.pocketassisteddoc.ui.patientArchives;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.DrugRecord.DrugRecordActivity;
import com.altato.pocketassisteddoc.ui.adapter.ReportCaseErrorImgsAdapter;
import com.altato.pocketassisteddoc.ui.view.MyEditText;
import com.altato.pocketassisteddoc.util.ImagePicketUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

/**
 * 报错纠错和添加记录共用界面
 *
 */

public class ReportCaseErrorActivity extends BaseActivity {

    /**
     * Request code passed to the image picker and matched again in onActivityResult to recognise
     * its result.
     */
    private static int CHOSE_IMG_ICON = 0x39AD;

    private MyEditText etContent;//补充内容
    private TextView btnComplete;
    private RecyclerView rvImgs;

    private ReportCaseErrorImgsAdapter mAdapter;
    private String patientId;
    /**
     * Read from the "CONTACT_ID" key and sent only with the error report.
     */
    private String contentId;
    private String type;

    public int getLayoutRes() {
        return R.layout.activity_report_case_error;
    }

    public void initView() {
        setPageTitle("报错");
        etContent = (MyEditText) findView(R.id.et_content);
        rvImgs = (RecyclerView) findView(R.id.rv_imgs);
        btnComplete = (TextView) findView(R.id.btn_complete);
    }

    public void initListener() {
        btnComplete.setOnClickListener(this);
        /*监听输入框变化 设置下一步按钮的可点击状态*/
        btnComplete.setEnabled(!TextUtils.isEmpty(etContent.getText()));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnComplete.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }

    private CommonProtocol mProtocol;

    public void initData() {
        if (mBundle != null) {
            patientId = mBundle.getString("PATIENT_ID");
            contentId = mBundle.getString("CONTACT_ID");
            type = mBundle.getString("type");
        }
        mProtocol = new CommonProtocol();
        // Putting the constant first means a missing bundle or null type falls through to the
        // fallback below instead of throwing.
        if ("TYPE_REPORT_CASE_ERROR".equals(type)) {
            setPageTitle("报错");
            etContent.setHint("请描述错误的地方");
            mAdapter = new ReportCaseErrorImgsAdapter(null);
        } else if ("TYPE_REPORT_ADD_DRUG".equals(type)) {
            setPageTitle("添加记录");
            etContent.setHint("说一说患者的症状及配了什么药吧......");
            mAdapter = new ReportCaseErrorImgsAdapter("添加药品、处方等图片");
        }
        // Guarantees the grid always gets an adapter even for an unknown type; such a screen still
        // shows, and clickComplete then toasts and finishes.
        if (mAdapter == null) {
            mAdapter = new ReportCaseErrorImgsAdapter(null);
        }

        rvImgs.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvImgs.setAdapter(mAdapter);
        //开始添加图片
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int size = mAdapter.getItemCount();
                // The last cell is treated as the add-picture cell and any other cell as a delete.
                // With 3 images plus the add cell, size is 4 and the picker allows 10 - 4 = 6
                // more, keeping the total at 9. When only the add cell exists, both branches would
                // give 9.
                if (position + 1 == mAdapter.getItemCount()) {
                    if (size == 1) {
                        ImagePicketUtil.starPicket(ReportCaseErrorActivity.this, 9, CHOSE_IMG_ICON);
                    } else {
                        ImagePicketUtil.starPicket(ReportCaseErrorActivity.this, 10 - size, CHOSE_IMG_ICON);
                    }
                } else {
                    mAdapter.setSign(true);
                    // Removing only from the data list and notifying that one position lets the
                    // grid animate a single removal without rebinding everything.
                    mAdapter.getData().remove(position);
                    mAdapter.notifyItemRemoved(position);
                }
            }
        });
    }


    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_complete:
                clickComplete();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Code 54 just closes the screen, while 55 opens the drug record list for the same patient
        // and closes this one.
        if (reqType == 54) {//报错
            showToast("提交成功");
            finish();
        }
        if (reqType == 55) {//添加记录
            showToast("提交成功");
            Bundle bundle = new Bundle();
            bundle.putString("PATIENT_ID", patientId);
            UIHelper.jumpToAndFinish(this, DrugRecordActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the picker is left without a choice, adds nothing; the result
        // code is not checked.
        if (requestCode == CHOSE_IMG_ICON && data != null) //图片选择器的返回
        {
            mAdapter.addData(ImagePicketUtil.getPaths(data));
        }
    }

    //点击确定按钮
    private void clickComplete() {
        // Both requests send the typed text and the adapter's current data list as the images, and
        // the error report also carries contentId.
        if ("TYPE_REPORT_CASE_ERROR".equals(type)) {
            mProtocol.reportCaseError(callBack(true, true),
                    token,
                    patientId,
                    contentId,
                    etContent.getText().toString(),
                    mAdapter.getData());
        } else if ("TYPE_REPORT_ADD_DRUG".equals(type)) {
            mProtocol.drugAdd(callBack(true, true),
                    token,
                    patientId,
                    etContent.getText().toString(),
                    mAdapter.getData());
        } else {
            showToast("获取参数失败，请稍后重试");
            finish();
        }
    }
}
