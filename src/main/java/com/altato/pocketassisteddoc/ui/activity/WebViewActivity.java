/*
 * Shows the URL passed in the WEB_URL bundle extra in an X5WebFragment and reacts to the
 * fragment's callbacks. Title updates become the page title, URL checks decide whether the delete
 * button shows, and progress updates reveal the close button once the page has history. The delete
 * button runs window.deleteModel() in the page through evaluateJavascript. Between initView and
 * onDestroy it also takes GroupShareGoodsPushDataEvent and opens a goods share dialog for a
 * contact or group. A helper builds a window.signin(...) call from stored user details.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.messageTools.Utils.ShareUtils;
import com.altato.pocketassisteddoc.model.bean.GroupShareGoodsPushDataEvent;
import com.altato.pocketassisteddoc.model.bean.ShareBean;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.ui.fragment.X5WebFragment;
import com.altato.pocketassisteddoc.util.DownloadPictureUtils;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.MD5Util;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.Utils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implementing OnReceivedTitleListen lets the fragment report title, URL and progress changes back
 * through the callbacks below.
 */
public class WebViewActivity extends BaseActivity implements X5WebFragment.OnReceivedTitleListen {
    private X5WebFragment fragment;
    private ImageButton ibBack;
    private ImageButton ibClose;
    /**
     * Starts with the click handler set in initListener; onProgressChanged may later replace that
     * listener with one tied to the web view it was given.
     */
    private Button btn_dellete;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        ibClose = (ImageButton) findView(R.id.ib_close);
        ibBack = (ImageButton) findView(R.id.ib_back);
        btn_dellete = (Button) findView(R.id.btn_dellete);
        ibClose.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        // Stays null when the activity has no bundle, and is passed to the fragment as it is.
        String url = null;
        if (mBundle != null) {
            url = mBundle.getString("WEB_URL");
        }
        // Passing this registers the activity as the fragment's listener for titles, URLs and
        // progress.
        fragment = X5WebFragment.newInstance(url,this);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
    }

    /**
     * Same dialog and avatar rules as the shop screen: headImg first, then doctor or patient
     * images by type "1" and sex "1", and ic_doctor_man when type is empty. Confirm sends the
     * goods card to contactId and then any typed text.
     */
    public void showShareDialog(String name,String sex,String type,String uid ,String headImg, WebShopShareInfo webShopShareInfo, String contactId){
        final Dialog dialog;
        dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.shop_share_dialog_layout,
                null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_dialog_neg = (TextView) view.findViewById(R.id.tv_dialog_neg); // 取消
        TextView tv_dialog_pos = (TextView) view.findViewById(R.id.tv_dialog_pos); // 确定
        final EditText edit_content = (EditText) view.findViewById(R.id.edit_content);//编辑内容
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);//姓名
        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);//头像

        tv_name.setText(name);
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
                // Uses the thumb image variant; an empty value sends the card without downloading.
                String picture = webShopShareInfo.getData().getImg().getThumb();
                if (!TextUtils.isEmpty(picture)){
                    // The download is asynchronous and the dialog is dismissed right away, so the
                    // sends in onSuccess happen after it closes; a failed download sends nothing.
                    DownloadPictureUtils.download(picture, new DownloadPictureUtils.OnDownLoadListener() {
                        @Override
                        public void onSuccess(String path) {
                            ShareUtils.share(new ShareBean(webShopShareInfo.getData().getGoods_name()+"",webShopShareInfo.getUrl()+"",""),contactId,path,null, Utils.getMessageId(), SharedPreUtil.getUid(mContext, "com.altato.pocketassisteddoc.login.SP_UID", null),"0");
                            if (!TextUtils.isEmpty(edit_content.getText().toString())){
                                ShareUtils.shareTxt(edit_content.getText().toString(),contactId,null,Utils.getMessageId(),SharedPreUtil.getUid(mContext, "com.altato.pocketassisteddoc.login.SP_UID", null),"0");
                            }
                        }

                        @Override
                        public void onFail() {
                            showToast("分享失败");
                        }
                    });
                }else {
                    ShareUtils.share(new ShareBean(webShopShareInfo.getData().getGoods_name()+"",webShopShareInfo.getUrl()+"",""),contactId,"",null, Utils.getMessageId(), SharedPreUtil.getUid(mContext, "com.altato.pocketassisteddoc.login.SP_UID", null),"0");
                    if (!TextUtils.isEmpty(edit_content.getText().toString())){
                        ShareUtils.shareTxt(edit_content.getText().toString(),contactId,null,Utils.getMessageId(),SharedPreUtil.getUid(mContext, "com.altato.pocketassisteddoc.login.SP_UID", null),"0");
                    }
                }
                dialog.dismiss();
            }
        });
    }


    @Override
    public void initListener() {
        // Clicks reach the btn_dellete case in onClick, which calls the page's delete function.
        btn_dellete.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.ib_close:
                finish();
                break;
            case R.id.btn_dellete:
                ((WebView) findView(R.id.webview)).evaluateJavascript("window.deleteModel()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.i("WebViewActivity", "onReceiveValue: -------window.deleteModel()"+s);
                    }
                });
                break;
        }
    }

    private void postuserinfo(WebView view) {
        String uid = SharedPreUtil.getUid();
        // The password is a 16-character slice (indices 8 through 23) of an MD5 computed over a
        // fixed prefix plus the uid.
        String password = MD5Util.MD5("SALT_PLACEHOLDER:" + uid).substring(8, 24);//生成md5值截取密码
        String realName = SharedPreUtil.getUserName();//姓名
        String mobilePhone = SharedPreUtil.getPhone();//电话
        // Sex, hospital, department and post are sent as empty strings; only uid, password, name
        // and phone carry values.
        String mean = sign(uid, password, realName, "", mobilePhone, "", "", "");
        // The returned value of the signin call is only logged; nothing else depends on it.
        view.evaluateJavascript(mean, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.i("WebViewActivity", "onReceiveValue: ----------signMethod" + s);
            }
        });
    }

    // Arguments are passed as quoted JS string literals
    private String sign(String userName,String password,String realName,String sex,String mobilePhone,String hospital,String department,String post) {
        // JSONObject.quote also escapes quotes and backslashes, so a value such as O"Neil becomes
        // "O\"Neil" and cannot end the JavaScript argument early.
        String s = "window.signin(" + JSONObject.quote(userName) + "," + JSONObject.quote(password) + "," + JSONObject.quote(realName) + "," + JSONObject.quote(sex) + "," + JSONObject.quote(mobilePhone) + "," + JSONObject.quote(hospital) +"," + JSONObject.quote(department) +","+ JSONObject.quote(post) + ")";
        return s;
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Whatever title the loaded page reports replaces the activity's title.
        setPageTitle(title);
    }

    @Override
    public void onJudgeUrl(WebView view, String url) {
        // Only a model-page URL that contains "id" and not "online" shows the delete button; every
        // other URL hides it. Example: a model URL with "?id=5" shows it, while one with
        // "?id=5&online=1" hides it.
        if (url.startsWith("https://cms.example/web/#/Model")&&url.contains("id")&&!url.contains("online")){
            btn_dellete.setVisibility(View.VISIBLE);
        }else if (url.startsWith("https://cms.example/web/#/Model")&&url.contains("id")&&url.contains("online")){
            btn_dellete.setVisibility(View.GONE);
        }else {
            btn_dellete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(WebView webview, int progress) {
        // Only while the close button is GONE and the page has history: it reveals close and
        // rebinds the delete button to this web view. Once close is visible the branch stops
        // running.
        if (ibClose.getVisibility() == View.GONE&&webview.canGoBack()) {
            ibClose.setVisibility(View.VISIBLE);
            btn_dellete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webview.evaluateJavascript("window.deleteModel()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.i("WebViewActivity", "onReceiveValue: -------window.deleteModel()"+s);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through web history first and closes the activity only when none is left;
        // unlike the shop screen, no event is posted.
        if (fragment.webviewCanGoBack()) {
            fragment.webviewGoBack();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(GroupShareGoodsPushDataEvent event) {
        if(event.isPushData()){
            String uid = event.getUid();
            String contactId = event.getContactId();
            String name =  event.getName();
            String headIml = event.getHeadIml() ;
            // For a single contact, both "#" and the literal text "null" count as a missing
            // avatar, so the built-in images are used.
            if(headIml!=null && headIml.equals("#")){
                headIml = null;
            }
            if (headIml!=null && headIml.equals("null")){
                headIml = null;
            }
            String sex = event.getSex();
            event.getAge();
            String type = event.getType();
            WebShopShareInfo webShopShareInfo = event.getWebShopShareInfo();
            showShareDialog(name,sex,type,uid,headIml,webShopShareInfo,contactId);

        }
        if(event.isPushDataGroup()){
            String uid = event.getUid();
            String contactId = event.getContactIdGroup();
            String name =  event.getContactIdGroupName();
            String headIml = event.getHeadImlGroup() ;
            event.getMasterUidGroup();
            event.getCreateUidGroup();
            String sex = event.getSex();
            // Unlike the shop screen, the group branch passes the event's type, so the avatar
            // fallback can choose a doctor or patient image.
            String type = event.getType();
            WebShopShareInfo webShopShareInfo = event.getWebShopShareInfo();
            showShareDialog(name,sex,type,uid,headIml,webShopShareInfo,contactId);

        }
    }
}
