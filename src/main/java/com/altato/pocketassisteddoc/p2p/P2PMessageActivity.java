/*
 * Runs one chat screen, for a single contact or a group, on top of a message list adapter and a
 * presenter that loads and sends. Startup reads the contact id, name and kind from the intent
 * extras, builds the list and its click handlers, asks the presenter for history, and clears the
 * contact's unread count. Outgoing text, voice and picked images appear at once as pending rows
 * and go to the presenter, and stopLoading updates each row when its send completes. Incoming
 * items arrive as MessageEvent on the event bus and reach the screen through the receive methods.
 * A proximity sensor and headset broadcasts both set the adapter's earpiece playback flag, and
 * onDestroy releases the bus, receiver and sensor and empties the image cache.
 */
package com.altato.pocketassisteddoc.p2p;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.altato.pocketassisteddoc.model.bean.ModifyDataEvent;
import com.altato.pocketassisteddoc.model.bean.OtherPatientList;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.bean.ShareBean;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.ui.activity.BigPhotoViewActivity;
import com.altato.pocketassisteddoc.ui.activity.ContactMoreActivity;
import com.altato.pocketassisteddoc.ui.activity.DoctorInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.GroupDetailsActivity;
import com.altato.pocketassisteddoc.ui.activity.PatientPersonalInfoActivity;
import com.altato.pocketassisteddoc.ui.activity.WebViewActivity;
import com.altato.pocketassisteddoc.ui.view.ListImgsSerializable;
import com.altato.pocketassisteddoc.ui.view.MessageDialog;
import com.altato.pocketassisteddoc.util.AppManager;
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
 * Acts as the presenter's view and also takes keyboard, touch, size and sensor callbacks, all
 * wired up in initView.
 */
public class P2PMessageActivity extends AppCompatActivity implements P2PMessageContract.View,
        ChatView.OnKeyboardChangedListener,View.OnTouchListener,ChatView.OnSizeChangedListener,SensorEventListener {

    private static final String TAG = "P2PMessageActivity";

    /**
     * Logged-in user's id, read from shared preferences in onCreate; it is the sender of every
     * outgoing message and goes into each presenter call.
     */
    private String uid = "";
    /**
     * type comes from the intent extras and decides title-bar behaviour; it stays empty when there
     * are no extras, so neither special branch in initView matches.
     */
    private String type = "",otherUid = "";
    private P2PMessageContract.Presenter presenter;
    /**
     * Image paths in the same order as the image rows: history images are appended in page order,
     * and images sent or received later go in at index 0, matching addToStart. The photo viewer
     * gets the whole list and an index into it.
     */
    List<String> imageList = new ArrayList<>();

    private ChatView chatView;
    private MsgListAdapter<MyMessage> mAdapter;
    private List<MyMessage> mData;
    private Context context;
    /**
     * Request code 0x1000 (4096), used to start the image picker and matched again in
     * onActivityResult.
     */
    private final int TYPE_CAMERA = 0x1000;
    private InputMethodManager mImm;
    private Window mWindow;
    private MessageDialog messageDialog;
    ImageCompressTwoUtil imageCompressTwoUtil;
    private Bundle mBundle;

    /**
     * Id of the open conversation, from the CONTACT_ID extra; incoming events, database lookups
     * and every presenter call are keyed on it.
     */
    private String contactId;
    private String name;
    private ImageButton btnBack;
    private TextView tvMore;
    /**
     * Uids of all patients from both stored patient lists, filled in initView; a tap on a
     * patient's avatar is followed up only when the tapped id is in this list.
     */
    List<String> allUids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2p_message);
        imageCompressTwoUtil = new ImageCompressTwoUtil();
        this.context = P2PMessageActivity.this;
        // Registers only once, because EventBus rejects a second register call for the same
        // subscriber.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        AppManager.addActivity(this);
        //设置app运行在竖屏模式
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Falls back to null when no uid is stored.
        uid = SharedPreUtil.getUid(this,"com.altato.pocketassisteddoc.login.SP_UID",null);
        // initView must run before initData. It reads contactId from the extras and builds the
        // presenter, and initData passes contactId to the presenter field, which is set only
        // through setPresenter.
        initView();
        initData();
        initListener();
        initReceiver();

        //更新联系人最近一项数据
        RecentContact recentContact = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
        // Only an existing recent-contact row is changed; when there is none, no refresh events
        // are posted. The unread count is set to zero and the row is marked read before the list
        // screens are told.
        if (recentContact != null) {
            recentContact.setMsg_count(0);
            recentContact.setIsRead("已读");
            DbUtil.getRecentContactDao().update(recentContact);
            // Both refresh events are posted 500 ms later through a main-thread handler. The first
            // names this contact and the second carries an empty id.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));//刷新最近列表
                    EventBus.getDefault().post(new UpdateEvent(true, true, ""));
                }
            }, 500);
        }
    }

    public void initView(){


        // Collects every patient uid from the stored own-patient groups and the other-patient list
        // into allUids, keeping duplicates as they appear.
        List<PatientGroup.Obj> groups = DbUtil.queryMyPatient();
        List<OtherPatientList.ObjBean> other = DbUtil.queryOtherPatient();
        allUids = new ArrayList<>();
        for (PatientGroup.Obj group : groups) {
            ArrayList< PatientGroup.Obj.PatientUser> users = group.getUser();
            for (PatientGroup.Obj.PatientUser user : users) {
                allUids.add(user.getUid());
            }
        }
        for (OtherPatientList.ObjBean objBean : other) {
            List<OtherPatientList.ObjBean.PatientBean> patient = objBean.getPatient();
            for (OtherPatientList.ObjBean.PatientBean patientBean : patient) {
                allUids.add(patientBean.getUid());
            }
        }

        // The new presenter is not kept in this class; the presenter field is set only in
        // setPresenter.
        new P2PMessagePresenter(this,this);
        mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        mWindow = getWindow();

        //获取距离传感器
        _sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Readings then arrive in onSensorChanged until onDestroy unregisters this listener.
        _sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);

        mBundle = getIntent().getExtras();
        // Without extras, contactId and name stay null and type stays empty.
        if(mBundle != null){
            contactId = mBundle.getString("CONTACT_ID");
            name = mBundle.getString("contactName");
            type = mBundle.getString("type");
        }

        //获取标题栏按钮
        btnBack = (ImageButton)findViewById(R.id.btn_back);
        tvMore = (TextView)findViewById(R.id.tv_more);

        //从布局文件中获取聊天视图
        chatView = (ChatView) findViewById(R.id.chat_view);
        chatView.initModule();
        messageDialog  = new MessageDialog(this);

        //设置adapter为下面的对话框的适配器
        initMsgAdapter();

        //设置键盘、触摸和尺寸变化监听
        chatView.setKeyboardChangedListener(this);
        chatView.setOnTouchListener(this);
        chatView.setOnSizeChangedListener(this);

        chatView.setTitle(name);
        //系统消息不显示更多标题
        if (type.equals("TYPE_P2P_SYSTEM")) {
            tvMore.setVisibility(View.INVISIBLE);
            tvMore.setClickable(false);
        } else if(type.equals("TYPE_GROUP_MSG")){
            boolean beingKicked = DbUtil.getGroupBeingKicked(contactId);
            if (beingKicked) {
                tvMore.setVisibility(View.INVISIBLE);
                tvMore.setClickable(false);
            }
        }
    }

    /*
设置下面的对话框消息
 */
    private void initMsgAdapter() {

        ImageLoader imageLoader = new ImageLoader() {

            @Override
            public void loadAvatarImage(ImageView avatarImageView, String avatarPath, IUser fromUser) {
                // Avatar strings that contain R.mipmap name a bundled drawable. For example
                // R.mipmap.group_doctor, the avatar set on outgoing messages, becomes the name
                // ic_helpergroup_doctor, which is looked up among this package's mipmap resources.
                // Any other string is loaded as an image, with a default icon chosen from the
                // sender's id.
                if(avatarPath.contains("R.mipmap")){
                    Integer resId = getResources().getIdentifier(avatarPath.replace("R.mipmap.", "ic_helper"), "mipmap", getPackageName());
                    avatarImageView.setImageResource(resId);
                }else {
                    LoadImgUtil.setAvaterImg(P2PMessageActivity.this, Utils.getDefaultIcon(fromUser.getId()), avatarPath, avatarImageView);
                }
            }

            @Override
            public void loadImage(ImageView imageView, String imagePath) {
                LoadImgUtil.setImg(P2PMessageActivity.this,R.drawable.picture_not_found,imagePath,imageView);
            }
        };

        // Use custom layout
        MsgListAdapter.HoldersConfig holdersConfig = new MsgListAdapter.HoldersConfig();
        // Each message type is bound to its own holder and layout for both directions; share
        // messages use the location slots.
        holdersConfig.setReceiverTxtMsg(TxViewHolder.class,R.layout.item_receive_txt);
        holdersConfig.setSenderTxtMsg(TxViewHolder.class,R.layout.item_sender_txt);
        holdersConfig.setReceivePhotoMsg(PhotoViewHolder.class,R.layout.item_receive_photo);
        holdersConfig.setSendPhotoMsg(PhotoViewHolder.class,R.layout.item_sender_photo);
        holdersConfig.setReceiverVoiceMsg(VoiceViewHolder.class,R.layout.item_receive_voice);
        holdersConfig.setSenderVoiceMsg(VoiceViewHolder.class,R.layout.item_sender_voice);
        holdersConfig.setSendCustomMsg(CustomMessageViewHolder.class, R.layout.item_custom_msg);
        holdersConfig.setReceiveCustomMsg(CustomMessageViewHolder.class,R.layout.item_custom_msg);
        holdersConfig.setSendLocationMsg(ShareViewHolder.class,R.layout.item_send_share);
        holdersConfig.setReceiveLocationMsg(ShareViewHolder.class,R.layout.item_receive_share);
        mAdapter = new MsgListAdapter<>("0", holdersConfig, imageLoader);

        mAdapter.setOnMsgClickListener(new MsgListAdapter.OnMsgClickListener() {
            @Override
            public void onMessageClick(IMessage message,View view) {
                // Image rows open the full-screen viewer at this image's index in imageList, and
                // indexOf gives -1 when the path was never added there. An image row without a
                // media path does nothing.
                if(message.getType().equals(IMessage.MessageType.RECEIVE_IMAGE) || message.getType().equals(IMessage.MessageType.SEND_IMAGE)){
                    if(message.getMediaFilePath() != null){
                        Bundle extras = new Bundle();
                        extras.putString("imgRes",message.getMediaFilePath());
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        extras.putInt("left",location[0]);
                        extras.putInt("top",location[1]);
                        extras.putInt("height",view.getHeight());
                        extras.putInt("width",view.getWidth());

                        String mediaPath = message.getMediaFilePath();
                        int indexOf = imageList.indexOf(mediaPath);
                        Bundle bundle = new Bundle();
                        ListImgsSerializable listImgsSerializable = new ListImgsSerializable();
                        listImgsSerializable.setStringList(imageList);
                        bundle.putSerializable("ListImgsSerializable",listImgsSerializable);
                        bundle.putInt("position",indexOf);
                        UIHelper.jumpTo(P2PMessageActivity.this, BigPhotoViewActivity.class,bundle);
                        // Passing 0 for both animations turns off the window transition.
                        P2PMessageActivity.this.overridePendingTransition(0, 0);
                    }

                }else if(message.getType().equals(IMessage.MessageType.RECEIVE_LOCATION) || message.getType().equals(IMessage.MessageType.SEND_LOCATION)){
                    // Share messages are stored with a location type. Only http and https links
                    // are opened, with an ampersand appended before the link goes to the web view.
                    // Any other link, including an empty one, shows an invalid-link toast.
                    MyMessage myMessage = (MyMessage) message;
                    String shareUrl = myMessage.getShareUrl();
                    if(!TextUtils.isEmpty(shareUrl)){
                         if(shareUrl.startsWith("http://") || shareUrl.startsWith("https://")){
                             Bundle bundle = new Bundle();
                             bundle.putString("WEB_URL",shareUrl + "&");
                             UIHelper.jumpTo(P2PMessageActivity.this,WebViewActivity.class,bundle);
                         }else{
                             Global.showToast("无效链接");
                         }
                    }else{
                        Global.showToast("无效链接");
                    }
                }
            }
        });

        //对话框长点按事件监听
        mAdapter.setMsgLongClickListener(new MsgListAdapter.OnMsgLongClickListener() {
            @Override
            public void onMessageLongClick(IMessage message) {
                // Voice playback is paused before the menu opens.
                mAdapter.pauseVoice();
                final MyMessage myMessage = (MyMessage) message;

                // Button 1 is copy, button 2 is recall, and null hides a button. Own text offers
                // copy, plus recall when it was sent successfully and is under two minutes old.
                // Own image or voice offers recall only, under the same test. Received text offers
                // copy, and every other type gets neither button.
                if (myMessage.getType().equals(IMessage.MessageType.SEND_TEXT) || myMessage.getType().equals(IMessage.MessageType.SEND_IMAGE) ||
                        myMessage.getType().equals(IMessage.MessageType.SEND_VOICE)) {
                    boolean isExpired;
                    //判断发送的消息是否超过两分钟
                    isExpired = (System.currentTimeMillis() - Long.valueOf(myMessage.getTimeString())) >= 2 * 60 * 1000;

                    //判断消息的类型：文本消息还是语音消息
                    if (myMessage.getType().equals(IMessage.MessageType.SEND_TEXT)) {
                        //判断消息的发送状态：是否发送成功
                        if (myMessage.getMessageStatus().equals(IMessage.MessageStatus.SEND_SUCCEED)) {
                            if (isExpired) {
                                //设置弹窗中对于按钮的文字状态，区分消息的收发
                                messageDialog.setButtonTextView(getResources().getString(R.string.copy_message), null);
                            } else {
                                messageDialog.setButtonTextView(getResources().getString(R.string.copy_message),getResources().getString(R.string.recall_message));
                            }
                        } else {
                            messageDialog.setButtonTextView(getResources().getString(R.string.copy_message), null);
                        }
                    //语音消息或者图片消息
                    } else{
                        if (myMessage.getMessageStatus().equals(IMessage.MessageStatus.SEND_SUCCEED)) {
                            if(isExpired){
                                messageDialog.setButtonTextView(null, null);
                            }else {
                                messageDialog.setButtonTextView(null, getResources().getString(R.string.recall_message));
                            }
                        } else {
                            messageDialog.setButtonTextView(null, null);
                        }
                    }

                } else if(myMessage.getType().equals(IMessage.MessageType.RECEIVE_TEXT)){
                    messageDialog.setButtonTextView(getResources().getString(R.string.copy_message), null);
                }else {
                    messageDialog.setButtonTextView(null,null);
                }

                //对话框设置按钮的相关点击的事件监听
                messageDialog.setOnitemOnClickListener(new MessageDialog.OnItemClickListener() {
                    @Override
                    public void onDel() {
                        // Removes the row first, then the stored chat record. The record is found
                        // by chatId when the message has one, otherwise by messageId. greenDAO's
                        // unique() returns null when no row matches and throws when several match.
                        mAdapter.delete(myMessage);

                        String chatId = myMessage.getChatId();
                        String messageId = myMessage.getMessageId();
                        if(!TextUtils.isEmpty(chatId)){
                            UpdateChats chats = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatId)).unique();
                            DbUtil.getUpdateChatsDao().delete(chats);
                        }else {
                            UpdateChats chats = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.MessageId.eq(messageId)).unique();
                            DbUtil.getUpdateChatsDao().delete(chats);
                        }
                        Global.showToast("删除成功");
                    }

                    @Override
                    public void onButton1() {
                        // Copies the message text to the clipboard as plain text with an empty
                        // label.
                        String content = myMessage.getText().toString();

                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("",content);
                        clipboard.setPrimaryClip(clipData);
                        Global.showToast("复制成功");
                    }

                    @Override
                    public void onButton2() {
                        String chatId = myMessage.getChatId();
                        //判断发送的消息是否超过两分钟
                        boolean isExpired = (System.currentTimeMillis() - Long.valueOf(myMessage.getTimeString())) >= 2 * 60 * 1000;
                        if(isExpired){
                            Global.showToast("超过2分钟不能撤回");
                        }else {
                            presenter.cancelMessage(chatId,myMessage);
                        }
                    }
                });
                //显示弹窗
                messageDialog.show();
            }
        });

        //点击头像查看资料
        mAdapter.setOnAvatarClickListener(new MsgListAdapter.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(IMessage message) {
                // Ids beginning with ad are ignored; substring(0, 2) needs an id at least two
                // characters long.
                String id = message.getFromUser().getId();
                if (!id.substring(0, 2).equals("ad")) {
                    chatView.getChatInputMessageView().dismissSoftInput();
                    Bundle mBundle = new Bundle();
                    IUser userInfo = message.getFromUser();
                    // With limit(1) the loop below runs at most once, and an id with no stored
                    // contact row does nothing.
                    List<ContactUserInfo> list = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(userInfo.getId())).limit(1).list();
                    if (list.size() != 0) {
                        for (ContactUserInfo contactUserInfo : list) {
                            // Ext3 equal to 1 takes the branch the code marks as a patient.
                            // Nothing happens if this user was removed from the conversation's
                            // group; otherwise the patient's details are requested once for each
                            // allUids entry equal to the id. n counts the other entries, so the
                            // toast shows only when none match: for allUids [a, b] and id c, n
                            // reaches 2.
                            if (contactUserInfo.getExt3().equals("1")) {
                                //是病人
                                //判断当前是否在该病人所在的群里面
                                boolean beingKicked = DbUtil.getGroupBeingKicked(contactId);
                                if (!beingKicked) {
                                    int n = 0;
                                    for (String allUid : allUids) {
                                        if(allUid.equals(id)){
                                            presenter.loadPatientMessage(userInfo.getId(),contactId);
                                        }else {
                                            n++;
                                        }
                                    }
                                    if(n == allUids.size()){
                                        showToast("非好友关系，不能点击");
                                    }
                                }
                            } else {
                                //不是病人
                                mBundle.putString("type", "TYPE_P2P_MSG");
                                mBundle.putString("OTHER_ID", userInfo.getId());
                                UIHelper.jumpTo(P2PMessageActivity.this,DoctorInfoActivity.class,mBundle);
                            }
                        }
                    }
                }
            }
        });

        // Index 0 holds the newest row, because new messages go in with addToStart and history
        // with addToEnd, so scrolling to 0 shows the latest message.
        chatView.setAdapter(mAdapter);
        mAdapter.getLayoutManager().scrollToPosition(0);
    }

    public void initListener(){

        // Only TYPE_P2P_MSG and TYPE_GROUP_MSG open a screen; for any other type the click does
        // nothing.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if ("TYPE_P2P_MSG".equals(type)) {
                    bundle.putString("type", type);
                    bundle.putString("CONTACT_ID", contactId);
                    UIHelper.jumpTo(P2PMessageActivity.this, ContactMoreActivity.class, bundle);
                } else if ("TYPE_GROUP_MSG".equals(type)) {
                    bundle.putString("CONTACT_ID", contactId);
                    bundle.putString("GROUP_TYPE", "GROUP_TYRE_GROUP");
                    UIHelper.jumpTo(P2PMessageActivity.this, GroupDetailsActivity.class, bundle);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                P2PMessageActivity.this.finish();
            }
        });

        chatView.setOnChatInputonSizeChangedListener(new OnResizeListener() {
            @Override
            public void onSoftPop() {
                // Keeps the newest message in view when the soft keyboard comes up.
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
                // Empty input is ignored.
                if (input.length() == 0) {
                } else {

                    final MyMessage message = new MyMessage(input.toString(), IMessage.MessageType.SEND_TEXT);
                    // Outgoing messages carry the R.mipmap avatar string, which the image loader
                    // resolves from resources rather than loading as a path.
                    message.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    message.setTimeString(Utils.getTimeSerialNum());
                    // The row appears at once as SEND_GOING, and stopLoading updates it when
                    // sending completes.
                    message.setStatus(IMessage.MessageStatus.SEND_GOING);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addToStart(message, true);
                        }
                    });

                    //发送文本消息
                    String messageId = Utils.getMessageId();
                    presenter.sendMessage(input.toString(), contactId,message,messageId,uid);
                }
            }
        });

        chatView.setRecordVoiceListener(new OnRecordVoiceListener() {
            @Override
            public void onStartRecord() {
                mAdapter.pauseVoice();
            }
            @Override
            public void onFinishRecord(String voiceFile, long duration) {
                // Recordings under 1000 ms are dropped with a too-short toast: 800 ms is rejected,
                // and 1500 ms is sent with duration 1500 cast to int.
                if(duration < 1000){
                    Global.showToast("说话时间太短");
                }else {
                    final MyMessage message = new MyMessage(null, IMessage.MessageType.SEND_VOICE);
                    message.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    message.setMediaFilePath(voiceFile);
                    message.setDuration((int) duration);
                    message.setTimeString(Utils.getTimeSerialNum());
                    message.setStatus(IMessage.MessageStatus.SEND_GOING);

                    mAdapter.addToStart(message, true);
                    String messageId = Utils.getMessageId();
                    presenter.sendVoice(contactId, voiceFile, duration,message,messageId,uid);
                }
            }

        });

        //跳转选择图片
        chatView.setCameraListener(new OnCameraClickListener() {
            @Override
            public void onClick() {
               // Opens the picker with a limit of 9 images and TYPE_CAMERA as the request code.
               ImagePicketUtil.starPicketOriginalImg(P2PMessageActivity.this,9,TYPE_CAMERA);
            }
        });

    }

    //删除缓存
    private void deleteImgCache(){
        // Creates the cache directory when it is missing; otherwise deletes each entry directly
        // inside it. Subdirectories are not walked, and File.delete does not remove a directory
        // that still holds files.
        String originalImgDir = SharedPreUtil.originalImgDir;
        //新建缓存目录
        File dir = new File(originalImgDir);
        if(!dir.exists()){
            dir.mkdir();
        }else {
            if(dir.isDirectory()){
                File[] files = dir.listFiles();
                if(files.length > 0){
                    for(int i = 0; i < files.length;i++){
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Returns the byte length of the file as formatted by Utils.FormetFileSize; File.length gives
     * 0 for a missing file.
     */
    private String getFileSize(String imgPath) {
        // 获取文件大小
        File file = new File(imgPath);
        // 取得文件大小（字节数）
        long size = file.length();
        //格式化文件大小
        String fileSize = Utils.FormetFileSize(size);
        return  fileSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only a successful result is handled, so a cancelled picker adds nothing.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                //选择图片返回
                case TYPE_CAMERA:
                    if (data != null) {
                        ArrayList<String> paths = ImagePicketUtil.getPaths(data);
                        // The original-image setting is read once for the whole batch.
                        boolean originalImgBoolean = SharedPreUtil.getOriginalImgBoolean(context);
                        // The cache is cleared in onDestroy, so files compressed for earlier
                        // batches stay while their messages are shown.

                        for (String path : paths) {
                            // Each picked path becomes its own image row and its own upload, in
                            // the picker's order, each added at the start of the list.
                            final MyMessage myMessage = new MyMessage(null, IMessage.MessageType.SEND_IMAGE);
                            myMessage.setTimeString(Utils.getTimeSerialNum());
                            myMessage.setUserInfo(new DefaultUser(uid,"Ironman","R.mipmap.group_doctor"));
                            // With the original-image setting on, the picked file is shown as it
                            // is. Otherwise a compressed copy is written to the cache directory
                            // and shown instead. The upload call gets the shown file.
                            if(originalImgBoolean){
                                myMessage.setMediaFilePath(path);

                                getFileSize(path);

                            }else {
                                Bitmap bitmap = imageCompressTwoUtil.getimage(path);
                                // Compressed copies are named by the current time in milliseconds
                                // plus .jpg, inside originalImgDir.
                                String saveFile = SharedPreUtil.originalImgDir + System.currentTimeMillis() + ".jpg";
                                imageCompressTwoUtil.saveBitmapFilePath(bitmap,saveFile);
                                myMessage.setMediaFilePath(saveFile);

                                getFileSize(saveFile);
                            }
                            myMessage.setStatus(IMessage.MessageStatus.SEND_GOING);
                            mAdapter.addToStart(myMessage,true);

                            //上传图片
                            String messageId = Utils.getMessageId();
                            presenter.sendCamera(contactId, myMessage.getMediaFilePath(),myMessage,messageId,uid);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the first page of this conversation for the logged-in user.
     */
    public void initData() {
        //加载聊天内容
        presenter.loadHistory(contactId,uid);
    }

    @Override
    public void setPresenter(P2PMessageContract.Presenter presenter) {
        // A null presenter is ignored and any earlier one is kept.
        if(presenter != null){
            this.presenter = presenter;
        }
    }


    /*
    发送完成后更新消息的状态
     */
    @Override
    public void stopLoading(final MyMessage message, final String messageId) {
        // Replaces the pending row with the message passed in after sending.
        mAdapter.updateMessage(message);

        String imageUrl = message.getMediaFilePath();
        // Paths containing jpg or png go to the front of imageList, matching the row's place at
        // the start of the list. Text messages, whose media path is null, fail this test.
        if(!TextUtils.isEmpty(imageUrl) || imageUrl != null){
            if(imageUrl.contains("jpg") || imageUrl.contains("png")){
                imageList.add(0,imageUrl);
            }
        }

        // The resend listener is set again on every call and replaces the previous one. It reuses
        // the message's stored id and picks sendMessage, sendCamera or sendVoice by type; other
        // types are not resent.
        mAdapter.setMsgResendListener(new MsgListAdapter.OnMsgResendListener<MyMessage>() {
            @Override
            public void onMessageResend(final MyMessage message) {
                if(message.getType().equals(IMessage.MessageType.SEND_TEXT)){
                    presenter.sendMessage(message.getText(),contactId,message,message.getMessageId(),uid);
                }else if(message.getType().equals(IMessage.MessageType.SEND_IMAGE)){
                    presenter.sendCamera(contactId,message.getMediaFilePath(),message,message.getMessageId(),uid);
                }else if(message.getType().equals(IMessage.MessageType.SEND_VOICE)){
                    presenter.sendVoice(contactId,message.getMediaFilePath(),message.getDuration(),message,message.getMessageId(),uid);
                }
            }
        });
    }

    @Override
    public void showHistory(final List<MyMessage> myMessageList) {
        // An empty page adds nothing and installs no load-more listener.
        if(myMessageList.size() != 0){
            mAdapter.addToEnd(myMessageList);

            // Only messages with a non-empty imageUrl are added, appended in the page's order.
            for (MyMessage myMessage : myMessageList) {
                String imageUrl = myMessage.getImageUrl();
                if(!TextUtils.isEmpty(imageUrl)){
                    imageList.add(imageUrl);
                }
            }

            // Each non-empty page replaces the load-more listener. The handler waits 1000 ms, then
            // uses the timestamp of the last message in the page this listener was built from as
            // the cursor. If the local database has chats for that cursor, the local store is
            // read, otherwise the network.
            mAdapter.setOnLoadMoreListener(new MsgListAdapter.OnLoadMoreListener(){
                @Override
                public void onLoadMore(int page, int totalCount) {
                    //本地获取更多数据，也调用接口，从网路获取更多数据
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //找到当前聊天的列表的最后一项发送到后台，获取到对应的最后一项的数据
                            String timeString = myMessageList.get(myMessageList.size() - 1).getTimeString();
                            List<UpdateChats> localChatsList = DbUtil.getUpdateChatsByContactId(contactId,timeString);
                            if(localChatsList.size() != 0){
                                //从本地加载更多的历史消息
                                presenter.loadMoreLocalHistory(contactId,uid,timeString);
                            }else{
                                //从网络加载更多历史消息
                                presenter.loadMoreNetHistory(contactId,uid,timeString);
                            }
                        }
                    }, 1000);
                }
            });
        }
    }

    //接收新消息事件，在主线程中处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(MessageEvent event){
        //判断收到的消息是否属于当前会话
        if(event.contactId.equals(contactId)){
            // Events for other conversations are ignored. The update event posted below names this
            // contact, unlike the empty-id one in onCreate.
            presenter.receiveMessage(contactId,event.update);
            //清空会话的未读数量，设置会话已读
            RecentContact rc = DbUtil.getRecentContactDao().queryBuilder().where(RecentContactDao.Properties.ContactId.eq(contactId)).unique();
            rc.setMsg_count(0);
            rc.setIsRead("已读");
            DbUtil.getRecentContactDao().update(rc);
            //发送更新事件，刷新最近列表
            EventBus.getDefault().post(new UpdateEvent(true,true,contactId));
        }
    }

    @Override
    public void receiveContent(UpdateChats updateChats) {
        // Builds an incoming text row with the sender's name and avatar looked up by uid, then
        // adds it on the UI thread and scrolls to it.
        final MyMessage myMessage = new MyMessage(updateChats.getContent(), IMessage.MessageType.RECEIVE_TEXT);
        myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(),DbUtil.getContactNameByUid(updateChats.getFromId()),DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
        myMessage.setTimeString(updateChats.getCreateTime());
        myMessage.setChatId(updateChats.getChatId());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(myMessage,true);
            }
        });

    }

    @Override
    public void receiveVoice(UpdateChats updateChats) {
        final MyMessage message = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE);
        message.setUserInfo(new DefaultUser(updateChats.getFromId(),DbUtil.getContactNameByUid(updateChats.getFromId()),DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
        message.setMediaFilePath(updateChats.getImageOrVoicePath());
        // length must be a decimal integer string, otherwise Integer.parseInt throws.
        message.setDuration(Integer.parseInt(updateChats.getLength()));
        message.setTimeString(updateChats.getCreateTime());
        message.setChatId(updateChats.getChatId());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(message,true);
            }
        });

    }

    @Override
    public void receiveCamera(UpdateChats updateChats) {
        final MyMessage myMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE);
        myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(),DbUtil.getContactNameByUid(updateChats.getFromId()),DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
        myMessage.setTimeString(updateChats.getCreateTime());

        // Only jpg or png resources set imageUrl and go to the front of imageList; the media path
        // is set either way.
        String imageUrl = updateChats.getImageOrVoiceRes();
        if(!TextUtils.isEmpty(imageUrl) || imageUrl != null){
            if(imageUrl.contains("jpg") || imageUrl.contains("png")){
                myMessage.setImageUrl(imageUrl);
                imageList.add(0,imageUrl);
            }
        }

        myMessage.setChatId(updateChats.getChatId());
        myMessage.setMediaFilePath(updateChats.getImageOrVoiceRes());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(myMessage,true);
            }
        });

    }

    @Override
    public void receiveCancelMessage(UpdateChats updateChats) {
        // A recalled row is removed by its chat id and any voice playback is paused. With no chat
        // id nothing is removed, but the notice is still added.
        if(!TextUtils.isEmpty(updateChats.getChatId()) && updateChats.getChatId() != null){
            mAdapter.deleteById(updateChats.getChatId());
            mAdapter.pauseVoice();
        }

        //如果当前已被移出该群
        boolean beingKicked = DbUtil.getGroupBeingKicked(contactId);
        // The More label is hidden again whenever the group now reports this user as removed.
        if (beingKicked) {
            tvMore.setVisibility(View.INVISIBLE);
            tvMore.setClickable(false);
        }

        // The notice uses the record's outline text and is added without scrolling.
        final MyMessage recallMessage = new MyMessage(updateChats.getOutline(), IMessage.MessageType.RECEIVE_CUSTOM);
        recallMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
        recallMessage.setTimeString(updateChats.getCreateTime());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(recallMessage,false);
            }
        });
    }

    @Override
    public void receiveShareMessage(UpdateChats updateChats) {
        String content = updateChats.getContent();
        // Empty content adds nothing. The JSON content gives the title that is shown and the link
        // stored as shareUrl, which onMessageClick opens.
        if (!TextUtils.isEmpty(content)) {
            ShareBean shareBean = Utils.parseJsonWithGson(content, ShareBean.class);

            final MyMessage myMessage = new MyMessage(shareBean.getTitle(), IMessage.MessageType.RECEIVE_LOCATION);
            myMessage.setUserInfo(new DefaultUser(updateChats.getFromId(),DbUtil.getContactNameByUid(updateChats.getFromId()),DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
            myMessage.setTimeString(updateChats.getCreateTime());
            myMessage.setMediaFilePath(updateChats.getImageOrVoiceRes());
            myMessage.setChatId(updateChats.getChatId());
            myMessage.setShareUrl(shareBean.getLink());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addToStart(myMessage,true);
                }
            });
        }
    }


/*
    接口调用成功，撤回消息成功
 */
    @Override
    public void showCancelMessage(MyMessage myMessage) {
        // remove drops only the first matching path from imageList. The local notice carries the
        // current time and is added without scrolling.
        mAdapter.delete(myMessage);

        String imageUrl = myMessage.getMediaFilePath();
        boolean contains = imageList.contains(imageUrl);
        if(contains){
            imageList.remove(imageUrl);
        }

        final MyMessage recallMessage = new MyMessage("你撤回了一条消息", IMessage.MessageType.SEND_CUSTOM);
        recallMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
        recallMessage.setTimeString(Utils.getTimeSerialNum());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addToStart(recallMessage,false);
            }
        });
    }

    /*
    从网络接口获取到病人的信息
     */
    @Override
    public void resultPatientMessage(PatientPerson patientPerson) {
        Bundle bundle = new Bundle();
        // Opens the patient detail screen with the fetched record parcelled under PATIENT_PERSON.
        bundle.putParcelable("PATIENT_PERSON",patientPerson);
        UIHelper.jumpTo(this,PatientPersonalInfoActivity.class,bundle);
    }

    /*
    软键盘显示改变，隐藏菜单布局
     */
    @Override
    public void onKeyBoardStateChanged(int keyboardState) {
        // Only state -1 is handled. The menu is closed when it is INVISIBLE, or when it is GONE
        // with no soft keyboard shown. Before that the window is set to resize and keep the
        // keyboard hidden, and the calling thread sleeps for 100 ms.
        switch (keyboardState) {
            case -1: {
                ChatInputMessageView chatInputMessageView = chatView.getChatInputMessageView();
                if (mImm != null) {
                    mImm.isActive();
                }
                if (chatInputMessageView.getMenuState() == View.INVISIBLE || (!chatInputMessageView.getSoftInputState() && chatInputMessageView.getMenuState() == View.GONE)) {
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    chatInputMessageView.dismissMenuLayout();

                }
            }
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On touch-down the extra menu closes. If the keyboard is recorded as shown, it is hidden
        // from the focused view and the stored state is cleared; the state stays set when nothing
        // has focus.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                ChatInputMessageView chatInputMessageView = chatView.getChatInputMessageView();
                Log.e(TAG, chatInputMessageView.getSoftInputState()+"");
                if (chatInputMessageView.getMenuState() == View.VISIBLE) {
                    chatInputMessageView.dismissMenuLayout();
                }
                if (chatInputMessageView.getSoftInputState()) {
                    View vv = getCurrentFocus();
                    if (mImm != null && vv != null) {
                        mImm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
                        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        chatInputMessageView.setSoftInputState(false);
                    }
                }
            }
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A height drop of more than 300 px is treated as the keyboard, and its size becomes the
        // menu height: oldh 1800 and h 1100 give 700. Smaller changes leave the menu height alone,
        // and the list scrolls to the newest row either way.
        if ((oldh - h) > 300) {
            chatView.setMenuHeight(oldh - h);
            Log.e(TAG, "键盘高度 = " + (oldh - h));
        }
        mAdapter.getLayoutManager().scrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate set up: the bus subscription, the headset receiver and the sensor
        // listener. Then it stops playback and empties the image cache, which also removes
        // compressed files sent in this session.
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
        _sensorManager.unregisterListener(this);
        mAdapter.pauseVoice();
        deleteImgCache();
        AppManager.removeActivity(this);
    }

    /*
       修改头像昵称通知刷新
      */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsyncThread(ModifyDataEvent modifyDataEvent) {
        // The title changes only when the event is for this conversation.
        if (modifyDataEvent.contactId.equals(contactId)) {
            chatView.setTitle(modifyDataEvent.data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the screen comes back.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private MyReceiver mReceiver;

    private void initReceiver() {
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // 有线耳机
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Registered in onCreate and unregistered in onDestroy.
        registerReceiver(mReceiver, filter);
    }

    private SensorManager _sensorManager = null;
    /**
     * Default proximity sensor; each reading is compared with its maximum range.
     */
    private Sensor mProximiny = null;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading counts as near when it differs from the sensor's maximum range and is not
        // above 3.0; then playback goes to the earpiece (flag 1), otherwise flag 0. With a maximum
        // of 5.0, a reading of 0 gives 1, and 4.0 or 5.0 gives 0.
        f_proximiny = event.values[0];
        if (f_proximiny != mProximiny.getMaximumRange() && !(f_proximiny > 3.0)) {
            mAdapter.setAudioPlayByEarPhone(1);
        } else {
            mAdapter.setAudioPlayByEarPhone(0);
        }
    }

    /**
     * Last proximity reading, overwritten on every sensor event.
     */
    private float f_proximiny = 0;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void showToast(String content){
        Global.showToast(content);
    }


    /**
     * Passes the state extra of a headset plug broadcast straight to the adapter's earpiece flag,
     * 0 when the extra is absent. The sensor writes the same flag, so whichever event comes last
     * decides.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents with any other action are ignored.
            if (intent == null || !intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                return;
            }
            mAdapter.setAudioPlayByEarPhone(intent.getIntExtra("state", 0));

        }
    }
}
