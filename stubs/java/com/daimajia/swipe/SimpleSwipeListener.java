// Stand-in for AndroidSwipeLayout 1.2.0 (com.daimajia.swipe), which no registry serves: a SwipeListener that does nothing until overridden.
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
