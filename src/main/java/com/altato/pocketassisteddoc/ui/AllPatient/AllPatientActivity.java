/*
 * Hosts the patient lists in a ViewPager: one page for the doctor's own patients, plus a second
 * page of other patients unless the launch extras ask for own patients only. With two pages a tab
 * bar is linked to the pager and its indicator is narrowed; with one page the tabs are hidden. The
 * toolbar buttons open patient search or a dialog for a new group name, which is sent through
 * CommonProtocol.insert. Taps are ignored while the other-patient page is loading. A successful
 * insert for a name typed in that dialog brings the pager back to the first page.
 */
package com.altato.pocketassisteddoc.ui.AllPatient;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.Global;
import com.altato.pocketassisteddoc.model.bean.InsertPatient;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.ui.search.SearchPatientActivity;
import com.altato.pocketassisteddoc.ui.view.EditTextlDialog;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.WindowUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AllPatientActivity extends BaseActivity {

    private TabLayout tabTitle;
    private ViewPager viewPager;

    /**
     * True only when the PATIENT_DISPLAY_TYPE extra equals TYPE_PATIENT_ONLY_MINE; then only one
     * page is built and otherPatientFragment stays null.
     */
    private boolean displayOnlyMine;

    private List<Fragment> fragments;
    private MyPatientFragment myPatientFragment;
    private AllPatientFragment otherPatientFragment;
    private CommonProtocol mProtocol;
    /**
     * Name typed in the add-group dialog; reset to null each time the dialog opens, so the insert
     * success handler reacts only to a name from the latest dialog.
     */
    private String newName;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_all_patient;
    }

    @Override
    public void initView() {
        tabTitle = (TabLayout) findView(R.id.tab_title);
        viewPager = (ViewPager) findView(R.id.view_pager);

        // The TabLayout's first child is the strip that holds the tab views, so the dividers are
        // drawn between tabs.
        LinearLayout linearLayout = (LinearLayout) tabTitle.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(Global.dp2px(8));
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if (mBundle != null){
            // Without extras, or with any other value, the flag stays false and both pages are
            // shown.
            displayOnlyMine = "TYPE_PATIENT_ONLY_MINE".equals(mBundle.getString("PATIENT_DISPLAY_TYPE"));
        }
        fragments = new ArrayList<>();
        myPatientFragment = MyPatientFragment.newInstance("TYPE_MY_PATIENT");
        fragments.add(myPatientFragment);

        if (!displayOnlyMine){
            otherPatientFragment = AllPatientFragment.newInstance("TYPE_OTHER_PATIENT");
            fragments.add(otherPatientFragment);
        }

        // The offscreen limit equals the page count, so every page stays alive while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 0 is the own-patient title and any other position is the other-patient
                // title; in one-page mode only position 0 is used.
                return position == 0 ? "我的患者" : "其他患者";
            }
        });

        if (!displayOnlyMine){
            setPageTitle("所有患者");
            tabTitle.setVisibility(View.VISIBLE);
            tabTitle.setupWithViewPager(viewPager);
            int screenW = WindowUtil.getInstance().getScreenWidth(this);
            // Each tab gets this value as left and right margin; e.g. with a 1080 px screen and
            // dp2px(100) giving 300, the margin is (540 - 300) / 2 = 120 px.
            int tabScrollW = (screenW / 2 - Global.dp2px(100)) / 2;
            setIndicator(tabTitle, tabScrollW);
        }else{
            setPageTitle("我的患者");
            tabTitle.setVisibility(View.GONE);
        }
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v, int id) {
        // In one-page mode otherPatientFragment is null, so taps always pass; otherwise they are
        // dropped while that page is refreshing or loading.
        if (otherPatientFragment == null || !otherPatientFragment.isOnLoading()) {
            switch (v.getId()) {
                case R.id.ib_search:
                    if (displayOnlyMine){
                        Bundle b = new Bundle();
                        // The search screen gets an extra flag only in one-page mode.
                        b.putString("displayOnlyMine", "displayOnlyMine");
                        UIHelper.jumpTo(mContext, SearchPatientActivity.class, b);
                    }else{
                        UIHelper.jumpTo(mContext, SearchPatientActivity.class);
                    }
                    break;
                case R.id.ib_add:
                    showAddGroupDialog();
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        // This response is cast to InsertPatient; the pager returns to the first page only if the
        // dialog set a name and the response is not null.
        if (reqType == 32){
            InsertPatient insertPatient = (InsertPatient) data;
            if (!TextUtils.isEmpty(newName) && insertPatient != null){
                viewPager.setCurrentItem(0);
            }
        }
    }

    private void showAddGroupDialog() {
        newName = null;
        final EditTextlDialog dialog = new EditTextlDialog(this);
        dialog.show();
        dialog.setOnMyClickListener(new EditTextlDialog.NormalListener() {
            @Override
            public void onSure() {
                String name = dialog.getEditText().getText().toString().trim();
                // A blank or all-space name sends nothing, and the dialog closes in both cases.
                if (!TextUtils.isEmpty(name)) {
                    newName = name;
                    mProtocol.insert(callBack("正在创建",true, true), token, uid, name, "");
                }
                dialog.dismiss();
            }

            @Override
            public void onCacel() {
                dialog.dismiss();
            }
        });

    }


    // Narrows the tab indicator by giving every tab view side margins, reaching the tab strip via reflection
    private void setIndicator(TabLayout tabs, int paddingPX) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // Reads TabLayout's private mTabStrip field by name to get the strip of tab views.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // With the pixel unit applyDimension returns the value unchanged, so left equals
        // paddingPX.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, paddingPX, Resources.getSystem().getDisplayMetrics());


        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes all tabs share the strip equally, and the margins shrink
            // each tab view and the indicator under it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = left;
            params.width = 0;
            child.setLayoutParams(params);
            child.invalidate();
        }

    }


}
