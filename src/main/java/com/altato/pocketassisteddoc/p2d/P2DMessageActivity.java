/*
 * Shows a two-tab chat screen for one contact: a patient tab ("患者") and a doctor-group tab
 * ("医生组"), each a fragment paired with its own presenter. The contactId read from the intent
 * extras is the shared key for the title lookup, the kicked check, the fragment arguments and the
 * event filters. onCreate builds the views, then the listeners, then the fragments. It then marks
 * the contact's recent-contact row as read and posts two UpdateEvents half a second later.
 * EventBus subscriptions hide the "more" button or rebuild the title when an event names this
 * contact.
 */
package com.altato.pocketassisteddoc.p2d;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.Global;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.model.bean.MessageEvent;
import com.altato.pocketassisteddoc.model.bean.ModifyDataEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.ui.adapter.GroupFragmentAdapter;
import com.altato.pocketassisteddoc.ui.view.CustomViewPager;
import com.altato.pocketassisteddoc.util.AppManager;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.UIHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class P2DMessageActivity extends AppCompatActivity {

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvMore;
    private TabLayout tabTitle;
    private CustomViewPager vpPager;
    private P2DMessageFragment p2DFragment;
    private D2DMessageFragment d2DFragment;
    private List<Fragment> mFragments;
    private List<String> mTitle;
    /**
     * Stays null when the intent carries no extras, and every lookup below then runs with a null
     * id.
     */
    private String contactId = null;
    public static final String TYPE_PT = "0";
    public static final String TYPE_DT = "1";

    private Bundle mBundle;

    private String name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2d_message);
        AppManager.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //锁定竖屏
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Order matters: initView reads contactId and finds tvMore, tabTitle and vpPager, which
        // initListener and initData use.
        initView();
        initListener();
        initData();

        // unique() yields null when no row matches, so a contact with no recent-contact row is
        // left untouched.
        RecentContact recentContact = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
        if (recentContact != null) {
            // Clears the unread count and sets the read flag ("已读") before saving the row back.
            recentContact.setMsg_count(0);
            recentContact.setIsRead("已读");
            DbUtil.getRecentContactDao().update(recentContact);

            // The Handler is created on the main thread, so both events are posted from it after
            // 500 ms. The first names this contact; the second has an empty id and a true second
            // flag.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                    EventBus.getDefault().post(new UpdateEvent(true, true, ""));
                }
            }, 500);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        // Stops delivery to this destroyed activity; registration happened once in onCreate.
        EventBus.getDefault().unregister(this);
    }

    public void initView() {
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            contactId = mBundle.getString("CONTACT_ID");
            name = mBundle.getString("contactName");
        }
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMore.setVisibility(View.VISIBLE);
        // With a job name the title reads name(job), e.g. "A" and "B" give "A(B)"; with none it is
        // just the name.
        String jobName = DbUtil.getContactPatientByUid(contactId);
        if (!TextUtils.isEmpty(jobName)) {
            tvTitle.setText(name + "(" + jobName + ")");
        } else {
            tvTitle.setText(name);
        }

        tabTitle = (TabLayout) findViewById(R.id.tab_title);
        vpPager = (CustomViewPager) findViewById(R.id.vp_pager);

        // The tab layout's first child is the strip holding the tab views; a vertical divider is
        // drawn between tabs, inset 8 dp.
        LinearLayout linearLayout = (LinearLayout) tabTitle.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(Global.dp2px(8));

        // A kicked state hides "more" but keeps its space (INVISIBLE) and turns off clicks.
        boolean beingKicked = DbUtil.getGroupBeingKicked(contactId);
        if (beingKicked) {
            tvMore.setVisibility(View.INVISIBLE);
            tvMore.setClickable(false);
        }
    }

    public void initListener() {
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转P2DDetailsActivity
                Bundle bundle = new Bundle();
                bundle.putString("CONTACT_ID", contactId);
                UIHelper.jumpTo(P2DMessageActivity.this, P2DDetailsActivity.class, bundle);
                // Both fragments exist once initData has run, so either one may be holding the
                // soft keyboard.
                p2DFragment.dismissSoftInput();
                d2DFragment.dismissSoftInput();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the patient fragment and page 1 the doctor-group fragment, matching
                // the order of mFragments.
                if (position == 0) {
                    p2DFragment.dismissSoftInput();
                } else {
                    d2DFragment.dismissSoftInput();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void initData() {
        p2DFragment = P2DMessageFragment.newInstance();
        d2DFragment = D2DMessageFragment.newInstance();

        // The presenter objects are not kept by this activity.
        new P2DMessagePresenter(P2DMessageActivity.this, p2DFragment);
        new D2DMessagePresenter(P2DMessageActivity.this, d2DFragment);

        // One Bundle instance is given to both fragments as their arguments.
        Bundle b = new Bundle();
        b.putString("CONTACT_ID", contactId);
        p2DFragment.setArguments(b);
        d2DFragment.setArguments(b);

        // Fragment and title lists must stay index-aligned, because the adapter pairs them by
        // position.
        mFragments = new ArrayList<>();
        mFragments.add(p2DFragment);
        mFragments.add(d2DFragment);

        mTitle = new ArrayList<>();
        mTitle.add("患者");
        mTitle.add("医生组");

        vpPager.setAdapter(new GroupFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle));
        // Creates one tab per adapter page, labelled from mTitle.
        tabTitle.setupWithViewPager(vpPager);
    }

    /**
     * Maps both null and empty ids to null, so callers have only one "no contact" case to check.
     */
    public String getContactId() {
        if (!TextUtils.isEmpty(contactId)) {
            return contactId;
        } else {
            return null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted so the margins are applied after the tab strip has its children; it runs again on
        // every onStart.
        tabTitle.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabTitle, 60, 60);
            }
        });
    }

    /**
     * 设置Tab指示器的左右边距
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // getDeclaredField looks only at the exact runtime class of the TabLayout, not its
        // superclasses.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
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

        // Converts dip to pixels with the system display metrics, e.g. 60 dip at density 2.0 gives
        // 120 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Clears the padding so only the margins set the spacing around each tab.
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 splits the strip's remaining width equally between tabs
            // once the margins are taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            params.width = 0;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Runs on the main thread, as it changes views. Only events for this contact re-check the
     * kicked state; event.contactId must be non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(MessageEvent event) {
        // The kicked state can only hide the button here; nothing in this class shows it again.
        if (event.contactId.equals(contactId)) {
            boolean beingKicked = DbUtil.getGroupBeingKicked(contactId);
            if (beingKicked) {
                tvMore.setVisibility(View.INVISIBLE);
                tvMore.setClickable(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(ModifyDataEvent event) {
        // Reads the name from the database instead of the intent, so the title follows edits. The
        // local name shadows the field, which keeps its old value.
        if (event.contactId.equals(contactId)) {
            String jobName = DbUtil.getContactPatientByUid(contactId);
            String name = DbUtil.getContactNameByUid(contactId);
            if (!TextUtils.isEmpty(jobName)) {
                tvTitle.setText(name + "(" + jobName + ")");
            } else {
                tvTitle.setText(name);
            }
        }
    }

}
