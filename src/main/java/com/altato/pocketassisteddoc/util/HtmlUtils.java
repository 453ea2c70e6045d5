/*
 * Renders HTML into a TextView and swaps each link for a clickable span that opens the address in
 * WebViewActivity inside the app.
 */
package com.altato.pocketassisteddoc.util;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.altato.pocketassisteddoc.ui.activity.WebViewActivity;

/**
 * 类描述：显示html文本，其中的链接在应用内的WebViewActivity中打开
 */
public class HtmlUtils {

    public static void setLinkText(TextView textView, String html, final Context context) {
        // Null input is shown as empty text.
        Spanned spanned = Html.fromHtml(html == null ? "" : html);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            // The URL span is removed before the replacement is set on the same range, so one tap
            // triggers only the in-app page.
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WEB_URL", span.getURL());
                    // The page receives the address under the "WEB_URL" key.
                    UIHelper.jumpTo(context, WebViewActivity.class, bundle);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        // Without LinkMovementMethod the spans would still be drawn, but taps would not reach
        // onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
