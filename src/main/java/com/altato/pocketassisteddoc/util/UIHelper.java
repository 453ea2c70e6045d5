/*
 * Static helpers that build an explicit Intent for a target activity class and start it. Variants
 * add extras, a result request code or FLAG_ACTIVITY_NEW_TASK, or finish the caller afterwards.
 * Every method except jumpToMain first passes the target class to AppManager.finishActivity, then
 * builds and launches the Intent.
 */
package com.altato.pocketassisteddoc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UIHelper {
    public static void jumpTo(Activity context, Class clazz) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }
    /**
     * Unlike the other helpers, it does not call AppManager.finishActivity before launching.
     */
    public static void jumpToMain(Activity context, Class clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    public static void jumpTo(Context context, Class clazz) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    /**
     * The context must really be an Activity because it is cast for finish(), so any other Context
     * throws ClassCastException after the target has already been started.
     */
    public static void jumpToAndFinish(Context context, Class clazz) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public static void jumpTo(Context context, Class clazz, Bundle bundle) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void jumpTo(Activity context, Class clazz, Bundle bundle) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * setFlags replaces any flags on the Intent with FLAG_ACTIVITY_NEW_TASK, which Android needs
     * when startActivity is called from a Context that is not an Activity.
     */
    public static void jumpToNewTask(Context context, Class clazz, Bundle bundle) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpToNewTask(Context context, Class clazz) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * finish() runs after startActivity, so the caller leaves the back stack only once the launch
     * has been requested.
     */
    public static void jumpToAndFinish(Activity context, Class clazz, Bundle bundle) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivity(intent);
        context.finish();
    }

    public static void jumpToForResult(Activity context, Class clazz, int requestCode) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        context.startActivityForResult(intent, requestCode);
    }

    public static void jumpToForResult(Activity context, Class clazz, Bundle bundle, int requestCode) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * startActivityForResult exists only on Activity, so the context is cast; a non-Activity
     * Context throws ClassCastException and nothing is launched.
     */
    public static void jumpToForResult(Context context, Class clazz, Bundle bundle, int requestCode) {
        AppManager.finishActivity(clazz);
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
