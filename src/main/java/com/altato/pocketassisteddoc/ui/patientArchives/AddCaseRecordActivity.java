/*
 * Collects a new case record for the patient whose id arrives as PATIENT_ID, then submits it
 * through CommonProtocol.caseAdd. initView finds the form fields, shows the current date and sets
 * up the image grid. initListener wires the header action, the date label and the grid cells, so
 * it relies on the adapter made in initView. The date picker and onActivityResult feed two pieces
 * of shared state, caseTime and the adapter's path list, which the send step reads as they stand
 * at tap time. A success reply for request type 53 opens CaseRecordActivity for the same patient
 * and closes this screen.
 */
package com.altato.pocketassisteddoc.ui.patientArchives;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.adapter.AddCaseImgsAdapter;
import com.altato.pocketassisteddoc.util.ImagePicketUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * @Description:添加记录
 * The new case record of a patient: title, visit date (today unless picked), the eight text
 * fields and up to 9 images. "完成" sends it and returns to the patient's record list.
 */
public class AddCaseRecordActivity extends BaseActivity {

    /**
     * Request code handed to the image picker and matched in onActivityResult to pick out its
     * reply.
     */
    private static final int CHOSE_IMG_ICON = 14766;

    private String patientId;
    /**
     * Starts as the moment the activity object is created; only a confirmed picker selection
     * replaces it.
     */
    private Date caseTime = new Date();
    private TimePickerView pvCustomTime;
    private TextView tvCaseTime;
    private RecyclerView rvImages;
    private AddCaseImgsAdapter mAdapter;
    private CommonProtocol mProtocol;
    private EditText etTitle;
    private EditText etPatientComplaint;
    private EditText etCurrentDisease;
    private EditText etDiagnosis;
    private EditText etDoctorSuggestion;
    private EditText etSecondExamination;
    private EditText etExamination;
    private EditText etSuggestion;
    private EditText etPs;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_case_record;
    }

    @Override
    public void initView() {
        setPageTitle("添加记录", "完成");
        // Bundle.getString gives null when the key is absent; the value is passed unchanged to
        // caseAdd and on to CaseRecordActivity.
        patientId = mBundle.getString("PATIENT_ID");
        tvCaseTime = (TextView) findView(R.id.tv_case_time);
        rvImages = (RecyclerView) findView(R.id.rv_images);
        etTitle = (EditText) findView(R.id.et_title);
        etPatientComplaint = (EditText) findView(R.id.et_patient_complaint);
        etCurrentDisease = (EditText) findView(R.id.et_current_disease);
        etDiagnosis = (EditText) findView(R.id.et_diagnosis);
        etDoctorSuggestion = (EditText) findView(R.id.et_doctor_suggestion);
        etSecondExamination = (EditText) findView(R.id.et_second_examination);
        etExamination = (EditText) findView(R.id.et_examination);
        etSuggestion = (EditText) findView(R.id.et_suggestion);
        etPs = (EditText) findView(R.id.et_ps);
        tvCaseTime.setText(Utils.formatDatet3(caseTime));
        // No paths at start; picked ones are appended in onActivityResult and removed through the
        // grid's click handler.
        mAdapter = new AddCaseImgsAdapter(null);
        rvImages.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvImages.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        mTvMore.setOnClickListener(this);
        tvCaseTime.setOnClickListener(this);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The add cell opens the picker for the images still allowed; an image cell is
                // removed, which brings the add cell back.
                if (mAdapter.getItemViewType(position) == 666) {
                    // Asks for at most 9 minus the paths already held: with 4 in the data the
                    // picker may return up to 5.
                    ImagePicketUtil.starPicket(AddCaseRecordActivity.this, 9 - mAdapter.getData().size(), CHOSE_IMG_ICON);
                } else {
                    mAdapter.setSign(true);
                    // Removing from getData() changes the list behind the adapter without telling
                    // it, so the full refresh that follows is what redraws the grid.
                    mAdapter.getData().remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        initCustomTimePicker();
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_case_time:
                // pvCustomTime is built in initData, so the date label works only after that has
                // run.
                pvCustomTime.show();
                break;
            case R.id.tv_more: // 完成
                // Every field is read at the moment of the tap; the date goes as epoch
                // milliseconds in a string and the images as the adapter's path list. The argument
                // order must follow caseAdd's parameters: here etExamination comes before
                // etSecondExamination and etDiagnosis, unlike the field declarations.
                mProtocol.caseAdd(callBack(true, true), token, patientId, uid, SharedPreUtil.getUserName(),
                        SharedPreUtil.getHospitalId(), SharedPreUtil.getHospitalName(), etTitle.getText().toString(),
                        String.valueOf(caseTime.getTime()), etPatientComplaint.getText().toString(),
                        etCurrentDisease.getText().toString(), etExamination.getText().toString(),
                        etSecondExamination.getText().toString(), etDiagnosis.getText().toString(),
                        etDoctorSuggestion.getText().toString(), etSuggestion.getText().toString(), etPs.getText().toString(),
                        mAdapter.getData());
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        // The base handler runs first for every reply; only request type 53 moves on.
        super.onSuccessCallBack(reqType, data);
        if (reqType == 53) {
            Bundle b = new Bundle();
            b.putString("PATIENT_ID", patientId);
            // The record list gets the same PATIENT_ID, and this form is finished so Back does not
            // return to it.
            UIHelper.jumpToAndFinish(this, CaseRecordActivity.class, b);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only a null intent skips the add, and every returned path is
        // appended.
        if (requestCode == CHOSE_IMG_ICON && data != null) {
            mAdapter.addData(ImagePicketUtil.getPaths(data));
        }
    }

    /**
     * Builds the picker once, allowing days from 1 January 1900 (Calendar months count from 0) up
     * to the time of this call, so later days cannot be chosen; it opens on today rather than on
     * the last picked caseTime.
     */
    private void initCustomTimePicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Runs only through returnData, so a cancelled picker leaves caseTime and the
                // label unchanged.
                caseTime = date;
                tvCaseTime.setText(Utils.formatDatet3(date));
            }
        })
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        v.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheels' date to onTimeSelect before the
                                // picker closes.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .build();
    }
}
