/*
 * Binds each recent-conversation record to an item_message row, choosing how to label it from the
 * first two characters of its contact id. convert loads the avatar and reads the stored record
 * again to tint pinned rows and note sender mappings. It then fills the name, tag, unread badges
 * and time in one of three branches: dp, cr or cg. Most labels come from DbUtil lookups keyed by
 * the contact id, so a row shows what those tables hold when it is bound.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.IMDateFormatUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {


    public MessageAdapter(@Nullable List<RecentContact> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentContact item) {
        String contactId = item.getContactId();
        Log.e("UpdateUserIconUtils--", item.getContactId());
        // The prefix picks the branch below, and contactId needs at least two characters or
        // substring throws. A prefix other than dp, cr or cg gets only the avatar and background
        // set here.
        String type = contactId.substring(0, 2);
        CircleImageView ivHead = helper.getView(R.id.iv_head);

        String imageByUid = DbUtil.getContactHeadImageByUid(item.getContactId());
        // Utils picks a fallback icon from the contact id, and the head image url looked up in the
        // database is passed alongside it.
        LoadImgUtil.setAvaterImg(mContext, Utils.getRecentDefaultIcon(item.getContactId()), imageByUid, ivHead);

        // The record is fetched again by contact id rather than read from item, so the pin and
        // filter values come from the database. unique() expects at most one row per id.
        RecentContact contact = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
        // A stick value equal to the literal 置顶聊天 gets the black_03 background, and every other
        // value gets white.
        helper.setBackgroundColor(R.id.ll_group, contact.getIsStick().equals("置顶聊天") ? mContext.getResources().getColor(R.color.black_03) : mContext.getResources().getColor(R.color.white));
        if (contact.getFilterType().equals("TYPE_OTHER")) {
            // Binding a TYPE_OTHER row saves a mapping from its sender id to this contact id in
            // shared preferences, and this happens again each time the row is bound.
            SharedPreUtil.saveContactIdByUid(item.getFromId(), contactId);
        }
        if (type.equals("dp")) {
            String doctorName = DbUtil.getContactPatientByUid(item.getContactId());
            // A non-empty extra name is shown in parentheses after the contact name, giving A(B).
            if (!TextUtils.isEmpty(doctorName)) {
                helper.setText(R.id.tv_name, DbUtil.getContactNameByUid(item.getContactId()) + "(" + doctorName + ")");
            } else {
                helper.setText(R.id.tv_name, DbUtil.getContactNameByUid(item.getContactId()));
            }
            // The unread badge hides at a count of zero. The tag shows the age with a 岁 suffix, on
            // blue when the sex lookup is true and on red otherwise. creatTime must parse as a
            // long.
            helper.setText(R.id.tv_msg_count, "" + item.getMsg_count())
                    .setVisible(R.id.tv_msg_count, item.getMsg_count() != 0)
                    .setText(R.id.tv_content, item.getOutline())
                    .setText(R.id.tv_type, DbUtil.getContactAgeByUid(item.getContactId()) + "岁")
                    .setBackgroundRes(R.id.tv_type, DbUtil.getContactSexByUid(item.getContactId()) ? R.drawable.shape_rectangle_bg_blue : R.drawable.shape_rectangle_bg_red)
                    .setText(R.id.tv_time, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreatTime())))
                    .setVisible(R.id.iv_no_disturb, false)
                    .setVisible(R.id.tv_msg_count2, false);
        } else if (type.equals("cr")) {
            helper.setText(R.id.tv_msg_count, "" + item.getMsg_count())
                    .setVisible(R.id.tv_msg_count, item.getMsg_count() != 0)
                    .setText(R.id.tv_name, DbUtil.getContactNameByUid(item.getContactId()))
                    .setText(R.id.tv_content, item.getOutline())
                    .setText(R.id.tv_type, DbUtil.getContactDepartmentByUid(item.getContactId()))
                    .setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle_bg_yellow)
                    .setText(R.id.tv_time, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreatTime())))
                    .setVisible(R.id.iv_no_disturb, false)
                    .setVisible(R.id.tv_msg_count2, false);

        } else if (type.equals("cg")) {
            String ignore = DbUtil.getGroupIgnoreState(item.getContactId());

            // Ignore state 1 moves the unread count to the second badge and shows the no-disturb
            // icon. Any other value uses the normal badge, and both badges stay hidden at zero.
            if (ignore.equals("1")) {
                helper.setVisible(R.id.tv_msg_count2, item.getMsg_count() != 0)
                        .setVisible(R.id.tv_msg_count, false);
            } else {
                helper.setVisible(R.id.tv_msg_count2, false)
                        .setVisible(R.id.tv_msg_count, item.getMsg_count() != 0);
            }

            helper
                    .setVisible(R.id.iv_no_disturb, ignore.equals("1"))
                    .setText(R.id.tv_msg_count, "" + item.getMsg_count())
                    .setText(R.id.tv_name, DbUtil.getContactNameByUid(item.getContactId()))
                    .setText(R.id.tv_content, item.getOutline())
                    .setText(R.id.tv_type, "群")
                    .setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle_bg_green)
                    .setText(R.id.tv_time, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreatTime())));
        }
    }
}
