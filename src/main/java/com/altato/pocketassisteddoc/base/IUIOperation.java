/*
 * Screen setup contract: a layout resource id, view, data and listener setup, and position-aware
 * clicks.
 */
package com.altato.pocketassisteddoc.base;

import android.view.View;

public interface IUIOperation extends View.OnClickListener {

    int getLayoutRes();

    void initView();

    void initData();

    void initListener();

    void onClick(View v, int position);

}
