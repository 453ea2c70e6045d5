// Stand-in for Aurora IMUI 0.4.x cn.jiguang.imui.messages.MsgListAdapter as modified by the app's fork.
package cn.jiguang.imui.messages;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;

/**
 * The messages of a chat, newest first (position 0 is the newest; MessageList lays them out reversed, so it sits at
 * the bottom). Each row's view holder class and layout come from HoldersConfig by the message's MessageType.
 */
public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<BaseMessageViewHolder<MESSAGE>> {

    private final HoldersConfig mHolders;
    private final ImageLoader mImageLoader;
    private final List<MESSAGE> mItems = new ArrayList<>();
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private Context mContext;
    private RecyclerView.LayoutManager mLayoutManager;

    private OnMsgClickListener<MESSAGE> mMsgClickListener;
    private OnMsgLongClickListener<MESSAGE> mMsgLongClickListener;
    private OnAvatarClickListener<MESSAGE> mAvatarClickListener;
    private OnMsgResendListener<MESSAGE> mMsgResendListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * senderId is kept for the upstream signature; whether a row is sent or received comes from its MessageType.
     */
    public MsgListAdapter(String senderId, HoldersConfig holders, ImageLoader imageLoader) {
        mHolders = holders;
        mImageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getType().ordinal();
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseMessageViewHolder<MESSAGE> onCreateViewHolder(ViewGroup parent, int viewType) {
        IMessage.MessageType type = IMessage.MessageType.values()[viewType];
        Class<? extends BaseMessageViewHolder<? extends IMessage>> holderClass = mHolders.mHolders.get(type);
        if (holderClass == null) {
            throw new IllegalStateException("no view holder set for " + type);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(mHolders.mLayouts.get(type), parent, false);
        try {
            Constructor<? extends BaseMessageViewHolder<? extends IMessage>> constructor =
                    holderClass.getDeclaredConstructor(View.class, boolean.class);
            constructor.setAccessible(true);
            return (BaseMessageViewHolder<MESSAGE>) constructor.newInstance(view, type.name().startsWith("SEND_"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(BaseMessageViewHolder<MESSAGE> holder, int position) {
        holder.mContext = mContext;
        holder.mDensity = holder.itemView.getResources().getDisplayMetrics().density;
        holder.mPosition = position;
        holder.mImageLoader = mImageLoader;
        holder.mMsgClickListener = mMsgClickListener;
        holder.mMsgLongClickListener = mMsgLongClickListener;
        holder.mAvatarClickListener = mAvatarClickListener;
        holder.mMsgResendListener = mMsgResendListener;
        holder.mMediaPlayer = mMediaPlayer;
        holder.onBind(mItems.get(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /**
     * Adds the newest message at the start (the bottom of the chat).
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        mItems.add(0, message);
        notifyItemRangeInserted(0, 1);
        if (scroll && mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Adds older messages after the ones shown (the top of the chat).
     */
    public void addToEnd(List<MESSAGE> messages) {
        int oldSize = mItems.size();
        mItems.addAll(messages);
        notifyItemRangeInserted(oldSize, messages.size());
    }

    public void updateMessage(MESSAGE message) {
        int position = positionOf(message);
        if (position >= 0) {
            mItems.set(position, message);
            notifyItemChanged(position);
        }
    }

    public void delete(MESSAGE message) {
        removeAt(positionOf(message));
    }

    public void deleteById(String id) {
        removeAt(positionOfId(id));
    }

    private void removeAt(int position) {
        if (position >= 0) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The same object if it is listed, else the listed message with the same id.
     */
    private int positionOf(MESSAGE message) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) == message) {
                return i;
            }
        }
        return positionOfId(message.getMsgId());
    }

    private int positionOfId(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (id.equals(mItems.get(i).getMsgId())) {
                return i;
            }
        }
        return -1;
    }

    public void pauseVoice() {
        try {
            mMediaPlayer.pause();
        } catch (IllegalStateException e) {
            // nothing is playing
        }
    }

    /**
     * 0 plays voice through the speaker; 1 (headset) and anything else (near the ear) through the earpiece route.
     */
    public void setAudioPlayByEarPhone(int state) {
        if (mContext == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (state == 0) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    void onLoadMore(int page, int totalCount) {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore(page, totalCount);
        }
    }

    public void setOnMsgClickListener(OnMsgClickListener<MESSAGE> listener) {
        mMsgClickListener = listener;
    }

    public void setMsgLongClickListener(OnMsgLongClickListener<MESSAGE> listener) {
        mMsgLongClickListener = listener;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener<MESSAGE> listener) {
        mAvatarClickListener = listener;
    }

    public void setMsgResendListener(OnMsgResendListener<MESSAGE> listener) {
        mMsgResendListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * The view holder class and layout of each message type.
     */
    public static class HoldersConfig {
        private final Map<IMessage.MessageType, Class<? extends BaseMessageViewHolder<? extends IMessage>>> mHolders =
                new EnumMap<>(IMessage.MessageType.class);
        private final Map<IMessage.MessageType, Integer> mLayouts = new EnumMap<>(IMessage.MessageType.class);

        /**
         * This HoldersConfig starts empty, so a type whose setter was never called has no holder,
         * and onCreateViewHolder throws for it. The library's HoldersConfig starts with its own
         * default holder and layout for every type.
         */
        public HoldersConfig() {
        }

        private void set(IMessage.MessageType type, Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, int layout) {
            mHolders.put(type, holder);
            mLayouts.put(type, layout);
        }

        public void setSenderTxtMsg(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
            set(IMessage.MessageType.SEND_TEXT, holder, layout);
        }

        public void setReceiverTxtMsg(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
            set(IMessage.MessageType.RECEIVE_TEXT, holder, layout);
        }

        public void setSendPhotoMsg(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
            set(IMessage.MessageType.SEND_IMAGE, holder, layout);
        }

        public void setReceivePhotoMsg(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
            set(IMessage.MessageType.RECEIVE_IMAGE, holder, layout);
        }

        public void setSenderVoiceMsg(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
            set(IMessage.MessageType.SEND_VOICE, holder, layout);
        }

        public void setReceiverVoiceMsg(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
            set(IMessage.MessageType.RECEIVE_VOICE, holder, layout);
        }

        public void setSendLocationMsg(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
            set(IMessage.MessageType.SEND_LOCATION, holder, layout);
        }

        public void setReceiveLocationMsg(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
            set(IMessage.MessageType.RECEIVE_LOCATION, holder, layout);
        }

        public void setSendCustomMsg(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
            set(IMessage.MessageType.SEND_CUSTOM, holder, layout);
        }

        public void setReceiveCustomMsg(Class<? extends BaseMessageViewHolder<? extends IMessage>> holder, @LayoutRes int layout) {
            set(IMessage.MessageType.RECEIVE_CUSTOM, holder, layout);
        }
    }

    public interface OnMsgClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message, View view);
    }

    public interface OnMsgLongClickListener<MESSAGE extends IMessage> {
        void onMessageLongClick(MESSAGE message);
    }

    public interface OnAvatarClickListener<MESSAGE extends IMessage> {
        void onAvatarClick(MESSAGE message);
    }

    public interface OnMsgResendListener<MESSAGE extends IMessage> {
        void onMessageResend(MESSAGE message);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalCount);
    }
}
