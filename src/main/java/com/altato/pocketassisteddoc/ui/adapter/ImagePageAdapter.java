/*
 * Each page is a PhotoView built when the pager asks for it. Picasso loads the image from the
 * BaseMedia's path as a local file, falling back to default_image. Every tap is forwarded to the
 * listener, if one has been set, and the page view itself serves as the pager's key object.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.altato.pocketassisteddoc.R;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable page per picked image (a local file). A tap on a photo is passed to the
 * PhotoViewClickListener.
 */
public class ImagePageAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<BaseMedia> mImages;
    /**
     * Null until setPhotoViewClickListener is called; until then taps are ignored.
     */
    private PhotoViewClickListener listener;

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float v, float v1);
    }

    public ImagePageAdapter(Context context, ArrayList<BaseMedia> images) {
        mContext = context;
        mImages = images;
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mContext);
        // The path is always treated as a file on the device.
        Picasso.with(mContext).load(new File(mImages.get(position).getPath())).error(R.mipmap.default_image).into(photoView);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The listener is read at tap time, so one set after the pages were built still
                // gets the taps.
                if (listener != null) {
                    listener.OnPhotoTapListener(view, x, y);
                }
            }
        });
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that the pager has dropped; it is the same object instantiateItem
        // returned.
        container.removeView((View) object);
    }
}
