/*
 * Edits a patient's allergy history. The field is prefilled from the bundle's "ALLERGY_HISTORY"
 * value, with the cursor placed at the end. Submit sends the patient id and the text through
 * CommonProtocol.modifyAllergy. On reqType 49 success the same text is returned to the caller
 * under "ALLERGY_HISTORY" with RESULT_OK, and the screen closes. mProtocol is created in initData,
 * so a submit relies on initData having run.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;

public class EditAllergyActivity extends BaseActivity {

    private EditText etAllergy;
    private String patientId;
    private Button btnSubmit;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_edit_allergy;
    }

    @Override
    public void initView() {
        etAllergy = (EditText) findView(R.id.et_allergy);
        btnSubmit = (Button) findView(R.id.submit);
        setPageTitle("过敏史");
    }

    @Override
    public void initListener() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if (mBundle != null) {
            patientId = mBundle.getString("PATIENT_ID");
            etAllergy.setText(mBundle.getString("ALLERGY_HISTORY"));
            // Puts the cursor after the prefilled text so typing appends to it.
            etAllergy.setSelection(etAllergy.getText().length());
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.submit:
                // No emptiness check: an empty field is submitted as an empty history.
                mProtocol.modifyAllergy(callBack(true, true), token, patientId, etAllergy.getText().toString());
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        switch (reqType) {
            case 49:
                Intent intent = new Intent();
                // Returns the field's current text, which lets the caller update its display
                // without fetching the record again.
                intent.putExtra("ALLERGY_HISTORY", etAllergy.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}
