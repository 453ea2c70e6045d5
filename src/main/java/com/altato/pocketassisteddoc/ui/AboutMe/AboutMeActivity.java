/*
 * Shows and edits the signed-in user's profile, with extra doctor fields. initData creates
 * mProtocol and asks for the doctor record, and onSuccessCallBack fills the rows from the reply.
 * Row clicks open the sex dialog, the image picker or a sub-activity for a result.
 * onActivityResult turns each result into a save request. When a save succeeds, the views are
 * repainted from pending fields stored before the request (newName, newSex, newOffice,
 * newHospitalName, map11, updateHospaticalTitle), not from the reply. The loaded isDoctor,
 * docTitle and startBean gate the doctor-only rows and seed later edits, so those rows need a
 * successful load first.
 */
package com.altato.pocketassisteddoc.ui.AboutMe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.OnSexDialogClickListener;
import com.altato.pocketassisteddoc.model.bean.DoctorUser;
import com.altato.pocketassisteddoc.model.bean.HashMapDataBean;
import com.altato.pocketassisteddoc.model.bean.PushAdapterEvent;
import com.altato.pocketassisteddoc.model.bean.User;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.SelectHospital.SelectHospitalActivity;
import com.altato.pocketassisteddoc.ui.SelectJob.SelectJobActivity;
import com.altato.pocketassisteddoc.ui.activity.CertificationDoctorActivity;
import com.altato.pocketassisteddoc.ui.activity.ModifyNameActivity;
import com.altato.pocketassisteddoc.ui.activity.ModifyOfficeActivity;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.ui.view.SexSelectDialog;
import com.altato.pocketassisteddoc.util.ClipImage.ClipeImageHeaderActivity;
import com.altato.pocketassisteddoc.util.ImageCompressTwoUtil;
import com.altato.pocketassisteddoc.util.ImagePicketUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the AboutMe contract view. Nearly all real work goes through mProtocol callbacks, not
 * through the presenter.
 */
public class AboutMeActivity extends BaseActivity implements AboutMeContract.View {
    /**
     * Set only through setPresenter and never read in this class.
     */
    private AboutMeContract.Presenter presenter;

    /**
     * The seven request codes are distinct multiples of 4096, from 4096 to 28672, so
     * onActivityResult can route every result by its code.
     */
    private static final int SELECTHOSPITALCODE = 4 * 1024;//选择医院
    private static final int SELECTJOBCODE = 8 * 1024;//选择职务
    private static final int MODIFY_NAME = 12 * 1024;//修改姓名
    private static final int MODIFY_OFFICE = 16 * 1024;//修改科室
    /**
     * CHOSE_HEAD_ICON is the only code handled outside the RESULT_OK check in onActivityResult.
     */
    private static final int CHOSE_HEAD_ICON = 20 * 1024;//选择头像
    private static final int CHOSE_CERTIFICATION = 24 * 1024;//医生认证
    /**
     * Used for the crop screen launched after a picture is picked. Its result uploads the cropped
     * image.
     */
    private static final int CLIP_IMAGE_HEAD = 28 * 1024;//裁剪图片并上传

    private LinearLayout modify_avatar_ll;
    private CircleImageView avatar_iv;
    private RelativeLayout modify_name_rl;
    private TextView name_tv;
    private RelativeLayout modify_sex_rl;
    private TextView sex_tv;
    private RelativeLayout modify_doctor_number_rl;
    private TextView doctor_number_tv;
    private RelativeLayout certification_doctor_rl;
    private TextView certification_tv;
    private RelativeLayout modify_hospital_rl;
    private TextView hospital_tv;
    private RelativeLayout modify_office_rl;
    private TextView office_tv;
    private RelativeLayout modify_job_rl;
    private TextView job_tv;
    private SexSelectDialog sexSelectDialog;

    /**
     * newName is cleared before the name screen opens and filled from its result. The success
     * branch for user info shows and stores it only when it is non-empty.
     */
    private String newName;
    /**
     * Set to -1 when the sex row is clicked and to the dialog's choice on confirm. The success
     * branch repaints sex only while this is zero or more.
     */
    private int newSex;
    private String newOffice;//科室
    private String newSelectjob;//职务
    private String newHospitalName;//医院
    /**
     * Path of the compressed copy of the picked image, and the crop screen's input. It is cleared
     * on each avatar click, and the crop result is dropped while it is empty.
     */
    private String newHeaderlocalUrl;//本地图片路径
    /**
     * Five title keys (doctorTitle, learnTitle, education, majorTitle, tutorTitle) handed to
     * SelectJobActivity under "selectjob". It is built when the doctor loads and replaced by map11
     * after a title save.
     */
    private HashMapDataBean startBean;
    /**
     * Holds "category,value" for the first non-empty title, e.g. "学术,X". The hospital result
     * splits it so the current title is sent again with the new hospital.
     */
    private String docTitle;
    /**
     * Stays -1 until a doctor record loads. It is passed to CertificationDoctorActivity as the
     * "authStatus" extra.
     */
    private int authStatus = -1;
    /**
     * Sex last read from the server or last saved here. It is the dialog's default, and confirming
     * the same value sends nothing.
     */
    private int oldSex;
    /**
     * True only after a load whose response has a non-null doctor part. Until then, the hospital,
     * office, job and certification rows only show a toast.
     */
    private boolean isDoctor;
    /**
     * Null until a job or hospital result arrives. The job result sets it to "", which makes the
     * doctor-save success branch re-read the doctor and show the chosen title. The hospital result
     * sets it to the resent title text.
     */
    private String updateHospaticalTitle;
    /**
     * map11 and the five strings after it hold the last title selection from SelectJobActivity,
     * and the doctor-save success branch reads them.
     */
    private Map<String, String> map11;
    private String doctorTitle;
    private String learnTitle;
    private String education;
    private String majorTitle;
    private String tutorTitle;

    /**
     * Created in initData. The click listeners and onActivityResult all call it, so they rely on
     * initData having run.
     */
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        // Layout that holds every row view looked up in initView.
        return R.layout.activity_about_me;
    }

    @Override
    public void initView() {
        setPageTitle("个人资料");
        // The presenter object is not kept here. The field is filled only if setPresenter is
        // called with a non-null value.
        new AboutMePresenter(this, this);
        // Finds each clickable row and its value TextView. The ids must exist in
        // activity_about_me, or the casts and later calls fail.
        modify_avatar_ll = (LinearLayout) findView(R.id.modify_avatar_ll);
        avatar_iv = (CircleImageView) findView(R.id.avatar_iv);
        modify_name_rl = (RelativeLayout) findView(R.id.modify_name_rl);
        name_tv = (TextView) findView(R.id.name_tv);
        modify_sex_rl = (RelativeLayout) findView(R.id.modify_sex_rl);
        sex_tv = (TextView) findView(R.id.sex_tv);
        modify_doctor_number_rl = (RelativeLayout) findView(R.id.modify_doctor_number_rl);
        doctor_number_tv = (TextView) findView(R.id.doctor_number_tv);
        certification_doctor_rl = (RelativeLayout) findView(R.id.certification_doctor_rl);
        certification_tv = (TextView) findView(R.id.certification_tv);
        modify_hospital_rl = (RelativeLayout) findView(R.id.modify_hospital_rl);
        hospital_tv = (TextView) findView(R.id.hospital_tv);
        modify_office_rl = (RelativeLayout) findView(R.id.modify_office_rl);
        office_tv = (TextView) findView(R.id.office_tv);
        modify_job_rl = (RelativeLayout) findView(R.id.modify_job_rl);
        job_tv = (TextView) findView(R.id.job_tv);
    }

    @Override
    public void initListener() {
        // The doctor-number row also gets this listener, but onClick has no case for it, so clicks
        // on it do nothing.
        modify_avatar_ll.setOnClickListener(this);
        modify_name_rl.setOnClickListener(this);
        modify_sex_rl.setOnClickListener(this);
        modify_doctor_number_rl.setOnClickListener(this);
        certification_doctor_rl.setOnClickListener(this);
        modify_hospital_rl.setOnClickListener(this);
        modify_office_rl.setOnClickListener(this);
        modify_job_rl.setOnClickListener(this);

        // The dialog is built once and reused. Each click on the sex row resets its default
        // selection and shows it again.
        sexSelectDialog = new SexSelectDialog(this, new OnSexDialogClickListener() {
            @Override
            public void onDialogClick(int viewId) {
                // Only the confirm button sends a request. Any other view id leaves newSex at the
                // -1 set when the row was clicked.
                switch (viewId) {
                    case R.id.tv_sure:
                        newSex = sexSelectDialog.getSelectSex();
                        // A negative selection, or one equal to oldSex, sends nothing. For
                        // example, with oldSex 1, picking 2 sends the string "2" as the only
                        // non-null profile argument.
                        if (newSex >= 0 && newSex != oldSex) {
                            mProtocol.saveUserInfo(callBack(true, true), token, uid, null, null, null, newSex + "", null
                                    , null);
                        }
                        break;

                }
            }
        });
    }

    @Override
    public void initData() {
        // The first profile load is sent here. The doctor-only rows stay blocked until its reply
        // sets isDoctor.
        mProtocol = new CommonProtocol();
        mProtocol.findDoctorById(callBack(true, true), token, uid);

    }

    @Override
    public void onClick(View v, int id) {
        // One Intent per click. Only the branches that open an activity use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.modify_avatar_ll://头像
                // Cleared so the crop result is used only if this round's pick set a new path.
                newHeaderlocalUrl = null;
                ImagePicketUtil.starPicket(this, 1, CHOSE_HEAD_ICON);
                break;
            case R.id.modify_name_rl://姓名
                newName = null;
                intent.setClass(this, ModifyNameActivity.class);
                startActivityForResult(intent, MODIFY_NAME);
                break;
            case R.id.modify_sex_rl://性别
                // Marks that no sex choice is pending yet. A choice made without confirming is
                // then not applied by the success branch.
                newSex = -1;
                sexSelectDialog.setDefSelect(oldSex);
                sexSelectDialog.show();
                break;
            case R.id.certification_doctor_rl://医生认证
                if (isDoctor) {
                    // authStatus is still -1 here if the doctor record gave none. That cannot
                    // happen on this path, because isDoctor and authStatus are set in the same
                    // load branch.
                    intent.setClass(mContext, CertificationDoctorActivity.class);
                    intent.putExtra("authStatus", authStatus);
                    startActivityForResult(intent, CHOSE_CERTIFICATION);
                } else {
                    showToast("您不是医生，或者获取身份信息失败");
                }
                break;
            case R.id.modify_hospital_rl://医院

                if (isDoctor) {
                    newHospitalName = null;
                    intent.setClass(this, SelectHospitalActivity.class);
                    startActivityForResult(intent, SELECTHOSPITALCODE);
                } else {
                    showToast("您不是医生，或者获取身份信息失败");
                }

                break;
            case R.id.modify_office_rl://科室
                if (isDoctor) {
                    newOffice = null;
                    intent.setClass(this, ModifyOfficeActivity.class);
                    startActivityForResult(intent, MODIFY_OFFICE);
                } else {
                    showToast("您不是医生，或者获取身份信息失败");
                }
                break;
            case R.id.modify_job_rl://职务
                // Cleared before the isDoctor check and not read anywhere else in this class.
                newSelectjob = null;
                if (isDoctor) {
                    intent.setClass(this, SelectJobActivity.class);
                    Bundle b = new Bundle();
                    // startBean is non-null whenever isDoctor is true, because both are set in the
                    // same load branch. The job screen therefore always gets the current five
                    // titles.
                    b.putSerializable("selectjob", startBean);
                    intent.putExtras(b);
                    startActivityForResult(intent, SELECTJOBCODE);
                } else {
                    showToast("您不是医生，或者获取身份信息失败");
                }

                break;
        }
    }

    @Override
    public void setPresenter(AboutMeContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void showResults(ArrayList<String> data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result branches other than CHOSE_HEAD_ICON run only on RESULT_OK, and they read data
        // without a null check.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MODIFY_NAME://修改姓名
                    newName = data.getStringExtra("newName");
                    // Only the name argument is non-null in this call. The success branch then
                    // shows and stores newName.
                    mProtocol.saveUserInfo(callBack(true, true), token, uid, newName, null, null
                            , null, null, null);
                    break;
                case MODIFY_OFFICE://修改科室
                    newOffice = data.getStringExtra("newOffice");
                    if (isDoctor) {
                        // The office is saved only for doctors, but the profile is re-read in
                        // either case to refresh the rows.
                        mProtocol.saveDcotor(callBack(true, true), token, uid, null, null, newOffice, null
                                , null, null, null, null, null);
                    }
                    mProtocol.findDoctorById(callBack(true, true), token, uid);

                    break;
                case SELECTJOBCODE:
                    Bundle bundle = data.getExtras();
                    // Reads back the same "selectjob" key that onClick wrote, now holding the
                    // edited five-key map.
                    HashMapDataBean bean = (HashMapDataBean) bundle.getSerializable("selectjob");
                    // The empty string tells the doctor-save success branch to show the title
                    // chosen here, not a title carried over from a hospital change.
                    updateHospaticalTitle = "";
                     map11 = bean.getMap();
                     doctorTitle = map11.get("doctorTitle");
                     learnTitle = map11.get("learnTitle");
                     education = map11.get("education");
                     majorTitle = map11.get("majorTitle");
                     tutorTitle = map11.get("tutorTitle");
                    if (isDoctor){
                        // All five titles are sent together in the title slots, with the hospital
                        // and office arguments left null.
                        mProtocol.saveDcotor(callBack(true, true), token, uid, null, null, null, doctorTitle
                                , learnTitle, education, majorTitle, tutorTitle, null);
                    }

                    break;
                case SELECTHOSPITALCODE:

                    // Both extras come from SelectHospitalActivity. hospitalId is sent to the
                    // server and also stored locally.
                    newHospitalName = data.getStringExtra("selectHospital");
                    String hospitalId = data.getStringExtra("hospitalId");
                    if (isDoctor) {
                        if (docTitle != null) {
                            // docTitle always holds one comma, as built when the doctor loads. For
                            // "专业,Y", split[0] is "专业", so Y goes into the majorTitle slot along
                            // with the new hospital.
                            String[] split = docTitle.split(",");
                            updateHospaticalTitle = split[1];

                            if (split[0].equals("行政")) {
                                mProtocol.saveDcotor(callBack(true, true), token, uid, hospitalId, newHospitalName, null, split[1]
                                        , null, null, null, null, null);
                            } else if (split[0].equals("学术")) {
                                mProtocol.saveDcotor(callBack(true, true), token, uid, hospitalId, newHospitalName, null, null
                                        , split[1], null, null, null, null);
                            } else if (split[0].equals("学历")) {
                                mProtocol.saveDcotor(callBack(true, true), token, uid, hospitalId, newHospitalName, null, null, null, split[1]
                                        , null, null, null);
                            } else if (split[0].equals("专业")) {
                                mProtocol.saveDcotor(callBack(true, true), token, uid, hospitalId, newHospitalName, null, null, null, null
                                        , split[1], null, null);
                            } else if (split[0].equals("导师")) {
                                mProtocol.saveDcotor(callBack(true, true), token, uid, hospitalId, newHospitalName, null, null, null, null, null, split[1], null);
                            } else if (split[0].equals("未填写")) {
                                // When no title is on record, only the hospital id and name are
                                // sent.
                                mProtocol.saveDcotor(callBack(true, true), token, uid, hospitalId, newHospitalName, null, null, null, null, null, null, null);
                            }
                        }
                        // Stored for doctors even when docTitle is null and no save was sent.
                        SharedPreUtil.saveHospitalId(hospitalId);
                    }

                    break;
                case CLIP_IMAGE_HEAD://上传头像
                    // The crop screen returns its options in the result Intent. The output path is
                    // the clip.jpg path passed in below.
                    ClipeImageHeaderActivity.ClipOptions options = ClipeImageHeaderActivity.ClipOptions.createFromBundle(data);
                    String headPath = options.getOutputPath();
                    if (headPath != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(headPath);
                        ImageCompressTwoUtil util = new ImageCompressTwoUtil();
                        util.saveBitmapFile(bitmap);
                        String bitmapFile = util.getBitmapFile();
                        // Stops here when this round's pick left no local path, so nothing is
                        // shown or uploaded.
                        if (TextUtils.isEmpty(newHeaderlocalUrl)) return;
                        // The cropped, re-saved file is shown at once as a local image. The server
                        // URL replaces it when the upload succeeds.
                        LoadImgUtil.setLocalImgTwo(mContext, R.mipmap.ic_doctor_man, bitmapFile, avatar_iv);
                        mProtocol.headImage(callBack(true, true), token, uid, bitmapFile);
                    }
                    break;
                case CHOSE_CERTIFICATION://认证返回后刷新医生信息
                    // Certification may have changed authStatus, so the whole doctor record is
                    // loaded again.
                    mProtocol.findDoctorById(callBack(true, true), token, uid);
                    break;
            }
        }
        if (requestCode == CHOSE_HEAD_ICON) {//选择头像
            // Runs for any result code, but only when the picker returned an Intent.
            if (data != null) {
                ArrayList<String> imgPaths = ImagePicketUtil.getPaths(data);
                if (imgPaths != null && imgPaths.size() > 0) {
                    ImageCompressTwoUtil util = new ImageCompressTwoUtil();
                    // The first path is compressed and saved to a file, and that file becomes both
                    // newHeaderlocalUrl and the crop input.
                    Bitmap getimage = util.getimage(imgPaths.get(0));
                    util.saveBitmapFile(getimage);
                    newHeaderlocalUrl = util.getBitmapFile();
                }

                //设置头像的裁剪大小
                String clipPath = Utils.getClipImagePath() + "clip.jpg";
                // The crop window is fixed at 3 wide by 2 high, and the cropped image is written
                // to clip.jpg under the clip image folder.
                ClipeImageHeaderActivity.prepare()
                        .aspectX(3)
                        .aspectY(2)
                        .inputPath(newHeaderlocalUrl)
                        .outputPath(clipPath)
                        .startForResult(this, CLIP_IMAGE_HEAD);
            }
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {

        // The base class handles the response first. These branches only update this screen.
        super.onSuccessCallBack(reqType, data);
        switch (reqType) {
            case 10://修改用户信息
                showToast("修改成功!");
                // The name and sex views are filled from the pending fields, not from the
                // response.
                if (!TextUtils.isEmpty(newName)) {
                    name_tv.setText(newName);
                    SharedPreUtil.saveUserName(newName);
                    name_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                }
                if (newSex >= 0) {
                    oldSex = newSex;
                    // A value of 1 shows "男" and any other non-negative value shows "女". The same
                    // text is stored for the avatar choice made after a later load.
                    sex_tv.setText(newSex == 1 ? "男" : "女");
                    SharedPreUtil.saveDoctorSex(newSex == 1 ? "男" : "女");
                    sex_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                    // Tells EventBus subscribers that profile data changed.
                    EventBus.getDefault().post(new PushAdapterEvent(true));
                    // 1 picks the male default image and 2 picks the female one. 0 falls back to
                    // the male image, like the final else.
                    if (newSex > 0) {
                        if (newSex == 1) {
                            LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, SharedPreUtil.getHeardIcon(), avatar_iv);
                        } else {
                            LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_girl, SharedPreUtil.getHeardIcon(), avatar_iv);
                        }
                    } else {
                        LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, SharedPreUtil.getHeardIcon(), avatar_iv);
                    }

                }
                break;
            case 9://获取用户的完善性息
                // The response is cast to DoctorUser. The doctor part is present only for doctors,
                // and that sets isDoctor.
                DoctorUser doctor = (DoctorUser) data;
                if (doctor != null) {
                    isDoctor = doctor.getDoctor() != null;
                    if (isDoctor) {
                        //医生认证信息
                        doctor_number_tv.setText(doctor.getDoctor().getRecordId() + "");
                        SharedPreUtil.saveDoctorNum(doctor.getDoctor().getRecordId() + "");
                        authStatus = doctor.getDoctor().getAuthStatus();
                        // Only status 1 shows "已认证". Every other value, including values not seen
                        // here, shows the grey "未认证".
                        if (doctor.getDoctor().getAuthStatus() == 1) {
                            certification_tv.setText("已认证");
                            certification_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                        } else {
                            certification_tv.setText("未认证");
                            certification_tv.setTextColor(ContextCompat.getColor(mContext, R.color.normal_black_02));
                        }
                        if (TextUtils.isEmpty(doctor.getDoctor().getHospitalName())) {
                            hospital_tv.setText("未填写");
                            hospital_tv.setTextColor(ContextCompat.getColor(mContext, R.color.normal_black_02));
                        } else {
                            hospital_tv.setText(doctor.getDoctor().getHospitalName());
                            hospital_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                        }
                        if (TextUtils.isEmpty(doctor.getDoctor().getDepartment())) {
                            office_tv.setText("未填写");
                            office_tv.setTextColor(ContextCompat.getColor(mContext, R.color.normal_black_02));
                        } else {
                            office_tv.setText(doctor.getDoctor().getDepartment());
                            office_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                        }
                        // Titles are checked in the order doctorTitle, learnTitle, education,
                        // majorTitle, tutorTitle. The first non-empty one is shown, and its
                        // category is saved in docTitle for the hospital-change resend.
                        if (!TextUtils.isEmpty(doctor.getDoctor().getDoctorTitle())) {
                            job_tv.setText(doctor.getDoctor().getDoctorTitle());
                            job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                            docTitle = "行政" + "," + doctor.getDoctor().getDoctorTitle();
                        } else if (!TextUtils.isEmpty(doctor.getDoctor().getLearnTitle())) {
                            job_tv.setText(doctor.getDoctor().getLearnTitle());
                            job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                            docTitle = "学术" + "," + doctor.getDoctor().getLearnTitle();
                        } else if (!TextUtils.isEmpty(doctor.getDoctor().getEducation())) {
                            job_tv.setText(doctor.getDoctor().getEducation());
                            job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                            docTitle = "学历" + "," + doctor.getDoctor().getEducation();
                        } else if (!TextUtils.isEmpty(doctor.getDoctor().getMajorTitle())) {
                            job_tv.setText(doctor.getDoctor().getMajorTitle());
                            job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                            docTitle = "专业" + "," + doctor.getDoctor().getMajorTitle();
                        } else if (!TextUtils.isEmpty(doctor.getDoctor().getTutorTitle())) {
                            job_tv.setText(doctor.getDoctor().getTutorTitle());
                            job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                            docTitle = "导师" + "," + doctor.getDoctor().getTutorTitle();
                        } else {
                            job_tv.setText("未填写");
                            job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.normal_black_02));
                            // Even with no title, docTitle keeps the "category,value" form, so
                            // splitting it in the hospital result still yields two parts.
                            docTitle = "未填写" + "," + "未填写";
                        }

                        // Missing titles are stored as "" so the job screen always gets all five
                        // keys.
                        startBean = new HashMapDataBean();
                        Map<String, String> map = new HashMap<>();

                        if (TextUtils.isEmpty(doctor.getDoctor().getDoctorTitle())) {
                            map.put("doctorTitle", "");
                        } else {
                            map.put("doctorTitle", doctor.getDoctor().getDoctorTitle());
                        }

                        if (TextUtils.isEmpty(doctor.getDoctor().getLearnTitle())) {
                            map.put("learnTitle", "");
                        } else {
                            map.put("learnTitle", doctor.getDoctor().getLearnTitle());
                        }

                        if (TextUtils.isEmpty(doctor.getDoctor().getEducation())) {
                            map.put("education", "");
                        } else {
                            map.put("education", doctor.getDoctor().getEducation());
                        }

                        if (TextUtils.isEmpty(doctor.getDoctor().getMajorTitle())) {
                            map.put("majorTitle", "");
                        } else {
                            map.put("majorTitle", doctor.getDoctor().getMajorTitle());
                        }

                        if (TextUtils.isEmpty(doctor.getDoctor().getTutorTitle())) {
                            map.put("tutorTitle", "");
                        } else {
                            map.put("tutorTitle", doctor.getDoctor().getTutorTitle());
                        }

                        startBean.setMap(map);
                    }
                    //用户基本信息
                    if (doctor.getUserInfo() != null) {
                        // The avatar is drawn first with the male placeholder. The stored head URL
                        // and the stored sex string below then redraw it.
                        LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, doctor.getUserInfo().getHeadImage(), avatar_iv);
                        SharedPreUtil.savePhone(doctor.getUserInfo().getMobile());
                        SharedPreUtil.saveHeardIcon(doctor.getUserInfo().getHeadImage());
                        SharedPreUtil.saveUid(doctor.getUserInfo().getUid());
                        if (TextUtils.isEmpty(doctor.getUserInfo().getName())) {
                            name_tv.setText("未填写");
                            name_tv.setTextColor(ContextCompat.getColor(mContext, R.color.normal_black_02));
                        } else {
                            name_tv.setText(doctor.getUserInfo().getName());
                            SharedPreUtil.saveUserName(doctor.getUserInfo().getName());
                            name_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                        }
                        // The label comes from getSexString and the number from getSex. Sex 0 is
                        // shown grey like an unfilled field.
                        sex_tv.setText(doctor.getUserInfo().getSexString());
                        oldSex = doctor.getUserInfo().getSex();
                        if (oldSex == 0) {
                            sex_tv.setTextColor(ContextCompat.getColor(mContext, R.color.normal_black_02));
                        } else {
                            sex_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                        }

                        //医生头像
                        String doctorSex = SharedPreUtil.getDoctorSex();
                        if (!TextUtils.isEmpty(doctorSex)) {
                            if (doctorSex.equals("男")) {
                                LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, SharedPreUtil.getHeardIcon(), avatar_iv);
                            } else {
                                LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_girl, SharedPreUtil.getHeardIcon(), avatar_iv);
                            }
                        } else {
                            LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, SharedPreUtil.getHeardIcon(), avatar_iv);
                        }
                    }
                }

                break;
            case 6://修改医生信息
                showToast("修改成功!");
                // Only values picked in this session are shown. Both are cleared before their
                // pickers open.
                if (!TextUtils.isEmpty(newHospitalName)) {
                    hospital_tv.setText(newHospitalName);
                    hospital_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                }
                if (!TextUtils.isEmpty(newOffice)) {
                    office_tv.setText(newOffice);
                    office_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                }

                // After a title save, the next job screen opens from the new selection instead of
                // the loaded one.
                if (map11 != null) {
                    startBean = new HashMapDataBean();
                    startBean.setMap(map11);
                }

                // A non-empty value here came from a hospital change and is the title that was
                // resent with it.
                if (updateHospaticalTitle != null && updateHospaticalTitle != "") {
                    job_tv.setText(updateHospaticalTitle);
                    job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                }else if (updateHospaticalTitle != null) {
                    // The doctor is read again once the title is saved, so that a later hospital
                    // pick resends this title.
                    mProtocol.findDoctorById(callBack(true, true), token, uid);
                    // Uses the same priority order as the load branch. For example, with
                    // doctorTitle empty and learnTitle "X", the row shows "X".
                    if (!TextUtils.isEmpty(doctorTitle)) {
                        job_tv.setText(doctorTitle);
                        job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                    } else if (!TextUtils.isEmpty(learnTitle)) {
                        job_tv.setText(learnTitle);
                        job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                    } else if (!TextUtils.isEmpty(education)) {
                        job_tv.setText(education);
                        job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                    } else if (!TextUtils.isEmpty(majorTitle)) {
                        job_tv.setText(majorTitle);
                        job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                    } else if (!TextUtils.isEmpty(tutorTitle)) {
                        job_tv.setText(tutorTitle);
                        job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                    } else {
                        // Shown when all five chosen titles are empty.
                        job_tv.setText("未知");
                        job_tv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                    }
                }

                break;

            case 15://上传头像
                // The upload reply is cast to User. The avatar is updated only when it has an
                // object with a head image.
                User user1 = (User) data;
                if (user1 != null && user1.getObj() != null) {
                    showToast("上传头像成功");
                    LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, user1.getObj().getHeadImage(), avatar_iv);
                    // Storing the server URL lets later avatar redraws, which read the stored
                    // icon, use the uploaded picture.
                    SharedPreUtil.saveHeardIcon(user1.getObj().getHeadImage());
                }
                break;
        }
    }

}
