/*
 * Binds each string in the list to a row by writing it into the name, phone and address fields,
 * with fixed text in front of the name and address. Taps on the default checkbox and the delete
 * and edit buttons are registered as child clicks, so they are delivered through the adapter's
 * item child click listener rather than handled here.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;

import java.util.List;

public class AddressManagementAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public AddressManagementAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The same item string fills all three text fields.
        helper.setText(R.id.address_name,"黄小明" + item)
        .setText(R.id.tel_number_tv,item)
        .setText(R.id.address_tv,"广州市" + item)
        .addOnClickListener(R.id.default_address_cb)
        .addOnClickListener(R.id.address_del_btn)
        .addOnClickListener(R.id.address_edit_btn);
    }
}
