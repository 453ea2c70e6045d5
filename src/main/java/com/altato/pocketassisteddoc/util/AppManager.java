/*
 * Keeps a static Stack of live activities that callers push and pop, and finishes activities that
 * match an exact class.
 */
package com.altato.pocketassisteddoc.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 类描述：Activity 栈管理，BaseActivity 创建时入栈、销毁时出栈
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束指定类名的Activity，不在栈中时什么也不做
     */
    public static void finishActivity(Class<?> cls) {
        // Loops over a copy, so removing from the stack inside the loop cannot throw
        // ConcurrentModificationException. Every instance of exactly cls is finished; subclasses
        // are not matched.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }
}
