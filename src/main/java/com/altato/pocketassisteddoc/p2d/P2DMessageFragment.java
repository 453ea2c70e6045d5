/*
 * Runs a one-to-one chat screen for one contact. It builds a MsgListAdapter with a view holder for
 * each message type, passes the ChatView's text, voice and image input to the P2DMessageContract
 * presenter, and shows what the presenter returns through the View callbacks: history pages, send
 * results, received messages and recalls. Each sent message is added to the list as SEND_GOING
 * before the presenter is called, and stopLoading later passes it to the adapter's updateMessage.
 * The fields contactId, uid and imageList (the paths handed to the full-screen image viewer) are
 * shared by all callbacks. EventBus, a headset broadcast receiver and the proximity sensor are
 * registered during creation and released in onDestroy; the receiver and the sensor both set the
 * adapter's earpiece-or-speaker mode.
 */
package com.altato.pocketassisteddoc.p2d;

import android.app.Activity;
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
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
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
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.bean.ShareBean;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.ui.activity.BigPhotoViewActivity;
import com.altato.pocketassisteddoc.ui.activity.DoctorInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientPersonalInfoActivity;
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
 * The fragment is its own keyboard, touch, size and proximity listener, so initView can register
 * it directly on the ChatView and the SensorManager.
 */
public class P2DMessageFragment extends Fragment implements P2DMessageContract.View, ChatView.OnKeyboardChangedListener, View.OnTouchListener, ChatView.OnSizeChangedListener, SensorEventListener {
    private static final String TAG = "P2DMessageFragment";
    /**
     * Shrinks picked images before sending when the original-image setting is off.
     */
    ImageCompressTwoUtil imageCompressTwoUtil;
    private Context mContext;
    /**
     * Created in initMsgAdapter. Every callback below uses it, so initView must run before
     * initData, initListener and any presenter callback.
     */
    private MsgListAdapter<MyMessage> mAdapter;
    private ChatView chatView;
    private InputMethodManager mImm;
    private Window mWindow;
    /**
     * Must be injected through setPresenter before onCreateView, because initData calls
     * loadHistory right away.
     */
    private P2DMessageContract.Presenter presenter;
    private MyReceiver mReceiver;
    private MessageDialog messageDialog;
    /**
     * Kept as a field so onDestroy can unregister the same listener that initView registered.
     */
    private SensorManager _sensorManager = null;          //传感器管理对象
    /**
     * Request code passed to the image picker and matched in onActivityResult.
     */
    private static final int TYPE_CAMERA = 4096;
    /**
     * Last distance reading from the proximity sensor, written by onSensorChanged.
     */
    private float f_proximiny;
    private Sensor mProximiny = null;
    /**
     * Replaced in onCreateView by the CONTACT_ID argument. It is the conversation key for every
     * presenter call and database lookup here.
     */
    private String contactId = "";//联系人
    /**
     * Author id for every outgoing message. It is read from shared preferences in onCreateView.
     */
    private String uid = "";//当前用户id
    /**
     * Sets no arguments. The caller must attach a Bundle with CONTACT_ID before the view is
     * created, because onCreateView reads getArguments() without a null check.
     */
    public static P2DMessageFragment newInstance() {
        return new P2DMessageFragment();
    }
    /**
     * Image paths and URLs for the viewer, which opens at the index of the clicked path. Live
     * images are inserted at index 0, history pages are appended at the end, and recalled images
     * are removed.
     */
    List<String> imageList = new ArrayList<String>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The container's context is also used to register the headset receiver, and onDestroy
        // must unregister with that same context.
        mContext = container.getContext();
        View root = inflater.inflate(R.layout.fragment_p2d_message, container, false);
        contactId=getArguments().getString("CONTACT_ID");
        uid =SharedPreUtil.getUid(getContext(), "com.altato.pocketassisteddoc.login.SP_UID",null);
        // The order matters: initView creates chatView and mAdapter, and initData then asks for
        // history, which arrives in showHistory and fills mAdapter.
        initView(root);
        initData();
        initListener();
        initReceiver();
        return root;
    }

    /**
     * Also starts proximity updates at normal rate. They continue until onDestroy, not just while
     * the fragment is resumed.
     */
    public void initView(View root) {
        imageCompressTwoUtil=new ImageCompressTwoUtil();
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mWindow = getActivity().getWindow();
        //传感器
        _sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        _sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
        chatView = (ChatView) root.findViewById(R.id.chat_view);
        // The module must be initialised before listeners and the adapter are attached to it.
        chatView.initModule();
        messageDialog = new MessageDialog(getContext());
        // Built here, before the listener setters, because the touch and size callbacks scroll the
        // adapter's layout manager.
        initMsgAdapter();
        chatView.setKeyboardChangedListener(this);
        chatView.setOnTouchListener(this);
        chatView.setOnSizeChangedListener(this);
        chatView.setShowChatTip(false);
        chatView.setChatTip("你现在正与患者沟通");
    }

    private void initMsgAdapter() {
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadAvatarImage(ImageView avatarImageView, String string, IUser fromUser) {
                // An avatar string containing "R.mipmap" names a bundled resource. The prefix is
                // replaced and the result is resolved with getIdentifier, so
                // "R.mipmap.group_doctor", as used for sent messages, is looked up as mipmap
                // "ic_helpergroup_doctor".
                if(string.contains("R.mipmap")){
                    Integer resId = getResources().getIdentifier(string.replace("R.mipmap.","ic_helper"), "mipmap", getContext().getPackageName());
                    avatarImageView.setImageResource(resId);
                }else {
                    // Any other string is loaded as a remote image, with a default icon chosen
                    // from the sender's id as the fallback.
                    LoadImgUtil.setAvaterImg(getContext(), Utils.getDefaultIcon(fromUser.getId()),string,avatarImageView);
                }
            }
            @Override
            public void loadImage(ImageView imageView, String string) {
                // picture_not_found is the fallback drawable for message images.
                LoadImgUtil.setImg(getContext(),R.drawable.picture_not_found,string,imageView);
            }
        };
        // Maps each message type, for both directions, to a holder and a layout. Both directions
        // of custom messages (recall tips) share one layout, and the location types render share
        // cards.
        MsgListAdapter.HoldersConfig holdersConfig = new MsgListAdapter.HoldersConfig();
        holdersConfig.setReceiverTxtMsg(TxViewHolder.class,R.layout.item_receive_txt);
        holdersConfig.setSenderTxtMsg(TxViewHolder.class,R.layout.item_sender_txt);
        holdersConfig.setReceivePhotoMsg(PhotoViewHolder.class,R.layout.item_receive_photo);
        holdersConfig.setSendPhotoMsg(PhotoViewHolder.class,R.layout.item_sender_photo);
        holdersConfig.setReceiverVoiceMsg(VoiceViewHolder.class,R.layout.item_receive_voice);
        holdersConfig.setSenderVoiceMsg(VoiceViewHolder.class,R.layout.item_sender_voice);
        holdersConfig.setSendCustomMsg(CustomMessageViewHolder.class,R.layout.item_custom_msg);
        holdersConfig.setReceiveCustomMsg(CustomMessageViewHolder.class,R.layout.item_custom_msg);
        holdersConfig.setSendLocationMsg(ShareViewHolder.class,R.layout.item_send_share);
        holdersConfig.setReceiveLocationMsg(ShareViewHolder.class,R.layout.item_receive_share);


        mAdapter = new MsgListAdapter<>("0", holdersConfig, imageLoader);
        mAdapter.setOnMsgClickListener(new MsgListAdapter.OnMsgClickListener() {
            @Override
            public void onMessageClick(IMessage message, View view) {
                // An image click opens the full-screen viewer with the whole imageList and the
                // clicked path's position. Images without a media path ignore the click.
                if (message.getType().equals(IMessage.MessageType.RECEIVE_IMAGE)||message.getType().equals(IMessage.MessageType.SEND_IMAGE)) {
                    if (message.getMediaFilePath() != null){
                        Bundle b = new Bundle();
                        b.putString("imgRes", message.getMediaFilePath());
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        b.putInt("left", location[0]);
                        b.putInt("top", location[1]);
                        b.putInt("height", view.getHeight());
                        b.putInt("width", view.getWidth());
                        String imgurl = message.getMediaFilePath();
                        // indexOf returns -1 when the path was never added to imageList, for
                        // example a sent image clicked before stopLoading has run. That -1 is
                        // passed on unchanged.
                        int position = imageList.indexOf(imgurl);
                        Bundle mBundle = new Bundle();
                        ListImgsSerializable imgsSerializable =new ListImgsSerializable ();
                        imgsSerializable.setStringList(imageList);
                        mBundle.putSerializable("ListImgsSerializable",imgsSerializable);
                        mBundle.putInt("position",position);
                        UIHelper.jumpTo(getContext(), BigPhotoViewActivity.class, mBundle);
                        // Passing 0 for both animations opens the viewer without a transition
                        // animation.
                        getActivity().overridePendingTransition(0, 0);
                    }
                }else if(message.getType().equals(IMessage.MessageType.RECEIVE_LOCATION)||message.getType().equals(IMessage.MessageType.SEND_LOCATION)){
                    MyMessage myMessage = (MyMessage)message;
                    String url = myMessage.getShareUrl();
                    if(!TextUtils.isEmpty(url)){
                        // Only http and https links open in the web view. Any other link, or an
                        // empty one, shows a toast instead.
                        if(url.startsWith("http://")||url.startsWith("https://")){
                            Bundle b = new Bundle();
                            // An "&" is appended to the link before it is handed to
                            // WebViewActivity.
                            b.putString("WEB_URL",url+"&");
                            UIHelper.jumpTo(mContext,WebViewActivity.class,b);
                        }else{
                            Global.showToast("无效链接");
                        }
                    }else{
                        Global.showToast("无效链接");
                    }
                }
            }
        });
        mAdapter.setMsgLongClickListener(new MsgListAdapter.OnMsgLongClickListener() {
            @Override
            public void onMessageLongClick(IMessage message) {
                // Stops any playing voice before the menu opens.
                mAdapter.pauseVoice();
                MyMessage myMessage = (MyMessage) message;
                // Own text, image and voice messages can be recalled. Own text can also be copied.
                if (myMessage.getType().equals(IMessage.MessageType.SEND_TEXT)||myMessage.getType().equals(IMessage.MessageType.SEND_IMAGE)||myMessage.getType().equals(IMessage.MessageType.SEND_VOICE)) {
                    // The message age is the current time minus the message's timeString, parsed
                    // as milliseconds. So the timeString must be a numeric millisecond stamp.
                    // 120000 ms is two minutes: a message sent 90000 ms ago is under the limit and
                    // gets the recall button, one sent 150000 ms ago does not.
                    long value = System.currentTimeMillis() - Long.valueOf(myMessage.getTimeString());
                    boolean timout = (value>=120000);
                    if (myMessage.getType().equals(IMessage.MessageType.SEND_TEXT)){
                        // Recall is offered only for messages that reached SEND_SUCCEED. Messages
                        // still sending or failed get copy only.
                        if (myMessage.getMessageStatus().equals(IMessage.MessageStatus.SEND_SUCCEED)){
                            if (timout){
                                messageDialog.setButtonTextView(getResources().getString(R.string.copy_message),null);
                            }else {
                                messageDialog.setButtonTextView(getResources().getString(R.string.copy_message),getResources().getString(R.string.recall_message));
                            }
                        }else {
                            messageDialog.setButtonTextView(getResources().getString(R.string.copy_message),null);
                        }
                    }else {
                        // Image and voice messages have nothing to copy, so the first button is
                        // null.
                        if (myMessage.getMessageStatus().equals(IMessage.MessageStatus.SEND_SUCCEED)){
                            if (timout){
                                messageDialog.setButtonTextView(null,null);
                            }else {
                                messageDialog.setButtonTextView(null,getResources().getString(R.string.recall_message));
                            }
                        }else {
                            messageDialog.setButtonTextView(null,null);
                        }
                    }
                }else if(myMessage.getType().equals(IMessage.MessageType.RECEIVE_TEXT)){
                    messageDialog.setButtonTextView(getResources().getString(R.string.copy_message),null);
                }else {
                    messageDialog.setButtonTextView(null,null);
                }
                // The item listener is replaced on each long press, so its callbacks act on the
                // message pressed last.
                messageDialog.setOnitemOnClickListener(new MessageDialog.OnItemClickListener() {
                    @Override
                    public void onDel() {
                        // The row is removed from the adapter first, then its stored UpdateChats
                        // row. The row is found by chatId, or by messageId when chatId is empty.
                        mAdapter.delete(myMessage); //针对本地删除
                        String chatId = myMessage.getChatId();
                        String messageId = myMessage.getMessageId();
                        if (!TextUtils.isEmpty(chatId)) {
                            UpdateChats currentChat = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatId)).unique();
                            DbUtil.getUpdateChatsDao().delete(currentChat);
                        }else{//撤回中的消息
                            UpdateChats currentChat = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.MessageId.eq(messageId)).unique();
                            DbUtil.getUpdateChatsDao().delete(currentChat);
                        }
                        Global.showToast("删除成功");
                    }
                    @Override
                    public void onButton1() {
                        // Copies the message text as plain text to the primary clip.
                        String message = myMessage.getText().toString();
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("", message);
                        cmb.setPrimaryClip(clipData);
                        Global.showToast("复制成功");
                    }
                    @Override
                    public void onButton2() {
                        // The age is checked again on tap, because the dialog may stay open past
                        // the two-minute limit after its buttons were chosen.
                        String chatId = myMessage.getChatId();
                        long value = System.currentTimeMillis() - Long.valueOf(myMessage.getTimeString());
                        boolean timout = (value>=120000);
                        if (timout) {
                            Global.showToast("超过2分钟不能撤回");
                        } else {
                            // On success the presenter reports back through showCancelMessage,
                            // which removes the message and adds a recall tip.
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
                Bundle mBundle = new Bundle();
                IUser fromUser = message.getFromUser();
                // Senders whose id starts with "ad" get no action. The substring call needs ids of
                // at least two characters.
                if(!fromUser.getId().substring(0,2).equals("ad")){
                    chatView.getChatInputMessageView().dismissSoftInput();
                    // limit(1) means the loop below runs at most once.
                    List<ContactUserInfo> twoUserInfos= DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(fromUser.getId())).limit(1).list();
                    if (twoUserInfos.size()!=0) {
                        for (ContactUserInfo contactUserInfo : twoUserInfos) {
                            // When ext3 is "1", the sender's details are loaded unless this chat's
                            // group was kicked. The result comes back in resultPatientMessage. Any
                            // other contact opens DoctorInfoActivity for that id.
                            if(contactUserInfo.getExt3().equals("1")){//患者
                                boolean beingKicked = DbUtil.getGroupBeingKicked(contactId);
                                if(!beingKicked){
                                    presenter.loadPatientMessage(fromUser.getId(),contactId);
                                }
                            }else{//对方
                                mBundle.putString("type", "TYPE_P2P_MSG");
                                mBundle.putString("OTHER_ID", fromUser.getId());//传送对方的uid
                                UIHelper.jumpTo(getContext(), DoctorInfoActivity.class,mBundle);
                            }
                        }
                    }
                }
            }
        });
        chatView.setAdapter(mAdapter);
        // Starts at position 0, where addToStart places incoming messages.
        mAdapter.getLayoutManager().scrollToPosition(0);
    }

    //监听
    public void initListener() {
        chatView.setOnChatInputonSizeChangedListener(new OnResizeListener() {
            @Override
            public void onSoftPop() {
                // Keeps the newest messages visible when the soft keyboard pushes the input bar
                // up.
                mAdapter.getLayoutManager().scrollToPosition(0);
            }
        });
        chatView.setOnTouchEditTextListener(new OnClickEditTextListener() {
            @Override
            public void onTouchEditText() {}
        });
        chatView.setSendTextListener(new OnSendTextClickListener() {
            @Override
            public void onSendTextMessage(CharSequence input) {
                // Empty input sends nothing.
                if (input.length() == 0) {
                    return;
                }
                final MyMessage message = new MyMessage(input.toString(), IMessage.MessageType.SEND_TEXT);
                // Every outgoing message uses this fixed name and avatar. The avatar takes the
                // resource branch of loadAvatarImage.
                message.setUserInfo(new DefaultUser(uid,"Ironman","R.mipmap.group_doctor"));
                // A millisecond stamp. The long-press recall check parses it as a long.
                message.setTimeString(Utils.getTimeSerialNum());
                message.setStatus(IMessage.MessageStatus.SEND_GOING);
                // The row is added on the UI thread, while the presenter call below runs on the
                // calling thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.addToStart(message, true);
                    }
                });
                // Each new send gets a fresh message id. A resend reuses the message's stored id
                // instead.
                String messageId = Utils.getMessageId();
                presenter.sendMessage(input.toString(),contactId, message,messageId,uid);
            }
        });
        chatView.setRecordVoiceListener(new OnRecordVoiceListener() {
            @Override
            public void onStartRecord() {
                mAdapter.pauseVoice();
            }
            @Override
            public void onFinishRecord(String voicePath, long duration) {
                // Recordings under 1000 ms are rejected with a toast: 800 ms is refused, 1500 ms
                // is sent with duration cast to int.
                if (duration<1000){
                    Global.showToast("说话时间太短");
                }else {
                    MyMessage message = new MyMessage(null, IMessage.MessageType.SEND_VOICE);
                    message.setUserInfo(new DefaultUser(uid,"Ironman","R.mipmap.group_doctor"));
                    message.setMediaFilePath(voicePath);
                    message.setDuration((int) duration);
                    message.setTimeString(Utils.getTimeSerialNum());
                    message.setStatus(IMessage.MessageStatus.SEND_GOING);
                    mAdapter.addToStart(message, true);
                    String message_id = Utils.getMessageId();
                    presenter.sendVoice(contactId, voicePath,duration,message,message_id,uid);
                }
            }
        });


        chatView.setCameraListener(new OnCameraClickListener() {
            @Override
            public void onClick() {
                ImagePicketUtil.starPicketOriginalImg(P2DMessageFragment.this, 9, TYPE_CAMERA);
            }
        });
    }
    /**
     * Deletes the files directly inside originalImgDir, where compressed copies of sent images are
     * written. It creates the directory when missing. Non-empty subdirectories survive, because
     * File.delete fails on them.
     */
    private void deleteImgCache() {
        String imgCacheDir = SharedPreUtil.originalImgDir;
        File file = new File(imgCacheDir);
        if (!file.exists()) {// 目录不存在则创建
            file.mkdir();
        } else if (file.isDirectory()) {// 判断目录是否是文件夹
            File[] listFiles = file.listFiles();
            int length = listFiles.length;
            if (length > 0) {
                // 删除该目录下的文件
                for (int i = 0; i < length; i++) {
                    listFiles[i].delete();
                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//发送图片信息
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only successful results with the TYPE_CAMERA request code are handled. Anything else is
        // ignored.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case TYPE_CAMERA:
                    if (data!=null){
                        ArrayList<String> path = ImagePicketUtil.getPaths(data);
                        // The original-image setting is read once and applies to every image in
                        // this batch.
                        boolean flag = SharedPreUtil.getOriginalImgBoolean(getContext());
                        // The cache is emptied in onDestroy, so compressed copies from earlier
                        // sends stay while their messages are shown.
                        for(String imgpath : path) {
                            final MyMessage message = new MyMessage(null,IMessage.MessageType.SEND_IMAGE);
                            message.setTimeString(Utils.getTimeSerialNum());
                            message.setUserInfo(new DefaultUser(uid,"Ironman","R.mipmap.group_doctor"));
                            String origin_imgpath;
                            // With the original-image setting on, the picked file is shown as is.
                            // Otherwise a compressed JPEG named with the current millis is written
                            // into the cache directory and shown. The presenter receives the
                            // shown file.
                            if(flag){
                                origin_imgpath = imgpath;
                                message.setMediaFilePath(origin_imgpath);
                            }else{
                                // The compressed file name comes from the current millis at write
                                // time.
                                Bitmap bm = imageCompressTwoUtil.getimage(imgpath);
                                String  compressImgPath = SharedPreUtil.originalImgDir + System.currentTimeMillis() + ".jpg";
                                imageCompressTwoUtil.saveBitmapFilePath(bm,compressImgPath);//倍率压缩
                                message.setMediaFilePath(compressImgPath);
                            }
                            message.setStatus(IMessage.MessageStatus.SEND_GOING);
                            mAdapter.addToStart(message, true);
                            String message_id = Utils.getMessageId();
                            // Each picked image becomes its own message with its own message id
                            // and presenter call.
                            presenter.sendCamera(contactId, message.getMediaFilePath(),message, message_id,uid);
                        }
                    }
                    break;
            }
        }
    }

    //本地     网络
    public void initData() {
        // History arrives asynchronously in showHistory. The presenter must already be set here.
        presenter.loadHistory(contactId,uid);
    }

    @Override
    public void setPresenter(P2DMessageContract.Presenter presenter) {
        // A null presenter is ignored and the previous one is kept.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void stopLoading(MyMessage message, String messageId) {
        // Replaces the pending SEND_GOING row with the presenter's updated copy of the message.
        mAdapter.updateMessage(message);
        String imagePath = message.getMediaFilePath();//处理img是否需要加入路径集合
        if((TextUtils.isEmpty(imagePath)||imagePath==null)){
        }else{
            // Any path containing "jpg" or "png" counts as an image and goes to the front of
            // imageList, for example a compressed ".jpg" copy. Voice paths normally match neither
            // and are skipped.
            if((imagePath.contains("jpg")||imagePath.contains("png"))){
                imageList.add(0,imagePath);
            }
        }
        // The resend listener is replaced on every call. A resend uses the resent message's own
        // message id.
        mAdapter.setMsgResendListener(new MsgListAdapter.OnMsgResendListener<MyMessage>() {
            @Override
            public void onMessageResend(MyMessage message) {
                // Each outgoing type is resent through its original presenter call. Other types do
                // nothing.
                if(message.getType().equals(IMessage.MessageType.SEND_TEXT)){
                    presenter.sendMessage(message.getText(),contactId,message,message.getMessageId(),uid);
                }else if(message.getType().equals(IMessage.MessageType.SEND_IMAGE)){
                    presenter.sendCamera(contactId,message.getMediaFilePath(),message,message.getMessageId(),uid);
                }else if(message.getType().equals(IMessage.MessageType.SEND_VOICE)){
                    presenter.sendVoice(contactId, message.getMediaFilePath(),message.getDuration(),message,message.getMessageId(),uid);
                }
            }
        });
    }
    @Override
    public void showHistory(List<MyMessage> MyMessageList) {//历史消息加载
        // An empty page adds nothing and leaves the previous page's load-more listener in place.
        if(MyMessageList.size()!=0){
            mAdapter.addToEnd(MyMessageList);
            for (MyMessage myMessage : MyMessageList) {
                String imageUrl = myMessage.getImageUrl();
                if(!TextUtils.isEmpty(imageUrl)){
                    // History pages are older than what is already shown, so their image URLs go
                    // to the end of imageList, keeping it newest-first.
                    imageList.add(imageUrl);
                }
            }
            // The listener is replaced for each page. It captures this page's list, so the cursor
            // is always the timeString of the page's last message.
            mAdapter.setOnLoadMoreListener(new MsgListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int page, int totalCount) {
                    // Waits one second, then loads from the local database when rows exist for
                    // that cursor, or from the network otherwise.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String timeString = MyMessageList.get(MyMessageList.size()-1).getTimeString();
                            List<UpdateChats> local = DbUtil.getUpdateChatsByContactId(contactId, timeString);
                            if (local.size()!=0){
                                presenter.loadMoreLocalHistory(contactId, uid,timeString);
                            }else{
                                presenter.loadMoreNetHistory(contactId, uid,timeString);
                            }
                        }
                    },1000);
                }
            });
        }
    }

    /**
     * Runs on the main thread. Only events for this contact whose stored chat has priority "0" are
     * forwarded to receiveMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(MessageEvent event) {//收到新消息后刷新并标记已读
        if (event.contactId.equals(contactId)) {
            UpdateChats chat = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.Id.eq(event.update)).unique();
            String priority = chat.getPriority();
            if (priority.equals("0")) {
                presenter.receiveMessage(contactId, event.update);
            }
        }
        // This contact's recent-contact row is reset to zero unread and marked read for every
        // event, matching or not. An UpdateEvent is then posted so other screens refresh.
        RecentContact rc = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
        rc.setMsg_count(0);
        rc.setIsRead("已读");
        DbUtil.getRecentContactDao().update(rc);
        EventBus.getDefault().post(new UpdateEvent(true, true, contactId));
    }


    @Override
    public void receiveContent(UpdateChats updateChats) {
        // Builds an incoming text row. The local uid here is the sender's id and shadows the
        // field.
        final MyMessage myMessage = new MyMessage(updateChats.getContent(), IMessage.MessageType.RECEIVE_TEXT);
        String uid = updateChats.getFromId();
        String name = DbUtil.getContactNameByUid(updateChats.getFromId());
        // When the sender id has no stored name, it is mapped to a contact id and the name lookup
        // is tried again.
        if (TextUtils.isEmpty(name)) {//过滤
            String contactId = SharedPreUtil.getContactIdByUid(uid);
            name = DbUtil.getContactNameByUid(contactId);
        }
        myMessage.setUserInfo(new DefaultUser(uid, name, DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
        myMessage.setTimeString(updateChats.getCreateTime());
        myMessage.setChatId(updateChats.getChatId());
        // Posted to the UI thread so the presenter can call this from another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(myMessage, true);
            }
        });
    }

    @Override
    public void receiveVoice(UpdateChats updateChats) {
        final MyMessage message = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE);
        String uid = updateChats.getFromId();
        String name = DbUtil.getContactNameByUid(updateChats.getFromId());
        if (TextUtils.isEmpty(name)) {
            String contactId = SharedPreUtil.getContactIdByUid(uid);
            name = DbUtil.getContactNameByUid(contactId);
        }
        message.setUserInfo(new DefaultUser(uid, name, DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
        message.setMediaFilePath(updateChats.getImageOrVoicePath());
        // The stored length must be a decimal integer, or parseInt throws NumberFormatException.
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
    public void receiveCamera(UpdateChats updateChats) {
        final MyMessage myMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE);
        String uid = updateChats.getFromId();
        String name = DbUtil.getContactNameByUid(updateChats.getFromId());
        if (TextUtils.isEmpty(name)) {
            String contactId = SharedPreUtil.getContactIdByUid(uid);
            name = DbUtil.getContactNameByUid(contactId);
        }
        // A resource URL is only kept as the image URL, and put at the front of imageList, when it
        // contains "jpg" or "png". The media path is set from the same value regardless.
        String resUrl =  updateChats.getImageOrVoiceRes();
        if((TextUtils.isEmpty(resUrl)||resUrl==null)){

        }else{
            if((resUrl.contains("jpg")||resUrl.contains("png"))){
                myMessage.setImageUrl(resUrl);
                imageList.add(0,resUrl);
            }
        }
        myMessage.setUserInfo(new DefaultUser(uid, name, DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
        myMessage.setTimeString(updateChats.getCreateTime());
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
    public void resultPatientMessage(PatientPerson patientPerson) {
        // Opens the info screen with the details requested by an avatar click.
        Bundle b = new Bundle();
        b.putParcelable("PATIENT_PERSON",patientPerson);
        UIHelper.jumpTo(mContext,PatientPersonalInfoActivity.class,b);
    }

    @Override
    public void receiveCancelMessage(UpdateChats updateChats) {
        // Removes the recalled row by chatId and stops voice playback in case it was playing.
        // Without a chatId nothing is removed, but the tip is still added.
        if(!TextUtils.isEmpty(updateChats.getChatId())&&updateChats.getChatId()!=null){
            mAdapter.deleteById(updateChats.getChatId());
            mAdapter.pauseVoice();
        }
        // The recall tip text is the chat's outline, added as a received custom row without
        // scrolling.
        final MyMessage tipMessage = new MyMessage(updateChats.getOutline(), IMessage.MessageType.RECEIVE_CUSTOM);
        tipMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
        tipMessage.setTimeString(updateChats.getCreateTime());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(tipMessage,false);
            }
        });
    }

    @Override
    public void receiveShareMessage(UpdateChats updateChats) {
        // The content is JSON parsed into a ShareBean. Its title becomes the card text and its
        // link becomes the URL opened on click. Empty content adds nothing.
        final String content  = updateChats.getContent();
        if(!TextUtils.isEmpty(content)){
            ShareBean shareBean = Utils.parseJsonWithGson(content,ShareBean.class);
            final MyMessage myMessage = new MyMessage(shareBean.getTitle(), IMessage.MessageType.RECEIVE_LOCATION);
            myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(), DbUtil.getContactNameByUid(updateChats.getFromId()), DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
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
    public void showCancelMessage(MyMessage myMessage) {
        mAdapter.delete(myMessage);
        String imageUrl = myMessage.getMediaFilePath();
        //照片撤回后   照片浏览界面  动态统一
        boolean contains = imageList.contains(imageUrl);
        if(contains){
            imageList.remove(imageUrl);
        }
        // The local tip is stamped with the current time and added without scrolling.
        final MyMessage m = new MyMessage("你撤回了一条消息", IMessage.MessageType.SEND_CUSTOM);
        m.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
        m.setTimeString(Utils.getTimeSerialNum());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(m,false);
            }
        });
    }

    @Override
    public void onKeyBoardStateChanged(int state) {
        // Only state -1 is handled. It hides the menu when the menu is invisible, or when the
        // keyboard is down and the menu is gone.
        switch (state) {
            case -1://键盘初始状态
                ChatInputMessageView chatInputView = chatView.getChatInputMessageView();
                if (mImm != null) {
                    mImm.isActive();
                }
                if (chatInputView.getMenuState() == View.INVISIBLE ||
                        (!chatInputView.getSoftInputState() && chatInputView.getMenuState() == View.GONE)) {
                    // Sets the window to resize for the keyboard and keep it hidden before the
                    // menu layout is dismissed.
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    try {
                        // Blocks the calling thread for 100 ms between the window mode change and
                        // dismissing the menu.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    chatInputView.dismissMenuLayout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On every touch-down the menu is closed, and the keyboard is hidden when the input view
        // reports it shown.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ChatInputMessageView chatInputView = chatView.getChatInputMessageView();
                if (chatInputView.getMenuState() == View.VISIBLE) {
                    chatInputView.dismissMenuLayout();
                }
                if (chatInputView.getSoftInputState()) {
                    View v = getActivity().getCurrentFocus();
                    if (mImm != null && v != null) {
                        mImm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // The input view's own flag is reset too, because it does not learn that
                        // the keyboard was hidden from here.
                        chatInputView.setSoftInputState(false);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the ChatView and its children still
        // handle it.
        return false;
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {//软键盘顶起输入栏事件
        // A height drop over 300 px is treated as the keyboard opening, and that height becomes
        // the menu height so the menu matches the keyboard. From 1800 to 1100 gives a 700 px menu.
        // A 200 px drop leaves the menu unchanged.
        if (oldh - h > 300) {
            chatView.setMenuHeight(oldh - h);
        }
        mAdapter.getLayoutManager().scrollToPosition(0);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onDestroy() {//销毁
        // Releases EventBus, the headset receiver and the sensor, all registered during creation,
        // then stops voice and empties the compressed-image cache.
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
        mContext.unregisterReceiver(mReceiver);
        _sensorManager.unregisterListener(this);
        mAdapter.pauseVoice();
        deleteImgCache();//清理原图缓存
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the chat view when the fragment comes back to the foreground.
        chatView.invalidate();
    }
    /**
     * Lets the host activity close the keyboard.
     */
    public void dismissSoftInput() {
        this.chatView.getChatInputMessageView().dismissSoftInput();
    }

    /**
     * Listens for headset plug changes so playback can switch route.
     */
    private void initReceiver() { //获得广播连接事件
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        mContext.registerReceiver(mReceiver, filter);
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        f_proximiny = sensorEvent.values[0];
        // The reading means "near" when it is below the sensor's maximum and at most 3, which
        // selects the earpiece (1). With a 5.0 maximum, 0.0 selects the earpiece, while 5.0 or 4.0
        // selects the speaker (0).
        if (f_proximiny != mProximiny.getMaximumRange() && !(f_proximiny > 3)) {
            mAdapter.setAudioPlayByEarPhone(1);//听筒
        } else {
            mAdapter.setAudioPlayByEarPhone(0);//外放
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void showToast(String msg){
        Global.showToast(msg);
    }

    /**
     * Registered in initReceiver and unregistered in onDestroy.
     */
    private class MyReceiver extends BroadcastReceiver {//音频接受器

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG))
                return;
            // The plug intent's state extra is passed through as the earpiece setting. It defaults
            // to 0, the speaker value used by onSensorChanged, when the extra is missing.
            mAdapter.setAudioPlayByEarPhone(intent.getIntExtra("state",                        0));
        }
    }
}
