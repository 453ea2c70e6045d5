package com.altato.pocketassisteddoc.ui.AboutMe;

import android.content.Context;

/**
 * Presenter of the about-me screen. The screen loads its data itself, so there is nothing to load
 * here yet.
 */
public class AboutMePresenter implements AboutMeContract.Presenter {
    private Context context;
    private AboutMeContract.View view;

    public AboutMePresenter(Context context, AboutMeContract.View view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadResults();
    }

    @Override
    public void loadResults() {

    }
}
