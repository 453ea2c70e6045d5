// Stand-in for Android-AlertView 1.0.x (com.bigkoo:alertview), which no registry serves: the choice callback.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
