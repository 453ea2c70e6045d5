/*
 * Caches the tv_content TextView of a row view once, so adapters can set its text.
 */
package com.altato.pocketassisteddoc.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;

/**
 * Holder of one item_text row.
 */
public class MyHolder extends RecyclerView.ViewHolder {
    public TextView tvContent;

    public MyHolder(View itemView) {
        super(itemView);
        // The row layout must hold a TextView with id tv_content.
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
    }
}
