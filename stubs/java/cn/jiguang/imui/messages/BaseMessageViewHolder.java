// Stand-in for Aurora IMUI 0.4.x cn.jiguang.imui.messages.BaseMessageViewHolder.
package cn.jiguang.imui.messages;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

/**
 * Base of the message view holders registered in MsgListAdapter.HoldersConfig. Subclasses need a public
 * (View itemView, boolean isSender) constructor. Before each onBind the adapter fills these fields; the holder wires
 * its own views to the listeners (each may be null).
 */
public abstract class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {

    protected Context mContext;
    protected float mDensity;
    protected int mPosition;
    protected ImageLoader mImageLoader;
    protected MsgListAdapter.OnMsgClickListener<MESSAGE> mMsgClickListener;
    protected MsgListAdapter.OnMsgLongClickListener<MESSAGE> mMsgLongClickListener;
    protected MsgListAdapter.OnAvatarClickListener<MESSAGE> mAvatarClickListener;
    protected MsgListAdapter.OnMsgResendListener<MESSAGE> mMsgResendListener;
    protected MediaPlayer mMediaPlayer;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(MESSAGE message);
}
