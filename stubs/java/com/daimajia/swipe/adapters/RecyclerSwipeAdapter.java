// Stand-in for AndroidSwipeLayout 1.2.0 (com.daimajia.swipe), which no registry serves: a RecyclerView adapter whose item manager keeps one row open at a time.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * This manager always keeps a single row open, like the library's default Single mode, but
     * unlike the library it cannot be switched to Multiple mode.
     */
    public class ItemManager {
        private int mOpenPosition = RecyclerView.NO_POSITION;
        private Map<SwipeLayout, Integer> mPositions = new WeakHashMap<>();
        private Set<SwipeLayout> mShownLayouts = new HashSet<>();

        /**
         * Gives the row's SwipeLayout the open state recorded for this position.
         */
        public void bindView(View view, int position) {
            final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            if (!mPositions.containsKey(swipeLayout)) {
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        mOpenPosition = mPositions.get(layout);
                        for (SwipeLayout shown : new HashSet<>(mShownLayouts)) {
                            if (shown != layout) {
                                shown.close();
                            }
                        }
                        mShownLayouts.add(layout);
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        if (mPositions.get(layout) == mOpenPosition) {
                            mOpenPosition = RecyclerView.NO_POSITION;
                        }
                        mShownLayouts.remove(layout);
                    }
                });
            }
            mPositions.put(swipeLayout, position);
            if (position == mOpenPosition) {
                swipeLayout.open();
            } else {
                swipeLayout.close();
            }
        }

        public void removeShownLayouts(SwipeLayout layout) {
            mShownLayouts.remove(layout);
        }

        public void closeAllItems() {
            mOpenPosition = RecyclerView.NO_POSITION;
            for (SwipeLayout shown : new HashSet<>(mShownLayouts)) {
                shown.close();
            }
        }
    }
}
