/*
 * Shows a doctor's profile, fetched from the server by the uid in "OTHER_ID", and adapts the
 * available actions to whether that doctor is a saved local contact. initData starts the fetch and
 * looks up a contact row by FromId. If a row is found it keeps that row's contactId; if not, it
 * hides the send area and the plus icon and shows an add-contact button. The reply for request
 * type 9 fills the avatar, name, department, hospital title and bio, and only then reveals the
 * profile block. The plus icon opens DoctorRemarkActivity; its result updates the labels and the
 * stored rows and posts three EventBus events, with psName, name and contactId shared across these
 * steps.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.model.bean.DoctorUser;
import com.altato.pocketassisteddoc.model.bean.ModifyDataEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateInfoEvent;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.p2d.P2DMessageActivity;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 医生资料页面
 * 1、修改备注
 */
public class DoctorInfoActivity extends BaseActivity {
    /**
     * Request code for the remark screen, matched in onActivityResult; DoctorRemarkActivity uses
     * the same value for its own child screen.
     */
    private static final int CODE_CHANGE_PS_NAME = 1045;

    private CircleImageView ivDoctorHead;//头像
    private ImageView ivAdd;//加号图片

    private TextView tvDoctorName;//名字
    private TextView tv_doctor_real_name;//真实姓名

    private TextView tvType;//科室
    private TextView tvDoctorHospital;//医院
    private TextView tvMsg;//个人简介
    private TextView tvSend;//发消息
    private TextView tvCallOrAdd;//添加联系人
    private LinearLayout llInput;//发信息区域


    private String otherUid;
    private CommonProtocol mProtocol;

    /**
     * Remark name of the contact; when it is non-empty it is shown in place of the real name.
     */
    private String psName = null;

    /**
     * Real name from the server reply; it is set only when a local contact row exists, so it stays
     * null for non-contacts.
     */
    private String name = null;

    /**
     * Passed through unchanged to the chat screen.
     */
    private String type = null;
    /**
     * Set only when a local contact row exists; the send button ignores taps while it is empty.
     */
    private String contactId = null;
    private RelativeLayout rlUserData;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_doctor_info;
    }

    @Override
    public void initView() {
        setPageTitle("医生资料");
        // getExtras() is read directly, so this screen expects to be launched with extras.
        type = getIntent().getExtras().getString("type");
        otherUid = getIntent().getExtras().getString("OTHER_ID");

        llInput = (LinearLayout) findView(R.id.ll_input);
        rlUserData = (RelativeLayout) findView(R.id.rl_user_data);
        ivDoctorHead = (CircleImageView) findView(R.id.iv_doctor_head);
        tvDoctorName = (TextView) findView(R.id.tv_doctor_name);
        tv_doctor_real_name = (TextView) findView(R.id.tv_doctor_real_name);
        tvType = (TextView) findView(R.id.tv_type);
        tvDoctorHospital = (TextView) findView(R.id.tv_doctor_hospital);
        tvMsg = (TextView) findView(R.id.tv_msg);
        ivAdd = (ImageView) findView(R.id.iv_add);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tvCallOrAdd = (TextView) findViewById(R.id.tv_call_or_add);
        // Kept hidden until the doctor's data arrives so empty labels are not shown; INVISIBLE
        // keeps the layout space reserved.
        rlUserData.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        ivAdd.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tvCallOrAdd.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // The request is asynchronous; its reply is handled in onSuccessCallBack.
        mProtocol.findDoctorById(callBack(false, false), token, otherUid);

        // limit(1) returns at most one row, so the loop sets contactId from that single row at
        // most.
        List<ContactUserInfo> list = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.FromId.eq(otherUid)).limit(1).list();
        //如果没有该联系人，隐藏加号和发信息区域，显示添加联系人
        if (list.size() != 0) {
            for (final ContactUserInfo userInfo : list) {
                contactId = userInfo.getContactId();
            }
        } else {
            tvCallOrAdd.setVisibility(View.VISIBLE);
            tvCallOrAdd.setText("添加联系人");
            llInput.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * 获取医生信息
     */
    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 9) {
            DoctorUser du = (DoctorUser) data;

            DoctorUser.UserInfoBean userInfo = du.getUserInfo();

            // Sex 1 gets the male placeholder; any other value gets the female one.
            if (userInfo.getSex() == 1) {
                LoadImgUtil.setAvaterImg(this, R.mipmap.ic_doctor_man, userInfo.getHeadImage(), ivDoctorHead);
            } else {
                LoadImgUtil.setAvaterImg(this, R.mipmap.ic_doctor_girl, userInfo.getHeadImage(), ivDoctorHead);
            }

            // The contact row is queried again here because the remark name is read at this point,
            // not in initData.
            List<ContactUserInfo> list = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.FromId.eq(otherUid)).limit(1).list();
            if (list.size() == 0) {
                tvDoctorName.setText(du.getUserInfo().getName());
                tv_doctor_real_name.setVisibility(View.GONE);
            } else {
                for (final ContactUserInfo info : list) {
                    psName = info.getPsName();
                }
                name = du.getUserInfo().getName();
                // With a remark, the remark becomes the main name and the real name is shown below
                // it through the real_name format string; with no remark only the real name shows.
                if (!TextUtils.isEmpty(psName)) {
                    tvDoctorName.setText(psName);
                    tv_doctor_real_name.setText(String.format(mContext.getString(R.string.real_name), name));
                } else {
                    tvDoctorName.setText(du.getUserInfo().getName());
                    tv_doctor_real_name.setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(du.getDoctor().getDepartment())) {
                tvType.setVisibility(View.GONE);
            } else {
                // The empty-string prefix turns the department value into a String.
                tvType.setText("" + du.getDoctor().getDepartment());
            }

            String closeInfo = du.getDoctor().getCloseInfo();
            String hospitalName = du.getDoctor().getHospitalName();
            String doctorTitle = du.getDoctor().getDoctorTitle();
            String learnTitle = du.getDoctor().getLearnTitle();
            String education = du.getDoctor().getEducation();
            String majorTitle = du.getDoctor().getMajorTitle();
            String tutorTitle = du.getDoctor().getTutorTitle();
            String nameTile;

            // The subtitle uses the first non-empty of doctorTitle, learnTitle, education,
            // majorTitle and tutorTitle, else "未知", prefixed with the hospital and "·" when a
            // hospital name exists. For example, hospital "City Hospital" with an empty
            // doctorTitle and learnTitle "Professor" gives "City Hospital·Professor"; no hospital
            // and no titles gives "未知".
            if (!TextUtils.isEmpty(hospitalName)) {
                hospitalName = hospitalName + "·";
                if (!TextUtils.isEmpty(doctorTitle)) {
                    nameTile = doctorTitle;
                } else if (!TextUtils.isEmpty(learnTitle)) {
                    nameTile = learnTitle;
                } else if (!TextUtils.isEmpty(education)) {
                    nameTile = education;
                } else if (!TextUtils.isEmpty(majorTitle)) {
                    nameTile = majorTitle;
                } else if (!TextUtils.isEmpty(tutorTitle)) {
                    nameTile = tutorTitle;
                } else {
                    nameTile = "未知";
                }
                nameTile = hospitalName + nameTile;
            } else {
                // Uses the same priority order as the hospital branch, so changing the order means
                // editing both branches.
                if (!TextUtils.isEmpty(doctorTitle)) {
                    nameTile = doctorTitle;
                } else if (!TextUtils.isEmpty(learnTitle)) {
                    nameTile = learnTitle;
                } else if (!TextUtils.isEmpty(education)) {
                    nameTile = education;
                } else if (!TextUtils.isEmpty(majorTitle)) {
                    nameTile = majorTitle;
                } else if (!TextUtils.isEmpty(tutorTitle)) {
                    nameTile = tutorTitle;
                } else {
                    nameTile = "未知";
                }
            }
            tvDoctorHospital.setText(nameTile);

            if (!TextUtils.isEmpty(closeInfo)) {
                tvMsg.setText(closeInfo);
            } else {
                tvMsg.setText("暂无");
            }
            rlUserData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v, int id) {
        // Switches on v.getId() rather than the id parameter.
        switch (v.getId()) {
            // 备注个人信息
            case R.id.iv_add: {
                Bundle b = new Bundle();
                b.putString("CONTACT_ID", contactId);
                b.putString("PS_NAME", psName);
                // The edited remark returns in onActivityResult under CODE_CHANGE_PS_NAME.
                UIHelper.jumpToForResult(mContext, DoctorRemarkActivity.class, b, CODE_CHANGE_PS_NAME);
            }
            break;

            case R.id.tv_call_or_add:
                // 添加联系人
                Intent intent = new Intent(mContext, ApplyVerifyActivity.class);
                // Only the uid is passed, and this screen stays open underneath.
                intent.putExtra("uid", otherUid);
                startActivity(intent);
                break;
            case R.id.tv_send:
                // Only a saved contact can be messaged; without a contactId the tap does nothing.
                if (!TextUtils.isEmpty(contactId)) {
                    // Closes any open P2DMessageActivity before opening the P2P chat, and this
                    // screen finishes as it jumps there.
                    AppManager.finishActivity(P2DMessageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CONTACT_ID", contactId);
                    // The chat title prefers the remark name and falls back to the real name.
                    bundle.putString("contactName", TextUtils.isEmpty(psName) ? name : psName);
                    bundle.putString("type", type);
                    UIHelper.jumpToAndFinish(this, P2PMessageActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the labels and the stored rows unchanged.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case CODE_CHANGE_PS_NAME:
                String ps = data.getStringExtra("PS_NAME");
                // A non-empty remark replaces the shown name and reveals the real-name line. An
                // empty one restores the real name and sets psName to "", so later fallbacks use
                // name.
                if (!TextUtils.isEmpty(ps)) {
                    psName = ps;
                    tvDoctorName.setText(ps);
                    tv_doctor_real_name.setText(String.format(mContext.getString(R.string.real_name), name));
                    tv_doctor_real_name.setVisibility(View.VISIBLE);
                } else {
                    tvDoctorName.setText(name);
                    tv_doctor_real_name.setVisibility(View.GONE);
                    psName = "";
                }

                // Writes the remark into the row whose ContactId matches contactId; unique()
                // expects at most one such row.
                ContactUserInfo infoDao = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(contactId)).unique();
                infoDao.setPsName(ps);
                DbUtil.getContactUserInfoDao().update(infoDao);

                // Tells subscribers that the contact identified by contactId changed.
                EventBus.getDefault().post(new UpdateEvent(true, false, contactId));

                // A second row, matched by ContactId equal to otherUid, is given the same remark.
                ContactUserInfo infoDao1 = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(otherUid)).unique();
                infoDao1.setPsName(ps);
                DbUtil.getContactUserInfoDao().update(infoDao1);

                // Sends the name now on display, so other screens can show the same label.
                EventBus.getDefault().post(new ModifyDataEvent(contactId, TextUtils.isEmpty(psName) ? name : psName));

                EventBus.getDefault().post(new UpdateInfoEvent(true));

                break;
        }
    }


}
