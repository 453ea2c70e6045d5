// Stand-in for SwipeDelMenuLayout V1.x (com.github.mcxtzhang), which no registry serves: the first child is the content, the other children are laid out to its right and shown by a horizontal drag.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * In the library, opening one SwipeMenuLayout closes any other that is open, through a shared
 * static cache, while in this stub each layout opens and closes on its own.
 */
public class SwipeMenuLayout extends FrameLayout {

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mStartScrollX;
    private boolean mDragging;
    private boolean mSwipeEnable = true;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int menuLeft = getChildAt(0).getRight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            menu.layout(menuLeft, menu.getTop(), menuLeft + menu.getMeasuredWidth(), menu.getBottom());
            menuLeft += menu.getMeasuredWidth();
        }
    }

    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    /**
     * Hides the menu at once.
     */
    public void quickClose() {
        // A drag released in onTouchEvent also jumps straight to open or shut, where the library
        // animates the menu.
        scrollTo(0, 0);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasDragging = mDragging;
        if (trackDrag(ev)) {
            // The drag ended: the menu snaps open past half its width, else it closes.
            scrollTo(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0, 0);
            return true;
        }
        if (mDragging) {
            if (!wasDragging) {
                // A drag is no click: the press that began it is cancelled.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /**
     * Follows a horizontal drag; returns true when a drag has just ended.
     */
    private boolean trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartScrollX = getScrollX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && mSwipeEnable && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), mStartScrollX - (int) dx)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean ended = mDragging;
                mDragging = false;
                return ended;
        }
        return false;
    }
}
