/*
 * Hosts a Tencent X5 WebView for shop and mall pages, and exposes a JavaScript bridge named
 * "control" that pages use for WeChat, UnionPay and Alipay payment, sharing to a group chat and
 * shop re-login. A URL enters through the newInstance arguments and reaches initView. loadNewUrl
 * then clears the caches, checkUrl adds session or login query parameters, and a progress dialog
 * keyed by TAG stays up until the chrome client sees progress reach 100. For a file input, the
 * page's callback is parked in mUploadMessage or mUploadCallbackAboveL and a source dialog is
 * shown; onActivityResult later hands URIs to whichever callback is pending and clears it. The
 * fragment registers with EventBus in onCreate, so a WxPayResultEvent can reload the page, and
 * unregisters in onDestroy.
 */
package com.altato.pocketassisteddoc.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.model.bean.LoginEshop;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.model.bean.WxPayResultEvent;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.activity.AddNewGroupChatActivity;
import com.altato.pocketassisteddoc.ui.view.WebviewBottomdialog;
import com.altato.pocketassisteddoc.util.ImageCompressTwoUtil;
import com.altato.pocketassisteddoc.util.ImagePicket.MyCustonPhotoPickerIntent;
import com.altato.pocketassisteddoc.util.MD5Util;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Calls showProgressDialog and dismissProgressDialog on the host mActivity with string tags, so
 * each dialog is closed only by a dismiss carrying the same tag.
 */
public class X5WebFragment extends BaseFragment {
    private WebView webview;
    private String url;
    private final static String TAG = "WebFragment";
    private Context context;
    /**
     * Request code for the multi-photo picker started from the source dialog.
     * FILECHOOSER_RESULTCODE (0) is the request code for the camera capture.
     */
    private static final int FILECHOOSER_PITURE = 888;
    private static final int FILECHOOSER_RESULTCODE = 0;
    private static final int REQUEST_PERMISION = 220;
    /**
     * mUploadMessage is the single-URI callback from the legacy openFileChooser path.
     * mUploadCallbackAboveL is the array callback from onShowFileChooser. Each is set to null once
     * answered, so a page callback is answered at most once.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    //重要Uri
    private Uri mCameraFileUri;
    /**
     * Set only after the captured photo decodes and is saved again through the compressor.
     * Otherwise it keeps its earlier value or stays null.
     */
    private Uri mCameraFileUriTwo;
    private File file_img;
    private File file_back;
    /**
     * Written by createCameraIntent and read back in the camera branch of onActivityResult, so a
     * camera result depends on createCameraIntent having run in this instance.
     */
    private String mCameraFilePath;
    private ImageCompressTwoUtil imageCompressTwoUtil;
    public boolean needLoadingOnInit;

    /**
     * If needLoading is false, initView does not load the URL, and the caller must call loadNewUrl
     * once the view exists.
     */
    public static X5WebFragment newInstance(String url, boolean needLoading) {
        Bundle args = new Bundle();
        args.putString("WEB_URL", url);
        args.putBoolean("WEB_LOADING_ON_INIT", needLoading);
        X5WebFragment fragment = new X5WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always loads on init. The listener is kept in a field rather than in the arguments bundle.
     */
    public static X5WebFragment newInstance(String url, OnReceivedTitleListen listen) {
        Bundle args = new Bundle();
        args.putString("WEB_URL", url);
        args.putBoolean("WEB_LOADING_ON_INIT", true);
        X5WebFragment fragment = new X5WebFragment();
        fragment.setArguments(args);
        fragment.setListen(listen);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_x5_web_view;
    }

    /**
     * The isRegistered check keeps a second onCreate on the same instance from registering twice.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The WebView must be found and configured before loadNewUrl, because loadNewUrl does nothing
     * while webview is null.
     */
    @Override
    public void initView() {
        imageCompressTwoUtil = new ImageCompressTwoUtil();
        webview = (WebView) findView(R.id.webview);
        initWebView();
        if (mBundle != null) {
            url = mBundle.getString("WEB_URL");
            needLoadingOnInit = mBundle.getBoolean("WEB_LOADING_ON_INIT");
            if (needLoadingOnInit) {
                loadNewUrl(url, needLoadingOnInit);
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v, int id) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        // Exposes this fragment to page scripts as window.control. Pages can call the
        // @JavascriptInterface methods below through it.
        webview.addJavascriptInterface(this, "control");
        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // No HTTP caching, paired with clearWebCache before each loadNewUrl, so shop pages are
        // always fetched fresh.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // On API 23 and later, asks only for the location permissions not yet granted, and asks
        // nothing if both are held. The result for request code 3 is not handled in this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_CODE_ASK_PERMISSIONS = 3;
            String[] permissionsArray = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            List<String> permissionsList = new ArrayList<>();
            for (String permissions : permissionsArray) {
                if (ContextCompat.checkSelfPermission(mActivity, permissions) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permissions);
                }
            }
            if (permissionsList.size() > 0) {
                ActivityCompat.requestPermissions(mActivity, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
        webview.setWebChromeClient(client);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                Uri url = webResourceRequest.getUrl();
                if (url.getScheme().equals("tel")) {
                    goCall(url);
                } else if (url.toString().startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(url);
                    startActivity(intent);
                } else {
                    if (parseScheme(url.toString())) {
                        try {
                            // URI_INTENT_SCHEME parses an intent-style URL into an Intent. Adding
                            // CATEGORY_BROWSABLE and clearing the component means only activities
                            // accepting browsable intents can receive it, not a component named in
                            // the URL. Parse or start failures are only printed.
                            Intent intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.i("用户单击超连接", url);
                boolean result = true;
                if (url.startsWith("tel:")) {
                    Uri uri = Uri.parse(url);
                    goCall(uri);
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent in = new Intent();
                        in.setAction(Intent.ACTION_VIEW);
                        in.setData(Uri.parse(url));
                        startActivity(in);
                    } catch (ActivityNotFoundException ex) {
                        // Thrown when no installed app handles the WeChat pay scheme.
                        showToast("请安装微信最新版！");
                    }
                } else {
                    if (parseScheme(url)) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result = super.shouldOverrideUrlLoading(webView, url);
                }
                return result;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
    }

    /**
     * Answers the pending chooser with null so the page's file input is released. The array
     * callback takes priority, and only one of the two is answered per call.
     */
    private void cancelFilePathCallback() {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * 支付宝处理
     */
    public void shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http") || url.startsWith("https")) {
            PayTask task = new PayTask(getActivity()); // 这里注意，在PayTask内部需要用activity来当做上下文
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(H5PayResultModel result) {
                    // 处理支付结果
                    final String urll = result.getReturnUrl();
                    final String resultCode = result.getResultCode();
                    // 判断resultCode
                    // 支付成功的状态码是：9000
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCode.equals("9000")) {
                                // 支付成功，处理逻辑
                                Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                            } else {
                                // 支付失败，处理逻辑
                                Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                            }
                            if (!TextUtils.isEmpty(urll)) {
                                view.loadUrl(urll);//可以在此加载新的url
                            }
                        }
                    });
                }
            });
            // 支付宝内部进行了 是否满足拦截的判断 不满足直接return false
            if (!isIntercepted) {
                // The SDK declined the URL, so it is loaded again in the same view.
                view.loadUrl(url);//自行处理跳转
            }
        }
    }

    private boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && (url.contains("startapp") || url.contains("startApp"))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private int nm = 0;
    @JavascriptInterface
    public void sessionOverdueApp() {
        showToast("商城登录超时，正在重新登录");
        CommonProtocol protocol = new CommonProtocol();
        protocol.loginEshop(createCallback(true), getUid());
    }

    @JavascriptInterface
    public void goWxPay(String noncestr, String packag, String partnerid, String prepayid, String sign, String timestamp) {
        Log.i("tracer", "showToast: appid,partnerid" + partnerid + ",prepayid" + prepayid + ",package" + packag + ",noncestr" + noncestr + ",timestamp" + timestamp + ",sign" + sign);
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.packageValue = packag;
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        msgApi.sendReq(request);
    }

    @JavascriptInterface
    public void goUnionPay(String tn) {
        //控制是否启动支付环境的变量,启动支付传递的参数,控制是否启动模拟环境:("00"：启动,不为"00"：进入模拟环境,默认为启动)
        int ret = UPPayAssistEx.startPay(getContext(), null, null, tn, "00");
        // A nonzero return from startPay falls back to startPayByJAR with the bundled PayActivity
        // and the same transaction number.
        if (ret != 0) {
            UPPayAssistEx.startPayByJAR(getContext(), PayActivity.class, null, null, tn, "00");
        }
    }

    @JavascriptInterface
    public void postShareInfo(String shopShareInfo) {
        WebShopShareInfo webShopShareInfo = Utils.parseJsonWithGson(shopShareInfo, WebShopShareInfo.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "start_group_chat");
        bundle.putParcelable("ShopShareGoodsInfo", webShopShareInfo);
        bundle.putString("ShopShareGoods", "ShopShareGoods");
        UIHelper.jumpTo(getContext(), AddNewGroupChatActivity.class, bundle);
    }


    /**
     * The millisecond timestamp tag separates this dialog from the page-loading dialog keyed by
     * TAG. The final dismiss runs on every onResponse path, including when handling throws and the
     * exception is swallowed. Status succeed == 1 is treated as success.
     */
    private Callback<LoginEshop> createCallback(final boolean toastTip) {
        final String tag = System.currentTimeMillis() + "";
        mActivity.showProgressDialog("加载中", tag);
        return new Callback<LoginEshop>() {
            @Override
            public void onResponse(Call<LoginEshop> call, Response<LoginEshop> response) {
                mActivity.dismissProgressDialog(tag);
                try {
                    Log.e("WebFragment", response.body().toString());
                    if (response.isSuccessful()) {
                        LoginEshop bean = response.body();
                        if (bean.getStatus().getSucceed() == 1) {
                            onLoginEshopSucc(bean);
                        } else {
                            onLoginEshopFail(bean, toastTip);
                        }
                        mActivity.dismissProgressDialog(tag);
                    }
                } catch (Exception e) {

                }
                mActivity.dismissProgressDialog(tag);
            }

            @Override
            public void onFailure(Call<LoginEshop> call, Throwable t) {
                mActivity.dismissProgressDialog(tag);
            }
        };
    }

    /**
     * Saves the new shop sid and uid and sets the reload-mall flag. It reloads only if the current
     * page is under the shop prefix. That reload goes through checkUrl, so the new sid and uid are
     * appended, and no loading dialog is shown.
     */
    public void onLoginEshopSucc(LoginEshop loginEshop) {
        if (loginEshop != null && loginEshop.getData() != null) {
            SharedPreUtil.saveEsid(loginEshop.getData().getSession().getSid());
            SharedPreUtil.saveEuid(loginEshop.getData().getSession().getUid());
            SharedPreUtil.saveReloadMall(true);
            if (webview.getUrl().startsWith("https://shop.example/Shop/#/")) {
                loadNewUrl(url,false);
            }
        }

    }

    /**
     * The server's error description is shown only when toastTip is true, which is what
     * sessionOverdueApp passes.
     */
    public void onLoginEshopFail(LoginEshop loginEshop, boolean toastTip) {
        if (toastTip) {
            showToast(loginEshop.getStatus().getError_desc());
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call. A null URI is
     * ignored.
     */
    private void goCall(Uri url) {
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Pauses and resumes the WebView together with the fragment.
     */
    @Override
    public void onPause() {
        webview.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webview.onResume();
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(WxPayResultEvent event) {
        if (!TextUtils.isEmpty(event.getUrl())) {
            webview.onResume();
            webview.loadUrl(event.getUrl());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding this fragment after destruction.
        EventBus.getDefault().unregister(this);
    }

    public boolean webviewCanGoBack() {
        if (webview != null && webview.canGoBack()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing before initView has set webview. It clears the cache, history and form data,
     * then loads the URL rewritten by checkUrl. A dialog keyed by TAG is shown if requested, and
     * onProgressChanged dismisses it at 100.
     */
    public void loadNewUrl(String url, boolean showLoading) {
        if (webview != null) {
            clearWebCache();
            webview.loadUrl(checkUrl(url));
            if (showLoading) {
                mActivity.showProgressDialog("加载中", TAG);
            }
        }
    }

    /**
     * Same clearing as loadNewUrl, but the URL is loaded exactly as given, without checkUrl
     * parameters.
     */
    public void pay_loadNewUrl(String url, boolean showLoading) {
        if (webview != null) {
            webview.clearSslPreferences();
            webview.clearCache(true);
            webview.clearMatches();
            webview.clearHistory();
            webview.clearFormData();
            webview.loadUrl(url);
            if (showLoading) {
                mActivity.showProgressDialog("加载中", TAG);
            }
        }
    }

    /**
     * Has no null check of its own, so callers must make sure webview exists.
     */
    public void clearWebCache() {
        webview.clearSslPreferences();
        webview.clearCache(true);
        webview.clearMatches();
        webview.clearHistory();
        webview.clearFormData();
    }

    public void webviewGoBack() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        }
    }

    /**
     * A shop URL gets getEshopParameter appended with no separator added, so the caller's URL must
     * already end where the query can continue. A mall URL is rebuilt from the prefix, dropping
     * any path after it, and carries the user id, a password of 16 characters taken from index 8
     * of the MD5 of a salted uid, profile fields, and department and post fixed at 0. Every other
     * URL is returned unchanged.
     */
    public String checkUrl(String url) {
        if (url.startsWith("https://shop.example/Shop/#/")) {
            url += getEshopParameter();
        }else if(url.startsWith("https://mall.example/web/#/")){
            String uid = SharedPreUtil.getUid();//用户id
            String password = MD5Util.MD5("SALT_PLACEHOLDER:" + uid).substring(8, 24);//密码取得了新的模拟微信用户密码（必填）
            String realname = SharedPreUtil.getUserName();//真实姓名（选填）
            String mobilephone = SharedPreUtil.getPhone();//手机号（选填）
            String sex=SharedPreUtil.getDoctorSex();//性别（选填）
            String hospital=SharedPreUtil.getHospitalName();//医院名称（选填）
            url = "https://mall.example/web/#/" + "?n=" + uid + "&p=" + password + "&realname=" + realname + "&sex=" + sex + "&mobilephone=" + mobilephone + "&hospital=" + hospital+"&department=0&post=0";
            Log.i("tracer","url built for mall login");
        }
        return url;
    }

    /**
     * For example, version 2.1 with sid s and uid u gives
     * "app=doc&ver=2.1&sid=s&uid=u&enter=1&isnew=isnew".
     */
    private static String getEshopParameter() {
        String ver = SharedPreUtil.getAppVersion();
        return "app=doc&ver=" + ver + "&sid=" + SharedPreUtil.getEsid() + "&uid=" + SharedPreUtil.getEuid() + "&enter=1&isnew=isnew";
    }

    /**
     * Created with the fragment, so it already exists when initWebView installs it.
     */
    WebChromeClient client = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // Grants geolocation to every requesting origin without remembering the choice (retain
            // false).
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            Log.i(TAG, "onReceivedTitle: " + title + "," + webView.getUrl());
            String ul = webView.getUrl();
            if (ul.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm")) {
                shouldOverrideUrlLoading(webView, ul);
            }
            if (listen != null) {
                listen.onReceivedTitle(webView, title);
                listen.onJudgeUrl(webView, ul);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Only completion matters: the listener gets progress 100 and the TAG dialog is
            // dismissed, even if no dialog was shown.
            if (progress >= 100) {
                if (listen != null) {
                    listen.onProgressChanged(view, progress);
                }
                mActivity.dismissProgressDialog(TAG);
            }
        }


        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            openFileChooser(uploadMsg);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // Releases an older pending callback with null before storing the new one.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            mUploadMessage = uploadMsg;
            chooseFile("image/*");

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            mUploadCallbackAboveL = filePathCallback;
            chooseFile("image/*");
            return true;
        }

    };

    public OnReceivedTitleListen getListen() {
        return listen;
    }

    public void setListen(OnReceivedTitleListen listen) {
        this.listen = listen;
    }

    /**
     * Optional receiver of title, URL and completion events from the chrome client. When it is
     * null those events are dropped.
     */
    private OnReceivedTitleListen listen;

    public interface OnReceivedTitleListen {

        void onReceivedTitle(WebView webView, String title);

        void onProgressChanged(WebView webView, int progress);

        void onJudgeUrl(WebView webView, String url);

    }

    /**
     * Offers three choices. The first captures with the camera under request code 0. The second
     * opens the picker for up to 9 photos without its own camera. The third cancels and answers
     * the pending callback with null. Making the dialog non-cancelable means back or an outside
     * tap cannot close it without a choice.
     */
    private void showSeletePicDialog() {
        WebviewBottomdialog webviewBottomdialog = new WebviewBottomdialog(context, new WebviewBottomdialog.DeleteListener() {
            @Override
            public void onFirst() {
                Intent i = createCameraIntent();
                startActivityForResult(i,FILECHOOSER_RESULTCODE);
            }

            @Override
            public void onSecond() {
                MyCustonPhotoPickerIntent intent = new MyCustonPhotoPickerIntent(getActivity());
                intent.setPhotoCount(9);
                intent.setShowCamera(false);
                startActivityForResult(intent, FILECHOOSER_PITURE);
            }

            @Override
            public void onThree() {
                cancelFilePathCallback();
            }
        });
        webviewBottomdialog.setCancelable(false);
        webviewBottomdialog.show();
    }

    /**
     * Choose a file: shows the dialog for picking the picture source.
     * The requested type is not used.
     */

    private void chooseFile(String fileType) {
        showSeletePicDialog();
    }

    /**
     * Builds a system chooser whose main intent is the Boxing single-image picker and whose extra
     * initial option is the camera capture intent.
     */
    private Intent createMultiIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, picketUtil());
        return chooser;
    }

    /**
     * Boxing in single-image mode with a camera entry, a limit of one item, and the default image
     * as placeholder.
     */
    private Intent picketUtil() {
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        config.needCamera(R.mipmap.ic_camera).withMaxCount(1).withMediaPlaceHolderRes(R.mipmap.default_image)
                .withAlbumPlaceHolderRes(R.mipmap.default_image).withVideoDurationRes(R.mipmap.default_image);
        Boxing boxing = Boxing.of(config);
        boxing.withIntent(getContext(), BoxingActivity.class);
        return boxing.getIntent();
    }

    /**
     * The varargs become the EXTRA_INITIAL_INTENTS array, listed in the chooser alongside its main
     * intent.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
        return chooser;
    }

    /**
     * Side effects: creates DCIM/kdyz if needed, deletes the compressor's earlier image, and
     * points mCameraFilePath, file_img and mCameraFileUri at a new file named by the current
     * millis, such as ".../DCIM/kdyz/1700000000000.jpg". The camera writes there through
     * EXTRA_OUTPUT.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "kdyz");
        cameraDataDir.mkdirs();
        imageCompressTwoUtil.deleteImg();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        file_img = new File(mCameraFilePath);
        mCameraFileUri = Uri.fromFile(file_img);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
        return cameraIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == 9999) {
            cancelFilePathCallback();
        } else if (resultCode == Activity.RESULT_OK && requestCode == FILECHOOSER_PITURE) {
            if (intent != null) {
                ArrayList<String> mPaths = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                Uri[] results = new Uri[mPaths.size()];
                for (int i = 0; i < mPaths.size(); i++) {
                    Uri result = Uri.parse(mPaths.get(i));
                    results[i] = result;
                }
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(results.length == 0 ? null : results[0]);
                    mUploadMessage = null;
                }
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            // If the captured file exists, it is decoded, compressed and written back to the same
            // path. mCameraFileUriTwo is updated only when decoding succeeds.
            file_back = new File(mCameraFilePath);
            if (file_back.exists()) {
                Bitmap getimage = imageCompressTwoUtil.getimage(mCameraFilePath);
                if (getimage != null) {
                    imageCompressTwoUtil.saveBitmapFilePath(getimage, mCameraFilePath);
                    mCameraFileUriTwo =Uri.fromFile(file_back);
                }
            }
            if (mUploadMessage != null || mUploadCallbackAboveL != null) {
                Uri result = null;
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(resultCode, intent);
                } else {
                    // For the legacy callback, only RESULT_OK with no returned intent produces a
                    // URI. A cancel delivers null.
                    if (resultCode == Activity.RESULT_OK && intent == null) {
                        if (file_back.exists()) {  //拍照并且返回有图片
                            result = mCameraFileUriTwo;
                        } else { //拍照返回没有图片
                            result = mCameraFileUri;
                        }
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                if (file_back.exists()) {  //拍照并且返回有图片
                    results = new Uri[]{mCameraFileUriTwo};
                } else { //拍照返回没有图片
                    results = new Uri[]{mCameraFileUri};
                }
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }
}
