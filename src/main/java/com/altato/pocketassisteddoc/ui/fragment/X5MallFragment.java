/*
 * Hosts the mall web page in a child web fragment and logs the current user in to the mall in the
 * background. initView places the web fragment on the home page, and initData sends the login
 * request. On success, the returned session ids are saved through SharedPreUtil, the page reloads
 * and a shared reload flag is set. setUserVisibleHint reads that flag to reload when the tab
 * becomes visible, unless this fragment has already logged in. The back-navigation and cache
 * methods forward to the web fragment and do nothing while it is null.
 */
package com.altato.pocketassisteddoc.ui.fragment;

import android.view.View;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.model.bean.LoginEshop;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class X5MallFragment extends BaseFragment {
    private X5WebFragment fragment;
    //当键值为1时，则不重新加载webview
    private int key = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_x5_mall;
    }

    @Override
    public void initView() {
        fragment = X5WebFragment.newInstance(getEshopHomeUrl(), false);
        // commitAllowingStateLoss lets the replacement go through even after the host has saved
        // its state; the change is then not kept if that saved state is restored.
        getFragmentManager().beginTransaction()
                .replace(R.id.webview, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        CommonProtocol commonProtocol = new CommonProtocol();
        // Passing false keeps a failed login silent on this automatic attempt.
        commonProtocol.loginEshop(createCallback(false), getUid());
    }

    private Callback<LoginEshop> createCallback(final boolean toastTip) {
        return new Callback<LoginEshop>() {
            @Override
            public void onResponse(Call<LoginEshop> call, Response<LoginEshop> response) {
                try {
                    if (response.isSuccessful()) {
                        LoginEshop bean = response.body();
                        // Status 1 counts as success; any other status takes the failure path.
                        // Exceptions while reading the body are caught and dropped. Unsuccessful
                        // HTTP responses and network failures also change nothing, so the page
                        // stays as first loaded.
                        if (bean.getStatus().getSucceed() == 1) {
                            onLoginEshopSucc(bean);
                        } else {
                            onLoginEshopFail(bean, toastTip);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<LoginEshop> call, Throwable t) {
            }
        };
    }

    @Override
    public void onClick(View v, int id) {

    }

    public void onLoginEshopSucc(LoginEshop loginEshop) {
        if (loginEshop != null && loginEshop.getData() != null) {
            // Setting key to 1 stops setUserVisibleHint from reloading, because this method
            // reloads the page itself.
            key = 1;
            SharedPreUtil.saveEsid(loginEshop.getData().getSession().getSid());
            SharedPreUtil.saveEuid(loginEshop.getData().getSession().getUid());
            fragment.loadNewUrl(getEshopHomeUrl(), true);
            // Leaves the shared reload flag set for other readers of needReloadMall; this fragment
            // skips it because key is 1.
            SharedPreUtil.saveReloadMall(true);
        }

    }

    public void onLoginEshopFail(LoginEshop loginEshop, boolean toastTip) {
        if (toastTip) {
            // Shows the server's error description only when the caller asked for a tip.
            showToast(loginEshop.getStatus().getError_desc());
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the tab becomes visible, a reload is pending and this fragment has not
        // logged in itself. Clearing the flag afterwards keeps later visits from reloading again.
        if (isVisibleToUser && SharedPreUtil.needReloadMall() && key != 1) {
            fragment.loadNewUrl(getEshopHomeUrl(), true);
            SharedPreUtil.saveReloadMall(false);
        }
    }

    public boolean webviewCanGoBack() {
        return fragment != null && fragment.webviewCanGoBack();
    }


    public void webviewGoBack() {
        if (fragment != null && fragment.webviewCanGoBack())
            fragment.webviewGoBack();
    }

    private String getEshopHomeUrl() {
        return "https://mall.example/Shop/#/?tab=home&";
    }

    public void clearWebCache() {
        if (fragment != null)
            fragment.clearWebCache();
    }
}
