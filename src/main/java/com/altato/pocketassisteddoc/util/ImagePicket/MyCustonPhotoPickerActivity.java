/*
 * Multi-select grid of the device's pictures for a web page. initData lists image paths from
 * MediaStore and a plain adapter draws them with Picasso. Taps toggle paths in an ordered
 * selection list capped at "MAX_COUNT", and the grid redraws after each tap. The cancel result
 * code is set up front and is only replaced when "完成" is tapped with at least one picture
 * selected.
 */
package com.altato.pocketassisteddoc.util.ImagePicket;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 网页选择图片：extras "MAX_COUNT"（最多张数），返回 "SELECTED_PHOTOS"（图片路径列表）；
 * 没有选择就离开时返回结果码 9999（网页取消选择）
 */
public class MyCustonPhotoPickerActivity extends BaseActivity {
    /**
     * Leaving without confirming, including with the back key, returns this code, because it is
     * set in initView.
     */
    private static final int RESULT_CANCEL_PICK = 9999;

    private GridView gvPhotos;
    private int maxCount;
    private List<String> photos = new ArrayList<>();
    /**
     * Kept in tap order, and that order is what the caller receives.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_my_custon_photo_picker;
    }

    @Override
    public void initView() {
        setPageTitle("选择图片", "完成");
        // Defaults to 9 pictures when the caller sends no limit.
        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        gvPhotos = (GridView) findViewById(R.id.gv_photos);
        setResult(RESULT_CANCEL_PICK);
    }

    @Override
    public void initListener() {
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                // A second tap on a picture removes it, which frees a place under the limit.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                } else {
                    // At the limit, a tap on an unselected picture only shows a toast and leaves
                    // the selection unchanged.
                    showToast("最多选择" + maxCount + "张图片");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        // Only the file path column is read; rows come back sorted by date added, newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(mContext);
                    // The parent may not be measured yet when the first cells are made; a width of
                    // 0 falls back to a 240 px row height.
                    int size = parent.getWidth() / 3;
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String path = photos.get(position);
                // 选中的图片加绿色边框
                boolean isSelected = selected.contains(path);
                // Recycled views keep their old padding and background, so both are set on every
                // call, selected or not. The 8 px padding lets the green background show as a
                // border.
                imageView.setPadding(isSelected ? 8 : 0, isSelected ? 8 : 0, isSelected ? 8 : 0, isSelected ? 8 : 0);
                imageView.setBackgroundColor(isSelected ? Color.parseColor("#2DBE60") : Color.TRANSPARENT);
                Picasso.with(mContext).load(new File(path)).fit().centerCrop().into(imageView);
                return imageView;
            }
        };
        gvPhotos.setAdapter(adapter);
    }

    @Override
    public void onClick(View v, int id) {
        if (id == R.id.tv_more) {
            if (selected.isEmpty()) {
                showToast("请选择图片");
                return;
            }
            // The list is sent under "SELECTED_PHOTOS" as an ArrayList of file paths.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", selected));
            finish();
        }
    }
}
