/*
 * Pairs a presenter that loads results with a view that shows them as a list of strings, on the
 * base presenter and view types.
 */
package com.altato.pocketassisteddoc.ui.AboutMe;

import com.altato.pocketassisteddoc.base.BasePresenter;
import com.altato.pocketassisteddoc.base.BaseView;

import java.util.ArrayList;

public interface AboutMeContract {
    interface Presenter extends BasePresenter {
        void loadResults();
    }

    interface View extends BaseView<Presenter> {

        void showResults(ArrayList<String> results);

    }

}
