/*
 * Lists patient groups with one checkbox each and keeps the choice in each PatientGroup.Obj's
 * selected flag rather than in the adapter. A checkbox tap calls setSelected, which rewrites every
 * flag, informs the optional listener and rebinds the whole list. The getSelected methods then
 * scan the data for the first flagged group, so callers read the choice back from the items
 * themselves.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;

import java.util.List;

public class PatientChangeGroupAdapter extends BaseQuickAdapter<PatientGroup.Obj, BaseViewHolder> {
    //设置监听
    private OnCheckChangeListener onCheckChangeListener;


    public PatientChangeGroupAdapter(@Nullable List<PatientGroup.Obj> data) {
        super(R.layout.item_patient_change_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PatientGroup.Obj item) {
        // The position is captured when the row is bound and is used later by the click handler
        // below.
        final int position = helper.getAdapterPosition();
        CheckBox checkBox = helper.getView(R.id.cb_check);
        // The checkbox state is taken from the data on every bind, so recycled rows show the
        // correct flag.
        checkBox.setChecked(item.isSelected());
        helper.setText(R.id.tv_group_name, item.getTagName())
                .setText(R.id.tv_group_size, "(" + item.getUser().size() + ")")
                .getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After setSelected, this item's flag is true when the position is within the
                // list, so the listener gets true together with this row's position.
                setSelected(position);
                if (onCheckChangeListener != null) {
                    onCheckChangeListener.onCheckChange(item.isSelected(), position);
                }
            }
        });
        // When a flagged row is bound, every row's flag is rewritten so that this row stays the
        // only selected one, and the listener is called once per row. No rebind is requested here,
        // so the other rows show their cleared flag only when they are next bound.
        if (item.isSelected()) {
            for (int i = 0; i < mData.size(); i++) {
                PatientGroup.Obj obj = mData.get(i);
                if (onCheckChangeListener != null) {
                    onCheckChangeListener.onCheckChange(true, position);
                }
                obj.setSelected(i == position ? true : false);
            }
        }
    }


    /**
     * Returns the contact tag id of the first flagged group, or null when the list is null, empty
     * or has nothing flagged.
     */
    public String getSelectedContactTagId() {
        if (mData != null && mData.size() > 0) {
            for (PatientGroup.Obj contact : mData) {
                if (contact.isSelected()) {
                    return contact.getContactTagId();
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getSelectedContactTagId, but returns an empty string when nothing is selected.
     */
    public String getSelectedTagName() {
        if (mData != null && mData.size() > 0) {
            for (PatientGroup.Obj contact : mData) {
                if (contact.isSelected()) {
                    return contact.getTagName();
                }
            }
        }
        return "";
    }
    public PatientGroup.Obj getSelected() {
        if (mData != null && mData.size() > 0) {
            for (PatientGroup.Obj obj : mData) {
                if (obj.isSelected()) {
                    return obj;
                }
            }
        }
        return null;
    }
    /**
     * Flags only the row at position and clears the rest; a position outside 0..size-1 clears them
     * all. The listener is called once per row with true and the position, and then the whole list
     * is rebound. Does nothing when the list is null or empty.
     */
    public void setSelected(int position) {
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                PatientGroup.Obj obj = mData.get(i);
                if (onCheckChangeListener != null) {
                    onCheckChangeListener.onCheckChange(true, position);
                }
                obj.setSelected(i == position ? true : false);
            }
            notifyDataSetChanged();
        }
    }


    public OnCheckChangeListener getOnCheckChangeListener() {
        return onCheckChangeListener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }


    public interface OnCheckChangeListener {
        void onCheckChange(boolean check, int position);
    }
}
