/*
 * Text bubble. It sets the message text, then bindCommon makes the text view itself the click and
 * long-press target.
 */
package com.altato.pocketassisteddoc.messageTools.viewholder;

import android.view.View;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;

/**
 * 文本消息
 */
public class TxViewHolder extends ChatMessageViewHolder {
    private TextView mMsgTv;

    public TxViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mMsgTv = (TextView) itemView.findViewById(R.id.tv_msgitem_message);
    }

    @Override
    public void onBind(MyMessage message) {
        mMsgTv.setText(message.getText());
        bindCommon(message, mMsgTv);
    }
}
