/*
 * Hosts the shop web page in an X5WebFragment and logs the current user into the shop backend, so
 * the fragment can reload the shop home with a saved session. It also listens on EventBus for
 * GroupShareGoodsPushDataEvent and opens a dialog that shares a goods card to one contact or a
 * group, followed by any text the user typed. The EventBus registration made in initView is
 * released in onDestroy. When back or close leaves the screen, a WebShopActivityBackEvent is
 * posted. Payment results that come back through onActivityResult send the fragment to a success
 * or failure page.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.messageTools.Utils.ShareUtils;
import com.altato.pocketassisteddoc.model.bean.GroupShareGoodsPushDataEvent;
import com.altato.pocketassisteddoc.model.bean.LoginEshop;
import com.altato.pocketassisteddoc.model.bean.ShareBean;
import com.altato.pocketassisteddoc.model.bean.WebShopActivityBackEvent;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.fragment.X5WebFragment;
import com.altato.pocketassisteddoc.util.DownloadPictureUtils;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebShopActivity extends BaseActivity {
    /**
     * Created in initView and used afterwards by the login reload, the payment result pages and
     * back handling; all of those expect it to exist.
     */
    private X5WebFragment fragment;
    private ImageButton ibBack;
    private ImageButton ibClose;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_web_shop;
    }

    @Override
    public void initView() {
        setPageTitle("商城");
        // Registering here is what delivers share events to onEventAsyncThread; it must stay
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        ibClose = (ImageButton) findView(R.id.ib_close);
        ibBack = (ImageButton) findView(R.id.ib_back);
        ibClose.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        // Loads the shop home with the flag false; onLoginEshopSucc later reloads the same URL
        // with the flag true once the session is stored.
        fragment = X5WebFragment.newInstance(getEshopHomeUrl(), false);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
    }

    /**
     * Both the first load and the reload after login use this URL, so changing it changes both.
     */
    private String getEshopHomeUrl() {
        return "https://shop.example/Shop/#/?tab=home&";
    }

    @Override
    public void initListener() {

    }


    /**
     * Fills a share dialog for one recipient and, on confirm, sends a goods card (goods name and
     * URL from webShopShareInfo) to contactId. Any typed text follows as a separate message.
     * Avatar choice: a non-null headImg is loaded as is. Otherwise type "1" picks a doctor image
     * and any other non-empty type picks a patient image, each by sex "1" versus anything else. An
     * empty type falls back to ic_doctor_man.
     */
    public void showShareDialog(String name,String sex,String type,String uid ,String headImg, WebShopShareInfo webShopShareInfo, String contactId){
        final Dialog dialog;
        dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.shop_share_dialog_layout,
                null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_dialog_neg = (TextView) view.findViewById(R.id.tv_dialog_neg); // 取消
        TextView tv_dialog_pos = (TextView) view.findViewById(R.id.tv_dialog_pos); // 确定
        final EditText edit_content = (EditText) view.findViewById(R.id.edit_content);//编辑内容
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);//姓名
        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);//头像

        tv_name.setText(name);
        // Example: type "2", headImg null, sex "0" skips the doctor branch and fails the sex
        // check, so the nvhuanzhe image is shown.
        if (!TextUtils.isEmpty(type)){
            if (type.equals("1")){//医生
                if (headImg!=null){
                    LoadImgUtil.setImg(mContext,headImg,iv_head);
                }else {
                    if (sex.equals("1")){
                        LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, "", iv_head);
                    }else {
                        LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_girl, "", iv_head);
                    }
                }
            }else {
                if (headImg!=null){
                    LoadImgUtil.setImg(mContext,headImg,iv_head);
                }else {
                    if (sex.equals("1")){
                        LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, "", iv_head);
                    }else {
                        LoadImgUtil.setAvaterImg(mContext, R.mipmap.nvhuanzhe, "", iv_head);
                    }
                }
            }
        }else {
            if (headImg!=null){
                LoadImgUtil.setImg(mContext,headImg,iv_head);
            }else {
                LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, "", iv_head);
            }
        }
        String content = edit_content.getText().toString();
        // Showing before the listeners are attached is harmless, because both are set in the same
        // main-thread pass before any click can be handled.
        dialog.show();
        //取消
        tv_dialog_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_dialog_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The small image variant becomes the card picture; when it is empty the card is
                // sent at once with an empty image path.
                String picture = webShopShareInfo.getData().getImg().getSmall();
                if (!TextUtils.isEmpty(picture)){
                    // The download runs asynchronously and the dialog is dismissed without
                    // waiting, so the sends in onSuccess happen later and read edit_content after
                    // the dialog has closed.
                    DownloadPictureUtils.download(picture, new DownloadPictureUtils.OnDownLoadListener() {
                        @Override
                        public void onSuccess(String path) {
                            // Card first, then the optional text. Each message gets a fresh id
                            // from Utils.getMessageId and the sender uid stored in SharedPreUtil.
                            ShareUtils.share(new ShareBean(webShopShareInfo.getData().getGoods_name()+"",webShopShareInfo.getUrl()+"",""),contactId,path,null, Utils.getMessageId(), SharedPreUtil.getUid(mContext, "com.altato.pocketassisteddoc.login.SP_UID", null),"0");
                            if (!TextUtils.isEmpty(edit_content.getText().toString())){
                                ShareUtils.shareTxt(edit_content.getText().toString(),contactId,null,Utils.getMessageId(),SharedPreUtil.getUid(mContext, "com.altato.pocketassisteddoc.login.SP_UID", null),"0");
                            }
                        }

                        @Override
                        public void onFail() {
                            // If the download fails nothing is sent at all; the user only sees a
                            // toast ("分享失败", share failed).
                            showToast("分享失败");
                        }
                    });
                }else {
                    // Same card as the download path, but with an empty image path because there
                    // is no picture to attach.
                    ShareUtils.share(new ShareBean(webShopShareInfo.getData().getGoods_name()+"",webShopShareInfo.getUrl()+"",""),contactId,"",null, Utils.getMessageId(), SharedPreUtil.getUid(mContext, "com.altato.pocketassisteddoc.login.SP_UID", null),"0");
                    if (!TextUtils.isEmpty(edit_content.getText().toString())){
                        ShareUtils.shareTxt(edit_content.getText().toString(),contactId,null,Utils.getMessageId(),SharedPreUtil.getUid(mContext, "com.altato.pocketassisteddoc.login.SP_UID", null),"0");
                    }
                }
                // Dismissal runs right after the branch above in both cases, even while the
                // download is still pending.
                dialog.dismiss();
            }
        });
    }


    /**
     * Runs on the main thread because it builds and shows a dialog. If both flags are set, two
     * dialogs open, first for the contact and then for the group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(GroupShareGoodsPushDataEvent event) {
        if(event.isPushData()){
            String uid = event.getUid();
            String contactId = event.getContactId();
            String name =  event.getName();
            String headIml = event.getHeadIml() ;
            // A "#" avatar counts as missing, so showShareDialog falls back to its built-in
            // images.
            if(headIml!=null && headIml.equals("#")){
                headIml = null;
            }
            String sex = event.getSex();
            event.getAge();
            String type = event.getType();
            WebShopShareInfo webShopShareInfo = event.getWebShopShareInfo();
            showShareDialog(name,sex,type,uid,headIml,webShopShareInfo,contactId);

        }
        // The group branch passes an empty type, so a group with no avatar gets the default
        // ic_doctor_man image.
        if(event.isPushDataGroup()){
            String uid = event.getUid();
            String contactId = event.getContactIdGroup();
            String name =  event.getContactIdGroupName();
            String headIml = event.getHeadImlGroup() ;
            event.getMasterUidGroup();
            event.getCreateUidGroup();
            String sex = event.getSex();
            WebShopShareInfo webShopShareInfo = event.getWebShopShareInfo();
            showShareDialog(name,sex,"",uid,headIml,webShopShareInfo,contactId);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Status succeed == 1 counts as a successful login; any other status goes to onLoginEshopFail
     * with toastTip. Non-2xx responses, network failures and exceptions while reading the body
     * leave the page as it was first loaded.
     */
    private Callback<LoginEshop> createCallback(final boolean toastTip) {
        return new Callback<LoginEshop>() {
            @Override
            public void onResponse(Call<LoginEshop> call, Response<LoginEshop> response) {
                try {

                    if (response.isSuccessful()) {
                        LoginEshop bean = response.body();
                        if (bean.getStatus().getSucceed() == 1) {
                            onLoginEshopSucc(bean);
                        } else {
                            onLoginEshopFail(bean, toastTip);
                        }

                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(Call<LoginEshop> call, Throwable t) {

            }
        };
    }

    /**
     * Stores the session sid and uid through SharedPreUtil, reloads the shop home with the flag
     * true, then records saveReloadMall(true).
     */
    public void onLoginEshopSucc(LoginEshop loginEshop) {
        if ((loginEshop != null) && (loginEshop.getData() != null)) {
            SharedPreUtil.saveEsid(loginEshop.getData().getSession().getSid());
            SharedPreUtil.saveEuid(loginEshop.getData().getSession().getUid());
            fragment.loadNewUrl(getEshopHomeUrl(), true);
            SharedPreUtil.saveReloadMall(true);
        }
    }

    /**
     * Shows the server's error_desc only when toastTip is true; initData passes false, so a failed
     * login is silent on this screen.
     */
    public void onLoginEshopFail(final LoginEshop loginEshop, boolean toastTip) {
        if (toastTip) {
            showToast(loginEshop.getStatus().getError_desc());
        }
    }

    /**
     * Reads the stored login uid through the application context; the default is null when none is
     * saved.
     */
    public final String getUid() {
        return SharedPreUtil.getUid(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_UID", null);
    }

    @Override
    public void initData() {
        CommonProtocol commonProtocol = new CommonProtocol();
        // The login result arrives asynchronously through createCallback and only a success
        // changes what the fragment shows.
        commonProtocol.loginEshop(createCallback(false),getUid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning without data leaves the current page as it is.
        if (data==null){
            return;
        }
        String str = "";
        Bundle bundle = data.getExtras();
        str = bundle.getString("pay_result");
        // The match ignores case. "fail" and "cancel" both lead to the failure page, and any other
        // value changes nothing.
        if (str.equalsIgnoreCase("success")) {
            //结果success为支付成功
            fragment.pay_loadNewUrl("https://mall.example/Shop/#/user/pay_success/", true);
        } else if (str.equalsIgnoreCase("fail")) {
            fragment.pay_loadNewUrl("https://mall.example/Shop/#/user/pay_failure/", true);
        } else if (str.equalsIgnoreCase("cancel")) {
            //结果cancel为用户取消操作
            fragment.pay_loadNewUrl("https://mall.example/Shop/#/user/pay_failure/", true);
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.ib_back:
                // Back walks the web history first (see onBackPressed).
                onBackPressed();
                break;
            case R.id.ib_close:
                // Close finishes the activity and posts the back event whatever web history is
                // left.
                finish();
                EventBus.getDefault().post(new WebShopActivityBackEvent(true));
                break;
        }
    }

    /**
     * Checks for null, so a caller gets false before the fragment exists instead of a crash.
     */
    public boolean webviewCanGoBack() {
        return fragment!=null && fragment.webviewCanGoBack();
    }

    @Override
    public void onBackPressed() {
        // The activity closes, and WebShopActivityBackEvent(true) is posted, only once the web
        // view has no history left to go back through.
        if (fragment.webviewCanGoBack()) {
            fragment.webviewGoBack();
        } else {
            super.onBackPressed();
            EventBus.getDefault().post(new WebShopActivityBackEvent(true));
        }
    }
}
