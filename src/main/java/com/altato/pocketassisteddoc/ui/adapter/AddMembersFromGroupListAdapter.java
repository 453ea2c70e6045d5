/*
 * Letter-indexed list adapter for doctor groups with multi-select. The library creates title and
 * content holders. A content row shows the avatar, the name and the member count, and tapping the
 * row flips the entity's selected flag, refreshes the list and reports the change. mData keeps the
 * list last passed to setDatas. The selection helpers scan it to build the selected list or a
 * comma-joined uid string, or to set every flag at once.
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
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.ui.view.MyOnintertouchCustomLinearLayout;
import com.altato.pocketassisteddoc.util.LoadImgUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 添加成员适配器
 */
public class AddMembersFromGroupListAdapter extends IndexableAdapter<DoctorGroupDao> {

    /**
     * Kept alongside the library's copy because the selection helpers need the full list. It is
     * null until setDatas is called.
     */
    private List<DoctorGroupDao> mData;
    private OnItemCheckedChangeListener mOnItemCheckedChangeListener;
    private Context mContext;

    public AddMembersFromGroupListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        // The BaseViewHolder from the quick-adapter library supplies the getView and setText
        // helpers. The bind methods cast to it because these creators are what produce the
        // holders.
        return new BaseViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_members_from_group, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((BaseViewHolder) holder).setText(R.id.tv_letter, indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final DoctorGroupDao entity) {

        final BaseViewHolder vh = (BaseViewHolder) holder;

        LoadImgUtil.setImg(mContext, R.mipmap.group_doctor, entity.getHeadImage(), (ImageView) vh.getView(R.id.group_avater_view));

        // The people_count format string takes the group's member count as its argument.
        vh.setText(R.id.group_name, entity.getTagName())
                .setText(R.id.tv_people_count, mContext.getString(R.string.people_count, entity.getNum()));

        final CheckBox checkBox = vh.getView(R.id.checkbox);
        MyOnintertouchCustomLinearLayout ll_group = vh.getView(R.id.ll_group);

        // Here the checkbox is only set from entity.isSelected. Selection changes go through the
        // row listener below.
        checkBox.setChecked(entity.isSelected());

        ll_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped, then the whole list is notified, so every row's checkbox
                // redraws from its flag.
                entity.setSelected(!entity.isSelected());
                notifyDataSetChanged();

                if (mOnItemCheckedChangeListener != null) {
                    // Reports the holder's layout position in the RecyclerView, whereas
                    // setSelectedAll reports indices into mData.
                    mOnItemCheckedChangeListener.onItemCheckedChange(vh.getLayoutPosition(), entity.isSelected());
                }
            }
        });
    }

    // 已选中ID集合
    public String listSelelctedUidString() {
        // Each uid is followed by a comma and the last comma is then removed. For example,
        // selected uids 12 and 15 give "12,15". Entries with an empty uid are skipped, and no
        // selection gives "".
        StringBuilder selectedList = new StringBuilder();
        if (mData != null && mData.size() > 0) {
            for (DoctorGroupDao contact : mData) {
                if (contact.isSelected() && !TextUtils.isEmpty(contact.getUid())) {
                    selectedList.append(contact.getUid());
                    selectedList.append(",");
                }
            }
            
            if (selectedList.length() > 0) {
                selectedList.replace(selectedList.length() - 1, selectedList.length(), "");
            }
        }

        return selectedList.toString();
    }

    // 已选中集合
    public List<DoctorGroupDao> listSelected() {
        // Returns a new list that is empty, not null, when nothing is selected or there is no
        // data.
        List<DoctorGroupDao> selectedList = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (DoctorGroupDao contact : mData) {
                if (contact.isSelected()) {
                    selectedList.add(contact);
                }
            }
        }

        return selectedList;
    }

    public int getSelectedSize() {
        return listSelected().size();
    }

    /**
     * Only the flags and the listener are updated here; no notify call is made.
     */
    public void setSelectedAll(boolean selectedAll) {
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                DoctorGroupDao c = mData.get(i);
                c.setSelected(selectedAll);
                if (mOnItemCheckedChangeListener != null) {
                    mOnItemCheckedChangeListener.onItemCheckedChange(i, selectedAll);
                }
            }
        }

    }

    @Override
    public void setDatas(List<DoctorGroupDao> datas) {
        // The list is stored before it is handed to the library, so the selection helpers scan the
        // same list the adapter shows.
        mData = datas;
        super.setDatas(datas);
    }

    @Override
    public void setDatas(List<DoctorGroupDao> datas, IndexCallback<DoctorGroupDao> callback) {
        mData = datas;
        super.setDatas(datas, callback);
    }

    public OnItemCheckedChangeListener getOnItemCheckedChangeListener() {
        return mOnItemCheckedChangeListener;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        mOnItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    public List<DoctorGroupDao> getData() {
        // Never returns null. Before setDatas it returns a new empty list that the adapter does
        // not hold.
        return mData == null ? new ArrayList<DoctorGroupDao>() : mData;
    }

    public interface OnItemCheckedChangeListener {

        void onItemCheckedChange(int position, boolean isChecked);

    }
}
