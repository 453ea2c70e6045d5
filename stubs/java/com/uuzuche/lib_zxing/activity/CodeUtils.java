// Stand-in for android-zxingLibrary 2.x (com.uuzuche.lib_zxing), which no registry serves: QR codes are really made with com.google.zxing core; scanning has no camera here.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class CodeUtils {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final String LAYOUT_ID = "layout_id";

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * Makes the fragment show layoutId.
     */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    /**
     * A w x h QR code of text, with logo (when not null) drawn in its middle at a fifth of its width; null when
     * text cannot be encoded.
     */
    public static Bitmap createImage(String text, int w, int h, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The highest error correction keeps the code readable under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            int size = w / 5;
            new Canvas(bitmap).drawBitmap(logo, null,
                    new Rect((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2), null);
        }
        return bitmap;
    }
}
