/*
 * Backs an alphabetically indexed contact list, used either to pick group-chat members or, in
 * share mode, to pick a single recipient. The indexing library groups rows under letter titles;
 * this class inflates the title and contact rows and binds each contact. It keeps its own
 * reference to the list passed to setDatas, and every selection query scans that list, so row
 * toggles and queries read the same ContactDao objects. Each toggle recomputes the selection
 * summaries, posts them on the default EventBus, and also tells an optional per-row listener.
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
import com.altato.pocketassisteddoc.model.bean.AddNewGroupMembersListAdapterEvent;
import com.altato.pocketassisteddoc.model.bean.GroupShareGoodsPushDataEvent;
import com.altato.pocketassisteddoc.model.bean.WebShopShareInfo;
import com.altato.pocketassisteddoc.ui.view.MyOnintertouchCustomLinearLayout;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 通讯录 - 联系人 适配器
 *
 */

public class GroupChatPatMembersListAdapter extends IndexableAdapter<ContactDao> {

    /**
     * The same list object the caller passed to setDatas. It is null until setDatas runs, and
     * every query treats null or empty as no selection.
     */
    private List<ContactDao> mData;
    /**
     * When true the adapter runs in share mode: rows have no checkbox, and a tap sends the contact
     * as a share target instead of toggling it.
     */
    private boolean noCheckBox = false;
    /**
     * Optional share payload attached to the event posted in share mode; it is left off the event
     * when null.
     */
    private WebShopShareInfo webShopShareInfo;
    private Context mContext;

    public GroupChatPatMembersListAdapter(Context context) {
        mContext = context;
    }

    public void setNoCheckBox(boolean b) {
        noCheckBox = b;
    }

    public void setShareGoodsInfo(WebShopShareInfo web) {
        webShopShareInfo = web;
    }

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
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((BaseViewHolder) holder).setText(R.id.tv_letter, indexTitle);
    }

    @Override
    public void onBindContentViewHolder(final RecyclerView.ViewHolder holder, final ContactDao entity) {
        final BaseViewHolder vh = (BaseViewHolder) holder;
        LoadImgUtil.setImg(mContext, Utils.getDefaultIcon(entity.getUid()), entity.getHeadImage(), (ImageView) vh.getView(R.id.iv_icon));
        // A non-empty T_contact_psName takes priority over the plain name.
        if (!TextUtils.isEmpty(entity.getT_contact_psName())) {
            vh.setText(R.id.tv_name, entity.getT_contact_psName());
        } else {
            vh.setText(R.id.tv_name, entity.getName());
        }
        final CheckBox checkBox = vh.getView(R.id.checkbox);
        MyOnintertouchCustomLinearLayout ll_contact = vh.getView(R.id.ll_contact);
        // Each branch sets its own row listener because holders are recycled; otherwise a row
        // could keep the handler bound for an earlier contact.
        if (noCheckBox) {
            checkBox.setVisibility(View.GONE);
            ll_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the tapped contact's identity and profile fields into one event with
                    // type "0" and pushData true, then posts it for a subscriber to carry out the
                    // share.
                    GroupShareGoodsPushDataEvent groupShareGoodsPushDataEvent = new GroupShareGoodsPushDataEvent();
                    if (webShopShareInfo != null) {
                        groupShareGoodsPushDataEvent.setWebShopShareInfo(webShopShareInfo);
                    }
                    groupShareGoodsPushDataEvent.setType("0");
                    groupShareGoodsPushDataEvent.setPushData(true);
                    groupShareGoodsPushDataEvent.setName(entity.getName());
                    groupShareGoodsPushDataEvent.setUid(entity.getUid());
                    groupShareGoodsPushDataEvent.setHeadIml(entity.getHeadImage());
                    groupShareGoodsPushDataEvent.setContactId(entity.getContactId());
                    groupShareGoodsPushDataEvent.setSex(entity.getSex());
                    groupShareGoodsPushDataEvent.setAge(entity.getAge());
                    EventBus.getDefault().post(groupShareGoodsPushDataEvent);
                }
            });
        } else {
            // Contacts already in the group show their stored selection, cannot be toggled, and
            // get an empty listener so taps do nothing.
            if (entity.isGroupMenber()) {
                checkBox.setChecked(entity.isSelected());
                checkBox.setEnabled(false);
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
                        // Flips the entity's own flag, then redraws so the checkbox follows it.
                        // The counts and lists put on the event are computed after the flip, so
                        // they already include this tap.
                        entity.setSelected(!entity.isSelected());
                        notifyDataSetChanged();
                        AddNewGroupMembersListAdapterEvent addNewGroupMembersListAdapterEvent = new AddNewGroupMembersListAdapterEvent();
                        addNewGroupMembersListAdapterEvent.setUpdatePatData(true);
                        addNewGroupMembersListAdapterEvent.setGetSelectedSizePat(getSelectedSize());
                        addNewGroupMembersListAdapterEvent.setListSelectedPat(listSelected());
                        addNewGroupMembersListAdapterEvent.setListIsGroupMenberSizePat(getSelectedGroupMenberSize());
                        addNewGroupMembersListAdapterEvent.setListSelelctedUidStringPat(listSelelctedUidString());
                        EventBus.getDefault().post(addNewGroupMembersListAdapterEvent);
                        // The listener receives the holder's layout position, which also counts
                        // the letter title rows.
                        if (mOnItemCheckedChangeListener != null)
                            mOnItemCheckedChangeListener.onItemCheckedChange(vh.getLayoutPosition(), entity.isSelected());
                    }
                });
            }
        }

        // The department label shows only when the contact has a non-empty department.
        vh.setText(R.id.tv_type, entity.getT_doctor_department()).setVisible(R.id.tv_type, !TextUtils.isEmpty(entity.getT_doctor_department()));

    }

    /**
     * Joins the uids of selected contacts with commas and drops the trailing comma, skipping
     * contacts with an empty uid. For uids "a" and "b" the builder holds "a,b," and the method
     * returns "a,b"; with nothing selected it returns an empty string.
     */
    public String listSelelctedUidString() {
        StringBuilder listSelecteUid = new StringBuilder();
        if (mData != null && mData.size() > 0) {
            for (ContactDao contact : mData) {
                if (contact.isSelected() && !TextUtils.isEmpty(contact.getUid())) {
                    listSelecteUid.append(contact.getUid());
                    listSelecteUid.append(",");
                }
            }
            if (listSelecteUid.length() > 0)
                listSelecteUid.replace(listSelecteUid.length() - 1, listSelecteUid.length(), "");
        }
        return listSelecteUid.toString();
    }

    public List<ContactDao> listSelected() {
        List<ContactDao> list = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (ContactDao contact : mData) {
                if (contact.isSelected()) {
                    list.add(contact);
                }
            }
        }
        return list;
    }

    /**
     * Returns selected entries that are also group members; this count is reported alongside the
     * full selection.
     */
    public List<ContactDao> listIsGroupMenber() {
        List<ContactDao> list = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (ContactDao contact : mData) {
                if (contact.isSelected() && contact.isGroupMenber()) {
                    list.add(contact);
                }
            }
        }
        return list;
    }

    public int getSelectedSize() {
        return listSelected().size();
    }

    public int getSelectedGroupMenberSize() {
        return listIsGroupMenber().size();
    }

    /**
     * Sets every entry, group members included, to the given state and reports each data-list
     * index to the listener. It does not redraw, so the caller must refresh the list to show the
     * change.
     */
    public void setSelectedAll(boolean selectedAll) {
        if (mData == null || mData.size() <= 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            ContactDao contact = mData.get(i);
            contact.setSelected(selectedAll);
            if (mOnItemCheckedChangeListener != null)
                mOnItemCheckedChangeListener.onItemCheckedChange(i, selectedAll);
        }
    }


    @Override
    public void setDatas(List<ContactDao> datas) {
        // Both overloads store the list before handing it on, so the selection queries scan the
        // same list the index was built from.
        mData = datas;
        super.setDatas(datas);
    }

    @Override
    public void setDatas(List<ContactDao> datas, IndexCallback<ContactDao> callback) {
        mData = datas;
        super.setDatas(datas, callback);
    }

    public interface OnItemCheckedChangeListener {
        void onItemCheckedChange(int position, boolean isChecked);
    }

    /**
     * Optional; when null, a toggle sends only the EventBus event.
     */
    private OnItemCheckedChangeListener mOnItemCheckedChangeListener;

    public OnItemCheckedChangeListener getOnItemCheckedChangeListener() {
        return mOnItemCheckedChangeListener;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        mOnItemCheckedChangeListener = onItemCheckedChangeListener;

    }

    public List<ContactDao> getData() {
        // Returns a fresh empty list when no data has been set, so callers can iterate without a
        // null check. Anything added to that empty list is not kept.
        return mData == null ? new ArrayList<ContactDao>() : mData;
    }

}
