/*
 * Same indexed contact list with per-contact selection as the member-picking adapter, plus a
 * second mode chosen by setNoCheckBox. In that mode checkboxes are hidden and tapping a row posts
 * a GroupShareGoodsPushDataEvent on the default EventBus, built from that contact and the share
 * info set through setShareGoodsInfo. In the normal mode, tapping a non-member row flips its
 * selected flag, redraws, and posts an AddNewGroupMembersListAdapterEvent. That event carries
 * counts, the selected list and the uid string, each recomputed by scanning the list stored in
 * setDatas. Mode and share info are read at bind or click time, so they should be set before the
 * list is shown.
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

public class AddNewGroupMembersListAdapter extends IndexableAdapter<ContactDao> {
    private Context mContext;
    private List<ContactDao> mData;
    private OnItemCheckedChangeListener mOnItemCheckedChangeListener;

    /**
     * Read during binding, so changing it takes effect only for rows bound afterwards; the setter
     * does not refresh the list.
     */
    private boolean noCheckBox = false;
    public void setNoCheckBox(boolean noCheckBox) {
        this.noCheckBox = noCheckBox;
    }


    public AddNewGroupMembersListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        return new BaseViewHolder(view);
    }
    /**
     * Read inside the click handler, so the value current at tap time is sent; when null the event
     * goes out without share info.
     */
    private WebShopShareInfo webShopShareInfo;

    public void setShareGoodsInfo(WebShopShareInfo webShopShareInfo){
        this.webShopShareInfo = webShopShareInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_members_contact, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * Only forwards to the base class; the row click handler calls this to redraw after a toggle.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        vh.setText(R.id.tv_letter, indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final ContactDao entity) {
        final BaseViewHolder vh = (BaseViewHolder) holder;
        // Avatar fallback comes from Utils.getDefaultIcon on the uid; the name shown is
        // t_contact_psName when non-empty, else getName.
        LoadImgUtil.setImg(mContext, Utils.getDefaultIcon(entity.getUid()), entity.getHeadImage(), (ImageView) vh.getView(R.id.iv_icon));
        if(!TextUtils.isEmpty(entity.getT_contact_psName())){
            vh.setText(R.id.tv_name, entity.getT_contact_psName());
        }else{
            vh.setText(R.id.tv_name, entity.getName());
        }
        final CheckBox checkBox = vh.getView(R.id.checkbox);
        MyOnintertouchCustomLinearLayout ll_contact = vh.getView(R.id.ll_contact);
        // In this mode selection is never touched; each tap sends the contact's name, uid, head
        // image, contact id, sex and age as one event.
        if(noCheckBox){
            checkBox.setVisibility(View.GONE);
            ll_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupShareGoodsPushDataEvent event = new GroupShareGoodsPushDataEvent();
                    if(webShopShareInfo != null){
                        event.setWebShopShareInfo(webShopShareInfo);
                    }
                    // The type and push flag are fixed values for every tap in this mode.
                    event.setType("1");
                    event.setPushData(true);
                    event.setName(entity.getName());
                    event.setUid(entity.getUid());
                    event.setHeadIml(entity.getHeadImage());
                    event.setContactId(entity.getContactId());
                    event.setSex(entity.getSex());
                    event.setAge(entity.getAge());
                    EventBus.getDefault().post(event);
                }
            });
        }else{
            // Checkbox state, enabled state and listener are all reset on each bind because
            // holders are reused across rows.
            if (entity.isGroupMenber()) {
                checkBox.setChecked(entity.isSelected());
                checkBox.setEnabled(false);
                // The empty listener overwrites a toggling listener that a reused holder may still
                // carry from a non-member row.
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
                        // Flipping before building the event means the counts and lists in it
                        // already include this tap; for example, going from 2 to 3 selected with 1
                        // group member among them sends 3 and 1.
                        entity.setSelected(!entity.isSelected());
                        notifyDataSetChanged();

                        AddNewGroupMembersListAdapterEvent event = new AddNewGroupMembersListAdapterEvent();
                        event.setUpdateData(true);
                        // Each of these calls scans the whole list again, so one tap costs four
                        // passes over mData.
                        event.setGetSelectedSize(getSelectedSize());
                        event.setListIsGroupMenberSize(listIsGroupMenber().size());
                        event.setListSelected(listSelected());
                        event.setListSelelctedUidString(listSelelctedUidString());
                        EventBus.getDefault().post(event);

                        // The position given is the holder's layout position in the RecyclerView,
                        // not an index into mData as in setSelectedAll.
                        if (mOnItemCheckedChangeListener != null)
                            mOnItemCheckedChangeListener.onItemCheckedChange(vh.getLayoutPosition(), entity.isSelected());
                    }
                });
            }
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
        // Joins selected, non-empty uids with commas in list order; selected uids a and b give
        // "a,b", and none gives "".
        StringBuilder selectedList = new StringBuilder();
        if (mData != null && mData.size() > 0) {
            for (ContactDao contact : mData) {
                if (contact.isSelected() && !TextUtils.isEmpty(contact.getUid())) {
                    selectedList.append(contact.getUid());
                    selectedList.append(",");
                }
            }
            if (selectedList.length() > 0) {
                // Drops the single trailing comma.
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
        // Selected group members are counted too, so getSelectedSize includes them.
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
     * 返回所有选中的用户原有列表
     *
     * @return
     */
    public List<ContactDao> listIsGroupMenber() {
        // Only contacts that are both selected and already members; the selected newcomers are
        // listSelected minus these.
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
        // Marks every contact, members included, and reports each mData index; rows update only
        // when next bound, as nothing here redraws.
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
        // Stored before delegating so every query and the click events read the list being
        // displayed.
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
        // Hands back the stored list itself when set, otherwise a new empty list that is not kept.
        return mData == null ? new ArrayList<ContactDao>() : mData;
    }

    public interface OnItemCheckedChangeListener {
        void onItemCheckedChange(int position, boolean checked);
    }
}
