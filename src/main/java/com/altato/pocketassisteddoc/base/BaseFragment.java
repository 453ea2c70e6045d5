/*
 * Gives each subclass fragment the same layout setup as BaseActivity, with requests whose loading
 * dialog lives in the host activity. onAttach keeps the context as a BaseActivity, so attaching to
 * any other activity throws ClassCastException. onCreateView inflates the layout, hides the back
 * button and runs initView, initListener and initData, so findView works only from that point on.
 * callBack shows the host's dialog under a tag of its own and counts requests still waiting on it
 * in mLoadingCount, which onLoading reports.
 */
package com.altato.pocketassisteddoc.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.util.MyToast;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

/**
 * Fragment 基类：布局来自 getLayoutRes()，随后依次调用 initView、initListener、initData。
 * 宿主必须是 BaseActivity，加载框由宿主显示。
 */
public abstract class BaseFragment extends Fragment implements IUIOperation {

    protected BaseActivity mActivity;
    protected Context mContext;
    protected Bundle mBundle;
    protected TextView mTvTitle;

    private View mRootView;
    private int mLoadingCount;
    private int mRequestCount;
    private boolean mShowFailMsg;
    private boolean mShowErrorMsg;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBundle = getArguments();
        // Not attached to container here; the fragment manager adds the returned view itself.
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        // Null when the layout has no tv_title; setPageTitle then throws.
        mTvTitle = findView(R.id.tv_title);
        // a tab page has nothing to go back to
        View back = findView(R.id.ib_back);
        if (back != null) {
            back.setVisibility(View.GONE);
        }
        initView();
        initListener();
        initData();
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        onClick(v, v.getId());
    }

    protected <T extends View> T findView(int id) {
        // Before onCreateView sets mRootView this throws NullPointerException.
        return (T) mRootView.findViewById(id);
    }

    public void setPageTitle(String title) {
        mTvTitle.setText(title);
    }

    public void showToast(String text) {
        MyToast.shortToast(mContext, text);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    public String getToken() {
        // Read from shared preferences on every call, unlike the fields BaseActivity reads once.
        return SharedPreUtil.getToken(mContext, Constant.SP_TOKEN, null);
    }

    public String getUid() {
        return SharedPreUtil.getUid(mContext, Constant.SP_UID, null);
    }

    /**
     * 是否有带加载框的请求还没有返回
     */
    public boolean onLoading() {
        return mLoadingCount > 0;
    }

    /**
     * 与 BaseActivity.callBack(boolean, boolean) 相同
     */
    public BaseProtocol.OnHttpCallback callBack(boolean showFailMsg, boolean showErrorMsg) {
        return callBack("加载中", showFailMsg, showErrorMsg);
    }

    /**
     * @param loadingText 加载框文字，为 null 时不显示加载框
     */
    public BaseProtocol.OnHttpCallback callBack(final String loadingText, final boolean showFailMsg, final boolean showErrorMsg) {
        // The full class name plus a counter, so the tag differs from BaseActivity's
        // callBack-numbered tags and from tags made by fragments of other classes.
        final String tag = getClass().getName() + (++mRequestCount);
        if (loadingText != null) {
            // Counted only when a dialog is shown, matching the decrement in finishLoading.
            mLoadingCount++;
            mActivity.showProgressDialog(loadingText, tag);
        }
        return new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message message) {
                finishLoading();
                onSuccessCallBack(reqType, (BaseResponse) message.obj);
            }

            @Override
            public void onHttpFail(int reqType, Message message) {
                finishLoading();
                // Set just before the hook so onFailCallBack reads the flag of the failing
                // request.
                mShowFailMsg = showFailMsg;
                onFailCallBack(reqType, message);
            }

            @Override
            public void onHttpError(int reqType, Throwable t) {
                finishLoading();
                mShowErrorMsg = showErrorMsg;
                onErrorCallBack(reqType, t);
            }

            private void finishLoading() {
                // Same check as at creation, so a request without a dialog leaves the count alone
                // and a dialog request lowers it once; with two dialog requests out, onLoading
                // stays true until both return.
                if (loadingText != null) {
                    mLoadingCount--;
                    mActivity.dismissProgressDialog(tag);
                }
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
