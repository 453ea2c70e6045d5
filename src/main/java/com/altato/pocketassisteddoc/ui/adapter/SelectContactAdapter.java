/*
 * Shows ContactDao rows, each with a checkbox, for picking contacts, and answers queries about the
 * current pick. Selection lives only in each ContactDao's selected flag inside mData, so convert
 * just mirrors that flag onto the checkbox. A row click flips the flag, redraws the whole list and
 * reports the change to the optional listener. Group members render with their stored state, a
 * disabled box and a click that does nothing. The list and count helpers, setSelectedAll and
 * setNoSelecteAll all walk mData directly, and setChecked changes a flag only for items that allow
 * it.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.ui.view.MyOnintertouchCustomLinearLayout;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectContactAdapter extends BaseQuickAdapter<ContactDao, BaseViewHolder> {


    /**
     * Optional; while it is null, selection changes are not reported to anyone.
     */
    private OnItemCheckedChangeListener mOnItemCheckedChangeListener;

    public SelectContactAdapter(@Nullable List<ContactDao> data) {
        super(R.layout.item_select_contact, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ContactDao item) {
        // The display name prefers T_contact_psName and falls back to getName when that is empty;
        // the department tag is hidden when it has no text.
        holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getT_contact_psName()) ? item.getName()
                : item.getT_contact_psName())
                .setVisible(R.id.tv_type, !TextUtils.isEmpty(item
                        .getT_doctor_department()))
                .setText(R.id.tv_type, item.getT_doctor_department());

        String sex = item.getSex();
        int type = item.getType();
        ImageView iv_head = holder.getView(R.id.iv_icon);
        String imageByUid = item.getHeadImage();
        // Sex "1" picks male icons and any other non-empty value picks female icons; type 1 picks
        // doctor icons and other types pick patient icons. For example, sex "2" with type 0 gives
        // nvhuanzhe. A null head image sets the icon directly; otherwise the icon is passed to the
        // loader together with the image.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("1")) {
                if (imageByUid == null) {
                    if (type == 1) {
                        iv_head.setImageResource(R.mipmap.ic_doctor_man);
                    } else {
                        iv_head.setImageResource(R.mipmap.nanhuanzhe);
                    }
                } else {
                    if (type == 1) {
                        LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_man, imageByUid, iv_head);
                    } else {
                        LoadImgUtil.setAvaterImg(mContext, R.mipmap.nanhuanzhe, imageByUid, iv_head);
                    }

                }
            } else {
                if (imageByUid == null) {
                    if (type == 1) {
                        iv_head.setImageResource(R.mipmap.ic_doctor_girl);
                    } else {
                        iv_head.setImageResource(R.mipmap.nvhuanzhe);
                    }

                } else {
                    if (type == 1) {
                        LoadImgUtil.setAvaterImg(mContext, R.mipmap.ic_doctor_girl, imageByUid, iv_head);
                    } else {
                        LoadImgUtil.setAvaterImg(mContext, R.mipmap.nvhuanzhe, imageByUid, iv_head);
                    }

                }
            }
        } else {
            // When sex is empty, the head image is loaded with no default icon.
            LoadImgUtil.setImg(mContext, item.getHeadImage(),
                    holder.getView(R.id.iv_icon));
        }

        final CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);
        MyOnintertouchCustomLinearLayout ll_contact =
                (MyOnintertouchCustomLinearLayout)
                        holder.getView(R.id.ll_contact);
        // Holders are recycled, so both the checked state and the click listener are reset on
        // every bind.
        if (item.isGroupMenber()) {
            checkBox.setChecked(item.isSelected());
            checkBox.setEnabled(false);
            ll_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //已为群成员
                }
            });
        } else {
            checkBox.setChecked(item.isSelected());
            checkBox.setEnabled(true);
            ll_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model flag is flipped first so that notifyDataSetChanged redraws the
                    // checkbox from it; the listener then receives the layout position and the new
                    // state.
                    item.setSelected(!item.isSelected());
                    notifyDataSetChanged();
                    if (mOnItemCheckedChangeListener != null) {
                        mOnItemCheckedChangeListener.onItemCheckedChange(holder.getLayoutPosition(),
                                item.isSelected());
                    }
                }
            });

        }
    }

    /**
     * Joins the uids of selected contacts with commas, skipping empty uids, then drops the
     * trailing comma. For example, uids a and b give "a,b", and no selection gives "".
     */
    public String listSelectedUidString() {
        StringBuilder selectedList = new StringBuilder();
        for (ContactDao contact : mData) {
            if (contact.isSelected() && !TextUtils.isEmpty(contact.getUid())) {
                selectedList.append(contact.getUid());
                selectedList.append(",");
            }
        }
        if (selectedList.length() > 0) {
            selectedList.replace(selectedList.length() - 1, selectedList.length(),
                    "");
        }
        return selectedList.toString();
    }

    /**
     * Includes selected group members, unlike listSelectedTwo.
     */
    public List<ContactDao> listSelected() {
        List<ContactDao> selectedList = new ArrayList<>();
        for (ContactDao contact : mData) {
            if (contact.isSelected()) {
                selectedList.add(contact);
            }
        }
        return selectedList;
    }


    /**
     * Returns only contacts that are selected and are not already group members.
     */
    public List<ContactDao> listSelectedTwo() {
        List<ContactDao> selectedList = new ArrayList<>();
        for (ContactDao contact : mData) {
            if (contact.isSelected() && !contact.isGroupMenber()) {
                selectedList.add(contact);
            }
        }
        return selectedList;
    }

    /**
     * Returns every unselected contact, group members included.
     */
    public List<ContactDao> listNotSelected() {
        List<ContactDao> selectedList = new ArrayList<>();
        for (ContactDao contact : mData) {
            if (!contact.isSelected()) {
                selectedList.add(contact);
            }
        }
        return selectedList;
    }


    /**
     * Builds a fresh list on each call, so the cost grows with the size of mData.
     */
    public int getSelectedSize() {
        return listSelected().size();
    }

    /**
     * Sets every flag, group members included, and calls the listener once per index; no view
     * refresh happens here, so checkboxes change only when the list is redrawn.
     */
    public void setSelectedAll(boolean selectedAll) {
        for (int i = 0; i < mData.size(); i++) {
            ContactDao c = mData.get(i);
            c.setSelected(selectedAll);
            if (mOnItemCheckedChangeListener != null) {
                mOnItemCheckedChangeListener.onItemCheckedChange(i, selectedAll);
            }
        }
    }


    /**
     * Makes the same flag change as setSelectedAll but sends no listener callbacks.
     */
    public void setNoSelecteAll(boolean selectedAll) {
        for (int i = 0; i < mData.size(); i++) {
            ContactDao c = mData.get(i);
            c.setSelected(selectedAll);
        }
    }

    public OnItemCheckedChangeListener getOnItemCheckedChangeListener() {
        return mOnItemCheckedChangeListener;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        mOnItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    /**
     * Receives the row position and that row's selected state after the change.
     */
    public interface OnItemCheckedChangeListener {
        void onItemCheckedChange(int position, boolean isSelected);
    }

    /**
     * Does nothing for a null or empty mData; otherwise position must be within range. Items with
     * isCanChange false keep their state but are still redrawn, and the listener receives their
     * actual, unchanged state.
     */
    public void setChecked(int position, boolean isChecked) {
        if (mData != null && mData.size() > 0) {
            ContactDao item = mData.get(position);
            if (item.isCanChange()) {
                item.setSelected(isChecked);
            }
            notifyItemChanged(position);
            if (mOnItemCheckedChangeListener != null) {
                mOnItemCheckedChangeListener.onItemCheckedChange(position, item.isSelected());
            }
        }
    }
}
