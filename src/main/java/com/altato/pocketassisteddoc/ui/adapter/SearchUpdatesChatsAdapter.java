/*
 * Binds each UpdateChats search result into an item_message row, and the first two characters of
 * the contact id decide how the row is filled. Name, tag text, tag background and avatar come from
 * DbUtil lookups keyed by that contact id. An outline containing "title" is parsed as JSON into a
 * ShareGoodsOutlineBean, and its title is shown in place of the raw text for "dp" and "cr" rows.
 * The message count is hidden for every row; the four known prefixes also hide the time view after
 * filling it.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.model.bean.ShareGoodsOutlineBean;
import com.altato.pocketassisteddoc.ui.view.CircleImageView;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.IMDateFormatUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.List;

public class SearchUpdatesChatsAdapter extends BaseQuickAdapter<UpdateChats, BaseViewHolder> {

    public SearchUpdatesChatsAdapter(@Nullable List<UpdateChats> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpdateChats item) {
        // The contact id must be at least two characters long, or substring throws; for example
        // "dp1024" gives "dp", which selects the matching branch below.
        String type = item.getContactId().substring(0, 2);
        CircleImageView ivHead = helper.getView(R.id.iv_head);
        String imageByUid = DbUtil.getContactHeadImageByUid(item.getContactId());
        // "rb" rows skip this avatar step because the rb branch further down sets its own icon,
        // ic_helper.
        if (!type.equals("rb")) {
            // A null result means no stored head image, so the default icon is set directly
            // without calling the loader.
            if (imageByUid == null) {
                ivHead.setImageResource(R.mipmap.ic_doctor_man);
            } else {
                // The default icon is passed along with the stored head image; the image is looked
                // up a second time here rather than reusing imageByUid.
                LoadImgUtil.setAvaterImg(mContext,
                        R.mipmap.ic_doctor_man,
                        DbUtil.getContactHeadImageByUid(item.getContactId()),
                        ivHead);
            }
        }
        // outlineBean stays null unless the outline is non-empty and contains "title"; the same
        // test guards getTitle at 58 and 75, so the title is read only when parsing was attempted.
        ShareGoodsOutlineBean outlineBean = null;
        if (!TextUtils.isEmpty(item.getOutline()) && item.getOutline().contains("title")) {
            outlineBean = Utils.parseJsonWithGson2(item.getOutline(), ShareGoodsOutlineBean.class);
        }
        // Cleared before the branch so that rows with any prefix, including unknown ones, never
        // show a count.
        helper.setVisible(R.id.tv_msg_count, false);
        if (type.equals("dp")) {
            String doctorName = DbUtil.getContactPatientByUid(item.getContactId());
            // When the patient lookup returns text the row name becomes "name(patient)", for
            // example "A(B)"; otherwise only the contact name is shown.
            if (!TextUtils.isEmpty(doctorName)) {
                helper.setText(R.id.tv_name,
                        DbUtil.getContactNameByUid(item.getContactId()) + "(" +
                                DbUtil.getContactPatientByUid(item.getContactId()) + ")");
            } else {
                helper.setText(R.id.tv_name, DbUtil.getContactNameByUid(item.getContactId()));
            }

            TextView tv_content = helper.getView(R.id.tv_content);
            if (!TextUtils.isEmpty(item.getOutline()) && item.getOutline().contains("title")) {
                tv_content.setText(outlineBean.getTitle());
            } else {
                tv_content.setText(item.getOutline());
            }

            // The age goes into the tag, with a blue background when getContactSexByUid returns
            // true and red otherwise. createTime must be a decimal long string or parseLong
            // throws; an empty value gives empty time text.
            helper.setVisible(R.id.tv_msg_count, false)
                    .setText(R.id.tv_type, DbUtil.getContactAgeByUid(item.getContactId()))
                    .setBackgroundRes(R.id.tv_type, DbUtil.getContactSexByUid(item.getContactId()) ?
                            R.drawable.shape_rectangle_bg_blue : R.drawable.shape_rectangle_bg_red)
                    .setVisible(R.id.tv_time, false)
                    .setText(R.id.tv_time, !TextUtils.isEmpty(item
                            .getCreateTime()) ? IMDateFormatUtil
                            .getRecentNewChatTime(Long
                                    .parseLong(item.getCreateTime())) : "");
        } else if (type.equals("cr")) {
            TextView tv_content = helper.getView(R.id.tv_content);
            if (!TextUtils.isEmpty(item.getOutline()) && item.getOutline().contains("title")) {
                tv_content.setText(outlineBean.getTitle());
            } else {
                tv_content.setText(item.getOutline());
            }
            // The department text is shown on a yellow tag; the time handling matches the dp
            // branch.
            helper.setVisible(R.id.tv_msg_count, false)
                    .setText(R.id.tv_name, DbUtil.getContactNameByUid(item.getContactId()))
                    .setText(R.id.tv_type, DbUtil.getContactDepartmentByUid(item.getContactId()))
                    .setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle_bg_yellow)
                    .setVisible(R.id.tv_time, false)
                    .setText(R.id.tv_time, !TextUtils.isEmpty(item
                            .getCreateTime()) ? IMDateFormatUtil
                            .getRecentNewChatTime(Long.
                                    parseLong(item.getCreateTime())) : "");
        } else if (type.equals("cg")) {
            // The outline is shown raw, with no title parsing, and the tag is the fixed text "群"
            // on green.
            helper.setVisible(R.id.tv_msg_count, false)
                    .setText(R.id.tv_name, DbUtil.getContactNameByUid(item.getContactId()))
                    .setText(R.id.tv_content, item.getOutline())
                    .setText(R.id.tv_type, "群")
                    .setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle_bg_green)
                    .setVisible(R.id.tv_time, false)
                    .setText(R.id.tv_time, !TextUtils.isEmpty(item
                            .getCreateTime()) ? IMDateFormatUtil
                            .getRecentNewChatTime(Long
                                    .parseLong(item.getCreateTime())) : "");
        } else if (type.equals("rb")) {
            // ic_helper replaces the avatar, and the tag is hidden entirely.
            helper.setVisible(R.id.tv_msg_count, false)
                    .setImageResource(R.id.iv_head, R.mipmap.ic_helper)
                    .setText(R.id.tv_name, DbUtil.getContactNameByUid(item.getContactId()))
                    .setText(R.id.tv_content, item.getOutline())
                    .setVisible(R.id.tv_type, false)
                    .setVisible(R.id.tv_time, false)
                    .setText(R.id.tv_time, !TextUtils
                            .isEmpty(item.getCreateTime()) ?
                            IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreateTime())) : "");
        }
    }
}
