/*
 * Wraps one PopupWindow sized to its content view. showAtLocation passes its arguments straight
 * through. dismiss acts only while the window is showing, so calling it twice does no harm.
 */
package com.altato.pocketassisteddoc.messageTools.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 显示一个视图的弹出窗口（录音提示）
 */
public class PopupWindowFactory {
    private PopupWindow mPop;

    public PopupWindowFactory(Context context, View view) {
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPop.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        // Guarded so that dismissing a hidden window is a no-op.
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }
}
