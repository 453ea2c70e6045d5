/*
 * Crops a picture to a fixed aspect ratio for an avatar. A caller builds ClipOptions through
 * prepare() and the chained setters, and startForResult writes them as intent extras. initData
 * reads them back with createFromBundle, decodes the input downsampled, keeps the largest centred
 * region with the ratio and shows it. Tapping the title's right-hand text writes that region as a
 * JPEG to the output path and returns the same options in the result intent. The crop is computed
 * once in initData, so onClick relies on initData having succeeded.
 */
package com.altato.pocketassisteddoc.util.ClipImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Avatar crop screen: shows the picture cut to the aspect ratio (the largest centred part that has
 * it) and, on "完成", writes that part as a JPEG to the output path and returns RESULT_OK with the
 * options in the result intent.
 */
public class ClipeImageHeaderActivity extends BaseActivity {
    private ImageView iv_clip;
    private ClipOptions options;
    /**
     * Held between initData and onClick; this bitmap is what gets saved.
     */
    private Bitmap clipped;

    public static ClipOptions prepare() {
        return new ClipOptions();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_clipe_image_header;
    }

    @Override
    public void initView() {
        setPageTitle("裁剪头像", "完成");
        iv_clip = findView(R.id.iv_clip);
    }

    @Override
    public void initListener() {
        mTvMore.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Missing extras fall back to a 1:1 ratio and null paths.
        options = ClipOptions.createFromBundle(getIntent());
        Bitmap source = null;
        if (options.inputPath != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // The first pass reads only the dimensions, so the full picture is never held in
            // memory just to measure it.
            BitmapFactory.decodeFile(options.inputPath, opts);
            // Pictures are read at no more than about 2048 px on their longer side.
            int longer = Math.max(opts.outWidth, opts.outHeight);
            opts.inSampleSize = 1;
            // Doubles the sample size until the longer side fits; for a 5000 px side it goes 1, 2,
            // 4 and decodes at 1250 px.
            while (longer / opts.inSampleSize > 2048) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            source = BitmapFactory.decodeFile(options.inputPath, opts);
        }
        // A null input path and an undecodable file end the same way: a toast and finish, with no
        // result set.
        if (source == null) {
            showToast("图片加载失败");
            finish();
            return;
        }
        int w = source.getWidth();
        // Starts from the full width and derives the height from the ratio; both aspect values
        // must be nonzero, since each is used as a divisor. For a 1000x800 picture at 1:1, the
        // height 1000 is too tall, so it becomes 800 and the width becomes 800.
        int h = w * options.aspectY / options.aspectX;
        if (h > source.getHeight()) {
            h = source.getHeight();
            w = h * options.aspectX / options.aspectY;
        }
        // Centres the region: in that example x is (1000 - 800) / 2 = 100 and y is 0.
        clipped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        iv_clip.setImageBitmap(clipped);
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_more:
                try {
                    File out = new File(options.outputPath);
                    // Creates any missing parent folders of the output path before writing.
                    out.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(out);
                    clipped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();
                    // The result carries all four options, so the caller can read the output path
                    // back with createFromBundle and getOutputPath.
                    setResult(RESULT_OK, options.toIntent(new Intent()));
                    finish();
                } catch (Exception e) {
                    // On a failure the screen stays open, so the user can tap again.
                    showToast("图片保存失败");
                }
                break;
        }
    }

    /**
     * What to crop and where to write it; travels as intent extras both ways.
     */
    public static class ClipOptions {
        /**
         * The defaults give a square crop when the caller sets no ratio.
         */
        private int aspectX = 1;
        private int aspectY = 1;
        private String inputPath;
        private String outputPath;

        public ClipOptions aspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public ClipOptions aspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public ClipOptions inputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public ClipOptions outputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public void startForResult(Activity activity, int requestCode) {
            activity.startActivityForResult(toIntent(new Intent(activity, ClipeImageHeaderActivity.class)), requestCode);
        }

        /**
         * These extra keys must match the ones read in createFromBundle; both directions use the
         * same four names.
         */
        private Intent toIntent(Intent intent) {
            return intent.putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)
                    .putExtra("inputPath", inputPath).putExtra("outputPath", outputPath);
        }

        public static ClipOptions createFromBundle(Intent data) {
            return new ClipOptions().aspectX(data.getIntExtra("aspectX", 1)).aspectY(data.getIntExtra("aspectY", 1))
                    .inputPath(data.getStringExtra("inputPath")).outputPath(data.getStringExtra("outputPath"));
        }

        public String getOutputPath() {
            return outputPath;
        }
    }
}
