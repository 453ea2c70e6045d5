/*
 * Collects a doctor's name, sex and department, plus an optional avatar, before entering
 * MainActivity. The avatar goes through the picker, the clipping screen and a compress step, and
 * is then uploaded; a success callback with request type 15 shows the clipped image. Submitting
 * fires two independent save requests. updateUserSucc and updateDoctorSucc record which one has
 * succeeded, and whichever callback arrives second opens MainActivity and finishes this screen, so
 * the order of the replies does not matter.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.OnSexDialogClickListener;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.ui.view.SexSelectDialog;
import com.altato.pocketassisteddoc.util.ClipImage.ClipeImageHeaderActivity;
import com.altato.pocketassisteddoc.util.ImageCompressTwoUtil;
import com.altato.pocketassisteddoc.util.ImagePicketUtil;
import com.altato.pocketassisteddoc.util.InputWindowUtils;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;

public class CompleteMaterialActivity extends BaseActivity {

    private EditText name_et;
    private TextView tvSex;
    private EditText department_et;
    private TextView complete_tv;
    private CommonProtocol mProtocol;
    /**
     * Request codes for onActivityResult: UPLOADCODE marks the image picker result and
     * CLIP_IMAGE_HEAD marks the clipping screen result.
     */
    private static final int CLIP_IMAGE_HEAD = 28672;
    private static final int UPLOADCODE = 21845;
    /**
     * headPath is the picked source image. clipImagePath is where the clipper is told to write,
     * and it is later reused to display the avatar.
     */
    private String headPath;
    private String clipImagePath;

    private CircleImageView upload_avatar_iv;
    private SexSelectDialog sexSelectDialog;
    /**
     * The last sex read from the dialog, used to preselect it when the dialog reopens; 0 means
     * nothing has been chosen yet.
     */
    private int sexx;
    private boolean updateUserSucc;
    private boolean updateDoctorSucc;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_complete_material;
    }

    @Override
    public void initView() {
        upload_avatar_iv = (CircleImageView) findView(R.id.upload_avatar_iv);
        name_et = (EditText) findView(R.id.name_dt);
        tvSex = (TextView) findView(R.id.tv_sex);
        department_et = (EditText) findView(R.id.department_et);
        complete_tv = (TextView) findView(R.id.complete_tv);

        initSexDialog();

        InputWindowUtils.filterSpaceAndEnter(department_et);
        InputWindowUtils.filterSpaceAndEnter(name_et);
    }

    /**
     * Only the confirm button writes to tvSex. Selection 2 becomes "女" and any other value becomes
     * "男". That text change then triggers updateState through the watcher.
     */
    private void initSexDialog() {
        sexSelectDialog = new SexSelectDialog(this, new OnSexDialogClickListener() {
            @Override
            public void onDialogClick(int viewId) {
                switch (viewId) {
                    case R.id.tv_sure:
                        tvSex.setText(sexSelectDialog.getSelectSex() == 2 ? "女" : "男");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initListener() {
        upload_avatar_iv.setOnClickListener(this);
        complete_tv.setOnClickListener(this);

        // Shared by all three inputs. tvSex is a TextView with the same watcher, so choosing a sex
        // in the dialog also re-runs updateState.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateState();
            }
        };
        name_et.addTextChangedListener(watcher);
        tvSex.addTextChangedListener(watcher);
        tvSex.setOnClickListener(this);
        department_et.addTextChangedListener(watcher);
    }

    /**
     * complete_tv is enabled only when name, sex and department are all non-empty. onClick still
     * re-validates each field, including that the sex is exactly 男 or 女.
     */
    private void updateState() {

        if (!TextUtils.isEmpty(name_et.getText()) && !TextUtils.isEmpty(tvSex.getText())
                && !TextUtils.isEmpty(department_et.getText())) {
            complete_tv.setEnabled(true);
        } else {
            complete_tv.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // Sets the initial button state for the empty form.
        updateState();
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.upload_avatar_iv:
                ImagePicketUtil.starPicket(this, 1, UPLOADCODE);
                break;
            case R.id.tv_sex:
                if(sexSelectDialog == null){
                    initSexDialog();
                }
                // Reading the current selection and feeding it back keeps the dialog showing the
                // previous choice. When nothing has been chosen (0), the dialog's default is left
                // alone.
                sexx = sexSelectDialog.getSelectSex();
                if (sexx != 0) {
                    sexSelectDialog.setDefSelect(sexx);
                }
                sexSelectDialog.show();
                break;
            case R.id.complete_tv:
                if (TextUtils.isEmpty(name_et.getText())) {
                    showToast("请输入姓名");
                } else if (TextUtils.isEmpty(tvSex.getText())) {
                    showToast("请输入性别");
                } else if (!tvSex.getText().toString().equals("男") && !tvSex.getText().toString().equals("女")) {
                    showToast("请输入正确的性别");
                } else if (TextUtils.isEmpty(department_et.getText())) {
                    showToast("请输入科室");
                } else {
                    // Both flags are cleared before the two saves, so only replies to this submit
                    // can open MainActivity.
                    updateUserSucc = false;
                    updateDoctorSucc = false;
                    String sex;
                    // Maps the displayed text to the value sent: "男" becomes "1" and "女" becomes
                    // "2". The "0" branch cannot be reached because validation above already
                    // rejected any other text.
                    if(tvSex.getText().toString().equals("男")){
                        sex = "1";
                    }else if(tvSex.getText().toString().equals("女")){
                        sex = "2";
                    }else {
                        sex = "0";
                    }
                    // The two saves are sent back to back without waiting for each other. The user
                    // record gets the name and sex, the doctor record gets the department, and
                    // every other argument is passed as null.
                    mProtocol.saveUserInfo(callBack(true, true), token, uid,
                            name_et.getText().toString(), null, null, sex, null, null);
                    mProtocol.saveDcotor(callBack(true, true), token, uid,
                            null, null, department_et.getText().toString(),
                            null, null, null, null, null, null);
                    // Preferences are written right after sending, before either reply arrives, so
                    // they hold the new values whatever the saves return.
                    SharedPreUtil.saveUserName(name_et.getText().toString());
                    SharedPreUtil.saveDoctorSex(tvSex.getText().toString());
                    SharedPreUtil.saveDoctorDepartment(department_et.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onSuccessCallBack(int reqType,BaseResponse data) {
        super.onSuccessCallBack(reqType,data);

        if(reqType == 15){
            new ImageCompressTwoUtil();
            // The placeholder is chosen by the dialog's sex selection: selection 1 uses one
            // placeholder and any other value, including 0, uses the other. Nothing loads when no
            // clip path has been set.
            if (sexSelectDialog.getSelectSex() == 1){
                if (clipImagePath != null) {
                    LoadImgUtil.setLocalImgTwo(mContext, R.mipmap.nanhuanzhe, clipImagePath, upload_avatar_iv);
                }
            }else
            if (clipImagePath != null) {
                LoadImgUtil.setLocalImgTwo(mContext, R.mipmap.nvhuanzhe, clipImagePath, upload_avatar_iv);
            }
        }else if(reqType == 10){
            // Each save's success sets its own flag and checks the other one. Whichever arrives
            // second navigates, and the first only records its result.
            updateUserSucc = true;
            if(updateDoctorSucc){
                UIHelper.jumpToAndFinish(mContext, MainActivity.class);
            }
        }else if(reqType == 6){
            updateDoctorSucc = true;
            if(updateUserSucc){
                UIHelper.jumpToAndFinish(mContext, MainActivity.class);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled, so a cancelled pick or clip leaves the avatar
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UPLOADCODE:
                    if(data!=null){
                        ArrayList<String> paths = ImagePicketUtil.getPaths(data);
                        if (paths != null && paths.size() > 0){
                            headPath = paths.get(0);
                            // The clip output always goes to the same file name, so a new clip
                            // replaces the previous one.
                            clipImagePath = Utils.getClipImagePath() + "clip.jpg";
                            // Opens the clipper with a fixed 3:2 aspect ratio, reading the picked
                            // image and writing to clipImagePath. Its result returns under
                            // CLIP_IMAGE_HEAD.
                            ClipeImageHeaderActivity.prepare()
                                    .aspectX(3).aspectY(2)
                                    .inputPath(headPath)
                                    .outputPath(clipImagePath)
                                    .startForResult(this, CLIP_IMAGE_HEAD);
                        }
                    }
                    break;
                case CLIP_IMAGE_HEAD:
                    // The output path is read back from the clipper's result bundle, not taken
                    // from clipImagePath.
                    ClipeImageHeaderActivity.ClipOptions options = ClipeImageHeaderActivity.ClipOptions.createFromBundle(data);
                    String clip_path = options.getOutputPath();
                    if (clip_path != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(clip_path);
                        // The clipped bitmap is saved through the compress helper, and the string
                        // it returns is what gets uploaded. An empty value skips the upload.
                        ImageCompressTwoUtil util = new ImageCompressTwoUtil();
                        util.saveBitmapFile(bitmap);
                        String bValue = util.getBitmapFile();
                        if (!TextUtils.isEmpty(bValue)) {
                            mProtocol.headImage(callBack(true, true), token, uid, bValue);
                        }
                    }
                break;

                default:
                    break;
            }
        }
    }

}
