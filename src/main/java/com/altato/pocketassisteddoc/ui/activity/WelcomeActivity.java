/*
 * Shows a full-screen, four-slide introduction pager with a row of dot indicators. On the last
 * slide the dots are hidden and a register/login row appears; each choice opens its screen and
 * finishes this one. onCreate sets the fullscreen flag, inflates the layout, looks up views,
 * attaches the adapter and page listener, and builds the dots. mCheckItem holds the highlighted
 * page so the listener can reset the previous dot. onResume writes false to the first-open
 * preference key each time the activity comes to the foreground.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

public class WelcomeActivity extends AppCompatActivity {

    private ViewPager imageViewPager; //引导图
    /**
     * Index of the page whose dot is highlighted. It starts at 0 to match the pager's first page,
     * is read by initDots and is updated in onPageSelected.
     */
    private int mCheckItem = 0;
    private LinearLayout dots_layout, item_layout; //引导点，选择注册、登陆布局
    /**
     * Slide images in display order. The length of this array sets both the page count and the
     * number of dots, which keeps the two in step.
     */
    private int[] slides = {R.mipmap.welcome_01, R.mipmap.welcome_02, R.mipmap.welcome_03, R.mipmap.welcome_04};
    private TextView welcome_register, welcome_login;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // initView must run first, because initViewPager and initDots use the fields it fills.
        initView();
        initViewPager();
        initDots();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, and overwrites the stored value with
        // false each time.
        SharedPreUtil.saveBoolean(this, "com.altato.pocketassisteddoc.base.FIRST_KEY_OPEN", false);
    }

    private void initView() {
        imageViewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
        dots_layout = (LinearLayout) findViewById(R.id.dots_layout);
        item_layout = (LinearLayout) findViewById(R.id.item_layout);
        welcome_register = (TextView) findViewById(R.id.welcome_register);
        welcome_login = (TextView) findViewById(R.id.welcome_login);
    }

    /**
     * 引导图轮播
     */
    private void initViewPager() {
        imageViewPager.setAdapter(new ImageViewAdapter());
        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Dots can be looked up by page index because initDots adds exactly one child per
                // slide, in slide order.
                dots_layout.getChildAt(position).setBackgroundResource(R.mipmap.point_now);
                dots_layout.getChildAt(mCheckItem).setBackgroundResource(R.mipmap.point);
                mCheckItem = position;
                // Index 3 is the last of the four slides. Reaching it swaps the dots for the
                // register/login row, and any other page swaps them back; for example, swiping
                // from page 3 to page 2 hides the buttons again.
                if (position == 3) {
                    // Both click handlers share this one intent, and each sets its target class
                    // just before starting it. Every time page 3 is selected, the listeners are
                    // attached again and replace the earlier ones.
                    final Intent intent = new Intent();
                    item_layout.setVisibility(View.VISIBLE);
                    dots_layout.setVisibility(View.GONE);
                    welcome_register.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent.setClass(WelcomeActivity.this, RegisterActivity.class);
                            startActivity(intent);
                            // Finishing removes the welcome screen, so pressing back from the
                            // opened screen does not return here.
                            finish();
                        }
                    });
                    welcome_login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intent.setClass(WelcomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    item_layout.setVisibility(View.GONE);
                    dots_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 引导控制点
     */
    private void initDots() {
        // Every dot receives the same LayoutParams instance, so all dots share a 10x10 size and a
        // left margin of 13, both in pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
        for (int i = 0; i < slides.length; i++) {
            View view = new View(getApplicationContext());
            // Only the dot at mCheckItem starts highlighted, which is dot 0 at startup.
            if (i == mCheckItem) {
                view.setBackgroundResource(R.mipmap.point_now);
            } else {
                view.setBackgroundResource(R.mipmap.point);
            }
            lp.leftMargin = 13;
            view.setLayoutParams(lp);
            dots_layout.addView(view);
        }
    }

    /**
     * Builds one full-screen ImageView per slide when the pager asks for it. The view itself
     * serves as the page key, so isViewFromObject compares by identity.
     */
    class ImageViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return slides.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(WelcomeActivity.this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(slides[position]);
            // The page must be added to the container here. destroyItem removes this same view
            // when the pager discards the page.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
