/*
 * Callback from a dialog, passing the index of the option clicked.
 */
package com.altato.pocketassisteddoc.base;

public interface OnSexDialogClickListener {
    void onDialogClick(int position);
}
