/*
 * The constructor registers the presenter with its view and creates the protocol. start and
 * refresh both reload the patient passed to the last loadPosts call. loadPosts shows the loading
 * state and, on success, hands the view a new list, or an empty list plus the empty state. delData
 * reports only a success back to the view, as a row position. The token is read from shared
 * preferences on every request, not cached.
 */
package com.altato.pocketassisteddoc.ui.BodyData;

import android.content.Context;
import android.os.Message;

import com.altato.pocketassisteddoc.model.bean.BodyDataBean;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a patient's self-examination items and deletes them. Both requests report reqType 0, so
 * each has its own callback.
 */
public class BodyDataPresenter implements BodyDataContract.Presenter {
    private Context context;
    private BodyDataContract.View view;
    private CommonProtocol mProtocol;
    /**
     * Last patient loaded; refresh reuses it, so it is null until loadPosts has been called with
     * an id.
     */
    private String patientId;

    public BodyDataPresenter(Context context, BodyDataContract.View view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        mProtocol = new CommonProtocol();
    }

    private String getToken() {
        return SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null);
    }

    @Override
    public void start() {
        refresh();
    }

    @Override
    public void refresh() {
        loadPosts(patientId);
    }

    @Override
    public void loadPosts(String patientId) {
        this.patientId = patientId;
        // stopLoading is called on success, failure and error alike, so the loading state always
        // ends once the request returns.
        view.showLoading();
        mProtocol.queryBodyData(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                view.stopLoading();
                List<BodyDataBean.ExaminationsBean> list = ((BodyDataBean) msg.obj).getExaminations();
                // A null list and an empty list are treated the same: the view gets an empty list,
                // then the empty state.
                if (list == null || list.size() == 0) {
                    view.showResults(new ArrayList<BodyDataBean.ExaminationsBean>());
                    view.showEmpty();
                } else {
                    // The view receives a copy, so changes it makes do not touch the response
                    // bean's list.
                    view.showResults(new ArrayList<>(list));
                }
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                view.stopLoading();
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                view.stopLoading();
            }
        }, getToken(), patientId);
    }

    @Override
    public void delData(String selfExaminationId, final int position) {
        mProtocol.cancelBodyData(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // position is captured when delData is called; the view removes that row once the
                // server confirms.
                view.delSuccess(position);
            }

            // A failed or errored delete leaves the list as it was and shows nothing.
            @Override
            public void onHttpFail(int reqType, Message msg) {
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
            }
        }, getToken(), selfExaminationId);
    }
}
