/*
 * Sets the title and fills tv_version with the versionName of the installed package. A tap on
 * idea_ll opens IdeaActivity.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;

/**
 * 关于我们: the app's name and version, with the entry to the feedback screen.
 */
public class AboutAppActivity extends BaseActivity {
    private TextView tv_version;
    private LinearLayout idea_ll;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_about_app;
    }

    @Override
    public void initView() {
        setPageTitle("关于我们");
        tv_version = findView(R.id.tv_version);
        idea_ll = findView(R.id.idea_ll);
    }

    @Override
    public void initListener() {
        // The activity itself is the click listener; onClick below matches idea_ll by its id.
        idea_ll.setOnClickListener(this);
    }

    @Override
    public void initData() {
        try {
            // The package looked up is this app's own, so "V" is followed by its installed
            // versionName.
            tv_version.setText("版本号：V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version text stays as the layout set it.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.idea_ll:
                startActivity(IdeaActivity.class);
                break;
        }
    }
}
