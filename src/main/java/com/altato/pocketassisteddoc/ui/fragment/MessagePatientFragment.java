/*
 * Builds a chat screen in which typed text, picked images and a hold-to-talk button all feed one
 * ListView. initView finds the widgets and the voice frame animation. initListener wires touch,
 * text, refresh and item-click handlers, and initData attaches MyAdapter; both use views found in
 * initView, so initView must run first. Sent text and refresh placeholders are appended to msgList
 * and drawn by MyAdapter, while images returned by the picker collect in mImages and swap the list
 * over to MyImgAdapter. Press, move and release on btnAudio set mTouched, mStartRecord and
 * mCanclled, which decide when the recording prompt, chronometer and animation start, change and
 * stop.
 */
package com.altato.pocketassisteddoc.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseFragment;
import com.altato.pocketassisteddoc.ui.activity.ImageBrowseActivity;
import com.altato.pocketassisteddoc.util.ImagePicketUtil;
import com.altato.pocketassisteddoc.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MessagePatientFragment extends BaseFragment {


    private ImageView ivImg;
    private ImageView ivAudio;
    private TextView tvAudio;
    private EditText etContent;
    private Button btnSend;
    private SwipeRefreshLayout chatSwipeLayout;
    private ListView lvChatting;
    private Button btnAudio;
    private LinearLayout llTitle;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_chat;
    }

    @Override
    public void initView() {
        llTitle = (LinearLayout) findView(R.id.ll_title);
        chatSwipeLayout = (SwipeRefreshLayout) findView(R.id.chat_swipe_layout);
        lvChatting = (ListView) findView(R.id.lv_chatting);
        ivAudio = (ImageView) findView(R.id.ivAudio);
        tvAudio = (TextView) findView(R.id.tv_audio);

        etContent = (EditText) findView(R.id.etContent);
        btnAudio = (Button) findView(R.id.btnAudio);
        ivImg = (ImageView) findView(R.id.ivImg);
        btnSend = (Button) findView(R.id.btnSend);
        mFlPlayAudio = (FrameLayout) findView(R.id.flPlayAudio);
        mCTimer = (Chronometer) findView(R.id.cTimer);
        mLlTimerTip = (LinearLayout) findView(R.id.llTimerTip);
        mTvTimerTip = (TextView) findView(R.id.tvTimerTip);

        // The title row of the shared chat layout is hidden in this fragment.
        llTitle.setVisibility(View.GONE);
        ivVoice = (ImageView) findView(R.id.iv_voice);
        // The background is set before getBackground is read, so mAnim is the frame_voice
        // drawable; the cast requires that drawable to be an animation list, and mAnim is started
        // and stopped by the recording animation methods.
        ivVoice.setBackgroundResource(R.drawable.frame_voice);
        mAnim = (AnimationDrawable) ivVoice.getBackground();
    }

    @Override
    public void initListener() {
        ivAudio.setOnClickListener(this);
        ivImg.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        // Returning false at the end lets the Button's own touch handling run too, which keeps its
        // pressed state and keeps the later MOVE and UP events arriving here.
        btnAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // mTouched must be true before onStartAudioRecord runs, because that
                        // method only shows the prompt and starts the timer when the flag is set.
                        mTouched = true;
                        onStartAudioRecord();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        mTouched = false;
                        // Every MOVE re-checks the finger position, but cancelAudioRecord only
                        // acts when recording has started and the cancel state has flipped.
                        cancelAudioRecord(isCancelled(v, event));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    // CANCEL is handled like UP, so a gesture taken over by a parent view still
                    // stops the timer and animation and clears the keep-screen-on flag.
                    case MotionEvent.ACTION_UP:
                        mTouched = false;
                        hidePlayAudio();
                        onEndAudioRecord(isCancelled(v, event));
                        break;
                }
                return false;
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // TextUtils.isEmpty treats whitespace as content, so a single space already swaps
                // the image icon for the Send button.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    ivImg.setVisibility(View.VISIBLE);
                    tvAudio.setVisibility(View.GONE);
                    btnSend.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.VISIBLE);
                    ivImg.setVisibility(View.GONE);
                    tvAudio.setVisibility(View.VISIBLE);
                }
            }
        });
        chatSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created inside onRefresh on the main thread, so the delayed
                // runnable also runs there and may touch the adapter and the swipe layout
                // directly.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Appends three placeholder strings numbered 0 to 2; a list of 2 messages
                        // grows to 5. setList passes the same msgList reference each time, so
                        // repeating it inside the loop changes nothing.
                        for (int i = 0; i < 3; i++) {
                            msgList.add("更新数据：" + i);
                            mAdapter.setList(msgList);
                            mAdapter.notifyDataSetChanged();
                        }
                        // The spinner keeps turning until setRefreshing(false) is called here,
                        // about 1000 ms after the pull.
                        chatSwipeLayout.setRefreshing(false);
                        showToast("更新了3条数据...");
                    }
                }, 1000);
            }
        });
        lvChatting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer receives the whole mImages list plus the tapped row index, which
                // counts rows in whichever adapter the list holds at that moment.
                Intent intent = new Intent(mActivity, ImageBrowseActivity.class);
                intent.putExtra("images", mImages);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // MyImgAdapter is only created here; it is attached to the list in onActivityResult once
        // images come back.
        mImgAdapter = new MyImgAdapter();
        mAdapter = new MyAdapter();
        lvChatting.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v, int id) {
        switch (v.getId()) {
            case R.id.ivAudio:
                toggleAudioButtonVisibility();
                break;
            case R.id.ivImg:
                //表示选择多张
                ImagePicketUtil.starPicket(this, 9, Constant.REQUEST_CODE);
                break;
            case R.id.btnSend:
                sendMsg();
                break;
        }
    }

    //发送消息
    private void sendMsg() {
        // The trimmed text goes into msgList, which MyAdapter shares by reference, so
        // notifyDataSetChanged redraws it as a new last row. Clearing the field then fires
        // afterTextChanged, which hides Send again.
        String msg = etContent.getText().toString().trim();
        msgList.add(msg);
        mAdapter.setList(msgList);
        mAdapter.notifyDataSetChanged();
        etContent.setText("");
    }

    /**
     * 切换底部 按住说话 和 输入框 的显示/隐藏状态
     */
    public void toggleAudioButtonVisibility() {
        if (btnAudio.getVisibility() == View.VISIBLE) {
            hideBtnAudio();
        } else {
            showBtnAudio();
        }

        // The icon is chosen after the toggle, so it shows the keyboard while the hold-to-talk
        // button is visible and the voice icon while the text box is visible.
        ivAudio.setImageResource(btnAudio.getVisibility() == View.VISIBLE
                ? R.mipmap.ic_cheat_keyboard
                : R.mipmap.ic_cheat_voice);
    }

    private void showBtnAudio() {
        btnAudio.setVisibility(View.VISIBLE);
        etContent.setVisibility(View.GONE);
    }

    private void hideBtnAudio() {
        btnAudio.setVisibility(View.GONE);
        etContent.setVisibility(View.VISIBLE);
    }

    /**
     * Counts as cancel when the raw screen position leaves the button's left or right edge or
     * rises more than 40 px above its top. Example: a button at x=100, y=1500 and 300 px wide
     * cancels at rawX 420 (past 400) or rawY 1450 (below 1460). Sliding below the bottom never
     * cancels.
     */
    private static boolean isCancelled(View view, MotionEvent event) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return event.getRawX() < loc[0] || event.getRawX() > (loc[0] + view.getWidth()) ||
                event.getRawY() < loc[1] - 40;
    }

    private void showPlayAudio() {
        btnAudio.setText("松开 结束");
        btnAudio.setBackgroundResource(R.drawable.shape_btn_voice_press);
    }

    private void hidePlayAudio() {
        btnAudio.setText("按住 说话");
        btnAudio.setBackgroundResource(R.drawable.shape_btn_voice_normal);
        // Besides resetting the label and background, this also hides the prompt frame that
        // startAudioRecordAnim shows.
        mFlPlayAudio.setVisibility(View.GONE);
    }

    /**
     * 小记时提示
     *
     * @param cancel
     */
    private void updateTimerTip(boolean cancel) {
        // The cancel state turns the tip and the button label into the release-to-cancel prompt on
        // a red background; otherwise the swipe-up hint returns and setBackgroundResource(0)
        // removes the background.
        if (cancel) {
            mTvTimerTip.setText("松开手指，取消发送");
            mTvTimerTip.setBackgroundResource(R.drawable.shape_bottom_corner_solid_red);
            btnAudio.setText("松开手指，取消发送");
        } else {
            mTvTimerTip.setText("上滑取消发送");
            mTvTimerTip.setBackgroundResource(0);
            btnAudio.setText("松开 结束");
        }

    }

    /**
     * 开始语音按钮动画
     */
    private void startAudioRecordAnim() {
        mAnim.start();
        mFlPlayAudio.setVisibility(View.VISIBLE);
        // The base is set to the current elapsed time, so the chronometer counts up from zero at
        // each press.
        mCTimer.setBase(SystemClock.elapsedRealtime());
        mCTimer.start();
    }

    /**
     * 停止语音按钮动画
     */
    private void stopAudiioRecordAnim() {
        mAnim.stop();
        mFlPlayAudio.setVisibility(View.GONE);
        mCTimer.stop();
        // Setting the base again after stop puts the display back to zero for the next press.
        mCTimer.setBase(SystemClock.elapsedRealtime());
    }

    /**
     * 当手指按下时，初始化显示录音状态
     */
    private void onStartAudioRecord() {
        //设置屏幕常亮
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Keep-screen-on is set above for the whole press and cleared in onEndAudioRecord with
        // setFlags(0, mask).
        if (mTouched) {
            mStartRecord = true;
            // mCanclled starts as false, so the first MOVE outside the button counts as a change
            // and shows the cancel prompt.
            mCanclled = false;
            showPlayAudio();
            updateTimerTip(false);
            startAudioRecordAnim();
        }
    }

    /**
     * 当手指抬起时，metho d被调用
     *
     * @param cancel 判断是否需要取消语音发送
     */
    private void onEndAudioRecord(boolean cancel) {
        //清除屏幕常亮
        mActivity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With mStartRecord false, any late MOVE events leave the tip alone.
        mStartRecord = false;
        hidePlayAudio();
        stopAudiioRecordAnim();
    }

    /**
     * 手指上滑取消播放录音，并且更新小精灵提示语
     *
     * @param cancel 根据手指滑动的位置动态的更新提示语
     */
    private void cancelAudioRecord(boolean cancel) {
        // The tip is only redrawn when the state flips. Example: five MOVE events inside the
        // button and then one outside cause a single update, to cancel.
        if (mStartRecord && mCanclled != cancel) {
            mCanclled = cancel;
            updateTimerTip(cancel);
        }
    }


    private AnimationDrawable mAnim;
    private MyAdapter mAdapter;
    private LinearLayout mLlTimerTip;
    private TextView mTvTimerTip;
    private FrameLayout mFlPlayAudio;
    private Chronometer mCTimer;
    private ImageView ivVoice;

    private boolean mTouched; //是否发生点击事件
    private boolean mStartRecord; //是否开始录音
    private boolean mCanclled; //是否取消发送
    Intent intent;
    private MyImgAdapter mImgAdapter;

    /**
     * This raw list is handed to MyAdapter through setList and holds the strings from sendMsg and
     * from refresh.
     */
    List msgList = new ArrayList();
    /**
     * Picked media build up here across picks and feed both MyImgAdapter and ImageBrowseActivity.
     */
    ArrayList<BaseMedia> mImages = new ArrayList<>();

    /**
     * Draws one image row for each BaseMedia set through setImages, with the text view hidden;
     * getItem and getItemId return fixed placeholders.
     */
    class MyImgAdapter extends BaseAdapter {
        private List<BaseMedia> mImages = new ArrayList<>();

        public void setImages(List<BaseMedia> images) {
            this.mImages = images;
        }

        @Override
        public int getCount() {
            // A null list set through setImages gives zero rows instead of failing.
            return mImages != null ? mImages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as is; a new one is inflated with no parent.
                convertView = View.inflate(mActivity, R.layout.item_chat_img, null);
            }
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            ImageView ivChat = (ImageView) convertView.findViewById(R.id.iv_chat);
            tvContent.setVisibility(View.GONE);
            ivChat.setVisibility(View.VISIBLE);
            // The time comes from the clock when the row is drawn, not from when the image was
            // picked.
            String time = Utils.formatDate(System.currentTimeMillis());
            // Picasso loads the media path, scales it to 250 by 150 and fills ivChat
            // asynchronously.
            Picasso.with(mActivity)
                    .load(mImages.get(position).getPath())
                    .resize(250, 150)
                    .into(ivChat);
            tvTime.setText(time);
            return convertView;
        }
    }

    /**
     * Draws msgList entries, showing BaseMedia entries as images and any other entry as text, all
     * in the item_chat_img layout.
     */
    class MyAdapter extends BaseAdapter {
        private List<BaseMedia> mImages = new ArrayList<>();
        List mList = new ArrayList();

        public void setImages(List<BaseMedia> images) {
            this.mImages = images;
        }

        public void setList(List list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.item_chat_img, null);

            }
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            ImageView ivChat = (ImageView) convertView.findViewById(R.id.iv_chat);
            String time = Utils.formatDate(System.currentTimeMillis());
            // BaseMedia entries are loaded as images with the text hidden; anything else is shown
            // through string concatenation, so a null entry shows as "null".
            if (mList.get(position) instanceof BaseMedia) {
                tvContent.setVisibility(View.GONE);
                Picasso.with(mActivity)
                        .load(((BaseMedia) mList.get(position)).getPath())
                        .resize(250, 150)
                        .into(ivChat);

            } else {
                tvContent.setText(mList.get(position) + "");
            }
            tvTime.setText(time);
            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE is the request code passed to starPicket. Picked images are appended, so they
        // accumulate across picks. The list switches to the image adapter even when the result is
        // null.
        if (requestCode == Constant.REQUEST_CODE && data != null) {
            ArrayList<BaseMedia> result = ImagePicketUtil.getResult(data);
            if (result != null)
                mImages.addAll(result);
            lvChatting.setAdapter(mImgAdapter);
            mImgAdapter.setImages(mImages);
            mImgAdapter.notifyDataSetChanged();
        }
    }
}
