/*
 * Runs a one-to-one chat screen with a single contact. It loads history through a presenter, lets
 * the user send text, voice and picked images, and renders incoming text, voice, image, share and
 * recall messages that the presenter pushes back through the D2DMessageContract.View callbacks.
 * Outgoing messages go into the adapter first with a sending status and are then handed to the
 * presenter, which reports back through stopLoading. EventBus MessageEvent posts for this contact
 * are forwarded to the presenter, which then calls the receive methods. The presenter must be set
 * before onCreateView, because initData calls loadHistory at once. The shared imageList backs the
 * full-screen image viewer, and proximity readings and headset plug broadcasts switch voice
 * playback between earpiece and speaker.
 */
package com.altato.pocketassisteddoc.p2d;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;
import cn.jiguang.imui.messages.MsgListAdapter;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.Global;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.greendao.gen.UpdateChatsDao;
import com.altato.pocketassisteddoc.messageTools.Model.DefaultUser;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;
import com.altato.pocketassisteddoc.messageTools.Views.ChatInputMessageView;
import com.altato.pocketassisteddoc.messageTools.Views.ChatView;
import com.altato.pocketassisteddoc.messageTools.listener.OnCameraClickListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnClickEditTextListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnRecordVoiceListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnResizeListener;
import com.altato.pocketassisteddoc.messageTools.listener.OnSendTextClickListener;
import com.altato.pocketassisteddoc.messageTools.viewholder.CustomMessageViewHolder;
import com.altato.pocketassisteddoc.messageTools.viewholder.PhotoViewHolder;
import com.altato.pocketassisteddoc.messageTools.viewholder.ShareViewHolder;
import com.altato.pocketassisteddoc.messageTools.viewholder.TxViewHolder;
import com.altato.pocketassisteddoc.messageTools.viewholder.VoiceViewHolder;
import com.altato.pocketassisteddoc.model.bean.MessageEvent;
import com.altato.pocketassisteddoc.model.bean.ShareBean;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.ui.activity.BigPhotoViewActivity;
import com.altato.pocketassisteddoc.ui.activity.DoctorInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.WebViewActivity;
import com.altato.pocketassisteddoc.ui.view.ListImgsSerializable;
import com.altato.pocketassisteddoc.ui.view.MessageDialog;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.ImageCompressTwoUtil;
import com.altato.pocketassisteddoc.util.ImagePicketUtil;
import com.altato.pocketassisteddoc.util.LoadImgUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.altato.pocketassisteddoc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the contract view and also as its own keyboard, touch, size and proximity sensor
 * listener; initView wires each of these roles to the ChatView or the SensorManager.
 */
public class D2DMessageFragment extends Fragment implements D2DMessageContract.View,
        ChatView.OnKeyboardChangedListener, View.OnTouchListener, ChatView.OnSizeChangedListener, SensorEventListener {

    private static final String TAG = "D2DMessageFragment";

    /**
     * Request code passed to the image picker and matched again in onActivityResult; any other
     * request code is ignored there.
     */
    private static final int TYPE_CAMERA = 4096;
    private Context mContext;
    private MyReceiver mReceiver;
    private D2DMessageContract.Presenter presenter;
    private MsgListAdapter<MyMessage> mAdapter;

    private InputMethodManager mImm;
    private Window mWindow;
    public ChatView chatView;

    private MessageDialog messageDialog;
    /**
     * Read from the "CONTACT_ID" argument; it goes into every presenter call and decides which
     * MessageEvents this screen reacts to.
     */
    private String contactId = "";

    /**
     * Latest proximity reading, compared against the sensor's maximum range in onSensorChanged.
     */
    private float f_proximiny;

    private Sensor mProximiny = null;
    private SensorManager _sensorManager = null;
    /**
     * Current user's id from shared preferences; it is the sender id for every outgoing
     * DefaultUser and is passed with each presenter call.
     */
    private String uid = "";

    ImageCompressTwoUtil imageCompressTwoUtil;

    /**
     * Image paths or URLs in this conversation, used as the paging list for BigPhotoViewActivity;
     * new images are inserted at index 0 and history images are appended, matching addToStart and
     * addToEnd on the adapter.
     */
    List<String> imageList = new ArrayList<String>();

    public static D2DMessageFragment newInstance() {
        return new D2DMessageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The same context registers the headset receiver in initReceiver and unregisters it in
        // onDestroy, so both calls must use this field.
        mContext = container.getContext();

        View view = inflater.inflate(R.layout.fragment_p2d_message, container, false);
        // The fragment must be created with arguments that hold CONTACT_ID; without arguments
        // getArguments returns null and this line throws.
        contactId = getArguments().getString("CONTACT_ID");
        uid = SharedPreUtil.getUid(getContext(), "com.altato.pocketassisteddoc.login.SP_UID", null);

        // initView runs first because it builds mAdapter, which showHistory and the other view
        // callbacks use once initData asks the presenter for history.
        initView(view);
        initData();
        initListener();
        initReceiver();

        return view;
    }

    public void initView(View view) {
        imageCompressTwoUtil = new ImageCompressTwoUtil();
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mWindow = getActivity().getWindow();
        _sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // From here until onDestroy unregisters it, every proximity change reaches onSensorChanged
        // and switches the adapter's earpiece mode.
        _sensorManager.registerListener(this,
                mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
        chatView = (ChatView) view.findViewById(R.id.chat_view);
        // initModule is called before the adapter and listeners are attached to the view.
        chatView.initModule();

        messageDialog = new MessageDialog(getContext());

        initMsgAdapter();

        chatView.setKeyboardChangedListener(this);
        chatView.setOnTouchListener(this);
        chatView.setOnSizeChangedListener(this);

        //针对当前用户
        chatView.setShowChatTip(false);
        chatView.setChatTip("你现在正与医生沟通");
    }

    private void initMsgAdapter() {
        ImageLoader imageLoader = new ImageLoader() {

            @Override
            public void loadAvatarImage(final ImageView avatarImageView, final String avatarUrl, final IUser fromUser) {
                // An avatar value that contains "R.mipmap" is treated as a local resource name
                // rather than a URL: "R.mipmap.group_doctor" becomes "ic_helpergroup_doctor" and
                // is looked up in the mipmap folder of this package.
                if (avatarUrl.contains("R.mipmap")) {
                    Integer resId = getResources().getIdentifier(avatarUrl.replace("R.mipmap.", "ic_helper"), "mipmap", getContext().getPackageName());
                    avatarImageView.setImageResource(resId);
                } else {
                    // Any other value is loaded as a remote image, with a default icon chosen from
                    // the sender's id.
                    LoadImgUtil.setAvaterImg(getContext(), Utils.getDefaultIcon(fromUser.getId()), avatarUrl, avatarImageView);
                }
            }

            @Override
            public void loadImage(ImageView imageView, String imageUrl) {
                // Message images fall back to the picture_not_found drawable.
                LoadImgUtil.setImg(getContext(), R.drawable.picture_not_found, imageUrl, imageView);
            }
        };

        // Maps each message type to a view holder and a layout. The custom types carry recall
        // notices, and the location types are reused for share cards that open a link when tapped.
        MsgListAdapter.HoldersConfig holdersConfig = new MsgListAdapter.HoldersConfig();
        holdersConfig.setReceiverTxtMsg(TxViewHolder.class, R.layout.item_receive_txt);
        holdersConfig.setSenderTxtMsg(TxViewHolder.class, R.layout.item_sender_txt);
        holdersConfig.setReceivePhotoMsg(PhotoViewHolder.class, R.layout.item_receive_photo);
        holdersConfig.setSendPhotoMsg(PhotoViewHolder.class, R.layout.item_sender_photo);
        holdersConfig.setReceiverVoiceMsg(VoiceViewHolder.class, R.layout.item_receive_voice);
        holdersConfig.setSenderVoiceMsg(VoiceViewHolder.class, R.layout.item_sender_voice);
        //用此方法扩展新的类型，   自定义的类型和item
        holdersConfig.setSendCustomMsg(CustomMessageViewHolder.class, R.layout.item_custom_msg);
        holdersConfig.setReceiveCustomMsg(CustomMessageViewHolder.class, R.layout.item_custom_msg);

        holdersConfig.setSendLocationMsg(ShareViewHolder.class, R.layout.item_send_share);
        holdersConfig.setReceiveLocationMsg(ShareViewHolder.class, R.layout.item_receive_share);

        mAdapter = new MsgListAdapter<>("0", holdersConfig, imageLoader);
        mAdapter.setOnMsgClickListener(new MsgListAdapter.OnMsgClickListener() {
            @Override
            public void onMessageClick(IMessage message, View imageView) {
                // Tapping an image opens the viewer at the index of this message's path in
                // imageList; a path not in the list gives indexOf a result of -1.
                if (message.getType().equals(IMessage.MessageType.RECEIVE_IMAGE) || message.getType().equals(IMessage.MessageType.SEND_IMAGE)) {
                    if (message.getMediaFilePath() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("imgRes", message.getMediaFilePath());
                        int[] location = new int[2];
                        imageView.getLocationOnScreen(location);
                        bundle.putInt("left", location[0]);
                        bundle.putInt("top", location[1]);
                        bundle.putInt("height", imageView.getHeight());
                        bundle.putInt("width", imageView.getWidth());

                        String currentImg = message.getMediaFilePath();
                        int filePosition = imageList.indexOf(currentImg);
                        Bundle b = new Bundle();
                        ListImgsSerializable stringList = new ListImgsSerializable();
                        stringList.setStringList(imageList);
                        b.putSerializable("ListImgsSerializable", stringList);
                        b.putInt("position", filePosition);
                        UIHelper.jumpTo(getContext(), BigPhotoViewActivity.class, b);
                        // Passing 0 for both animations turns off the activity transition.
                        getActivity().overridePendingTransition(0, 0);
                    }

                } else if (message.getType().equals(IMessage.MessageType.RECEIVE_LOCATION) || message.getType().equals(IMessage.MessageType.SEND_LOCATION)) {
                    MyMessage m = (MyMessage) message;
                    String link = m.getShareUrl();
                    if (!TextUtils.isEmpty(link) && (link.startsWith("http://")
                            || link.startsWith("https://"))) {
                        Bundle b = new Bundle();
                        b.putString("WEB_URL", link + "&");
                        UIHelper.jumpTo(mContext, WebViewActivity.class, b);
                    } else {
                        Global.showToast("无效链接");
                    }
                }
            }
        });

        mAdapter.setMsgLongClickListener(new MsgListAdapter.OnMsgLongClickListener<MyMessage>() {
            @Override
            public void onMessageLongClick(final MyMessage message) {
                // Any playing voice message is paused before the action dialog is shown.
                mAdapter.pauseVoice();
                final MyMessage myMessage = message;
                // Chooses the dialog's two actions: copy and recall. Sent text can always be
                // copied, and can be recalled only if it was sent successfully less than two
                // minutes ago. Sent images and voice get only the recall action, under the same
                // conditions. Received text can only be copied, and every other type gets neither
                // action; null is passed for each action that is not offered.
                if (myMessage.getType().equals(IMessage.MessageType.SEND_TEXT) || myMessage.getType().equals(IMessage.MessageType.SEND_IMAGE) || myMessage.getType().equals(IMessage.MessageType.SEND_VOICE)) {

                    // The comparison treats timeString as epoch milliseconds. For a message sent
                    // at 1,000,000, a time of 1,119,999 is 119,999 ms later and not expired, while
                    // 1,120,000 is exactly 120,000 ms later and expired.
                    boolean isExpire = (System.currentTimeMillis() - Long.valueOf(myMessage.getTimeString())) >= 120 * 1000L;
                    if (myMessage.getType().equals(IMessage.MessageType.SEND_TEXT)) {
                        if (myMessage.getMessageStatus().equals(IMessage.MessageStatus.SEND_SUCCEED)) {
                            if (isExpire) {
                                messageDialog.setButtonTextView(getResources().getString(R.string.copy_message), null);
                            } else {
                                messageDialog.setButtonTextView(getResources().getString(R.string.copy_message), getResources().getString(R.string.recall_message));
                            }
                        } else {
                            messageDialog.setButtonTextView(getResources().getString(R.string.copy_message), null);
                        }
                    } else {
                        if (myMessage.getMessageStatus().equals(IMessage.MessageStatus.SEND_SUCCEED)) {
                            if (isExpire) {
                                messageDialog.setButtonTextView(null, null);
                            } else {
                                messageDialog.setButtonTextView(null, getResources().getString(R.string.recall_message));
                            }
                        } else {
                            messageDialog.setButtonTextView(null, null);
                        }
                    }
                } else if (myMessage.getType().equals(IMessage.MessageType.RECEIVE_TEXT)) {
                    messageDialog.setButtonTextView(getResources().getString(R.string.copy_message), null);
                } else {
                    messageDialog.setButtonTextView(null, null);
                }

                messageDialog.setOnitemOnClickListener(new MessageDialog.OnItemClickListener() {
                    @Override
                    public void onDel() {
                        // Delete removes the item from the list and its stored row. The row is
                        // found by the server chat id when there is one, and otherwise by the
                        // local message id.
                        mAdapter.delete(myMessage);
                        String chatId = myMessage.getChatId();
                        String messageId = myMessage.getMessageId();
                        if (!TextUtils.isEmpty(chatId)) {
                            UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatId)).unique();
                            DbUtil.getUpdateChatsDao().delete(updateChats);
                        } else {
                            UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.MessageId.eq(messageId)).unique();
                            DbUtil.getUpdateChatsDao().delete(updateChats);
                        }
                        Global.showToast("删除成功");
                    }

                    @Override
                    public void onButton1() {
                        // Copy puts the message text on the clipboard as plain text with an empty
                        // label.
                        String content = myMessage.getText().toString();
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("", content);
                        clipboard.setPrimaryClip(clip);
                        Global.showToast("复制成功");
                    }

                    @Override
                    public void onButton2() {
                        String chatId = myMessage.getChatId();
                        // Expiry is checked again at tap time, because the dialog can stay open
                        // after the two-minute window closes.
                        boolean isExpire = (System.currentTimeMillis() - Long.valueOf(myMessage.getTimeString())) >= 120 * 1000L;

                        if (isExpire) {
                            Global.showToast("超过2分钟不能撤回");
                        } else {
                            // The recall is handed to the presenter; showCancelMessage is the view
                            // callback that removes the message and adds the recall notice.
                            presenter.cancelMessage(chatId, myMessage);
                        }
                    }
                });
                messageDialog.show();
            }
        });

        mAdapter.setOnAvatarClickListener(new MsgListAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(IMessage message) {
                Bundle b = new Bundle();
                IUser iUser = message.getFromUser();
                String id = iUser.getId();
                // Only sender ids that do not start with "ad" open the profile screen. An id
                // shorter than two characters makes substring throw.
                String is = id.substring(0, 2);
                if (!is.equals("ad")) {
                    chatView.getChatInputMessageView().dismissSoftInput();
                    b.putString("type", "TYPE_P2P_MSG");
                    b.putString("OTHER_ID", iUser.getId());
                    UIHelper.jumpTo(getContext(), DoctorInfoActivity.class, b);
                }

            }
        });

        chatView.setAdapter(mAdapter);

        // Position 0 is where addToStart places the newest message, so this scrolls to the latest
        // entry.
        mAdapter.getLayoutManager().scrollToPosition(0);
    }

    public void initListener() {
        chatView.setOnChatInputonSizeChangedListener(new OnResizeListener() {
            @Override
            public void onSoftPop() {
                // When the soft keyboard opens, the list scrolls back to the newest message.
                mAdapter.getLayoutManager().scrollToPosition(0);
            }
        });

        chatView.setOnTouchEditTextListener(new OnClickEditTextListener() {
            @Override
            public void onTouchEditText() {
            }
        });

        chatView.setSendTextListener(new OnSendTextClickListener() {
            @Override
            public void onSendTextMessage(CharSequence input) {
                // Empty input is ignored, so no blank message is created or sent.
                if (input.length() == 0) {
                    return;
                }
                // The message is shown at once with SEND_GOING status; when the presenter
                // finishes, it calls stopLoading, which updates this same object in the adapter.
                final MyMessage message = new MyMessage(input.toString(), IMessage.MessageType.SEND_TEXT);
                message.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                message.setTimeString(Utils.getTimeSerialNum());
                message.setStatus(IMessage.MessageStatus.SEND_GOING);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.addToStart(message, true);
                    }
                });
                // Each new send gets a fresh message id, while a resend in stopLoading reuses the
                // message's own id.
                String messageId = Utils.getMessageId();
                presenter.sendMessage(input.toString(), contactId, message, messageId, uid);
            }
        });

        chatView.setRecordVoiceListener(new OnRecordVoiceListener() {
            @Override
            public void onStartRecord() {
                mAdapter.pauseVoice();
            }

            @Override
            public void onFinishRecord(String voiceFile, long duration) {

                // Recordings shorter than one second are dropped with a toast; for example, 850 ms
                // gives a toast and nothing is sent.
                if (duration < 1000L) {
                    Global.showToast("说话时间太短");
                } else {
                    final MyMessage message = new MyMessage(null, IMessage.MessageType.SEND_VOICE);
                    message.setUserInfo(
                            new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor")
                    );
                    message.setMediaFilePath(voiceFile);
                    // The duration in milliseconds is stored as an int on the message and reused
                    // if the message is resent.
                    message.setDuration((int) duration);
                    message.setTimeString(Utils.getTimeSerialNum());
                    message.setStatus(IMessage.MessageStatus.SEND_GOING);
                    mAdapter.addToStart(message, true);

                    String messageId = Utils.getMessageId();
                    presenter.sendVoice(contactId, voiceFile, duration, message, messageId, uid);
                }
            }
        });

        chatView.setCameraListener(new OnCameraClickListener() {
            @Override
            public void onClick() {
                // The picker result comes back to onActivityResult with the TYPE_CAMERA request
                // code.
                ImagePicketUtil.starPicketOriginalImg(D2DMessageFragment.this, 9, TYPE_CAMERA);
            }
        });
    }

    /**
     * Makes sure the image cache folder exists and empties it. If it is missing, it is created; if
     * it is present, only the files directly inside it are deleted, and subfolders are not
     * entered.
     */
    private void deleteImgCache() {
        String originalImgDir = SharedPreUtil.originalImgDir;
        File originalImgDirF = new File(originalImgDir);
        if (!originalImgDirF.exists()) {
            originalImgDirF.mkdir();
        } else {
            if (originalImgDirF.isDirectory()) {//判断是否是目录
                File files[] = originalImgDirF.listFiles();//列出所有文件
                // 如果目录中有文件
                if (files.length > 0) {
                    //遍历，并删除文件
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        // Cancelled or failed picks leave the screen unchanged.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case TYPE_CAMERA:
                    if (data != null) {
                        ArrayList<String> pathList = ImagePicketUtil.getPaths(data);

                        boolean originalImgBoolean = SharedPreUtil.getOriginalImgBoolean(getContext());
                        // The folder is emptied in onDestroy, so compressed copies from earlier
                        // picks stay while their messages are shown. When the original-image
                        // setting is on, the picked file is shown as is and no copy is made.
                        for (String s : pathList) {
                            // Each picked path becomes its own message and its own send call, so
                            // picking three images adds three messages and makes three sendCamera
                            // calls.
                            MyMessage message = new MyMessage(null, IMessage.MessageType.SEND_IMAGE);
                            message.setTimeString(Utils.getTimeSerialNum());
                            message.setUserInfo(new DefaultUser(uid,
                                    "Ironman",
                                    "R.mipmap.group_doctor")
                            );
                            if (originalImgBoolean) {
                                message.setMediaFilePath(s);
                            } else {
                                Bitmap bitmap = imageCompressTwoUtil.getimage(s);
                                // Compressed copies are named after the current time in
                                // milliseconds and saved in the cache folder that deleteImgCache
                                // empties.
                                String filePath = SharedPreUtil.originalImgDir + System.currentTimeMillis() + ".jpg";
                                imageCompressTwoUtil.saveBitmapFilePath(bitmap, filePath);
                                message.setMediaFilePath(filePath);
                            }
                            message.setStatus(IMessage.MessageStatus.SEND_GOING);
                            mAdapter.addToStart(message, true);

                            String messageId = Utils.getMessageId();
                            // The path sent is the one stored on the message: either the picked
                            // original or the compressed copy.
                            presenter.sendCamera(contactId, message.getMediaFilePath(), message, messageId, uid);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void initData() {
        //加载记录
        presenter.loadHistory(contactId, uid);
    }

    @Override
    public void setPresenter(D2DMessageContract.Presenter presenter) {
        // A null presenter is ignored, so any presenter already set stays in place.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void stopLoading(final MyMessage message, final String messageId) {
        // Updates the message's status in the adapter once the presenter finishes a send.
        mAdapter.updateMessage(message);

        String imageUrl = message.getMediaFilePath();
        // Only paths that contain "jpg" or "png" join the viewer list; for example, "/a/1.jpg" is
        // added at the front, while a voice path such as "/a/v.amr" is skipped.
        if ((TextUtils.isEmpty(imageUrl) || imageUrl == null) || !((imageUrl.contains("jpg") || imageUrl.contains("png")))) {
            ;
        } else {
            imageList.add(0, imageUrl);
        }

        // Each call replaces the previous resend listener. A resend uses the resent message's own
        // message id.
        mAdapter.setMsgResendListener(new MsgListAdapter.OnMsgResendListener<MyMessage>() {
            @Override
            public void onMessageResend(MyMessage message) {
                if (message.getType().equals(IMessage.MessageType.SEND_TEXT)) {
                    presenter.sendMessage(message.getText(), contactId, message, message.getMessageId(), uid);
                } else if (message.getType().equals(IMessage.MessageType.SEND_IMAGE)) {
                    presenter.sendCamera(contactId, message.getMediaFilePath(), message, message.getMessageId(), uid);

                } else if (message.getType().equals(IMessage.MessageType.SEND_VOICE)) {
                    presenter.sendVoice(contactId, message.getMediaFilePath(), message.getDuration(), message, message.getMessageId(), uid);
                }
            }
        });
    }

    @Override
    public void showHistory(final List<MyMessage> myMessageList) {

        // An empty page returns before the load-more listener is set, so it adds nothing and
        // installs no new listener.
        if (myMessageList.size() == 0) {
            return;
        }

        // History pages are older than what is already shown, so they go at the far end of the
        // list, and their image URLs are appended to imageList in the same order.
        mAdapter.addToEnd(myMessageList);

        for (MyMessage m : myMessageList) {
            String imageUrl = m.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                imageList.add(imageUrl);
            }
        }

        //加载更多监听
        mAdapter.setOnLoadMoreListener(new MsgListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page, int totalCount) {
                // The fetch starts 1000 ms after the load-more signal.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The last entry of the page, which addToEnd placed farthest from the
                        // newest message, gives the time before which older records are requested.
                        String time = myMessageList.get(myMessageList.size() - 1).getTimeString();
                        //本地有更早的缓存记录就从本地加载，否则从网络加载
                        List<UpdateChats> localChatsList = DbUtil.getUpdateChatsByContactId(contactId, time);
                        // If any local row for this contact comes back for that time, loading
                        // continues from the database; otherwise it goes to the network.
                        if (localChatsList.size() != 0) {
                            presenter.loadMoreLocalHistory(contactId, uid, time);
                        } else {
                            presenter.loadMoreNetHistory(contactId, uid, time);
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Called on the main thread. Only updates for this contact whose stored row has priority "1"
     * are passed to the presenter to be rendered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(MessageEvent event) {
        if (event.contactId.equals(contactId)) {
            UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.Id.eq(event.update)).unique();
            if (updateChats.getPriority().equals("1")) {
                presenter.receiveMessage(contactId, event.update);
            }
        }

        //重置状态为已读
        RecentContact recentContact = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
        recentContact.setMsg_count(0);
        recentContact.setIsRead("已读");
        DbUtil.getRecentContactDao().update(recentContact);
        EventBus.getDefault().post(new UpdateEvent(true, true, contactId));
    }

    @Override
    public void receiveContent(final UpdateChats updateChats) {
        // Builds a received text message, with the sender's name and avatar looked up in the local
        // contacts by the sender's id.
        final MyMessage myMessage = new MyMessage(updateChats.getContent(), IMessage.MessageType.RECEIVE_TEXT);
        myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(),
                DbUtil.getContactNameByUid(updateChats.getFromId()),
                DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
        myMessage.setTimeString(updateChats.getCreateTime());
        myMessage.setChatId(updateChats.getChatId());
        // The adapter is changed only on the UI thread, whatever thread the presenter calls from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(myMessage, true);
            }
        });
    }

    @Override
    public void receiveVoice(final UpdateChats updateChats) {
        final MyMessage message = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE);
        message.setUserInfo(new DefaultUser(updateChats.getFromId(),
                DbUtil.getContactNameByUid(updateChats.getFromId()),
                DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
        message.setMediaFilePath(updateChats.getImageOrVoicePath());
        // The stored length is parsed as the voice duration; a value that is not numeric makes
        // parseInt throw.
        message.setDuration(Integer.parseInt(updateChats.getLength()));
        message.setTimeString(updateChats.getCreateTime());
        message.setChatId(updateChats.getChatId());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(message, true);
            }
        });
    }

    @Override
    public void receiveCamera(final UpdateChats updateChats) {
        final MyMessage myMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE);
        myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(),
                DbUtil.getContactNameByUid(updateChats.getFromId()),
                DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
        myMessage.setTimeString(updateChats.getCreateTime());

        // Only jpg or png URLs are set as the message's image URL and inserted at the front of
        // imageList; the media path is set in every case.
        String imageUrl = updateChats.getImageOrVoiceRes();
        if ((TextUtils.isEmpty(imageUrl) || imageUrl == null) || !((imageUrl.contains("jpg") || imageUrl.contains("png")))) {
        } else {
            myMessage.setImageUrl(imageUrl);
            imageList.add(0, imageUrl);
        }

        myMessage.setChatId(updateChats.getChatId());
        myMessage.setMediaFilePath(updateChats.getImageOrVoiceRes());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(myMessage, true);
            }
        });
    }

    @Override
    public void receiveCancelMessage(final UpdateChats updateChats) {
        // Only a non-empty chatId removes a shown message.
        if (!TextUtils.isEmpty(updateChats.getChatId()) && updateChats.getChatId() != null) {
            // A recall with a chat id removes the matching message and also pauses any voice
            // playback.
            mAdapter.deleteById(updateChats.getChatId());
            mAdapter.pauseVoice();
        }

        // A recall notice is added in every case, using the update's outline text and its creation
        // time; it passes false where ordinary messages pass true.
        final MyMessage cancelMessage = new MyMessage(updateChats.getOutline(), IMessage.MessageType.RECEIVE_CUSTOM);
        cancelMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
        cancelMessage.setTimeString(updateChats.getCreateTime());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(cancelMessage, false);
            }
        });
    }

    @Override
    public void receiveShareMessage(final UpdateChats updateChats) {
        String content = updateChats.getContent();
        if (!TextUtils.isEmpty(content)) {
            // The content is parsed as JSON into a ShareBean. Its title becomes the card text and
            // its link becomes the shareUrl that the click handler checks; empty content shows
            // nothing.
            final ShareBean shareBean = Utils.parseJsonWithGson(content, ShareBean.class);
            final MyMessage myMessage = new MyMessage(shareBean.getTitle(), IMessage.MessageType.RECEIVE_LOCATION);

            myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(),
                    DbUtil.getContactNameByUid(updateChats.getFromId()),
                    DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
            myMessage.setTimeString(updateChats.getCreateTime());
            myMessage.setMediaFilePath(updateChats.getImageOrVoiceRes());
            myMessage.setChatId(updateChats.getChatId());
            myMessage.setShareUrl(shareBean.getLink());

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addToStart(myMessage, true);
                }
            });
        }
    }

    @Override
    public void showCancelMessage(final MyMessage message) {
        // After the user's own recall succeeds, the message and its image path are removed, and a
        // local notice stamped with the current time takes its place.
        mAdapter.delete(message);
        String imageUrl = message.getMediaFilePath();
        boolean contains = imageList.contains(imageUrl);
        if (contains) {
            imageList.remove(imageUrl);
        }
        final MyMessage cancelMessage = new MyMessage("你撤回了一条消息", IMessage.MessageType.SEND_CUSTOM);
        cancelMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
        cancelMessage.setTimeString(Utils.getTimeSerialNum());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(cancelMessage, false);
            }
        });
    }

    @Override
    public void onKeyBoardStateChanged(int state) {
        // Only state -1 is handled. If the menu is invisible, or the keyboard is down and the menu
        // is gone, the window is set to hidden with resize, the calling thread waits 100 ms, and
        // then the menu is dismissed.
        switch (state) {
            case -1:
                ChatInputMessageView chatInputMessageView = chatView.getChatInputMessageView();
                if (mImm != null) {
                    boolean active = mImm.isActive();
                }
                if (chatInputMessageView.getMenuState() == View.INVISIBLE
                        || (!chatInputMessageView.getSoftInputState() && chatInputMessageView.getMenuState() == View.GONE)) {
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    try {
                        Thread.sleep(100);//延时操作
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    chatInputMessageView.dismissMenuLayout();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A touch down on the chat view closes an open menu and hides the keyboard if it is up.
        // Returning false lets the touch continue to the chat view's own handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ChatInputMessageView chatInputMessageView = chatView.getChatInputMessageView();
                int menuState = chatInputMessageView.getMenuState();
                if (menuState == View.VISIBLE) {
                    chatInputMessageView.dismissMenuLayout();
                }
                if (chatInputMessageView.getSoftInputState()) {
                    View mCurrentFocus = getActivity().getCurrentFocus();
                    if (mImm != null && mCurrentFocus != null) {
                        mImm.hideSoftInputFromWindow(mCurrentFocus.getWindowToken(), 0);
                        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        chatInputMessageView.setSoftInputState(false);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A height drop of more than 300 px is taken as the keyboard height and used as the menu
        // height; for example, 1800 to 1100 sets the menu to 700. Smaller changes only scroll the
        // list.
        if (oldh - h > 300) {
            chatView.setMenuHeight(oldh - h);
        }
        mAdapter.getLayoutManager().scrollToPosition(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check stops the same instance from being registered twice if onCreate runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown undoes what setup registered: EventBus, the headset receiver and the sensor
        // listener. It then stops voice playback and empties the image cache folder.
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);

        mContext.unregisterReceiver(mReceiver);
        _sensorManager.unregisterListener(this);

        mAdapter.pauseVoice();
        deleteImgCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list on each resume.
        mAdapter.notifyDataSetChanged();
    }

    public void dismissSoftInput() {
        chatView.getChatInputMessageView().dismissSoftInput();
    }

    private void initReceiver() {
        mReceiver = new MyReceiver();
        IntentFilter mFilter = new IntentFilter();
        // Headset plug broadcasts are handled by MyReceiver while the fragment lives.
        mFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        mContext.registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        f_proximiny = event.values[0]; // 传感器与屏幕距离
        Log.e(TAG, "-->  " + f_proximiny + "  |  " + mProximiny.getMaximumRange());

        // A reading equal to the sensor's maximum range, or above 3, counts as far and passes 0;
        // anything else passes 1. For example, a reading of 0 passes 1, and 5 with a maximum of 5
        // passes 0.
        if (f_proximiny == mProximiny.getMaximumRange() || f_proximiny > 3) {
            mAdapter.setAudioPlayByEarPhone(0);
        } else {
            mAdapter.setAudioPlayByEarPhone(1);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void showToast(String s) {
        Global.showToast(s);
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's "state" extra, 1 for plugged in and 0 for unplugged, is passed to
            // the same adapter setting the proximity sensor uses; a missing extra counts as 0.
            if (intent != null && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", 0);
                mAdapter.setAudioPlayByEarPhone(state);
            }
        }
    }
}
