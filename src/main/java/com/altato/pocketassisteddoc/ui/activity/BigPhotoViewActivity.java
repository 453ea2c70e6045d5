/*
 * initData reads the image list and start page, and installs an inline PagerAdapter that builds
 * one PhotoView per page on demand. It then jumps to the start page and sets the title. The
 * listener added in initListener keeps the title in step as the user swipes. It reads images,
 * which initData assigns, and only runs on a page change.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.ui.view.ListImgsSerializable;
import com.altato.pocketassisteddoc.ui.view.ViewPagerFixed;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Zoomable pager over the images in "ListImgsSerializable", opened at "position" (-1, an image
 * not in the list, opens the first). The title shows "n/total"; a tap on a picture closes it.
 * Local files are loaded from disk, anything else as a server image.
 */
public class BigPhotoViewActivity extends BaseActivity {
    private ViewPagerFixed vp_photo;
    /**
     * Shared by the adapter and both title updates.
     */
    private List<String> images;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_big_photo_view;
    }

    @Override
    public void initView() {
        vp_photo = findView(R.id.vp_photo);
    }

    @Override
    public void initListener() {
        vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shown 1-based: page 0 of 5 reads "1/5".
                setPageTitle((position + 1) + "/" + images.size());
            }
        });
    }

    @Override
    public void initData() {
        images = ((ListImgsSerializable) mBundle.getSerializable("ListImgsSerializable")).getStringList();
        // A missing key reads as 0 from getInt, and -1 is clamped to 0, so both open the first
        // image.
        int position = Math.max(mBundle.getInt("position"), 0);
        vp_photo.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(mContext);
                String img = images.get(position);
                // A path that exists on disk is loaded by Picasso as a file; any other string goes
                // to LoadImgUtil as a server image. Both fall back to default_image.
                if (new File(img).exists()) {
                    Picasso.with(mContext).load(new File(img)).error(R.mipmap.default_image).into(photoView);
                } else {
                    LoadImgUtil.setFitImg(mContext, R.mipmap.default_image, img, photoView);
                }
                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }
                });
                container.addView(photoView);
                // The page view itself is the key object, which is why isViewFromObject compares
                // by identity.
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // No scroll animation. The title is set by hand because jumping to page 0 on a fresh pager
        // reports no page change.
        vp_photo.setCurrentItem(position, false);
        setPageTitle((position + 1) + "/" + images.size());
    }

    @Override
    public void onClick(View v, int id) {

    }
}
