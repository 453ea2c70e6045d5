/*
 * initData loads the picture and then posts the entry animation, so that it runs after the view
 * has been laid out. The animation scales and moves the view from the thumbnail's size and screen
 * position to its own. A tap ends the screen with the exit transition turned off.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows one picture ("imgRes") full screen, zoomable. It grows out of the thumbnail's screen rect
 * ("left", "top", "width", "height"); a tap on the picture closes it.
 */
public class DragPhotoActivity extends BaseActivity {
    private PhotoView pv_photo;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_drag_photo;
    }

    @Override
    public void initView() {
        setPageTitle("查看图片");
        pv_photo = findView(R.id.pv_photo);
    }

    @Override
    public void initListener() {
        pv_photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
                // Called straight after finish, this turns off the window's exit animation.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void initData() {
        LoadImgUtil.setFitImg(mContext, R.mipmap.default_image, mBundle.getString("imgRes"), pv_photo);
        final int left = mBundle.getInt("left");
        final int top = mBundle.getInt("top");
        final int width = mBundle.getInt("width");
        final int height = mBundle.getInt("height");
        // Posting defers the work until the view has been measured and has a size to compare
        // against.
        pv_photo.post(new Runnable() {
            @Override
            public void run() {
                // Missing extras read as 0 from getInt. The animation is skipped when the
                // thumbnail size is unknown or the view has no width yet, so the scale factors are
                // never computed from a zero size.
                if (width <= 0 || height <= 0 || pv_photo.getWidth() == 0) return;
                int[] location = new int[2];
                pv_photo.getLocationOnScreen(location);
                AnimationSet set = new AnimationSet(true);
                // The start scale is the thumbnail size over the view size: a 200 px thumbnail in
                // a 1000 px wide view starts at 0.2 and grows to 1. This constructor pivots at the
                // view's top-left corner.
                set.addAnimation(new ScaleAnimation((float) width / pv_photo.getWidth(), 1,
                        (float) height / pv_photo.getHeight(), 1));
                // The offset between the thumbnail's screen position and the view's own, shrinking
                // to zero. A thumbnail at left 100 over a view at x 0 starts 100 px to the right.
                set.addAnimation(new TranslateAnimation(left - location[0], 0, top - location[1], 0));
                // Both parts run together for 300 ms, sharing one interpolator because of the true
                // passed to AnimationSet.
                set.setDuration(300);
                pv_photo.startAnimation(set);
            }
        });
    }

    @Override
    public void onClick(View v, int id) {

    }
}
