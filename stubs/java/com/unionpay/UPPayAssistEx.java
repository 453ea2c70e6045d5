// Plain stand-in for the UnionPay UPPay plugin (com.unionpay), a vendor jar with native code that no registry serves: no payment can be made here, every payment answers "fail".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    /**
     * Returned by startPay: the UnionPay app is not installed.
     */
    private static final int PLUGIN_NOT_FOUND = -1;
    private static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    /**
     * Starts payActivityClass for result; it answers with the extra "pay_result".
     */
    public static void startPayByJAR(Context context, Class<?> payActivityClass, String spId, String sysProvider,
                                     String orderInfo, String mode) {
        Intent intent = new Intent(context, payActivityClass);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
