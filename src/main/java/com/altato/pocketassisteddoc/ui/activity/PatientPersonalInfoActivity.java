/*
 * Pages through patient profiles in a ViewPager, with one PatientPersonalInfoFragment for each
 * PatientPerson. When opened with a single "PATIENT_PERSON", it requests that patient's relatives
 * (type 44) and rebuilds the pager with the patient first and the relatives after. When opened
 * with a "ListSerializable" list, it shows that list read-only, hiding the add button and input
 * bar. The title shows the current page's name, and tapping it opens SelectRelativeActivity, whose
 * returned POSITION moves the pager. The add button opens PatientSettingActivity, which can return
 * a new PS_NAME; send opens the message screen for the patient's contact id.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.bean.Relative;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.p2d.P2DMessageActivity;
import com.altato.pocketassisteddoc.ui.fragment.PatientPersonalInfoFragment;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者信息页面
 */
public class PatientPersonalInfoActivity extends BaseActivity {
    /**
     * Request codes matched against the results in onActivityResult.
     */
    private static final int CODE_REQUEST_PATIENT_SETTING = 48;
    private static final int CODE_REQUEST_SELECT_RELATIVE = 32;
    private ViewPager vp;
    private static final String TAG = "PatientPersonalInfoActivity";
    private LinearLayout dots_layout;
    private PatientPerson person;
    private TextView tvTitle;
    private TextView tv_currentposition;
    private TextView tv_allcount;
    private ImageView ivAdd;
    private TextView tvSend;
    private LinearLayout llInput;
    /**
     * Starting page index from the bundle; Bundle.getInt gives 0 when the key is missing, and
     * initViewPager applies it only when above 0.
     */
    private int position;


    /**
     * Shared by the pager, the title and the relative picker; in single-patient mode index 0 is
     * always the main patient.
     */
    private List<PatientPerson> persons = new ArrayList<>();
    ArrayList<PatientPerson> listSerializableTwo;
    private CommonProtocol mProtocol;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_patient_personal_info;
    }

    @Override
    public void initView() {
        vp = (ViewPager) findViewById(R.id.vp);
        dots_layout = (LinearLayout) findViewById(R.id.dots_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_currentposition = (TextView) findViewById(R.id.tv_currentposition);
        tv_allcount = (TextView) findViewById(R.id.tv_allcount);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        tvSend = (TextView) findViewById(R.id.tv_send);
        llInput = (LinearLayout) findViewById(R.id.ll_input);
    }

    @Override
    public void initListener() {
        tvSend.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mProtocol = new CommonProtocol();
        if (mBundle != null) {
            person = mBundle.getParcelable("PATIENT_PERSON");//接收的
            listSerializableTwo = mBundle.getParcelableArrayList("ListSerializable");//接收的
            position = mBundle.getInt("position");//接收的
            if (person != null) {
                persons.add(person);
                setPageTitle(person.getDisplayName());
                mProtocol.relative(callBack(true, true), token, person.getUid());
            } else if (listSerializableTwo != null && listSerializableTwo.size() > 0) {
                ivAdd.setVisibility(View.INVISIBLE);
                ivAdd.setClickable(false);
                llInput.setVisibility(View.GONE);
                // persons now refers to the received list, so the title and the picker read the
                // same items the pager shows.
                persons = listSerializableTwo;
            } else {
                showToast("获取信息错误，请检查Uid是否正确");
                finish();
            }
        }
        // Also runs when no bundle was given, which leaves the pager with no pages.
        initViewPager(persons);
    }

    @Override
    public void onSuccessCallBack(int reqType, BaseResponse data) {
        super.onSuccessCallBack(reqType, data);
        if (reqType == 44) {
            Relative relative = (Relative) data;
            if (relative != null && relative.getObj() != null) {
                List<Relative.ObjBean> ol = relative.getObj();
                // Rebuilt as the patient followed by each relative; for example, 2 relatives give
                // 3 pages and a total count of "3".
                persons.clear();
                if (person != null) {
                    persons.add(person);
                }
                for (Relative.ObjBean o : ol) {
                    //将从服务器返回的数据转化为bean对象
                    persons.add(new PatientPerson(o));
                }
                initViewPager(persons);
            }
        }
    }

    @Override
    public void onFailCallBack(int reqType, Message msg) {
        super.onFailCallBack(reqType, msg);
        if (reqType == 44) {
            Relative obj = (Relative) msg.obj;
        }
    }

    @Override
    public void onErrorCallBack(int reqType, Throwable error) {
        super.onErrorCallBack(reqType, error);
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.tv_title:
                Bundle bundle = new Bundle();
                // The cast holds because persons is an ArrayList in both modes: the field
                // initializer or the received parcelable list.
                bundle.putParcelableArrayList("PATIENT_PERSON", (ArrayList<? extends Parcelable>) persons);
                UIHelper.jumpToForResult(mContext, SelectRelativeActivity.class, bundle, CODE_REQUEST_SELECT_RELATIVE);
                break;
            case R.id.iv_add:
                if (person != null) {
                    Bundle b = new Bundle();
                    b.putParcelable("PATIENT_PERSON", person);
                    UIHelper.jumpToForResult(this, PatientSettingActivity.class, b, CODE_REQUEST_PATIENT_SETTING);
                }
                break;
            case R.id.tv_send:
                if (person != null) {
                    // The message screen opens only when the patient has a contact id, and this
                    // screen then closes.
                    if (!TextUtils.isEmpty(person.getContactId())) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("CONTACT_ID", person.getContactId());
                        bundle2.putString("contactName", person.getDisplayName());
                        UIHelper.jumpTo(this, P2DMessageActivity.class, bundle2);
                        finish();
                    }
                }
                break;
        }
    }

    private void initViewPager(List<PatientPerson> list) {
        // The adapter builds all fragments up front from the given list, so a changed list needs a
        // fresh adapter, as in the type 44 callback.
        vp.setAdapter(new PersonalInfoAdapter(getSupportFragmentManager(), list));
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based; for example, page index 2 shows "3".
                tv_currentposition.setText("" + (position + 1));
                setTitleX(position);

                //根据选择界面，显示不同图标
                setItemVisible(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Reapplied on every rebuild, so the relatives reload returns to the requested page.
        if (position > 0) {
            vp.setCurrentItem(position);
        }
        // Keeps up to 5 pages on each side of the current one alive.
        vp.setOffscreenPageLimit(5);
        tv_allcount.setText(list.size() + "");
        // Sets the title directly because onPageSelected does not fire for the page shown first.
        setTitleX(vp.getCurrentItem());
    }

    /**
     * List mode is always read-only. In single-patient mode only page 0, the patient, shows the
     * add button and input bar, and relatives' pages hide them.
     */
    private void setItemVisible(int position) {
        if (listSerializableTwo != null && listSerializableTwo.size() > 0) {
            ivAdd.setVisibility(View.INVISIBLE);
            ivAdd.setClickable(false);
            llInput.setVisibility(View.GONE);
        } else if (position == 0) {
            ivAdd.setVisibility(View.VISIBLE);
            ivAdd.setClickable(true);
            llInput.setVisibility(View.VISIBLE);
        } else {
            ivAdd.setVisibility(View.INVISIBLE);
            ivAdd.setClickable(false);
            llInput.setVisibility(View.GONE);
        }
    }

    /**
     * An index outside persons is swallowed, leaving the title unchanged.
     */
    private void setTitleX(int position) {
        try {
            PatientPerson item = persons.get(position);
            tvTitle.setText(item.getDisplayName());
        } catch (Exception e) {
        }
    }



    /**
     * Builds one 10×10 view per page with a 13-pixel left margin, giving the current page the dot
     * drawable and the rest undot.
     */
    private void initDots(int size) {
        dots_layout.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
        lp.leftMargin = 13;
        for (int i = 0; i < size; i++) {
            View view = new View(mContext);
            int position = vp == null ? 0 : vp.getCurrentItem();
            if (i == position) {
                view.setBackgroundResource(R.drawable.dot);
            } else {
                view.setBackgroundResource(R.drawable.undot);
            }
            view.setLayoutParams(lp);
            dots_layout.addView(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_REQUEST_SELECT_RELATIVE:
                    try {
                        // POSITION defaults to 0 when absent, and a null data intent ends in the
                        // catch.
                        int pos = data.getIntExtra("POSITION", 0);
                        vp.setCurrentItem(pos);
                    } catch (Exception e) {
                    }
                    break;
                case CODE_REQUEST_PATIENT_SETTING:
                    if (data != null) {
                        // Updates only the main patient's object, then refreshes the title for
                        // whichever page is current.
                        person.setPsName(data.getStringExtra("PS_NAME"));
                    }
                    setTitleX(vp.getCurrentItem());
                    break;
            }
        }
    }

    /**
     * Holds the prebuilt fragments and returns them by index, so getCount always equals the size
     * of the list it was built from.
     */
    private class PersonalInfoAdapter extends FragmentPagerAdapter {
        List<PatientPersonalInfoFragment> fs = new ArrayList<>();

        private PersonalInfoAdapter(FragmentManager fm, List<PatientPerson> list) {
            super(fm);
            for (PatientPerson o : list) {
                fs.add(PatientPersonalInfoFragment.newInstant(o));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fs.get(position);
        }

        @Override
        public int getCount() {
            return fs.size();
        }
    }
}
