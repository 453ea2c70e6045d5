/*
 * Voice bubble. It shows the length in whole seconds and plays the message's file through the base
 * holder's mMediaPlayer and the shared ViewHolderController. A click stops whatever is playing and
 * resets the player. If this row was the one playing, the click ends there; otherwise it prepares
 * and starts this file and records this row's position and icon with the controller.
 */
package com.altato.pocketassisteddoc.messageTools.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;

import cn.jiguang.imui.messages.ViewHolderController;

/**
 * 语音消息：显示时长（秒），点击播放本地语音文件，再次点击停止
 */
public class VoiceViewHolder extends ChatMessageViewHolder {
    private TextView mBubbleTv;
    private ImageView mVoiceIv;
    private TextView mLengthTv;
    private View mReadStatusIv;

    public VoiceViewHolder(View itemView, boolean isSender) {
        super(itemView, isSender);
        mBubbleTv = (TextView) itemView.findViewById(R.id.tv_msgitem_message);
        mVoiceIv = (ImageView) itemView.findViewById(R.id.iv_msgitem_voice_anim);
        mLengthTv = (TextView) itemView.findViewById(R.id.tv_msgitem_voice_length);
        mReadStatusIv = itemView.findViewById(R.id.iv_msgitem_read_status);
    }

    @Override
    public void onBind(MyMessage message) {
        // Rounds milliseconds to seconds with a floor of 1. For example, 2400 gives 2, 2600 gives
        // 3, and 300 or 0 gives 1.
        mLengthTv.setText(Math.max(1, Math.round(message.getDuration() / 1000f)) + "″");
        // Set again on each bind. onContentClick casts this drawable to AnimationDrawable, so the
        // resource must stay a frame animation.
        mVoiceIv.setImageResource(R.drawable.frame_voice);
        if (mReadStatusIv != null) {
            mReadStatusIv.setVisibility(View.GONE);
        }
        bindCommon(message, mBubbleTv);
    }

    @Override
    protected void onContentClick(MyMessage message, View view) {
        final ViewHolderController controller = ViewHolderController.getInstance();
        // Read before the reset below, which clears the playing state.
        boolean playingThis = controller.getLastPlayPosition() == mPosition && mMediaPlayer.isPlaying();
        // Every click first stops the current animation and player, so at most one voice plays at
        // a time.
        controller.notifyAnimStop();
        mMediaPlayer.reset();
        controller.setLastPlayPosition(-1);
        // A click on the row that is playing acts as stop.
        if (playingThis) {
            return;
        }
        try {
            mMediaPlayer.setDataSource(message.getMediaFilePath());
            mMediaPlayer.prepare();
            // On completion only the animation is stopped. The recorded position stays, but
            // isPlaying is then false, so the next click on this row plays it again.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    controller.notifyAnimStop();
                }
            });
            mMediaPlayer.start();
            controller.addView(mPosition, mVoiceIv);
            controller.setLastPlayPosition(mPosition);
            ((AnimationDrawable) mVoiceIv.getDrawable()).start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, such as a missing file, the player is reset, no position is
            // recorded, and a toast is shown.
            mMediaPlayer.reset();
            controller.notifyAnimStop();
            controller.setLastPlayPosition(-1);
            Toast.makeText(view.getContext(), "语音播放失败", Toast.LENGTH_SHORT).show();
        }
    }
}
