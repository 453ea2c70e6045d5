// Plain stand-in for the JPush Android SDK (cn.jpush.android.api), which no registry serves: push needs JPush's servers and native code, so it cannot run here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /**
     * Result code given to TagAliasCallback: the alias was not set, no push service is reachable.
     */
    private static final int NO_PUSH_SERVICE = -1;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        callback.gotResult(NO_PUSH_SERVICE, alias, null);
    }

    /**
     * No push arrives here, so there is no notification to clear.
     */
    public static void clearAllNotifications(Context context) {
    }
}
