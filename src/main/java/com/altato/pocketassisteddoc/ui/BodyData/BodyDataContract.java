/*
 * Pairs the view and presenter of the body data screen: the presenter refreshes, loads a patient's
 * examination records and deletes one by id, while the view shows results, loading and empty
 * states. delData takes the row position with the record id, and BodyDataActivity removes that row
 * through delSuccess.
 */
package com.altato.pocketassisteddoc.ui.BodyData;

import com.altato.pocketassisteddoc.base.BasePresenter;
import com.altato.pocketassisteddoc.base.BaseView;
import com.altato.pocketassisteddoc.model.bean.BodyDataBean;

import java.util.ArrayList;

/**身体资料*/
public interface BodyDataContract {
    interface View extends BaseView<Presenter> {

        void showResults(ArrayList<BodyDataBean.ExaminationsBean> stringList);

        void notifyDataChanged();

        void stopLoading();

        void showLoading();

        void showEmpty();

        void delSuccess(int position);
    }

    interface Presenter extends BasePresenter {

        //刷新.
        void refresh();

        void loadPosts(String patientId);

        void delData(String selfExaminationId,int position);

    }
}
