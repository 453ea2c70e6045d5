/*
 * Callback for a clicked list item, receiving only the clicked view.
 */
package com.altato.pocketassisteddoc.base;

import android.view.View;

public interface OnRecyclerViewItemClick {
    void onItemClick(View view);
}
