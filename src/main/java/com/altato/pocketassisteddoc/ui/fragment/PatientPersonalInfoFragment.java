/*
 * Shows one patient's health record header (avatar, name, age and sex, allergy history) and opens
 * the case, medication, vital-sign, archive and allergy-edit screens. The patient arrives as a
 * Parcelable stored by newInstant and is read back in initData, which fills the header from views
 * bound in initView, so views must be bound before initData or initListener run. The allergy text
 * is kept in one field that is updated from three sources: the patient itself, a server reply in
 * onSuccessCallBack, and the editor result in onActivityResult. onClick hands that text and the
 * patient id to the screens it launches.
 */
package com.altato.pocketassisteddoc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.model.bean.Allergy;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.BodyData.BodyDataActivity;
import com.altato.pocketassisteddoc.ui.DrugRecord.DrugRecordActivity;
import com.altato.pocketassisteddoc.ui.activity.ArchiveRecordActivity;
import com.altato.pocketassisteddoc.ui.activity.EditAllergyActivity;
import com.altato.pocketassisteddoc.ui.patientArchives.CaseRecordActivity;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

/**
 * 健康档案
 */
public class PatientPersonalInfoFragment extends BaseFragment {
    private CardView cardView;
    private TextView tvEditHistory;//编辑过敏史
    private TextView tvPersonalRecord;//个人病历
    private TextView tvDrugRecord;//用药记录
    private TextView tvBodyRecord;//体征数据
    private TextView tvFileRecord;//档案记录

    private CommonProtocol mProtocol;
    private CircleImageView ivPersonalHead;
    private TextView tvPersonalName;
    private TextView tvAgeSex;
    private TextView tvHistory;//过敏史
    /**
     * Patient read from the arguments in initData and used by displayName and by every click
     * branch.
     */
    private PatientPerson person;
    /**
     * Argument key shared by newInstant and initData.
     */
    private static String PERSON_INFO = "PERSON_INFO";
    /**
     * Request code linking the allergy editor started in onClick to the result checked in
     * onActivityResult.
     */
    private static int CODE_EDIT_HISTORY = 2045;
    /**
     * Latest allergy text from whichever source wrote last; onClick passes it to the editor so the
     * editor opens with the current value.
     */
    private String allergy;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_personal_info;
    }

    /**
     * Stores the patient as a Parcelable under PERSON_INFO so the fragment can be rebuilt from its
     * arguments.
     */
    public static PatientPersonalInfoFragment newInstant(@NonNull PatientPerson relative) {
        PatientPersonalInfoFragment fragment = new PatientPersonalInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PERSON_INFO, relative);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        cardView = (CardView) findView(R.id.card_view);

        tvEditHistory = (TextView) findView(R.id.tv_edit_history);
        tvPersonalRecord = (TextView) findView(R.id.tv_personal_record);
        tvDrugRecord = (TextView) findView(R.id.tv_drug_record);
        tvBodyRecord = (TextView) findView(R.id.tv_body_record);
        tvFileRecord = (TextView) findView(R.id.tv_file_record);

        ivPersonalHead = (CircleImageView) findView(R.id.iv_personal_head);
        tvPersonalName = (TextView) findView(R.id.tv_personal_name);
        tvAgeSex = (TextView) findView(R.id.tv_age_sex);
        tvHistory = (TextView) findView(R.id.tv_history);
    }

    @Override
    public void initListener() {
        tvEditHistory.setOnClickListener(this);
        tvPersonalRecord.setOnClickListener(this);
        tvDrugRecord.setOnClickListener(this);
        tvBodyRecord.setOnClickListener(this);
        tvFileRecord.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // person may still be null, in which case the header is left unfilled.
        person = getArguments().getParcelable(PERSON_INFO);
        if (person != null) {
            // Sex value 1 picks one default avatar drawable; every other value picks the other.
            // The drawable is passed to LoadImgUtil together with the head image address.
            if (person.getSex() == 1) {
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, person.getHeadImage(), ivPersonalHead);
            } else {
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.nvhuanzhe, person.getHeadImage(), ivPersonalHead);
            }
            displayName();
            // Example: age 30 with a sex string of 男 shows 30岁·男.
            tvAgeSex.setText(person.getAge() + "岁·" + person.getStringSex());
            allergy = person.getAllergy();
            // The server is asked for the allergy only when the patient carries none; the reply
            // arrives through onSuccessCallBack.
            if (TextUtils.isEmpty(person.getAllergy())) {
                mProtocol.selectAllergy(callBack(true, true), mActivity.token, person.getPatientId());
            }
            // Runs even when the text is empty, so the placeholder shows until a server reply or
            // an edit replaces it.
            displayAllergy(allergy);
        }
    }

    /**
     * Prefers the name from the local patient record found by contact id, so a locally changed
     * name wins over the one in the arguments. It falls back to the passed-in patient's name.
     */
    private void displayName() {
        Patient patientByUid = DbUtil.getPatientByContactId(person.getContactId());
        if (patientByUid != null) {
            tvPersonalName.setText(patientByUid.getDisplayName());
        } else if (person != null) {
            tvPersonalName.setText(person.getDisplayName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the name on every return to this screen, so a change to the local record made
        // elsewhere is picked up.
        displayName();
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Only replies with request type 48 are handled, and they are cast to Allergy. A null bean
        // or a null obj keeps the current text.
        if (reqType == 48) {
            Allergy allergyBean = (Allergy) data;
            if (allergyBean != null && allergyBean.getObj() != null) {
                allergy = allergyBean.getObj().getAllergy();
                displayAllergy(allergy);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, another request code or a missing intent keeps the old text. A
        // missing ALLERGY_HISTORY extra gives null, which shows the no-allergy placeholder.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_EDIT_HISTORY && data != null) {
            String allergyHistory = data.getStringExtra("ALLERGY_HISTORY");//过敏史
            allergy = allergyHistory;
            displayAllergy(allergy);
        }
    }

    /**
     * Null or empty text shows the no_allergy string resource. Otherwise line breaks become spaces
     * so the history reads as one line; for example 青霉素\n花粉 becomes 青霉素 花粉.
     */
    private void displayAllergy(String allergy) {
        if (TextUtils.isEmpty(allergy)) {
            tvHistory.setText(R.string.no_allergy);
        } else {
            String s = allergy.replaceAll("\\n", " ");
            tvHistory.setText(s);
        }
    }

    @Override
    public void onClick(View v, int id) {
        // One bundle serves whichever branch runs. Every branch reads person, so these clicks
        // assume initData found a patient.
        Bundle bundle = new Bundle();
        // Branches on v.getId(); the id argument is not consulted.
        switch (v.getId()) {
            case R.id.tv_edit_history://过敏史
                // The editor starts from the current text and returns its result under the same
                // key, which onActivityResult reads.
                bundle.putString("ALLERGY_HISTORY", allergy);
                bundle.putString("PATIENT_ID", person.getPatientId());
                Intent intent = new Intent(mContext, EditAllergyActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, CODE_EDIT_HISTORY);
                break;
            case R.id.tv_personal_record://个人记录
                bundle.putString("PATIENT_ID", person.getPatientId());
                UIHelper.jumpTo(mContext, CaseRecordActivity.class, bundle);
                break;
            case R.id.tv_drug_record://用药记录
                bundle.putString("PATIENT_ID", person.getPatientId());
                UIHelper.jumpTo(mContext, DrugRecordActivity.class, bundle);
                break;
            case R.id.tv_body_record://体征数据
                bundle.putString("PATIENT_ID", person.getPatientId());
                UIHelper.jumpTo(mContext, BodyDataActivity.class, bundle);
                break;
            case R.id.tv_file_record://档案记录
                // The archive screen takes different keys, personUid and personId, instead of
                // PATIENT_ID.
                bundle.putString("personUid", person.getUid());
                bundle.putString("personId", person.getPatientId());
                UIHelper.jumpTo(mContext, ArchiveRecordActivity.class, bundle);
                break;
            default:
                break;
        }
    }
}
