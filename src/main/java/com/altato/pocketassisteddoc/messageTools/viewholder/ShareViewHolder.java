/*
 * Share bubble. The title comes from the message text, an optional picture from the media path,
 * and the whole share layout is the click target, so the message-click listener receives the tap.
 */
package com.altato.pocketassisteddoc.messageTools.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;

/**
 * 分享消息（占用位置消息的类型）：标题和商品图片，点击由页面打开分享链接
 */
public class ShareViewHolder extends ChatMessageViewHolder {
    private View mShareLayout;
    private TextView mTitleTv;
    private ImageView mShareIv;

    public ShareViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mShareLayout = itemView.findViewById(R.id.ll_msgitem_share);
        mTitleTv = (TextView) itemView.findViewById(R.id.tv_msgitem_message);
        mShareIv = (ImageView) itemView.findViewById(R.id.iv_msgitem_photo);
    }

    @Override
    public void onBind(MyMessage message) {
        mTitleTv.setText(message.getText());
        // With no media path the picture is hidden. The else branch sets it visible again, because
        // a reused row may have been hidden on an earlier bind.
        if (TextUtils.isEmpty(message.getMediaFilePath())) {
            mShareIv.setVisibility(View.GONE);
        } else {
            mShareIv.setVisibility(View.VISIBLE);
            mImageLoader.loadImage(mShareIv, message.getMediaFilePath());
        }
        // The layout, not the title or the picture alone, receives clicks and long presses.
        bindCommon(message, mShareLayout);
    }
}
