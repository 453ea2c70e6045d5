/*
 * Lets a doctor submit two certificate photos for identity verification and shows the current
 * verification state. initData asks for the existing record when a non-negative authStatus was
 * passed in. The response sets the status text, enables or disables the controls and loads any
 * stored images. Tapping an image starts the picker with its own request code, and
 * onActivityResult keeps the chosen local path. Submitting requires both paths, and its success
 * reply closes the screen with RESULT_OK.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.Auth;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.ImagePicketUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.ArrayList;

/**
 * 医生信息认证
 */

public class CertificationDoctorActivity extends BaseActivity {
    private TextView certification_state_tv;
    private ImageView add_profession_iv;
    private ImageView add_qualification_iv;
    /**
     * Set from the launch intent; -1 when the extra is missing.
     */
    private int authStatus;
    private CommonProtocol mProtocol;
    private String pPartUrl;
    private String qPartUrl;
    private TextView sure;
    /**
     * Picker request codes; they only need to differ so that onActivityResult can tell which image
     * was picked.
     */
    private int PROFESSION = 32768;
    private int QUALIFICATION = 28672;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_certification_doctor;
    }

    @Override
    public void initView() {
        certification_state_tv = (TextView) findView(R.id.certification_state_tv);
        add_profession_iv = (ImageView) findView(R.id.add_profession_iv);
        add_qualification_iv = (ImageView) findView(R.id.add_qualification_iv);
        sure = (TextView) findView(R.id.sure);
    }

    @Override
    public void initListener() {
        add_profession_iv.setOnClickListener(this);
        add_qualification_iv.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void initData() {
        authStatus = getIntent().getIntExtra("authStatus", -1);
        mProtocol = new CommonProtocol();
        // With no authStatus extra, no stored record is fetched and the screen starts blank.
        if (authStatus >= 0) {
            mProtocol.findAuthByUid(callBack(true, true), token, uid);
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.sure:
                // Both paths come only from local picks; images loaded from the server do not fill
                // them, so a resubmission needs two new photos.
                if (TextUtils.isEmpty(pPartUrl)) {
                    showToast("请选择医师职业证照片");
                    return;
                }
                if (TextUtils.isEmpty(qPartUrl)) {
                    showToast("请选择医师资格证照片");
                    return;
                }
                // Sends the local file paths of both pictures along with the token and uid.
                mProtocol.saveAuth(callBack(true, true), token, uid, pPartUrl, qPartUrl);
                break;
            case R.id.add_profession_iv:
                // Asks the picker for a single image.
                ImagePicketUtil.starPicket(this, 1, PROFESSION);
                break;
            case R.id.add_qualification_iv:
                ImagePicketUtil.starPicket(this, 1, QUALIFICATION);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch handles only its own request code and ignores a null result, which arrives
        // when the picker is cancelled.
        if (requestCode == PROFESSION) {
            if (data != null) {
                ArrayList<String> paths = ImagePicketUtil.getPaths(data);
                if (paths != null && paths.size() > 0) {
                    pPartUrl = paths.get(0);
                    add_profession_iv.setImageURI(Uri.parse(pPartUrl));
                }
                // Submit is enabled even when no path came back; the check in onClick still blocks
                // an incomplete submission.
                sure.setEnabled(true);
            }
        } else if (requestCode == QUALIFICATION) {
            if (data != null) {
                ArrayList<String> paths = ImagePicketUtil.getPaths(data);
                if (paths != null && paths.size() > 0) {
                    qPartUrl = paths.get(0);
                    add_qualification_iv.setImageURI(Uri.parse(qPartUrl));
                }
                sure.setEnabled(true);
            }
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 22) {
            Auth auth = (Auth) data;
            if (auth == null || auth.getObj() == null) {
                return;
            }
            // Status 1 locks every control; status 2 lets the doctor submit again.
            if (auth.getObj().getAuthStatus() == 1) {
                certification_state_tv.setText("认证成功");
                add_profession_iv.setEnabled(false);
                add_qualification_iv.setEnabled(false);
                sure.setEnabled(false);
            } else if (auth.getObj().getAuthStatus() == 2) {
                certification_state_tv.setText("认证失败 ");
                sure.setEnabled(true);
            } else if (auth.getObj().getAuthStatus() == 0) {
                // Status 0 with both images stored means the request is under review and locked;
                // status 0 with either image missing means nothing has been submitted yet.
                if (auth.getObj().getProfessionImages() != null && auth.getObj().getQualificationImages() != null) {
                    certification_state_tv.setText("审核中 ");
                    add_profession_iv.setEnabled(false);
                    add_qualification_iv.setEnabled(false);
                    sure.setEnabled(false);
                } else {
                    certification_state_tv.setText("未认证 ");
                    sure.setEnabled(true);
                }
            }
            // Images are loaded for every status, after the controls are set.
            LoadImgUtil.setImg(mContext, auth.getObj().getProfessionImages(), add_profession_iv);
            LoadImgUtil.setImg(mContext, auth.getObj().getQualificationImages(), add_qualification_iv);
        } else if (reqType == 16) {
            showToast(data.getMsg());
            setResult(RESULT_OK);
            finish();
        }
    }
}
