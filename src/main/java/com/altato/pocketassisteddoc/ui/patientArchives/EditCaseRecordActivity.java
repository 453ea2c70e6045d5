/*
 * Edits an existing case record. The launch bundle supplies the patient, the case id, an optional
 * title with the record's existing images, and a CaseRecordBean whose fields fill the eight text
 * boxes. When a title is given, the existing images show read-only in a GridView through
 * RecordGridViewAdapter. New images are gathered in a RecyclerView, where the last cell opens the
 * picker and any other cell removes its image. numImgs counts the existing images, so the picker
 * limit and the 9-image cap cover both sets. Pressing 完成 sends every text field and the added
 * image paths in one update, and on type 62 success the screen returns to CaseRecordActivity for
 * the patient and finishes.
 */
package com.altato.pocketassisteddoc.ui.patientArchives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.CaseRecordBean;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.AddCaseImgsAdapter;
import com.altato.pocketassisteddoc.util.ImagePicketUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.MyToast;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.SoftHideKeyBoardUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;

/**
 * @Description:编辑记录
 */

public class EditCaseRecordActivity extends BaseActivity {

    private String patientId;
    private String caseId;
    private GridView gridview;
    private TimePickerView pvCustomTime;
    private LinearLayout llDetail;
    private TextView tv_recorddetail_title;
    /**
     * Heading for the existing-images section. When it is empty or absent, the whole section is
     * hidden.
     */
    private String title;
    private RecyclerView rvImages;
    private AddCaseImgsAdapter mAdapter;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_edit_case_record;
    }

    /**
     * Paths of the record's existing images, from RecordImages. initData reads its size without a
     * check, so the bundle is expected to carry this list.
     */
    private ArrayList<String> recordImages;
    private CaseRecordBean caseRecordBean;
    private EditText etPatientComplaint;
    private EditText etCurrentDisease;
    private EditText etDiagnosis;
    private EditText etDoctorSuggestion;
    private EditText etSecondExamination;
    private EditText etExamination;
    private EditText etSuggestion;
    private EditText etPs;

    @Override
    public void initView() {
        setPageTitle("编辑记录", "完成");
        rvImages = (RecyclerView) findView(R.id.rv_images);
        gridview = (GridView) findView(R.id.gridview);
        llDetail = (LinearLayout) findView(R.id.ll_detail);
        tv_recorddetail_title = (TextView) findView(R.id.tv_recorddetail_title);
        etPatientComplaint = (EditText) findView(R.id.et_patient_complaint);
        etCurrentDisease = (EditText) findView(R.id.et_current_disease);
        etDiagnosis = (EditText) findView(R.id.et_diagnosis);
        etDoctorSuggestion = (EditText) findView(R.id.et_doctor_suggestion);
        etSecondExamination = (EditText) findView(R.id.et_second_examination);
        etExamination = (EditText) findView(R.id.et_examination);
        etSuggestion = (EditText) findView(R.id.et_suggestion);
        etPs = (EditText) findView(R.id.et_ps);
    }

    @Override
    public void initListener() {
        SoftHideKeyBoardUtil.assistActivity(this);
        mTvMore.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if (mBundle != null) {
            patientId = mBundle.getString("PATIENT_ID");
            title = mBundle.getString("title");
            caseId = mBundle.getString("caseId");
            recordImages = mBundle.getStringArrayList("RecordImages");
            // The bean is used without a null check, so any bundle given to this screen is
            // expected to hold it.
            caseRecordBean = mBundle.getParcelable("CaseRecordBean");
            etPatientComplaint.setText(caseRecordBean.getPatientComplaint());
            etCurrentDisease.setText(caseRecordBean.getCurrentDisease());
            etDiagnosis.setText(caseRecordBean.getDiagnosis());
            etDoctorSuggestion.setText(caseRecordBean.getDoctortSuggestion());
            etSecondExamination.setText(caseRecordBean.getSecondExamination());
            etExamination.setText(caseRecordBean.getExamination());
            etSuggestion.setText(caseRecordBean.getSuggestion());
            etPs.setText(caseRecordBean.getPs());
        }
        // The existing image count sets numImgs. With a full 9, the add grid is hidden, since
        // nothing more can be added.
        if (recordImages.size() > 0) {
            numImgs = recordImages.size();
            if (recordImages.size() == 9) {
                rvImages.setVisibility(View.GONE);
            }
        }
        // Without a title the existing-images section is hidden, and its grid adapter is never
        // created.
        if (TextUtils.isEmpty(title)) {
            llDetail.setVisibility(View.GONE);
        } else {
            tv_recorddetail_title.setText(title);
            RecordGridViewAdapter gridViewAdapter = new RecordGridViewAdapter(EditCaseRecordActivity.this, recordImages);
            gridview.setAdapter(gridViewAdapter);
        }
        mAdapter = new AddCaseImgsAdapter(null);
        // Three columns for the added images.
        rvImages.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvImages.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The last cell acts as the add button; any other cell removes its image.
                if (position + 1 == mAdapter.getItemCount()) {
                    // The picker is blocked when existing and added images reach 9. For example,
                    // 4 existing images and 5 added ones give 9, so the toast shows instead.
                    if (numImgs + mAdapter.getData().size() >= 9) {
                        MyToast.shortToast(EditCaseRecordActivity.this, "记录图片总数量不能超过9张");
                        return;
                    }
                    // The picker may return at most 9 minus the existing and already added images,
                    // for example 3 when 4 images exist and 2 were added.
                    ImagePicketUtil.starPicket(EditCaseRecordActivity.this,
                            9 - numImgs - mAdapter.getData().size(), CHOSE_IMG_ICON);
                } else {
                    // Removing an added image frees one slot, which lowers the sum checked against
                    // 9 on the next add.
                    mAdapter.getData().remove(position);
                    mAdapter.notifyItemRemoved(position);
                }

            }
        });
    }

    /**
     * Request code given to the picker and matched again in onActivityResult.
     */
    private static int CHOSE_IMG_ICON = 14765;

    /**
     * Read-only adapter over the existing image paths, with one ImageView per cell.
     */
    public class RecordGridViewAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> list;

        /**
         * @Parameters context：上下文本
         * list：数据集
         */
        public RecordGridViewAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private LayoutInflater inflater;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Cells are recycled. A new cell is inflated and tagged with its holder, and a reused
            // cell gets its holder back from the tag, so findViewById runs once per cell.
            ViewHolder viewHolder = null;
            // 获取分配布局文件
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_record_gridview_adapter, parent, false);
                viewHolder = new ViewHolder();
                /**
                 * 根据命名获取控件对象
                 */

                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);

                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            /**
             * 根据Gridview更换只要ivImg中的内容就行
             */
            LoadImgUtil.setImg(context, R.mipmap.default_image, list.get(position),
                    viewHolder.iv);
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
        }
    }

    /**
     * Number of images the record already had. It is set only in initData, while added images are
     * counted by the adapter.
     */
    private int numImgs = 0;

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_more: // 完成
                // Arguments go in a fixed order, with the three nulls between the user name and
                // the complaint text, so the text fields must stay aligned with caseUpdate's
                // parameters. Only the added image paths from the adapter are sent here, not the
                // existing ones.
                mProtocol.caseUpdate(callBack(true, true), token, caseId, uid, SharedPreUtil.getUserName(),
                        null, null, null, etPatientComplaint.getText().toString(),
                        etCurrentDisease.getText().toString(), etExamination.getText().toString(),
                        etSecondExamination.getText().toString(), etDiagnosis.getText().toString(),
                        etDoctorSuggestion.getText().toString(), etSuggestion.getText().toString(), etPs.getText().toString(),
                        mAdapter.getData());
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // On type 62 success the screen returns to CaseRecordActivity with the patient id and
        // finishes.
        if (reqType == 62) {
            Bundle b = new Bundle();
            b.putString("PATIENT_ID", patientId);
            UIHelper.jumpToAndFinish(this, CaseRecordActivity.class, b);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent adds nothing. Otherwise the returned paths are appended after the images
        // already added.
        if (requestCode == CHOSE_IMG_ICON && data != null) {
            mAdapter.addData(ImagePicketUtil.getPaths(data));
        }
    }
}
