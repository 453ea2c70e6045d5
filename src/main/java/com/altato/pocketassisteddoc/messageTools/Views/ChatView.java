/*
 * Chat screen container. initModule looks up the title, message list and input bar from the
 * inflated layout, and every setter forwards to one of those children, so initModule must run
 * first. onLayout compares each new bottom edge with the largest one seen so far and reports
 * keyboard state to OnKeyboardChangedListener. onSizeChanged forwards raw sizes to
 * OnSizeChangedListener.
 */
package com.altato.pocketassisteddoc.messageTools.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;
import com.altato.pocketassisteddoc.messageTools.listener.OnCameraClickListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnClickEditTextListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnRecordVoiceListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnResizeListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnSendTextClickListener;

import cn.jiguang.imui.messages.MessageList;
import cn.jiguang.imui.messages.MsgListAdapter;

/**
 * 聊天界面：布局中的标题(title)、消息列表(msg_list)和输入栏(chat_input)。
 * 布局高度变小时认为软键盘弹出，恢复时认为收起；每次尺寸变化都先通知 KEYBOARD_STATE_INIT
 */
public class ChatView extends LinearLayout {

    public interface OnKeyboardChangedListener {
        void onKeyBoardStateChanged(int state);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private TextView mTitle;
    private MessageList mMsgList;
    private ChatInputMessageView mChatInput;

    private OnKeyboardChangedListener mKeyboardListener;
    private OnSizeChangedListener mSizeChangedListener;
    /**
     * Largest bottom edge seen so far. It only grows and starts at 0.
     */
    private int mMaxBottom;
    /**
     * Last reported keyboard state; it keeps SHOW and HIDE strictly alternating.
     */
    private boolean mHasKeyboard;

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called after the child layout is in place. Until then the three fields are null and
     * every setter below throws NullPointerException.
     */
    public void initModule() {
        mTitle = (TextView) findViewById(R.id.title);
        mMsgList = (MessageList) findViewById(R.id.msg_list);
        mChatInput = (ChatInputMessageView) findViewById(R.id.chat_input);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setAdapter(MsgListAdapter<MyMessage> adapter) {
        mMsgList.setAdapter(adapter);
    }

    public ChatInputMessageView getChatInputMessageView() {
        return mChatInput;
    }

    public void setMenuHeight(int height) {
        mChatInput.setChatInputHeight(height);
    }

    public void setChatTip(String chatTip) {
        mChatInput.setChatTip(chatTip);
    }

    public void setShowChatTip(boolean isShow) {
        mChatInput.setShowChatTip(isShow);
    }

    public void setKeyboardChangedListener(OnKeyboardChangedListener listener) {
        mKeyboardListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mSizeChangedListener = listener;
    }

    /**
     * 触摸消息列表时回调（用于收起软键盘和菜单）
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Overrides View's method, so the listener goes to the message list and not to this
        // container. Touches on the title or the input bar do not reach it.
        mMsgList.setOnTouchListener(listener);
    }

    public void setOnChatInputonSizeChangedListener(OnResizeListener listener) {
        mChatInput.setOnChatInputonSizeChangedListener(listener);
    }

    public void setOnTouchEditTextListener(OnClickEditTextListener listener) {
        mChatInput.setOnClickEditTextListener(listener);
    }

    public void setSendTextListener(OnSendTextClickListener listener) {
        mChatInput.setSendTextClickListener(listener);
    }

    public void setRecordVoiceListener(OnRecordVoiceListener listener) {
        mChatInput.setRecordVoiceListener(listener);
    }

    public void setCameraListener(OnCameraClickListener listener) {
        mChatInput.setCameraListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layouts that did not change this view's bounds cannot mean the keyboard moved, so
        // listeners hear nothing for them.
        if (!changed) {
            return;
        }
        // The first changed layout sets the maximum, so it is never read as a shown keyboard.
        if (mMaxBottom < b) {
            mMaxBottom = b;
        }
        // Sent on every changed layout before any SHOW or HIDE, so listeners get INIT even when
        // the state stays the same.
        notifyKeyboard(ChatInputMessageView.KEYBOARD_STATE_INIT);
        // For example, with the maximum at 1920, a keyboard that moves the bottom to 1100 sends
        // SHOW once. Later layouts below 1920 send nothing more until the bottom is back at
        // exactly 1920, which sends HIDE.
        if (!mHasKeyboard && b < mMaxBottom) {
            mHasKeyboard = true;
            notifyKeyboard(ChatInputMessageView.KEYBOARD_STATE_SHOW);
        } else if (mHasKeyboard && b == mMaxBottom) {
            mHasKeyboard = false;
            notifyKeyboard(ChatInputMessageView.KEYBOARD_STATE_HIDE);
        }
    }

    private void notifyKeyboard(int state) {
        if (mKeyboardListener != null) {
            mKeyboardListener.onKeyBoardStateChanged(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Forwarded as is, including the first call after the view is added, when oldw and oldh
        // are 0.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSizeChangedListener != null) {
            mSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
