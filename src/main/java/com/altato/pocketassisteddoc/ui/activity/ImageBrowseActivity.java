/*
 * Full-screen pager over the BaseMedia list passed in the intent extra "images". It opens at the
 * extra "position" (default 0). A hint shows the current page as a 1-based "n/total". Tapping a
 * photo closes the screen. initData fills mImages, which the page listener reads on each page
 * change.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.ui.adapter.ImagePageAdapter;
import com.altato.pocketassisteddoc.ui.view.ViewPagerFixed;

import java.util.ArrayList;

public class ImageBrowseActivity extends BaseActivity {

    private ViewPagerFixed viewPager;
    private TextView hint;
    private TextView save;
    private ArrayList<BaseMedia> mImages;
    private ImagePageAdapter mAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_image_browse;
    }

    @Override
    public void initView() {
        viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);
        hint = (TextView) findViewById(R.id.hint);
        save = (TextView) findViewById(R.id.save);
    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so the third of five images shows "3/5".
                hint.setText((position + 1) + "/" + mImages.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        int position = this.getIntent().getIntExtra("position", 0);
        mImages = this.getIntent().getParcelableArrayListExtra("images");

        // Shows the starting image's path as a toast on opening.
        showToast(mImages.get(position).getPath());
        mAdapter = new ImagePageAdapter(this, mImages);
        viewPager.setAdapter(mAdapter);
        // false jumps straight to the start page with no scroll animation.
        viewPager.setCurrentItem(position, false);
        // Set directly so the counter is correct on opening, before any page change; position 0 of
        // 5 shows "1/5".
        hint.setText((position + 1) + "/" + mImages.size());
        mAdapter.setPhotoViewClickListener(new ImagePageAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(View view, float v, float v1) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v, int id) {

    }
}
