/*
 * Builds everything once in the constructor from a QrCodeDialogBuilder: it loads the icon through
 * LoadImgUtil, sets the texts, and writes the builder's content entries into a URI that CodeUtils
 * encodes as a square bitmap. The builder only collects values through chained setters and checks
 * nothing; any field left unset stays null or 0. Showing the dialog is left to the caller after
 * construction.
 */
package com.altato.pocketassisteddoc.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a card (icon, title, subtitle) with a QR code of its content. The content map becomes the
 * query of a kdyz URI, e.g. {uid=us1} gives "kdyz://qrcode?uid=us1", which ScanResultActivity
 * reads back with getQueryParameter. A tap anywhere closes it.
 */
public class QrCodeDialog extends Dialog implements View.OnClickListener {

    public QrCodeDialog(Context con, QrCodeDialogBuilder builder) {
        super(con, R.style.DialogUpgradeStyle);
        setContentView(R.layout.dialog_qr_code);
        getWindow().setLayout(-1, -1);
        setCancelable(true);
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        ImageView iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        // A default icon of 0 (no stored sex) cannot serve as Picasso's error image.
        if (builder.defIcon != 0) {
            LoadImgUtil.setAvaterImg(con, builder.defIcon, builder.iconUrl, iv_icon);
        } else {
            LoadImgUtil.setImg(con, builder.iconUrl, iv_icon);
        }
        tv_title.setText(builder.title);
        tv_sub_title.setText(builder.subTitle);
        // The URI is built fresh for each dialog; with null or empty content it has no query at
        // all, so the code holds only the scheme and the authority.
        Uri.Builder uri = new Uri.Builder().scheme(Constant.QR_SCHEME).authority("qrcode");
        if (builder.content != null) {
            for (Map.Entry<String, String> e : builder.content.entrySet()) {
                // Entries with a null value are skipped, so a reader sees that key as missing.
                // HashMap has no fixed order, so the parameter order can vary, which does not
                // matter to lookups by name.
                if (e.getValue() != null) {
                    uri.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        // The URI string is encoded into a 400 by 400 pixel bitmap each time a dialog is
        // constructed.
        iv_qr_code.setImageBitmap(CodeUtils.createImage(uri.build().toString(), 400, 400, null));
        findViewById(R.id.rl_root).setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(67108864 | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * There is no id check because rl_root is the only view given this listener.
     */
    public void onClick(View view) {
        dismiss();
    }

    /**
     * Fields start as null and 0; a builder with no setDefIcon call sends the icon down the setImg
     * branch.
     */
    public static class QrCodeDialogBuilder {
        private String iconUrl;
        private String title;
        private String subTitle;
        private int defIcon;
        /**
         * Keys become query parameter names. Only the reference is stored, so changes made to the
         * map after setContent and before the dialog is constructed are still encoded.
         */
        private HashMap<String, String> content;

        public static QrCodeDialogBuilder newInstance() {
            return new QrCodeDialogBuilder();
        }

        public QrCodeDialogBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public QrCodeDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public QrCodeDialogBuilder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public QrCodeDialogBuilder setDefIcon(int defIcon) {
            this.defIcon = defIcon;
            return this;
        }

        public QrCodeDialogBuilder setContent(HashMap<String, String> content) {
            this.content = content;
            return this;
        }
    }
}
