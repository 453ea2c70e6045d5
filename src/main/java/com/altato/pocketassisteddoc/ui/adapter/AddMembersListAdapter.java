/*
 * Shows contacts in an indexed list where letter headers and contact rows are bound separately,
 * and tracks selection through the selected flag on each ContactDao rather than in the adapter.
 * setDatas keeps a reference to the list it hands to the base adapter, and every query method (uid
 * string, selected lists, counts) scans that same list. Rows whose contact is already a group
 * member show their flag in a disabled checkbox and ignore taps. Other rows flip the flag on tap,
 * redraw, and report to the optional OnItemCheckedChangeListener. Before setDatas runs, the
 * queries return empty results.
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

import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.ui.view.MyOnintertouchCustomLinearLayout;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

public class AddMembersListAdapter extends IndexableAdapter<ContactDao> {
    private Context mContext;
    /**
     * Same list object passed to the base adapter by setDatas; null until then, which is why each
     * query method checks it before scanning.
     */
    private List<ContactDao> mData;
    /**
     * Optional; when null, taps and setSelectedAll still change the data but no one is told.
     */
    private OnItemCheckedChangeListener mOnItemCheckedChangeListener;



    public AddMembersListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Header rows inflate item_group and only show the index title in tv_letter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_members_contact, parent, false);
        return new BaseViewHolder(view);
    }
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        vh.setText(R.id.tv_letter, indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final ContactDao entity) {
        final BaseViewHolder vh = (BaseViewHolder) holder;
        // The fallback icon is picked by Utils.getDefaultIcon from the contact's uid and handed to
        // LoadImgUtil together with the head image.
        LoadImgUtil.setImg(mContext, Utils.getDefaultIcon(entity.getUid()), entity.getHeadImage(), (ImageView) vh.getView(R.id.iv_icon));
        // The name shown is t_contact_psName when it is non-empty, and getName otherwise.
        if(!TextUtils.isEmpty(entity.getT_contact_psName())){
            vh.setText(R.id.tv_name, entity.getT_contact_psName());
        }else{
            vh.setText(R.id.tv_name, entity.getName());
        }
        CheckBox checkBox = vh.getView(R.id.checkbox);
        MyOnintertouchCustomLinearLayout ll_contact = vh.getView(R.id.ll_contact);

        // Both branches set the checkbox state from the entity because holders are reused; the
        // enabled state and click listener must also be reset on every bind.
        if (entity.isGroupMenber()) {
            checkBox.setChecked(entity.isSelected());
            checkBox.setEnabled(false);
            // The empty listener replaces any toggling listener left on a reused holder by an
            // earlier non-member row, so taps on group members change nothing.
            ll_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            checkBox.setChecked(entity.isSelected());
            checkBox.setEnabled(true);
            ll_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first so that notifyDataSetChanged rebinds the checkbox
                    // from the new value and the listener receives it; the position passed is the
                    // holder's layout position in the RecyclerView, not an index into mData.
                    entity.setSelected(!entity.isSelected());
                    notifyDataSetChanged();
                    if (mOnItemCheckedChangeListener != null)
                        mOnItemCheckedChangeListener.onItemCheckedChange(vh.getLayoutPosition(), entity.isSelected());
                }
            });
        }
        // The department label is filled and shown only when the department is non-empty.
        vh.setText(R.id.tv_type, entity.getT_doctor_department())
                .setVisible(R.id.tv_type,!TextUtils.isEmpty(entity.getT_doctor_department()));
    }



    /**
     *  获取所有选中的用户ID 字符串
     * @return
     */
    public String listSelelctedUidString() {
        // Joins the uids of selected contacts with commas in list order and skips empty uids; for
        // example, selected uids a, empty, b give "a,b", and no selection gives "".
        StringBuilder selectedList = new StringBuilder();
        if (mData != null && mData.size() > 0) {
            for (ContactDao contact : mData) {
                if (contact.isSelected() && !TextUtils.isEmpty(contact.getUid())) {
                    selectedList.append(contact.getUid());
                    selectedList.append(",");
                }
            }
            if (selectedList.length() > 0) {
                // Removes the one trailing comma left by the loop.
                selectedList.replace(selectedList.length() - 1, selectedList.length(), "");
            }
        }
        return selectedList.toString();
    }

    /**
     * 返回所有选中的用户列表
     *
     * @return
     */
    public List<ContactDao> listSelected() {
        // Selected group members are included along with new picks; a new list is built on each
        // call, in mData order.
        List<ContactDao> selectedList = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (ContactDao contact : mData) {
                if (contact.isSelected()) {
                    selectedList.add(contact);
                }
            }
        }
        return selectedList;
    }

    /**
     * 返回所有选中的新增用户列表（不含原有群成员）
     *
     * @return
     */
    public List<ContactDao> listSelectedNew() {
        // For example, 5 selected contacts of which 2 are group members give 3 here, so
        // listSelectedNewNumber equals getSelectedSize minus getSelectedGroupMenberSize.
        List<ContactDao> selectedList = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (ContactDao contact : mData) {
                if (contact.isSelected() && !contact.isGroupMenber()) {
                    selectedList.add(contact);
                }
            }
        }
        return selectedList;
    }

    /**
     * 返回选中的新增人数
     * @return
     */
    public int listSelectedNewNumber(){
        return listSelectedNew().size();
    }


    /**
     * 返回所有选中的原有群成员列表
     *
     * @return
     */
    public List<ContactDao> listIsGroupMenber() {
        List<ContactDao> selectedList = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (ContactDao contact : mData) {
                if (contact.isSelected() && contact.isGroupMenber()) {
                    selectedList.add(contact);
                }
            }
        }
        return selectedList;
    }

    public int getSelectedSize() {
        return listSelected().size();
    }

    public int getSelectedGroupMenberSize() {
        return listIsGroupMenber().size();
    }

    /**
     * 全选或反选
     *
     * @param selectedAll
     */
    public void setSelectedAll(boolean selectedAll) {
        // Sets every contact, group members included, and reports each mData index to the
        // listener; no redraw happens here, so checkboxes change only when rows are next bound.
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                ContactDao c = mData.get(i);
                c.setSelected(selectedAll);
                if (mOnItemCheckedChangeListener != null) {
                    mOnItemCheckedChangeListener.onItemCheckedChange(i, selectedAll);
                }
            }



        }

    }

    @Override
    public void setDatas(List<ContactDao> datas) {
        // The reference is stored before the base call so the query methods scan the same list the
        // adapter displays.
        mData = datas;
        super.setDatas(datas);
    }

    @Override
    public void setDatas(List<ContactDao> datas, IndexCallback<ContactDao> callback) {
        mData = datas;
        super.setDatas(datas, callback);
    }

    public OnItemCheckedChangeListener getOnItemCheckedChangeListener() {
        return mOnItemCheckedChangeListener;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        mOnItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    public List<ContactDao> getData() {
        // Returns the stored list itself when set, so changes made through it are seen by the
        // query methods; otherwise a new empty list that is not kept.
        return mData == null ? new ArrayList<ContactDao>() : mData;
    }

    public interface OnItemCheckedChangeListener {
        void onItemCheckedChange(int position, boolean checked);
    }
}
