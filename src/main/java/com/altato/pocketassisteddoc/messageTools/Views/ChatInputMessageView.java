/*
 * Chat input bar with a text field, an image button that a send button replaces while text is
 * present, a hold-to-talk voice button, and a menu container. Text changes drive the button swap
 * through the TextWatcher callbacks. Touches on the voice button drive AudioRecoderUtils through a
 * state stored in the button tag: "1" recording, "2" cancel on release, "3" idle. A Handler
 * runnable polls every second and stops recording once 60 seconds pass. The host registers
 * listeners for send, record, camera, edit-text touch and resize. The context must be an Activity,
 * because init casts it to get the Window.
 */
package com.altato.pocketassisteddoc.messageTools.Views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.imui.messages.ViewHolderController;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.messageTools.Utils.AudioRecoderUtils;
import com.altato.pocketassisteddoc.messageTools.Utils.PopupWindowFactory;
import com.altato.pocketassisteddoc.messageTools.listener.OnCameraClickListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnClickEditTextListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnRecordVoiceListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnResizeListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnSendTextClickListener;

public class ChatInputMessageView extends RelativeLayout implements TextWatcher, View.OnTouchListener, View.OnClickListener {

    private static final String TAG = "P2PMessageActivity";

    public static final byte KEYBOARD_STATE_SHOW = -3;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_INIT = -1;
    /**
     * Static, so it is shared by all instances. It holds the last positive height passed to
     * setChatInputHeight.
     */
    public static int sMenuHeight;
    private Context mContext;

    private ImageView ivAudio;
    private Button btnAudio;
    private EditText mChatInput;
    private ImageView ivImg;
    private Button btnSend;
    private FrameLayout flTip;
    private TextView tvTip;

    private InputMethodManager mImm;
    private Window mWindow;
    private ViewHolderController mController;

    private FrameLayout mMenuContainer;

    private OnSendTextClickListener listener;
    private OnRecordVoiceListener voiceListener;
    private OnResizeListener resizeListener;
    private OnCameraClickListener cameraListener;
    private OnClickEditTextListener mEditTextListener;

    private AudioRecoderUtils mAudioRecoderUtils;
    private CharSequence mInput;

    private boolean mIsEarPhoneOn;
    /**
     * Tracked by hand, not read from the IME. The edit-text touch handler sets it, and
     * hideBtnAudio and setSoftInputState clear it.
     */
    private boolean mShowSoftInput = false;
    private String type = "";
    /**
     * Read only from XML in the two-argument constructor. The other constructors leave it false,
     * so the tip never shows for them.
     */
    private boolean mTipEnabled = false;

    public ChatInputMessageView(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    public ChatInputMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Attribute index 0 of the ChatInputMessageView styleable. It is read before init so the
        // tip visibility set there already reflects it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatInputMessageView);
        mTipEnabled = typedArray.getBoolean(0, false);
        typedArray.recycle();
        init(context);
    }

    public ChatInputMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    public void setSendTextClickListener(OnSendTextClickListener listener) {
        this.listener = listener;
    }

    public void setRecordVoiceListener(OnRecordVoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public void setCameraListener(OnCameraClickListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setOnClickEditTextListener(OnClickEditTextListener listener) {
        this.mEditTextListener = listener;
    }

    /**
     * Zero or negative heights are ignored, leaving both sMenuHeight and the layout unchanged.
     */
    public void setChatInputHeight(int height) {
        if (height > 0) {
            sMenuHeight = height;
            Log.e(TAG, height + "");
            mMenuContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void invisibleMenuLayout() {
        mMenuContainer.setVisibility(View.INVISIBLE);
    }

    public boolean getSoftInputState() {
        return mShowSoftInput;
    }

    public void setSoftInputState(boolean state) {
        this.mShowSoftInput = state;
    }

    /**
     * Returns the raw View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public int getMenuState() {
        return mMenuContainer.getVisibility();
    }

    public EditText getInputView() {
        return mChatInput;
    }

    public void setChatTip(String chatTip) {
        tvTip.setText(chatTip);
    }

    /**
     * Does nothing unless the tip attribute was enabled.
     */
    public void setShowChatTip(boolean isShow) {
        if (mTipEnabled) {
            if (isShow) {
                flTip.setVisibility(View.VISIBLE);
            } else {
                flTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches the window to pan mode with the keyboard hidden. It then blocks the calling thread
     * for 100 ms before refocusing the input.
     */
    public void ResetSoftMode() {
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mChatInput.requestFocus();
    }

    /**
     * Switches back to resize mode, waits 100 ms, hides the keyboard if the service was obtained,
     * and hides the menu.
     */
    public void dismissSoftInput() {
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(mChatInput.getWindowToken(), 0);
        }
        dismissMenuLayout();
    }

    public void dismissMenuLayout() {
        mMenuContainer.setVisibility(View.GONE);
    }

    private void init(Context context) {
        // Inflating must come first, because every findViewById below depends on the inflated
        // layout.
        inflate(context, R.layout.chat_input_message_view, this);

        mController = ViewHolderController.getInstance();
        mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Throws ClassCastException when the view is built with a non-Activity context.
        mWindow = ((Activity) context).getWindow();
        mMenuContainer = (FrameLayout) findViewById(R.id.fl_menu_container);

        ivAudio = (ImageView) findViewById(R.id.ivAudio);
        mChatInput = (EditText) findViewById(R.id.etContent);
        btnAudio = (Button) findViewById(R.id.btnAudio);
        ivImg = (ImageView) findViewById(R.id.ivImg);
        btnSend = (Button) findViewById(R.id.btnSend);
        flTip = (FrameLayout) findViewById(R.id.fl_tip);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        mMenuContainer.setVisibility(GONE);
        // Builds the recorder and popup before the touch listener is attached, since onTouch uses
        // both.
        initVoicePopWindow();

        mChatInput.addTextChangedListener(this);
        btnAudio.setOnTouchListener(this);
        ivAudio.setOnClickListener(this);
        // The image and send buttons share onItemClickListener. The audio icon uses this view's
        // own onClick.
        ivImg.setOnClickListener(onItemClickListener);
        btnSend.setOnClickListener(onItemClickListener);

        // Returning false lets the EditText still handle the touch itself for cursor placement and
        // keyboard. Only the first ACTION_DOWN while the flag is false makes the menu INVISIBLE,
        // which keeps its space, and then refocuses.
        mChatInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mEditTextListener != null) {
                    mEditTextListener.onTouchEditText();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mShowSoftInput) {
                        mShowSoftInput = true;
                        invisibleMenuLayout();
                        mChatInput.requestFocus();
                    }
                }
                return false;
            }
        });
        if (mTipEnabled) {
            flTip.setVisibility(View.VISIBLE);
        } else {
            flTip.setVisibility(View.GONE);
        }
    }

    AnimationDrawable animationDrawable;
    ImageView iv_record_voice;
    private PopupWindowFactory mVoicePop;
    private long mStartTime;
    private boolean isStop;
    private Handler mHandler = new Handler();
    Chronometer mTextView;
    private TextView tvPopTimerTip;

    private void initVoicePopWindow() {
        // Recordings go under the app's private files directory, in "voice/".
        mAudioRecoderUtils = new AudioRecoderUtils(mContext.getFilesDir().getAbsolutePath() + "/voice/");
        View view = View.inflate(mContext, R.layout.layout_microvoice, null);
        mVoicePop = new PopupWindowFactory(mContext, view);
        iv_record_voice = (ImageView) view.findViewById(R.id.iv_record_voice);
        mTextView = (Chronometer) view.findViewById(R.id.cTimer);
        tvPopTimerTip = (TextView) view.findViewById(R.id.tvTimerTip);
        // The background of iv_record_voice must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) iv_record_voice.getBackground();
        //录音回调
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {

            //录音开始
            @Override
            public void onStart() {
                // The voice listener is called without a null check, so setRecordVoiceListener
                // must be called before the first recording.
                voiceListener.onStartRecord();
                animationDrawable.start();

                // Resetting the base to the current elapsed time makes the chronometer count from
                // zero.
                mTextView.setBase(SystemClock.elapsedRealtime());

                mTextView.start();

            }

            //录音结束，filePath为保存路径
            @Override
            public void onStop(String filePath, long time) {
                voiceListener.onFinishRecord(filePath, time);
                mTextView.setBase(SystemClock.elapsedRealtime());
                mTextView.stop();
            }

            @Override
            public void onError() {
                // Errors are only logged. The voice listener is not told, and the animation keeps
                // running.
                Log.e("TAG", "onError");

            }
        });

    }

    private OnClickListener onItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivImg:
                    if (cameraListener != null) {
                        cameraListener.onClick();
                    }
                    break;
                case R.id.btnSend:
                    // mInput stays null until the first text change, so send does nothing before
                    // any typing. Clearing the field calls afterTextChanged, which hides send
                    // again.
                    if (listener != null && mInput != null) {
                        listener.onSendTextMessage(mInput);
                        mChatInput.setText("");
                    }
                    break;
            }
        }
    };


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps a String copy, because the Editable keeps changing after this call.
        mInput = s.toString();
        if (!TextUtils.isEmpty(s.toString())) {
            ivImg.setVisibility(GONE);
            btnSend.setVisibility(VISIBLE);
            setShowChatTip(true);
        } else {
            ivImg.setVisibility(VISIBLE);
            btnSend.setVisibility(GONE);
            setShowChatTip(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every touch event on the voice button, not only on press.
        mController.notifyAnimStop();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press shows the popup, marks the tag "1", starts recording and records the
                // wall-clock start. removeCallbacks before postDelayed keeps only one pending
                // timer check.
                mVoicePop.showAtLocation(v, Gravity.CENTER, 0, 0);
                btnAudio.setText("松开结束");
                tvPopTimerTip.setText("上滑取消发送");
                btnAudio.setTag("1");
                btnAudio.setBackgroundResource(R.drawable.shape_btn_voice_press);
                mAudioRecoderUtils.startRecord(mContext);
                mStartTime = System.currentTimeMillis();
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 1000);
                break;
            // There is no break, so cancel falls through to the release handling. A recording in
            // state "1" is switched to "2" so it gets discarded instead of sent.
            case MotionEvent.ACTION_CANCEL:
                if ("1".equals(btnAudio.getTag())) {
                    btnAudio.setTag("2");
                }
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(runnable);
                mVoicePop.dismiss();
                // A tag of "3" matches neither branch. For example, after the 60 s auto-stop has
                // set "3", releasing the finger leaves the recorder alone.
                if (btnAudio.getTag().equals("2")) {
                    //取消录音
                    mAudioRecoderUtils.cancelRecord();
                } else if (btnAudio.getTag().equals("1")) {
                    //结束录音
                    mAudioRecoderUtils.stopRecord();
                }


                btnAudio.setText("按住说话");
                btnAudio.setTag("3");
                btnAudio.setBackgroundResource(R.drawable.shape_btn_voice_normal);
                break;
            // Each move recomputes the tag, so sliding back into range turns a pending cancel
            // ("2") into a send ("1") again. Background 0 removes the red hint.
            case MotionEvent.ACTION_MOVE:
                if (wantToCancle(x, y)) {
                    btnAudio.setText("松开结束");
                    tvPopTimerTip.setText("松手取消发送");
                    tvPopTimerTip.setBackgroundResource(R.drawable.shape_bottom_corner_solid_red);
                    btnAudio.setTag("2");
                } else {
                    btnAudio.setText("松开结束");
                    tvPopTimerTip.setText("上滑取消发送");
                    tvPopTimerTip.setBackgroundResource(0);
                    btnAudio.setTag("1");
                }
                break;
        }

        // Consuming every event keeps the Button's own touch handling from running.
        return true;
    }

    /**
     * Computes whole elapsed seconds and reposts itself each second. Pressed at time t, the check
     * near t+60 s gives 60, which is above 59, so it stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                long endTime = System.currentTimeMillis();
                int time = (int) ((endTime - mStartTime) / 1000);
                if (time > 59) {
                    isStop = true;
                    //结束录音
                    if (btnAudio.getTag().equals("1")) {
                        mAudioRecoderUtils.stopRecord();
                    }
                    mVoicePop.dismiss();
                    btnAudio.setText("按住说话");
                    btnAudio.setTag("3");
                } else {
                    mHandler.postDelayed(this, 1000);
                    isStop = false;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 判断滑动位置与说话按钮位置判断
     *
     * @param x
     * @param y
     */
    private boolean wantToCancle(int x, int y) {
        if (x < 0 || x > btnAudio.getWidth()) {
            return true;
        }
        if (y < -50 || y > btnAudio.getHeight() + 50) {
            return true;
        }

        return false;
    }


    /**
     * Swaps the voice button and the text field, then sets the icon from the new state. Switching
     * to voice also hides the keyboard and the menu.
     */
    public void toggleAudioButtonVisibility() {
        if (btnAudio.getVisibility() == View.VISIBLE) {
            hideBtnAudio();
        } else {
            showBtnAudio();
        }

        ivAudio.setImageResource(btnAudio.getVisibility() == View.VISIBLE ? R.mipmap.ic_cheat_keyboard : R.mipmap.ic_cheat_voice);
        if (btnAudio.getVisibility() == View.VISIBLE) {
            dismissSoftInput();
        }
    }

    private void showBtnAudio() {
        btnAudio.setVisibility(VISIBLE);
        mChatInput.setVisibility(GONE);
    }

    private void hideBtnAudio() {
        btnAudio.setVisibility(GONE);
        mChatInput.setVisibility(VISIBLE);
        // Clearing the flag makes the next touch on the text field take the first-touch path
        // again.
        setSoftInputState(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAudio:
                toggleAudioButtonVisibility();
                break;
            default:
                break;
        }
    }

    /**
     * Always puts audio into in-call mode. State 0 turns on the speaker and raises voice-call
     * volume to its maximum. Any other value routes to the earpiece and restores the volume read
     * before the mode change.
     */
    public void setAudioPlayByEarPhone(int state) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

        //将设备设置为通话状态
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        if (state == 0) {
            //免提模式
            mIsEarPhoneOn = false;
            audioManager.setSpeakerphoneOn(true);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    0);
        } else {
            mIsEarPhoneOn = true;
            audioManager.setSpeakerphoneOn(false);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called on every size change, including the shrink caused by the keyboard under resize
        // mode.
        if (resizeListener != null) {
            resizeListener.onSoftPop();
        }
    }

    public void setOnChatInputonSizeChangedListener(OnResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending timer check so it cannot run after the view leaves the window.
        mHandler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }
}
