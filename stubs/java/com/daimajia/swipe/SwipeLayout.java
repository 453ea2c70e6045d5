// Stand-in for AndroidSwipeLayout 1.2.0 (com.daimajia.swipe), which no registry serves: the last child is the surface, the other children are laid out to its right and pulled out by a horizontal drag or open().
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * The menu is always pulled out beside the surface.
     */
    public enum ShowMode {
        PullOut
    }

    /**
     * Only onOpen and onClose exist in this stub's listener, while the library's SwipeListener
     * also declares onStartOpen, onStartClose, onUpdate and onHandRelease.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mStartScrollX;
    private boolean mDragging;
    private boolean mOpen;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The mode is ignored in this stub, so the menu is always pulled out beside the surface, while
     * the library's SwipeLayout also offers LayDown and lays its children out by the mode given.
     */
    public void setShowMode(ShowMode mode) {
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int menuLeft = getChildAt(getChildCount() - 1).getRight();
        for (int i = 0; i < getChildCount() - 1; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            menu.layout(menuLeft, menu.getTop(), menuLeft + menu.getMeasuredWidth(), menu.getBottom());
            menuLeft += menu.getMeasuredWidth();
        }
        scrollTo(mOpen ? getMenuWidth() : 0, 0);
    }

    private int getMenuWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    /**
     * Opening here jumps at once and tells the listeners straight away, where the library's open()
     * animates by default.
     */
    public void open() {
        scrollTo(getMenuWidth(), 0);
        if (!mOpen) {
            mOpen = true;
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onOpen(this);
            }
        }
    }

    public void close() {
        scrollTo(0, 0);
        if (mOpen) {
            mOpen = false;
            for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
                listener.onClose(this);
            }
        }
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
            if (getScrollX() > getMenuWidth() / 2) {
                open();
            } else {
                close();
            }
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
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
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
