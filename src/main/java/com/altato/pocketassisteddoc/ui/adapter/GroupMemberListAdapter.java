/*
 * Shows group members as avatar-plus-name rows and, when masterUid contains the current uid,
 * appends two action rows for adding and removing members. getItemCount and getItemViewType
 * together reserve the last two positions for those rows. onBindViewHolder binds those rows itself
 * and hands every other position to the base adapter, which calls convert. Clicks on the action
 * rows go to the OnUpdateMemberClickListen set by the caller. masterUid starts null, so no action
 * rows appear until setMasterUid is called and the list is refreshed.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import java.util.List;

public class GroupMemberListAdapter extends BaseQuickAdapter<ContactDao, BaseViewHolder> {

    /**
     * View types for the two trailing action rows; onBindViewHolder tests for them before
     * delegating to the base adapter.
     */
    private static final int ITEM_TYPE_ADD_MEMBER = 123321;
    private static final int ITEM_TYPE_REMOVE_MEMBER = 123320;

    private String uid;
    private String masterUid;


    /**
     * Takes the current user id from SharedPreUtil; the other constructor lets the caller pass it
     * instead.
     */
    public GroupMemberListAdapter(@Nullable List<ContactDao> data) {
        super(R.layout.item_team_header, data);
        uid = SharedPreUtil.getUid();
    }

    public GroupMemberListAdapter(@Nullable List<ContactDao> data, String uid) {
        super(R.layout.item_team_header, data);
        this.uid = uid;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Action rows reuse the member layout: the icon is replaced, the name is hidden, and a row
        // click goes to the listener, which does nothing while no listener is set.
        int viewType = holder.getItemViewType();
        if (viewType == ITEM_TYPE_ADD_MEMBER) {
            holder.setImageResource(R.id.iv_header, R.mipmap.ic_add_team_member)
                    .setVisible(R.id.tv_name, false)
                    .itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnUpdateMemberClickListen != null) {
                        mOnUpdateMemberClickListen.onAddMemberClick();
                    }
                }
            });
        } else if (viewType == ITEM_TYPE_REMOVE_MEMBER) {
            holder.setImageResource(R.id.iv_header, R.mipmap.ic_remove_team_member)
                    .setVisible(R.id.tv_name, false)
                    .itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnUpdateMemberClickListen != null) {
                        mOnUpdateMemberClickListen.onRemoveMemberClick();
                    }
                }
            });
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactDao item) {
        int type = item.getType();
        ImageView headIcon = holder.getView(R.id.iv_header);
        // Type 3 items show their own name and, when they have no head image URL, the fixed
        // group_doctor icon instead of loading anything.
        if (type == 3) {
            holder.setText(R.id.tv_name, item.getName());
            if (!TextUtils.isEmpty(item.getHeadImage())) {
                LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_man, item.getHeadImage(), headIcon);
            } else {
                headIcon.setImageResource(R.mipmap.group_doctor);
            }
        } else {
            // Other items prefer the name stored for this uid in the local contact database and
            // fall back to the item's own name when that is empty.
            String psName = DbUtil.getContactPsNameByUid(item.getUid());
            if (TextUtils.isEmpty(psName)) {
                psName = item.getName();
            }
            holder.setText(R.id.tv_name, psName);
            String sex = item.getSex();
            // Type 1 items get the doctor default drawables and all others the patient ones; sex
            // "1" picks the first drawable of each pair, any other non-empty value picks the
            // second, and an empty sex picks the first.
            if (type == 1) {
                if (!TextUtils.isEmpty(sex)) {
                    if (sex.equals("1")) {
                        LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_man, item.getHeadImage(), headIcon);
                    } else {
                        LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_girl, item.getHeadImage(), headIcon);
                    }
                } else {
                    LoadImgUtil.setImg(mContext, R.mipmap.ic_doctor_man, item.getHeadImage(), headIcon);
                }
            } else {
                if (!TextUtils.isEmpty(sex)) {
                    if (sex.equals("1")) {
                        LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, item.getHeadImage(), headIcon);
                    } else {
                        LoadImgUtil.setImg(mContext, R.mipmap.nvhuanzhe, item.getHeadImage(), headIcon);
                    }
                } else {
                    LoadImgUtil.setImg(mContext, R.mipmap.nanhuanzhe, item.getHeadImage(), headIcon);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Adds two rows only when masterUid is non-empty and contains uid; for example, 5 members
        // give 7 rows.
        return !TextUtils.isEmpty(masterUid) && masterUid.contains(uid) ? super.getItemCount() + 2 : super.getItemCount();
    }


    @Override
    public int getItemViewType(int position) {
        if (!TextUtils.isEmpty(masterUid) && masterUid.contains(uid)) {
            // With 5 members and the extra rows present, position 5 is the add row and position 6
            // is the remove row.
            if (position == getItemCount() - 2) {
                return ITEM_TYPE_ADD_MEMBER;
            } else if (position == getItemCount() - 1) {
                return ITEM_TYPE_REMOVE_MEMBER;
            } else {
                return super.getItemViewType(position);
            }
        } else {
            return super.getItemViewType(position);
        }
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMasterUid() {
        return masterUid;
    }

    /**
     * Does not notify the adapter, so the action rows appear or vanish only on the next refresh.
     */
    public void setMasterUid(String masterUid) {
        this.masterUid = masterUid;
    }


    private OnUpdateMemberClickListen mOnUpdateMemberClickListen;

    public void setOnUpdateMemberClickListen(OnUpdateMemberClickListen onUpdateMemberClickListen) {
        mOnUpdateMemberClickListen = onUpdateMemberClickListen;
    }

    public OnUpdateMemberClickListen getOnUpdateMemberClickListen() {
        return mOnUpdateMemberClickListen;
    }

    public interface OnUpdateMemberClickListen {
        void onAddMemberClick();

        void onRemoveMemberClick();
    }
}
