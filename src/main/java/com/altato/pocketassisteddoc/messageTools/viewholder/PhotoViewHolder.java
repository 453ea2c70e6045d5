/*
 * Photo bubble. It loads the media path into the image view through the adapter's image loader,
 * then bindCommon adds the shared widgets and makes the image the click and long-press target.
 */
package com.altato.pocketassisteddoc.messageTools.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;

/**
 * 图片消息（本地路径或网络地址）
 */
public class PhotoViewHolder extends ChatMessageViewHolder {
    private ImageView mPhotoIv;

    public PhotoViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mPhotoIv = (ImageView) itemView.findViewById(R.id.iv_msgitem_photo);
    }

    @Override
    public void onBind(MyMessage message) {
        mImageLoader.loadImage(mPhotoIv, message.getMediaFilePath());
        bindCommon(message, mPhotoIv);
    }
}
