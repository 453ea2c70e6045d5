// Stand-in for boxing-impl 1.0.x (com.bilibili:boxing-impl), which no registry serves: lists the device's images from MediaStore and returns the picked ones.
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.io.File;
import java.util.ArrayList;

public class BoxingActivity extends Activity {

    private int mMaxCount;
    private int mPlaceHolder;
    private int mThumbSize;
    private ArrayList<BaseMedia> mImages = new ArrayList<>();
    private ArrayList<BaseMedia> mSelected = new ArrayList<>();
    private Button mBtnOk;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxCount = getIntent().getIntExtra(Boxing.EXTRA_MAX_COUNT, 1);
        mPlaceHolder = getIntent().getIntExtra(Boxing.EXTRA_PLACE_HOLDER, 0);
        // Rows are 64dp thumbnails in a single-column list; the library lays its media out as a
        // grid.
        mThumbSize = (int) (64 * getResources().getDisplayMetrics().density);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        initBar(bar);
        mBtnOk = new Button(this);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // One pick finishes at once, so only multiple picks need a confirm button.
        mBtnOk.setVisibility(mMaxCount > 1 ? View.VISIBLE : View.GONE);
        bar.addView(mBtnOk);
        root.addView(bar);

        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        list.setEmptyView(empty);
        mAdapter = new ImageAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onImageClick(mImages.get(position));
            }
        });
        setContentView(root);
        updateOkButton();
    }

    /**
     * Adds views to the top bar, between the title and the confirm button.
     */
    protected void initBar(LinearLayout bar) {
    }

    /**
     * The device's images, newest first, that exist as files.
     */
    private void loadImages() {
        // This stub queries MediaStore at once on the main thread and asks for no storage
        // permission. The library asks for that permission first and loads media in the
        // background.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path != null && new File(path).isFile()) {
                mImages.add(new ImageMedia(path));
            }
        }
        cursor.close();
    }

    private void onImageClick(BaseMedia image) {
        if (mMaxCount <= 1) {
            mSelected.add(image);
            finishWithResult();
            return;
        }
        if (mSelected.contains(image)) {
            mSelected.remove(image);
        } else if (mSelected.size() >= mMaxCount) {
            Toast.makeText(this, "最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            mSelected.add(image);
        }
        mAdapter.notifyDataSetChanged();
        updateOkButton();
    }

    private void updateOkButton() {
        mBtnOk.setText("确定(" + mSelected.size() + "/" + mMaxCount + ")");
        mBtnOk.setEnabled(!mSelected.isEmpty());
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(Boxing.EXTRA_RESULT, mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(BoxingActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.addView(new ImageView(BoxingActivity.this), new LinearLayout.LayoutParams(mThumbSize, mThumbSize));
                TextView name = new TextView(BoxingActivity.this);
                name.setPadding(mThumbSize / 4, 0, mThumbSize / 4, 0);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                CheckBox check = new CheckBox(BoxingActivity.this);
                // The row takes the clicks; the box only shows the state.
                check.setClickable(false);
                check.setFocusable(false);
                row.addView(check);
            }
            BaseMedia image = mImages.get(position);
            ImageView thumb = (ImageView) row.getChildAt(0);
            if (mPlaceHolder != 0) {
                thumb.setImageResource(mPlaceHolder);
            }
            IBoxingMediaLoader loader = BoxingMediaLoader.getInstance().getLoader();
            if (loader != null) {
                loader.displayThumbnail(thumb, image.getPath(), mThumbSize, mThumbSize);
            }
            ((TextView) row.getChildAt(1)).setText(new File(image.getPath()).getName());
            CheckBox check = (CheckBox) row.getChildAt(2);
            check.setVisibility(mMaxCount > 1 ? View.VISIBLE : View.GONE);
            check.setChecked(mSelected.contains(image));
            return row;
        }
    }
}
