/*
 * Shows system notices and assistant messages in one list, picking a layout for each item from its
 * numeric content type. The constructor registers a MultiTypeDelegate that parses getContentType()
 * as an int and maps four types to three layouts. convert then branches on the same view type to
 * fill a notice card, a text bubble or a photo bubble. Items are supplied later through the base
 * adapter.
 */
package com.altato.pocketassisteddoc.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.imui.view.ShapeImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.util.HtmlUtils;
import com.altato.pocketassisteddoc.util.IMDateFormatUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.Map;

/**
 * 系统消息
 */
public class SystemAdapter  extends BaseQuickAdapter<UpdateChats, BaseViewHolder> {

    public SystemAdapter(){
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<UpdateChats>() {
            @Override
            protected int getItemType(UpdateChats entity) {
                // The content type must be a decimal integer string; the parsed value selects a
                // layout registered below. For example, "5002" selects item_receive_photo.
                return Integer.parseInt( entity.getContentType());
            }
        });
        // Types 5001 and 5012 share the text layout, so convert handles them in one branch.
        getMultiTypeDelegate()
                .registerItemType(Integer.parseInt("5101"), R.layout.item_system_msg)
                .registerItemType(Integer.parseInt("5001"), R.layout.item_receive_txt)
                .registerItemType(Integer.parseInt("5012"), R.layout.item_receive_txt)
                .registerItemType(Integer.parseInt("5002"), R.layout.item_receive_photo);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpdateChats item) {
        int itemViewType = helper.getItemViewType();
        if (itemViewType == Integer.parseInt("5101")) { //通知
            // The notice content is parsed into a key map, and the title and text come from its
            // Title and Text entries. The time comes from createTime, parsed as a long.
            Map<String, String> map = Utils.parseData(item.getContent());
            // Time, title and text are filled only for non-empty content, so an empty notice
            // leaves those views unchanged.
            if (item.getContent() != null && !TextUtils.isEmpty(item.getContent())) {
                    helper.setText(R.id.tv_time, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreateTime())))
                    .setText(R.id.tv_title, map.get("Title").toString())
                    .setText(R.id.tv_content,  map.get("Text").toString())
                    .addOnClickListener(R.id.ll_detail);
            }
            ImageView iv = helper.getView(R.id.iv_img);
            // The image is shown only when an image resource string is present and hidden
            // otherwise, so a recycled row does not show the previous item's picture.
            if (!TextUtils.isEmpty(item.getImageOrVoiceRes())) {
                helper.setVisible(R.id.iv_img, true);
                LoadImgUtil.setImg(mContext,item.getImageOrVoiceRes(),iv);
            } else {
                helper.setVisible(R.id.iv_img, false);
            }
        } else if (itemViewType == Integer.parseInt("5001") //医助
                || itemViewType == Integer.parseInt("5012")
            ) {

            TextView view = helper.getView(R.id.tv_msgitem_message);
            // Message text goes through HtmlUtils.setLinkText. Avatar and display name are fixed
            // values, not taken from the item.
            HtmlUtils.setLinkText(view, item.getContent(), mContext);
            helper.setText(R.id.tv_msgitem_date, IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(item.getCreateTime())))
                    .setImageResource(R.id.iv_msgitem_avatar, R.mipmap.ic_helper)
                    .setText(R.id.tv_msgitem_display_name, "口袋医助");

        }   else if (itemViewType == Integer.parseInt("5002")) { //图片
            // Photo clicks are reported through the adapter's child click listener rather than a
            // listener set here.
            helper.setText(R.id.tv_msgitem_date,
                    IMDateFormatUtil.getRecentNewChatTime( Long.parseLong(item.getCreateTime())))
                    .setImageResource(R.id.iv_msgitem_avatar, R.mipmap.ic_helper)
                    .setText(R.id.tv_msgitem_display_name, "口袋医助")
                    .addOnClickListener(R.id.iv_msgitem_photo);

            ShapeImageView photoView = helper.getView(R.id.iv_msgitem_photo);


            // The photo is loaded from getImageOrVoiceRes(), with the picture_not_found drawable
            // passed along as well.
            LoadImgUtil.setImg(mContext,R.drawable.picture_not_found,item.getImageOrVoiceRes(),photoView);

        }
    }
}
