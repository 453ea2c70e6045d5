/*
 * Gives each subclass activity a common setup and one way to run network requests behind a loading
 * dialog. onCreate reads the intent extras and the saved token and uid, then registers the
 * activity with AppManager. It sets the layout, wires the back button, and runs initView,
 * initListener and initData in that order. Each callback from callBack closes the dialog for its
 * own request, then calls the overridable onSuccessCallBack, onFailCallBack or onErrorCallBack.
 * All requests of the activity share the dialog, its tag and the two message flags.
 */
package com.altato.pocketassisteddoc.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.MyToast;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

/**
 * Activity 基类：布局来自 getLayoutRes()，随后依次调用 initView、initListener、initData。
 * 布局顶部的标题栏（ib_back、tv_title、tv_more）由这里处理。
 */
public abstract class BaseActivity extends AppCompatActivity implements IUIOperation {

    /**
     * Read once in onCreate from shared preferences; a token or uid saved later is not seen until
     * the activity is created again.
     */
    public String token;
    public String uid;
    protected Context mContext;
    protected Bundle mBundle;
    protected TextView mTvMore;

    private ProgressDialog mProgressDialog;
    private String mProgressTag;
    private int mRequestCount;
    private boolean mShowFailMsg;
    private boolean mShowErrorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mBundle = getIntent().getExtras();
        token = SharedPreUtil.getToken(this, Constant.SP_TOKEN, null);
        uid = SharedPreUtil.getUid(this, Constant.SP_UID, null);
        AppManager.addActivity(this);
        // The layout must be set before any findViewById below, or the title-bar lookups return
        // null.
        setContentView(getLayoutRes());
        View back = findViewById(R.id.ib_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Null when the layout has no tv_more; setPageTitle(String, String) then throws.
        mTvMore = findView(R.id.tv_more);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its window when the activity is
        // destroyed mid-request.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        AppManager.removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Forwards to the two-argument onClick with the view id, so subclasses can switch on the
        // id.
        onClick(v, v.getId());
    }

    protected <T extends View> T findView(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    public void setPageTitle(String title) {
        TextView tvTitle = findView(R.id.tv_title);
        tvTitle.setText(title);
    }

    /**
     * more 为 null 时隐藏右侧按钮
     */
    public void setPageTitle(String title, String more) {
        setPageTitle(title);
        if (more == null) {
            mTvMore.setVisibility(View.GONE);
        } else {
            mTvMore.setText(more);
            mTvMore.setVisibility(View.VISIBLE);
            // The activity itself handles the click and routes it to onClick(v, id) with
            // R.id.tv_more.
            mTvMore.setOnClickListener(this);
        }
    }

    public void showToast(String text) {
        MyToast.shortToast(this, text);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 显示加载框，只有同一个 tag 的 dismissProgressDialog 才会关闭它
     */
    public void showProgressDialog(String text, String tag) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // The newest caller takes over the dialog; an earlier caller's tag no longer matches, so
        // its dismiss is ignored.
        mProgressTag = tag;
        mProgressDialog.setMessage(text);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog(String tag) {
        // Closing needs the tag of the last show call; a null tag never closes it.
        if (mProgressDialog != null && mProgressDialog.isShowing() && tag != null && tag.equals(mProgressTag)) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示“加载中”的请求回调
     *
     * @param showFailMsg  请求失败时提示服务器返回的 msg
     * @param showErrorMsg 网络错误时提示
     */
    public BaseProtocol.OnHttpCallback callBack(boolean showFailMsg, boolean showErrorMsg) {
        return callBack("加载中", showFailMsg, showErrorMsg);
    }

    /**
     * @param loadingText 加载框文字，为 null 时不显示加载框
     */
    public BaseProtocol.OnHttpCallback callBack(String loadingText, final boolean showFailMsg, final boolean showErrorMsg) {
        // Each call gets its own tag from a counter: the first is callBack1, the second callBack2.
        // If both show the dialog, callBack1 returning leaves it open and only callBack2 returning
        // closes it.
        final String tag = "callBack" + (++mRequestCount);
        if (loadingText != null) {
            showProgressDialog(loadingText, tag);
        }
        return new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message message) {
                dismissProgressDialog(tag);
                // message.obj must hold a BaseResponse here, otherwise the cast throws.
                onSuccessCallBack(reqType, (BaseResponse) message.obj);
            }

            @Override
            public void onHttpFail(int reqType, Message message) {
                dismissProgressDialog(tag);
                // The flag is set just before the hook runs, so onFailCallBack reads the value of
                // the request that failed.
                mShowFailMsg = showFailMsg;
                onFailCallBack(reqType, message);
            }

            @Override
            public void onHttpError(int reqType, Throwable t) {
                dismissProgressDialog(tag);
                mShowErrorMsg = showErrorMsg;
                onErrorCallBack(reqType, t);
            }
        };
    }

    public void onSuccessCallBack(int reqType, BaseResponse data) {
    }

    /**
     * 请求的 showFailMsg 为 true 时提示服务器返回的 msg
     */
    public void onFailCallBack(int reqType, Message msg) {
        if (mShowFailMsg) {
            showToast(((BaseResponse) msg.obj).getMsg());
        }
    }

    /**
     * 请求的 showErrorMsg 为 true 时提示网络异常
     */
    public void onErrorCallBack(int reqType, Throwable error) {
        if (mShowErrorMsg) {
            showToast("网络异常，请检查网络");
        }
    }
}
