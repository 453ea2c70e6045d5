/*
 * Shows a new Android toast with the given text, either short or long, each time a method is
 * called.
 */
package com.altato.pocketassisteddoc.util;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    /**
     * @param context
     * @param content 吐司内容(短吐司)
     */
    public static void shortToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param context
     * @param content 吐司内容(长吐司)
     */
    public static void longToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }
}
