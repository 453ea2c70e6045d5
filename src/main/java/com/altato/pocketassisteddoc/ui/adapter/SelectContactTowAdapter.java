/*
 * Offers the same contact-picking list as a plain RecyclerView.Adapter, using its own DataHolder
 * to cache row views. Selection lives in each ContactDao's selected flag. A row click toggles that
 * flag, redraws the list, moves the num counter by one and notifies the optional listener. Only
 * row clicks change num, so after setSelectedAll or setNoSelecteAll, getNum can differ from
 * getSelectedSize. The query helpers compute their results from mData on each call.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.ui.view.MyOnintertouchCustomLinearLayout;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectContactTowAdapter extends RecyclerView.Adapter<SelectContactTowAdapter.DataHolder> {

    /**
     * Holds the caller's list by reference; changes the caller makes to it show up here once the
     * list is redrawn.
     */
    private List<ContactDao> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Starts at 0 whatever the flags in the supplied list are. For example, a list with two
     * preselected contacts reports getSelectedSize 2 and num 0 until a click.
     */
    private int num = 0;

    public SelectContactTowAdapter(List<ContactDao> mData, Context context) {
        this.mData = mData;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new DataHolder(mInflater.inflate(R.layout.item_select_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(DataHolder holder, final int position) {
        // position is captured when the row is bound, and the click listener reports that value.
        final ContactDao contactDao = mData.get(position);
        holder.tv_name.setText(TextUtils.isEmpty(contactDao.getT_contact_psName()) ?
                contactDao.getName() : contactDao.getT_contact_psName());

        // Reset to INVISIBLE first because holders are recycled; the tag keeps its layout space
        // while hidden.
        holder.tv_type.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(contactDao.getT_doctor_department())) {
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setText(contactDao.getT_doctor_department());
        }
        String sex = contactDao.getSex();
        // Type 1 gets doctor defaults and other types get patient defaults, with sex "1" choosing
        // male. For example, type 2 with sex "0" gives nvhuanzhe. Empty sex loads the head image
        // without a default.
        if (contactDao.getType() == 1) {
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("1")) {
                    LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_man, contactDao.getHeadImage(),
                            holder.iv_icon);
                } else {
                    LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_girl, contactDao.getHeadImage(),
                            holder.iv_icon);
                }
            } else {
                LoadImgUtil.setImg(mContext, contactDao.getHeadImage(),
                        holder.iv_icon);
            }
        } else {
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals("1")) {
                    LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, contactDao.getHeadImage(), holder.iv_icon);
                } else {
                    LoadImgUtil.setImg(mContext, R.mipmap.nvhuanzhe, contactDao.getHeadImage(), holder.iv_icon);
                }
            } else {
                LoadImgUtil.setImg(mContext, contactDao.getHeadImage(), holder.iv_icon);
            }
        }

        // Unlike SelectContactAdapter, group members are neither disabled nor skipped here, so
        // every row toggles on click.
        holder.checkBox.setChecked(contactDao.isSelected());
        holder.ll_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDao.setSelected(!contactDao.isSelected());
                notifyDataSetChanged();
                // num rises when the click selects and falls when it deselects, so three selects
                // and one deselect leave 2.
                if (contactDao.isSelected()) {
                    num++;
                } else {
                    num--;
                }
                if (mOnItemCheckedChangeListener != null) {
                    mOnItemCheckedChangeListener.onItemCheckedChange(position, contactDao.isSelected());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Counts only click toggles, not flags set by the bulk methods.
     */
    public int getNum() {
        return num;
    }

    /**
     * Builds a comma-joined list of non-empty uids from selected contacts, with the trailing comma
     * removed; no selection gives "".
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
     * Returns only contacts that are selected and not group members.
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
     * Returns every unselected contact.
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
     * Counts flags directly, so it reflects bulk changes that num does not.
     */
    public int getSelectedSize() {
        return listSelected().size();
    }

    /**
     * Sets every flag and calls the listener once per index; num and the views are not updated.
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
     * Sets every flag with no listener calls and no change to num.
     */
    public void setNoSelecteAll(boolean selectedAll) {
        for (int i = 0; i < mData.size(); i++) {
            ContactDao c = mData.get(i);
            c.setSelected(selectedAll);
        }
    }

    /**
     * Optional; while it is null, clicks are not reported.
     */
    private OnItemCheckedChangeListener mOnItemCheckedChangeListener;

    public OnItemCheckedChangeListener getOnItemCheckedChangeListener() {
        return mOnItemCheckedChangeListener;
    }

    public void setOnItemCheckedChangeListener(
            OnItemCheckedChangeListener onItemCheckedChangeListener) {
        mOnItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    public interface OnItemCheckedChangeListener {
        void onItemCheckedChange(int position, boolean isSelected);
    }

    /**
     * Looks up the row's views once per holder so that binds can reuse them.
     */
    class DataHolder extends RecyclerView.ViewHolder {

        ImageView iv_icon;
        TextView tv_name;
        TextView tv_type;
        CheckBox checkBox;
        MyOnintertouchCustomLinearLayout ll_contact;

        public DataHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_type = itemView.findViewById(R.id.tv_type);
            ll_contact = itemView.findViewById(R.id.ll_contact);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
