// Stand-in for Android-AlertView 1.0.x (com.bigkoo:alertview), which no registry serves: the dismiss callback.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
