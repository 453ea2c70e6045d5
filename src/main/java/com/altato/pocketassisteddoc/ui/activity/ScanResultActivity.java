/*
 * Shows the card behind a scanned QR text, which ScanActivity passes in under "SCAN_RESULT".
 * initUI parses it as a URI. For the kdyz scheme it reads the uid, contactId and masterUid query
 * parameters and asks CommonProtocol for either a doctor (findDoctorById) or a group
 * (selectGroupById). The reply comes back through onSuccessCallBack and fills the card. The card
 * then shows either an add button or an input row, depending on whether a local record already
 * exists. onClick reuses the same three parameters to decide whether to ask to add a doctor, join
 * a group, or open the chat with the contact id saved by the callback.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.greendao.gen.ContactDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.model.bean.DoctorUser;
import com.altato.pocketassisteddoc.model.bean.GroupDetail;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScanResultActivity extends BaseActivity {
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvTip;
    private TextView tvSubTitle;
    private TextView tvType;
    private Button btnAdd;
    private LinearLayout ll_info_bar,ll_input;
    private TextView tv_msg,tv_send;
    private CommonProtocol mProtocol;
    /**
     * These hold the raw query values from initUI. Null or empty means the parameter was absent,
     * and that choice picks the branch in both initUI and onClick.
     */
    private String otherUid,masterUid,contentId,p2p_contactId;
    private String result,contactName;
    private String count;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_scan_result;
    }

    @Override
    public void initView() {
        ivIcon = findView(R.id.iv_icon);
        tvName = findView(R.id.tv_name);
        tvTip = findView(R.id.tv_tip);
        tvSubTitle = findView(R.id.tv_sub_title);
        tvType = findView(R.id.tv_type);
        btnAdd = findView(R.id.btn_add);
        ll_info_bar = findView(R.id.ll_info_bar);
        tv_msg = findView(R.id.tv_msg);
        ll_input = findView(R.id.ll_input);
        tv_send = findView(R.id.tv_send);
    }

    @Override
    public void initListener() {
        btnAdd.setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if(mBundle!= null){
            result = mBundle.getString("SCAN_RESULT");
            if(!TextUtils.isEmpty(result)){
                initUI(result);
            }
        }
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // Doctor reply: a sex value of 1 picks the male placeholder avatar, and any other value
        // picks the female one.
        if(reqType == 9){
            DoctorUser du = (DoctorUser) data;
            if(du != null && du.getDoctor()!= null && du.getUserInfo() != null){
                if(du.getUserInfo().getSex() == 1) {
                    LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, du.getUserInfo().getHeadImage(), ivIcon);
                }else{
                    LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_girl, du.getUserInfo().getHeadImage(), ivIcon);
                }
                contactName = du.getUserInfo().getName();
                tvName.setText(contactName);
                tvType.setText(du.getDoctor().getDepartment());
                tvType.setVisibility(View.VISIBLE);
                String hospitalName = du.getDoctor().getHospitalName();
                String doctorTitle = du.getDoctor().getDoctorTitle();
                // The subtitle joins hospital and title with "·" (for example "A·B"). It uses just
                // the one that is present, or hides the line but keeps its space when both are
                // empty.
                if(!TextUtils.isEmpty(hospitalName) && !TextUtils.isEmpty(doctorTitle)){
                    tvSubTitle.setText(hospitalName + "·" + doctorTitle);
                }else if(!TextUtils.isEmpty(hospitalName) && TextUtils.isEmpty(doctorTitle)){
                    tvSubTitle.setText(hospitalName);
                }else if(TextUtils.isEmpty(hospitalName) && !TextUtils.isEmpty(doctorTitle)){
                    tvSubTitle.setText(doctorTitle);
                }else{
                    tvSubTitle.setVisibility(View.INVISIBLE);
                }
                // The info bar and input row start hidden, and they are shown only if the local
                // contact table already has a row for this doctor's uid.
                ll_info_bar.setVisibility(View.GONE);
                ll_input.setVisibility(View.GONE);
                List<ContactDao> contactDaos = DbUtil.getContactDaoDao().queryBuilder().
                        where(ContactDaoDao.Properties.Uid.eq(du.getDoctor().getUid())).
                        list();
                if(contactDaos.size() != 0){
                    // Takes the contact id of the first matching local row. It is the value that
                    // tv_send passes to P2PMessageActivity.
                    p2p_contactId = contactDaos.get(0).getContactId();
                    btnAdd.setVisibility(View.GONE);
                    ll_info_bar.setVisibility(View.VISIBLE);
                    ll_input.setVisibility(View.VISIBLE);
                    String closeInfo = du.getDoctor().getCloseInfo();
                    if(!TextUtils.isEmpty(closeInfo)){
                        tv_msg.setText(closeInfo);
                    }else{
                        tv_msg.setText("暂无");
                    }
                }
            }

        }else if(reqType == 27){
            GroupDetail gd = (GroupDetail) data;
            if(gd!= null && gd.getObj() != null){
                count = gd.getObj().getCount()+"";
                contactName = gd.getObj().getGroupName();
                LoadImgUtil.setAvaterImg(mContext,R.mipmap.group_chat,gd.getObj().getHeadImage(),ivIcon);
                tvName.setText(gd.getObj().getGroupName());
                tvTip.setText("("+count+"人)");
                tvTip.setVisibility(View.VISIBLE);
                // DateFormat.getInstance is cast to SimpleDateFormat so applyPattern can replace
                // its default date and time pattern.
                SimpleDateFormat sdf =  (SimpleDateFormat)SimpleDateFormat.getInstance();
                sdf.applyPattern("yyyy.MM.dd");
                tvSubTitle.setText(gd.getObj().getCreateName()+"于"+sdf.format(new Date(gd.getObj().getCreateTime()))+"创建");
                ll_info_bar.setVisibility(View.GONE);
                ll_input.setVisibility(View.GONE);
                boolean beingKicked = DbUtil.getGroupBeingKicked(gd.getObj().getContactId());
                // When DbUtil.getGroupBeingKicked returns true for this contact id, the add button
                // is hidden, the input row is shown, and the group's contact id is kept for
                // tv_send.
                if(beingKicked){
                    btnAdd.setVisibility(View.GONE);
                    ll_input.setVisibility(View.VISIBLE);
                    p2p_contactId = gd.getObj().getContactId();
                }
            }
        }else if(reqType == 24){
            //加入群聊后，将本地该群记录的Department改为1
            ContactUserInfo contactUserInfo = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(contentId)).unique();
            if(contactUserInfo!= null){
                contactUserInfo.setDepartment("1");
                DbUtil.getContactUserInfoDao().update(contactUserInfo);
            }
            // Opens the group chat for the contact id taken from the scan, then closes this
            // screen.
            Bundle bundle = new Bundle();
            bundle.putString("CONTACT_ID", contentId);
            bundle.putString("contactName", contactName);
            bundle.putString("type", "TYPE_GROUP_MSG");
            UIHelper.jumpToAndFinish(this, P2PMessageActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_add:
                //添加好友或者群聊
                if (!TextUtils.isEmpty(otherUid)) {
                    Bundle b = new Bundle();
                    b.putString("uid", otherUid);
                    UIHelper.jumpTo(mContext, ApplyVerifyActivity.class, b);
                }else if(!TextUtils.isEmpty(contentId)){
                    mProtocol.insertContactMember(callBack(true,true),token,masterUid,contentId,uid,"");
                }else if(!TextUtils.isEmpty(masterUid)){
                    Bundle b = new Bundle();
                    b.putString("uid", masterUid);
                    UIHelper.jumpTo(mContext, ApplyVerifyActivity.class, b);
                }
                break;
            case R.id.tv_send:
                // p2p_contactId is set only by the doctor branch when a local contact row exists,
                // or by the group branch when getGroupBeingKicked is true. Otherwise null is
                // passed as CONTACT_ID.
                if(!TextUtils.isEmpty(otherUid)){
                    Bundle bundle = new Bundle();
                    bundle.putString("CONTACT_ID", p2p_contactId);
                    bundle.putString("contactName", contactName);
                    bundle.putString("type", "TYPE_P2P_MSG");
                    UIHelper.jumpToAndFinish(this, P2PMessageActivity.class, bundle);
                }else if(!TextUtils.isEmpty(contentId)){
                    Bundle bundle = new Bundle();
                    bundle.putString("CONTACT_ID", p2p_contactId);
                    bundle.putString("contactName", contactName);
                    bundle.putString("type", "TYPE_GROUP_MSG");
                    UIHelper.jumpToAndFinish(this, P2PMessageActivity.class, bundle);
                }else if(!TextUtils.isEmpty(masterUid)){
                    Bundle bundle = new Bundle();
                    bundle.putString("CONTACT_ID", p2p_contactId);
                    bundle.putString("contactName", contactName);
                    bundle.putString("type", "TYPE_P2P_MSG");
                    UIHelper.jumpToAndFinish(this, P2PMessageActivity.class, bundle);
                }
                break;
        }
    }

    private void initUI(String result) {
        Uri parse = Uri.parse(result);
        if ("kdyz".equals(parse.getScheme())) {
            otherUid = parse.getQueryParameter("uid");
            contentId = parse.getQueryParameter("contactId");
            masterUid = parse.getQueryParameter("masterUid");
            if (!TextUtils.isEmpty(otherUid)) {
                //处理人名片
                setPageTitle("医生资料");
                btnAdd.setText("添加到联系人");
                tvTip.setVisibility(View.GONE);
                mProtocol.findDoctorById(callBack(true,true),token,otherUid);
            } else if (!TextUtils.isEmpty(contentId)) {
                //群名片
                setPageTitle("群资料");
                btnAdd.setText("确认加入该群聊");
                tvType.setVisibility(View.GONE);
                // The group lookup sends both the contact id and masterUid, while the doctor
                // lookups send only one uid.
                mProtocol.selectGroupById(callBack(true,true),token,masterUid,contentId);
            }else if (!TextUtils.isEmpty(masterUid)){
                //医生名片
                setPageTitle("医生资料");
                btnAdd.setText("添加到联系人");
                tvTip.setVisibility(View.GONE);
                mProtocol.findDoctorById(callBack(true,true),token,masterUid);
            }else {
                notKdyzQrCode(result);
            }
        } else {
            notKdyzQrCode(result);
        }
    }

    /**
     * Shows the raw text as the name, hides every other card element including the add button, and
     * shows a toast saying the code is not the app's standard QR format.
     */
    public void notKdyzQrCode(String result){
        setPageTitle("扫描结果");
        showToast("不是口袋医助标准的二维码");
        tvName.setText(result);
        ivIcon.setVisibility(View.GONE);
        tvTip.setVisibility(View.GONE);
        tvSubTitle.setVisibility(View.GONE);
        tvType.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
    }
}
