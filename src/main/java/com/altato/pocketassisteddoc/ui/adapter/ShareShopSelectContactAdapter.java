/*
 * Binds contact records into rows of a contact list and reports which contacts are selected. Each
 * row shows a display name, an optional department label and an avatar chosen from the contact's
 * sex, type and head image. The row checkbox is always hidden, so selection lives only in each
 * ContactDao's selected flag. The list queries read that flag from the adapter's data list, and
 * the bulk setters write it without refreshing the list.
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
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareShopSelectContactAdapter extends BaseQuickAdapter<ContactDao, BaseViewHolder> {


    public ShareShopSelectContactAdapter(@Nullable List<ContactDao> data) {
        super(R.layout.item_select_contact, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactDao item) {
        // The name falls back to getName() when getT_contact_psName() is null or empty. The
        // department label is hidden when empty, but its text is still set.
        holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getT_contact_psName()) ? item.getName() : item.getT_contact_psName())
                .setVisible(R.id.tv_type, !TextUtils.isEmpty(item.getT_doctor_department()))
                .setText(R.id.tv_type, item.getT_doctor_department());
        String sex = item.getSex();
        int type = item.getType();
        ImageView iv_head = holder.getView(R.id.iv_icon);

        String imageByUid = item.getHeadImage();
        // With a non-empty sex, "1" picks the male placeholders and any other value picks the
        // female ones. Type 1 picks the doctor placeholder, and other types the second one. A null
        // head image shows the placeholder directly; otherwise the image is handed to setAvaterImg
        // with that placeholder, which also happens for an empty but non-null string.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("1")) {//男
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
            } else {//女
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
            // With no sex recorded, the head image is loaded without any sex- or type-based
            // placeholder.
            LoadImgUtil.setImg(mContext, item.getHeadImage(), holder.getView(R.id.iv_icon));

        }
        CheckBox checkBox = holder.getView(R.id.checkbox);
        // The checkbox is hidden on every bind, so rows never show a selection mark whatever the
        // selected flags hold.
        checkBox.setVisibility(View.GONE);

    }

    /**
     * Joins the uids of selected contacts with commas and skips empty uids. For example, selected
     * uids a and b give "a,b"; with nothing selected the result is the empty string.
     */
    public String listSelectedUidString() {
        StringBuilder selectedList = new StringBuilder();
        for (ContactDao contact : mData) {
            if (contact.isSelected() && !TextUtils.isEmpty(contact.getUid())) {
                selectedList.append(contact.getUid());
                selectedList.append(",");
            }
        }

        //除去最后的逗号
        if (selectedList.length() > 0) {
            // Strips the single trailing comma the loop leaves after the last uid.
            selectedList.replace(selectedList.length() - 1, selectedList.length(), "");
        }
        return selectedList.toString();
    }

    /**
     * 获取选择人的对象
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
     * Same as listSelected, but leaves out contacts whose isGroupMenber() returns true.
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
     * Builds a new list on each call, so the cost grows with the size of the whole data list.
     */
    public int getSelectedSize() {
        return listSelected().size();
    }


    public void setSelectedAll(boolean selectedAll) {
        for (int i = 0; i < mData.size(); i++) {
            ContactDao c = mData.get(i);
            c.setSelected(selectedAll);
        }
    }

    /**
     * Sets every contact's selected flag to the given value, exactly as setSelectedAll does;
     * passing false clears all selections.
     */
    public void setNoSelecteAll(boolean selectedAll) {
        for (int i = 0; i < mData.size(); i++) {
            ContactDao c = mData.get(i);
            c.setSelected(selectedAll);
        }
    }
}
