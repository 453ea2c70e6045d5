/*
 * Centered notice row that shows a formatted date and the message text. It has none of
 * ChatMessageViewHolder's sender, status or click handling.
 */
package com.altato.pocketassisteddoc.messageTools.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;
import com.altato.pocketassisteddoc.util.IMDateFormatUtil;

import cn.jiguang.imui.messages.BaseMessageViewHolder;

/**
 * 提示消息（撤回、入群等），居中显示文字
 */
public class CustomMessageViewHolder extends BaseMessageViewHolder<MyMessage> {
    private TextView mDateTv;
    private TextView mMsgTv;

    public CustomMessageViewHolder(View itemView, boolean isSender) {
        super(itemView);
        mDateTv = (TextView) itemView.findViewById(R.id.tv_msgitem_date);
        mMsgTv = (TextView) itemView.findViewById(R.id.tv_msgitem_message);
    }

    @Override
    public void onBind(MyMessage message) {
        String time = message.getTimeString();
        // Same all-digits check as ChatMessageViewHolder. Here both views are used without null
        // checks, so the row layout must have both ids.
        mDateTv.setText(!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)
                ? IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(time)) : "");
        mMsgTv.setText(message.getText());
    }
}
