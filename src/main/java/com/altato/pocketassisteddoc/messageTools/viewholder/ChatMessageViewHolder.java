/*
 * Base holder for chat bubble rows. Each subclass binds its own content in onBind, then calls
 * bindCommon with the view that should take clicks. bindCommon fills the shared date, name, avatar
 * and sending/resend widgets, each only when the row layout has it. It routes avatar, resend,
 * click and long-press events to the listeners inherited from the IMUI base holder. onContentClick
 * is the hook a subclass overrides to change what a click on the content does.
 */
package com.altato.pocketassisteddoc.messageTools.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;
import com.altato.pocketassisteddoc.util.IMDateFormatUtil;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;
import cn.jiguang.imui.messages.BaseMessageViewHolder;

/**
 * 各消息行共用的部分：时间、发送者名字和头像、发送中/发送失败(点击重发)，以及消息内容的点击和长按
 */
abstract class ChatMessageViewHolder extends BaseMessageViewHolder<MyMessage> {
    /**
     * Fixed per holder. The spinner and resend button appear only when this is true.
     */
    protected boolean mIsSender;
    private TextView mDateTv;
    private TextView mDisplayNameTv;
    private ImageView mAvatarIv;
    private ProgressBar mSendingPb;
    private ImageButton mResendIb;

    ChatMessageViewHolder(View itemView, boolean isSender) {
        super(itemView);
        mIsSender = isSender;
        // Any of these may be null when a row layout lacks that id, which is why bindCommon checks
        // each one.
        mDateTv = (TextView) itemView.findViewById(R.id.tv_msgitem_date);
        mDisplayNameTv = (TextView) itemView.findViewById(R.id.tv_msgitem_display_name);
        mAvatarIv = (ImageView) itemView.findViewById(R.id.iv_msgitem_avatar);
        mSendingPb = (ProgressBar) itemView.findViewById(R.id.pb_msgitem_sending);
        mResendIb = (ImageButton) itemView.findViewById(R.id.ib_msgitem_resend);
    }

    protected void bindCommon(final MyMessage message, final View content) {
        if (mDateTv != null) {
            String time = message.getTimeString();
            // Only an all-digit string is parsed, so null, "" or text such as "12:30" shows an
            // empty date instead of throwing NumberFormatException.
            mDateTv.setText(!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)
                    ? IMDateFormatUtil.getRecentNewChatTime(Long.parseLong(time)) : "");
        }
        IUser user = message.getFromUser();
        if (mDisplayNameTv != null) {
            // Falls back to an empty name so the text never stays from an earlier bind when the
            // user is null.
            mDisplayNameTv.setText(user != null ? user.getDisplayName() : "");
        }
        if (mAvatarIv != null && user != null) {
            // A null avatar path is passed as an empty string; the user object goes to the loader
            // as well.
            mImageLoader.loadAvatarImage(mAvatarIv, user.getAvatarFilePath() == null ? "" : user.getAvatarFilePath(), user);
            mAvatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAvatarClickListener != null) {
                        mAvatarClickListener.onAvatarClick(message);
                    }
                }
            });
        }
        IMessage.MessageStatus status = message.getMessageStatus();
        if (mSendingPb != null) {
            // SEND_GOING shows the spinner and SEND_FAILED shows the resend button, both only for
            // sender rows. Any other status, such as MyMessage's SEND_SUCCEED default, hides both.
            mSendingPb.setVisibility(mIsSender && status == IMessage.MessageStatus.SEND_GOING ? View.VISIBLE : View.GONE);
        }
        if (mResendIb != null) {
            mResendIb.setVisibility(mIsSender && status == IMessage.MessageStatus.SEND_FAILED ? View.VISIBLE : View.GONE);
            // Set on every bind, visible or not, so it captures the message currently bound to
            // this row.
            mResendIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMsgResendListener != null) {
                        mMsgResendListener.onMessageResend(message);
                    }
                }
            });
        }
        // Clicks go through onContentClick so a subclass such as VoiceViewHolder can replace the
        // default.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick(message, v);
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsgLongClickListener != null) {
                    mMsgLongClickListener.onMessageLongClick(message);
                }
                // Returning true consumes the long press even with no listener, so it is not also
                // delivered as a click.
                return true;
            }
        });
    }

    /**
     * Default click handling forwards the message and the clicked view to the message-click
     * listener, if one is set.
     */
    protected void onContentClick(MyMessage message, View view) {
        if (mMsgClickListener != null) {
            mMsgClickListener.onMessageClick(message, view);
        }
    }
}
