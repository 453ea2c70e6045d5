/*
 * Shows the doctor's own home page: a RecyclerView of menu rows from MineAdapter, a QR code
 * dialog, and navigation to other screens. initData asks CommonProtocol.findDoctorById for the
 * current doctor. When the reply arrives as request type 9, onSuccessCallBack copies its fields
 * into SharedPreUtil and then builds the adapter and dialog, which read those saved values back.
 * onResume also rebuilds both from whatever is stored at that moment. Row taps reach onItemClick,
 * which opens a WebViewActivity with a WEB_URL bundle or starts a native activity, and a
 * PushAdapterEvent with isPush true redraws the adapter.
 */
package com.altato.pocketassisteddoc.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.OnRecyclerViewItemClick;
import com.altato.pocketassisteddoc.model.bean.DoctorUser;
import com.altato.pocketassisteddoc.model.bean.PushAdapterEvent;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.AboutMe.AboutMeActivity;
import com.altato.pocketassisteddoc.ui.AllPatient.AllPatientActivity;
import com.altato.pocketassisteddoc.ui.activity.CompleteMaterialActivity;
import com.altato.pocketassisteddoc.ui.activity.SettingActivity;
import com.altato.pocketassisteddoc.ui.activity.StopNotificationActivity;
import com.altato.pocketassisteddoc.ui.activity.ToolActivity;
import com.altato.pocketassisteddoc.ui.activity.WebViewActivity;
import com.altato.pocketassisteddoc.ui.adapter.MineAdapter;
import com.altato.pocketassisteddoc.ui.view.QrCodeDialog;
import com.altato.pocketassisteddoc.ui.view.SpaceItemDecoration;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements OnRecyclerViewItemClick {
    private RecyclerView rl;
    private TextView tv_title;
    private MineAdapter adapter;
    private QrCodeDialog qrCodeDialog;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        setPageTitle("我的主页");
        // Registration here is matched by unregister in onDestroy, so events reach this fragment
        // for its whole lifetime.
        EventBus.getDefault().register(this);
        rl = (RecyclerView) findView(R.id.mine_rl);
        //设置recycleview的间距
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        rl.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        rl.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the adapter can be refreshed
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(PushAdapterEvent event) {
        if (event.isPush()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        // The token and uid come from the host activity; the answer arrives in onSuccessCallBack.
        mProtocol.findDoctorById(callBack(true, true), mActivity.token,mActivity.uid);
    }

    @Override
    public void onClick(View v, int id) {
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        switch (reqType) {
            // Only request type 9 is handled, and the cast to DoctorUser depends on that request's
            // response type.
            case 9:
                DoctorUser doctor = (DoctorUser) data;
                if (doctor != null) {
                    if (doctor.getDoctor() != null) {
                        // The record id is saved as a string; initQrCodeDialog reads it back for
                        // the dialog subtitle.
                        SharedPreUtil.saveDoctorNum(doctor.getDoctor().getRecordId() + "");
                        SharedPreUtil.saveDoctorDepartment(doctor.getDoctor().getDepartment());
                        SharedPreUtil.saveHospitalName(doctor.getDoctor().getHospitalName());
                        SharedPreUtil.saveHospitalId(doctor.getDoctor().getHospitalId());
                        SharedPreUtil.saveDoctorTile(doctor.getDoctor().getDoctorTitle());
                    }

                    if (doctor.getUserInfo() != null) {
                        // A null name opens CompleteMaterialActivity and finishes the host, but
                        // there is no return, so the fields below are still saved and the adapter
                        // is still built.
                        if (doctor.getUserInfo().getName() ==null){
                            UIHelper.jumpToAndFinish(getActivity(),CompleteMaterialActivity.class);
                        }
                        SharedPreUtil.savePhone(doctor.getUserInfo().getMobile());
                        SharedPreUtil.saveHeardIcon(doctor.getUserInfo().getHeadImage());
                        SharedPreUtil.saveUserName(doctor.getUserInfo().getName());
                        SharedPreUtil.saveUid(doctor.getUserInfo().getUid());
                        // Sex 1 and 2 map to the two stored labels; any other value leaves the
                        // previously saved sex unchanged, and initQrCodeDialog reads that saved
                        // value.
                        if (doctor.getUserInfo().getSex() == 1){
                            SharedPreUtil.saveDoctorSex("男");
                        }else if (doctor.getUserInfo().getSex() == 2){
                            SharedPreUtil.saveDoctorSex("女");
                        }
                        SharedPreUtil.saveUserType(doctor.getUserInfo().getUserType()+"");
                    }
                }
                // Building the adapter and dialog after the saves lets initQrCodeDialog use the
                // values just stored.
                adapter = new MineAdapter(this);
                rl.setAdapter(adapter);
                initQrCodeDialog();
                break;
        }
    }


    @Override
    public void onItemClick(View v) {
        switch (v.getId()) {
            // Each web entry puts a page address under WEB_URL and opens WebViewActivity; the
            // native entries below start activities directly.
            case R.id.market_ll:
                Bundle bm = new Bundle();
                bm.putString("WEB_URL", "https://shop.example/Shop/#/user/integral?");
                UIHelper.jumpTo(mContext, WebViewActivity.class, bm);
                break;
            case R.id.order_msg_ll:
                Bundle bo = new Bundle();
                bo.putString("WEB_URL", "https://shop.example/Shop/#/user/order/?");
                UIHelper.jumpTo(mContext, WebViewActivity.class, bo);
                break;
            case R.id.ll_order_share:
                Bundle bs = new Bundle();
                bs.putString("WEB_URL", "https://shop.example/Shop/#/user/products?share=true&");
                UIHelper.jumpTo(mContext, WebViewActivity.class, bs);
                break;
            case R.id.order_ll:
                Bundle bc = new Bundle();
                bc.putString("WEB_URL", "https://shop.example/Shop/#/?tab=cart&");
                UIHelper.jumpTo(mContext, WebViewActivity.class, bc);
                break;
            case R.id.address_ll:
                Bundle ba = new Bundle();
                ba.putString("WEB_URL", "https://shop.example/Shop/#/user/address?");
                UIHelper.jumpTo(mContext, WebViewActivity.class, ba);
                break;
            case R.id.integral_ll:
                Bundle bi = new Bundle();
                bi.putString("WEB_URL", "https://shop.example/Shop/#/user/accumulate_points?");
                UIHelper.jumpTo(mContext, WebViewActivity.class, bi);
                break;
            case R.id.setting_ll:
                startActivity(SettingActivity.class); //跳转到设置页面
                break;
            case R.id.about_me_ll:
                startActivity(AboutMeActivity.class);
                break;
            case R.id.qr_code:
                // The dialog is built lazily here in case neither onResume nor the doctor response
                // has created it yet.
                if (qrCodeDialog == null) {
                    initQrCodeDialog();
                }
                qrCodeDialog.show();
                break;
            case R.id.patient_ll:
                startActivity(AllPatientActivity.class);
                break;
            case R.id.tool_ll:
                startActivity(ToolActivity.class);
                break;
            case R.id.subsequent_ll:
                startActivity(StopNotificationActivity.class);
                break;
            case R.id.drug_ll:
                Bundle b_drug = new Bundle();
                b_drug.putString("WEB_URL", "https://store.example/web/#/?");
                UIHelper.jumpTo(mContext, WebViewActivity.class, b_drug);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the adapter and dialog from SharedPreUtil, so they may show values
        // stored earlier until the doctor response saves new ones.
        adapter = new MineAdapter(this);
        rl.setAdapter(adapter);
        initQrCodeDialog();
    }

    private void initQrCodeDialog() {
        // The QR content map carries only the uid from the host activity.
        HashMap<String, String> c = new HashMap<>();
        c.put("uid", mActivity.uid);
        String doctorSex = SharedPreUtil.getDoctorSex();
        QrCodeDialog.QrCodeDialogBuilder builder;
        // A stored "男" selects the man icon, any other non-empty value the girl icon, and a
        // missing value the man icon; title, subtitle and content are the same in all three cases.
        if (!TextUtils.isEmpty(doctorSex)) {
            if (doctorSex.equals("男")) {
                builder = QrCodeDialog.QrCodeDialogBuilder.newInstance()
                        .setIconUrl(SharedPreUtil.getHeardIcon())
                        .setTitle(SharedPreUtil.getUserName())
                        .setDefIcon(R.mipmap.ic_doctor_man)
                        .setSubTitle("医生号:" + SharedPreUtil.getDoctorNum())
                        .setContent(c);
            } else {
                builder = QrCodeDialog.QrCodeDialogBuilder.newInstance()
                        .setIconUrl(SharedPreUtil.getHeardIcon())
                        .setTitle(SharedPreUtil.getUserName())
                        .setDefIcon(R.mipmap.ic_doctor_girl)
                        .setSubTitle("医生号:" + SharedPreUtil.getDoctorNum())
                        .setContent(c);
            }

        } else {
            builder = QrCodeDialog.QrCodeDialogBuilder.newInstance()
                    .setIconUrl(SharedPreUtil.getHeardIcon())
                    .setTitle(SharedPreUtil.getUserName())
                    .setDefIcon(R.mipmap.ic_doctor_man)
                    .setSubTitle("医生号:" + SharedPreUtil.getDoctorNum())
                    .setContent(c);

        }

        // Each call replaces the dialog, so the next show uses the latest stored profile.
        qrCodeDialog = new QrCodeDialog(getContext(), builder);
    }

}
