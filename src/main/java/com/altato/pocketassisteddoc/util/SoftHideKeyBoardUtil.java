/*
 * Shrinks the activity's content view so it ends at the top of the soft keyboard in full-screen
 * windows. A global-layout listener on the content's first child measures the visible window frame
 * on each layout pass and compares it with the root view height. It then rewrites the height in
 * the child's layout params and asks for a new layout. The last visible height is kept so that
 * work is repeated only when that height changes.
 */
package com.altato.pocketassisteddoc.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 类描述：全屏页面弹出软键盘时，把内容区高度缩到键盘上方，避免输入框被遮挡
 */
public class SoftHideKeyBoardUtil {
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a non-zero visible height always runs the
     * keyboard check.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The listener changes this same params object in place, and requestLayout makes the new
        // height take effect.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This is the height of the part of the window not covered by system windows such as the
        // keyboard.
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Anything hiding more than a quarter of the root height counts as the keyboard. For
            // example, with a root of 1920 and a visible height of 1000 the difference is 920,
            // which is above 480, so the height becomes 1000 + r.top.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + r.top;
            } else {
                // 键盘收起
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            // This is stored only after a change, so later layout passes at the same height skip
            // the relayout; without it, each requestLayout would trigger another resize.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
