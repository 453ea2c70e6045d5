/*
 * Presents one chat conversation. It reads message rows from the local greenDAO tables, turns them
 * into MyMessage objects for the view, and sends text, voice and image messages and recalls
 * through CommonProtocol. History is served from the local UpdateChats table when the contact
 * already has rows there. Otherwise the server is queried, its priority "1" chats are written
 * locally (voice files are downloaded first), and the page is then reread from the database, so
 * the view always gets history built from stored rows. Each send writes a local row with state
 * "FAIL" before the network call. On success it updates that row by messageId, refreshes the
 * recent-contact table and posts an UpdateEvent. Incoming messages arrive as a row id and are
 * routed to a view method by content type.
 */
package com.altato.pocketassisteddoc.p2d;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.imui.commons.models.IMessage;

import com.altato.pocketassisteddoc.base.Constant;
import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.base.Global;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.greendao.gen.UpdateChatsDao;
import com.altato.pocketassisteddoc.messageTools.Model.DefaultUser;
import com.altato.pocketassisteddoc.messageTools.Model.MyMessage;
import com.altato.pocketassisteddoc.model.bean.Chat;
import com.altato.pocketassisteddoc.model.bean.HistoryMessage;
import com.altato.pocketassisteddoc.model.bean.ShareBean;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.DownLoadVoiceUtils;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the conversation presenter; every screen update goes through the
 * D2DMessageContract.View given to the constructor.
 */
public class D2DMessagePresenter implements D2DMessageContract.Presenter {
    /**
     * Network client for history queries, sends and recalls; each call passes the token read from
     * shared preferences and reports back through an OnHttpCallback.
     */
    private CommonProtocol mProtocol;
    private static final String TAG = "P2DMessageFragment";
    /**
     * DAO for the per-message UpdateChats table; rows stored from server history and rows for
     * outgoing messages are both inserted through it.
     */
    private UpdateChatsDao updateChatsDao;
    /**
     * DAO for the recent-contact table, written after each successful send to a contact whose id
     * does not start with "rb".
     */
    private RecentContactDao recentContactDao;
    /**
     * Needed to read the token and the logged-in uid from shared preferences.
     */
    private Context context;
    private D2DMessageContract.View view;

    /**
     * Registers itself with the view first, so the view can call back into this presenter; the
     * DAOs come from DbUtil and are kept for the presenter's lifetime.
     */
    public D2DMessagePresenter(Context context, D2DMessageContract.View view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        mProtocol = new CommonProtocol();
        updateChatsDao = DbUtil.getUpdateChatsDao();
        recentContactDao = DbUtil.getRecentContactDao();
    }

    /**
     * Has no body; history loads only when loadHistory, loadMoreLocalHistory or loadMoreNetHistory
     * is called.
     */
    @Override
    public void start() {

    }

    //加载网络的历史聊天数据
    @Override
    public void loadMoreNetHistory(String contactId, String uid, String version) {
        // Asks the server for up to "10" chats of the contact relative to version. The reply is
        // not shown directly: it is written locally and then reread, so the view gets the same
        // shape as local history. An empty reply, a failure or an error makes no view call at all.
        mProtocol.queryHistory(new BaseProtocol.OnHttpCallback() {

            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                HistoryMessage hm = (HistoryMessage) msg.obj;
                if (hm.getChats().size() != 0) {
                    // Passing version on lets showLocalHistory reread the page bounded by that
                    // same version once all rows are stored.
                    insertLocalDataBase(hm.getChats(), version, contactId, uid);
                }
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null),
                contactId,
                version,
                "10"
        );

    }

    @Override
    public void loadMoreLocalHistory(String contactId, String uid, String version) {
        // Reads the next older page straight from the local table, with version as the bound given
        // to DbUtil.getUpdateChatsDoctorByContactId, and shows it without any network call.
        List<UpdateChats> chatsList = DbUtil.getUpdateChatsDoctorByContactId(contactId, version);
        List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
        view.showHistory(messageList);
    }

    //加载历史数据
    @Override
    public void loadHistory(String contactId, String uid) {
        //查询本地数据库有没有这个联系人的聊天信息
        List<UpdateChats> updateChatsList = updateChatsDao.queryBuilder()
                .where(UpdateChatsDao.Properties.ContactId.eq(contactId))
                .list();
        // Any row of the contact counts here, whatever its priority, but the page below keeps only
        // priority "1" rows. A contact whose rows all have another priority therefore gets an
        // empty list and no server query.
        if (updateChatsList.size() != 0) { //不为0则表示数据库中有记录
            // Takes the newest Constant.HISTORY_MSG_COUNT rows by descending CreateTime, so the
            // list handed to the view starts with the latest message.
            List<UpdateChats> list = updateChatsDao.queryBuilder()
                    .where(updateChatsDao.queryBuilder().and(UpdateChatsDao.Properties.ContactId.eq(contactId),
                            UpdateChatsDao.Properties.Priority.eq("1")))
                    .limit(Constant.HISTORY_MSG_COUNT)
                    .orderDesc(UpdateChatsDao.Properties.CreateTime)
                    .list();
            List<MyMessage> messageList = getLocalHistoryList(list, uid);
            view.showHistory(messageList);
        } else {//表示数据库中没有这个联系人的聊天记录
            // No local rows for this contact yet: fetch from the server with version "0" and store
            // the reply.
            mProtocol.queryHistory(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    HistoryMessage hm = (HistoryMessage) msg.obj;
                    //保存到本地数据库，以便往后从本地数据库取数据
                    if (hm.getChats().size() != 0) {
                        // An empty version makes showLocalHistory bound the reread by the current
                        // time serial, which gives the newest page.
                        insertLocalDataBase(hm.getChats(), "", contactId, uid);
                    }
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {
                }

                @Override
                public void onHttpError(int reqType, Throwable error) {

                }
            }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null),
                    contactId,
                    "0",
                    "10"
            );
        }
    }

    /**
     * Converts stored rows into view messages, keeping the input order. The content type picks the
     * message kind and fromId picks the direction. A row whose fromId equals uid becomes a SEND_
     * message whose status comes from DbUtil.getMessageSendState by messageId. Any other row
     * becomes a RECEIVE_ message carrying the sender's name and head image from the contact table.
     * Rows of any other content type are left out of the result.
     */
    private List<MyMessage> getLocalHistoryList(List<UpdateChats> chatsList, String uid) {

        List<MyMessage> messageList = new ArrayList<>();
        for (UpdateChats updateChats : chatsList) {
            //文本消息
            if (String.valueOf(updateChats.getContentType()).equals("5001") || String.valueOf(updateChats.getContentType()).equals("5012")) {
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(updateChats.getContent() != null ? updateChats.getContent() : null, IMessage.MessageType.SEND_TEXT);
                    // Outgoing rows get a fixed user name and avatar string, not values looked up
                    // by uid.
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    msg.setChatId(updateChats.getChatId());
                    msg.setTimeString(updateChats.getCreateTime());
                    // The send state is read back per messageId, so a row still holding "FAIL"
                    // shows as failed after a reload.
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ? IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(updateChats.getContent() != null ? updateChats.getContent() : null, IMessage.MessageType.RECEIVE_TEXT);
                    msg.setUserInfo(new DefaultUser(updateChats.getFromId(), DbUtil.getContactNameByUid(updateChats.getFromId()), DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
                    msg.setChatId(updateChats.getChatId());
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }

            } else if (String.valueOf(updateChats.getContentType()).equals("5002")) {
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.SEND_IMAGE);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    //设置图片
                    String imageUrl = updateChats.getImageOrVoiceRes();
                    if (!TextUtils.isEmpty(imageUrl) || imageUrl != null) {
                        // Only a value containing "jpg" or "png" becomes the image URL; the media
                        // file path below takes the same remote value in every case.
                        if (imageUrl.contains("jpg") || imageUrl.contains("png")) {
                            msg.setImageUrl(imageUrl);
                        }
                    }
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ? IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }else {
                    // Incoming images are built the same way as outgoing ones, but without a send
                    // status and with the sender's details from the contact table.
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE);
                    msg.setUserInfo(new DefaultUser(updateChats.getFromId(), DbUtil.getContactNameByUid(updateChats.getFromId()), DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
                    msg.setTimeString(updateChats.getCreateTime());
                    String imageUrl = updateChats.getImageOrVoiceRes();
                    if (!TextUtils.isEmpty(imageUrl) || imageUrl != null) {
                        if (imageUrl.contains("jpg") || imageUrl.contains("png")) {
                            msg.setImageUrl(imageUrl);
                        }
                    }
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("5003")) {
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.SEND_VOICE);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    // Voice rows play from the local downloaded file, whereas image rows use the
                    // remote res; a row whose download failed has a null path here.
                    msg.setMediaFilePath(updateChats.getImageOrVoicePath());
                    msg.setChatId(updateChats.getChatId());
                    // The stored length must be a decimal string; a null or non-numeric value
                    // makes Long.parseLong throw, which aborts the whole conversion.
                    msg.setDuration(Long.parseLong(updateChats.getLength()));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ? IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE);
                    msg.setUserInfo(new DefaultUser(updateChats.getFromId(), DbUtil.getContactNameByUid(updateChats.getFromId()), DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
                    msg.setMediaFilePath(updateChats.getImageOrVoicePath());
                    msg.setChatId(updateChats.getChatId());
                    msg.setDuration(Long.parseLong(updateChats.getLength()));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("10002")) {  //撤回消息自定义类型10002
                if (updateChats.getFromId().equals(uid)) {
                    // Recall rows show their outline text and carry no user info or chat id.
                    MyMessage msg = new MyMessage(updateChats.getOutline(), IMessage.MessageType.SEND_CUSTOM);
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ? IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(updateChats.getOutline(), IMessage.MessageType.RECEIVE_CUSTOM);
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("5011")) {
                // Type "5011" keeps JSON in its content. Its title becomes the message text and
                // its link the share URL, shown with the LOCATION message kinds.
                ShareBean shareBean = Utils.parseJsonWithGson(updateChats.getContent(), ShareBean.class);
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(shareBean.getTitle(), IMessage.MessageType.SEND_LOCATION);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    msg.setTimeString(updateChats.getCreateTime());
                    // The remote res is used as the media path, as for images.
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ? IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    msg.setShareUrl(shareBean.getLink());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(shareBean.getTitle(), IMessage.MessageType.RECEIVE_LOCATION);
                    msg.setUserInfo(new DefaultUser(updateChats.getFromId(), DbUtil.getContactNameByUid(updateChats.getFromId()), DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    msg.setShareUrl(shareBean.getLink());
                    messageList.add(msg);
                }
            }
        }
        return messageList;
    }

    /**
     * Stores server chats locally, then rereads and shows a page through showLocalHistory once
     * every voice download started here has finished. pendingVoices starts at 1 as a hold for the
     * loop itself: each voice adds 1, each download callback subtracts 1, and the loop end removes
     * the initial 1. Whichever decrement reaches 0 shows the history. With two voice chats the
     * counter goes 1, 2, 3; the loop end brings it to 2 if both are still downloading, and the
     * second finished download reaches 0. Without voice chats it goes from 1 to 0 at the loop end.
     */
    private void insertLocalDataBase(List<HistoryMessage.ChatsBean> chats, final String version, final String contactId, final String uid) {
        final AtomicInteger pendingVoices = new AtomicInteger(1);
        for (HistoryMessage.ChatsBean chatsBean : chats) {
            // A fresh local messageId per chat; it is stored with the row and handed to the voice
            // download, which passes it back to onSuccess.
            String messageId = Utils.getMessageId();
            // Chats whose priority is not "1" are neither stored nor counted.
            if (String.valueOf(chatsBean.getPriority()).equals("1")) {
                if (String.valueOf(chatsBean.getContentType()).equals("5003")) {
                    // Voice rows are written only from the download callbacks. A finished download
                    // stores the local path as well as the remote res, a failed one leaves it null. The
                    // listing waits until every voice download of this batch has finished.
                    pendingVoices.incrementAndGet();
                    DownLoadVoiceUtils.start(
                            chatsBean.getResources().get_$0().getRes(),
                            chatsBean.getResources().get_$0().getMd5(),
                            messageId,
                            new DownLoadVoiceUtils.OnFileSuccessListener() {
                                @Override
                                public void onSuccess(String voiceFilePath,String messageId) {
                                    // The chatId lookup skips chats already stored, so loading the
                                    // same page again inserts no duplicates; unique() expects at
                                    // most one row per chatId.
                                    UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatsBean.getChatId())).unique();
                                    if (updateChats == null) {
                                        updateChatsDao.insertOrReplace(new UpdateChats(null,
                                                messageId,
                                                chatsBean.getChatId(),
                                                chatsBean.getContactId(),
                                                String.valueOf(chatsBean.getCreateTime()),
                                                String.valueOf(chatsBean.getPriority()),
                                                chatsBean.getFromId(),
                                                String.valueOf(chatsBean.getContentType()),
                                                chatsBean.getContent(),
                                                chatsBean.getContent(),
                                                chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getRes() : null, //网络加载图片路径或语音路径
                                                voiceFilePath,//本地语音地址
                                                chatsBean.getResources() != null ? String.valueOf((chatsBean.getResources().get_$0().getLength())) : null,
                                                chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getMd5() : null,
                                                "SUCCESS")
                                        );
                                    }
                                    // The counter is decremented even when the row already
                                    // existed, so a skipped insert still releases its hold;
                                    // AtomicInteger keeps the count exact if downloads report on
                                    // other threads.
                                    if (pendingVoices.decrementAndGet() == 0) {
                                        showLocalHistory(version, contactId, uid);
                                    }
                                }

                                @Override
                                public void onFail(Throwable e) {
                                    onSuccess(null, messageId);
                                }
                            });


                } else {
                    // Non-voice chats are written at once with no local file path, after the same
                    // chatId check.
                    UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatsBean.getChatId())).unique();
                    if (updateChats == null) {
                        updateChatsDao.insertOrReplace(new UpdateChats(null,
                                messageId,
                                chatsBean.getChatId(),
                                chatsBean.getContactId(),
                                String.valueOf(chatsBean.getCreateTime()),
                                String.valueOf(chatsBean.getPriority()),
                                chatsBean.getFromId(),
                                String.valueOf(chatsBean.getContentType()),
                                chatsBean.getContent(),
                                chatsBean.getContent(),
                                chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getRes() : null, //网络加载图片路径或语音路径
                                null,//本地语音地址
                                chatsBean.getResources() != null ? String.valueOf((chatsBean.getResources().get_$0().getLength())) : null,
                                chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getMd5() : null,
                                "SUCCESS")
                        );
                    }
                }
            }
        }

        // Releases the loop's own hold. If no download is still open the page is shown now,
        // otherwise the last download callback shows it.
        if (pendingVoices.decrementAndGet() == 0) {
            showLocalHistory(version, contactId, uid);
        }
    }

    /**
     * An empty version means the newest page, bounded by the current time serial; any other
     * version bounds the page itself. Both branches convert through getLocalHistoryList and pass
     * the result to showHistory.
     */
    private void showLocalHistory(String version, String contactId, String uid) {
        if (TextUtils.isEmpty(version)) {
            List<UpdateChats> chatsList = DbUtil.getUpdateChatsDoctorByContactId(contactId, Utils.getTimeSerialNum());
            List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
            view.showHistory(messageList);
        } else {
            List<UpdateChats> chatsList = DbUtil.getUpdateChatsDoctorByContactId(contactId, version);
            List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
            view.showHistory(messageList);
        }

    }

    //发送文本消息
    @Override
    public void sendMessage(String content, String contactId, MyMessage myMessage, String messageId, String uid) {

        // Writes the row before sending, with state "FAIL", no chatId and the current time serial,
        // so the message is stored even if the send never reports back. Only the success path
        // touches this row again.
        updateChatsDao.insertOrReplace(new UpdateChats(null,
                messageId,
                null,
                contactId,
                Utils.getTimeSerialNum(),
                "1",
                uid,
                "5001",
                content,
                null,
                null,
                null,
                null,
                null,
                "FAIL")
        );

        // The view message carries the same messageId as the row; stopLoading and the later DbUtil
        // update find the message by it.
        myMessage.setMessageId(messageId);
        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {

                // The server's Chat reply supplies the chatId the outgoing message lacked; it is
                // copied onto the message before the view is told.
                Chat c = (Chat) msg.obj;
                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                myMessage.setChatId(c.getChat().getChatId());
                view.stopLoading(myMessage, messageId);

                //更新本地数据库
                DbUtil.updateChatsContent(messageId,
                        c.getChat().getChatId(),
                        c.getChat().getCreateTime(),
                        c.getChat().getPriority(),
                        c.getChat().getFromId(),
                        c.getChat().getOutline());

                // contactId must have at least two characters, since substring(0, 2) throws
                // otherwise. Ids starting with "rb" skip both the recent-contact table and the
                // UpdateEvent.
                String type = contactId.substring(0, 2);
                if (!type.equals("rb")) { //如果不是广播好友
                    // A contact without a recent-contact row gets one with count 0 and the sent
                    // content; an existing row is updated through DbUtil with the same values.
                    if (!DbUtil.isCheckedExistByRecentContact(contactId)) {  //不存在则插入数据
                        recentContactDao.insertOrReplace(new RecentContact(null,
                                contactId,
                                null,
                                c.getChat().getContent(),
                                c.getChat().getCreateTime(),
                                c.getChat().getContentType(),
                                0,
                                DbUtil.getTypeByContactId(contactId),
                                DbUtil.getIsStickByRecentContact(contactId),
                                "已读",
                                "",
                                "",
                                "",
                                ""
                        ));
                    } else {   //存在则更新本地消息列表
                        DbUtil.updataDataByRecentContact(contactId, 0, c.getChat().getContent(), c.getChat().getCreateTime(),
                                c.getChat().getContentType());
                    }
                    // Posted on the default EventBus only after the recent-contact table has been
                    // written for this contact.
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                }


            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                Chat obj = (Chat) msg.obj;
                // On failure only the view message changes; the stored row keeps the "FAIL" state
                // it was written with.
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                // An error is handled like a failure: the view message is marked failed and the
                // row stays as written.
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null),
                null,
                contactId, "1",
                content, "5001", content, content,
                null

        );

    }

    //发送语音
    @Override
    public void sendVoice(String contactId, String voiceFilePath, long duration, MyMessage myMessage, String messageId, String uid) {


        // Priority "1" is stored, as for text and image sends, because loadHistory reads only rows
        // with priority "1". duration is kept as its decimal string, which
        // getLocalHistoryList later parses back with Long.parseLong.
        updateChatsDao.insertOrReplace(new UpdateChats(null,
                messageId,
                null,
                contactId,
                Utils.getTimeSerialNum(),
                "1",
                uid,
                "5003",
                null,
                "[语音]",
                null,
                voiceFilePath,
                String.valueOf(duration),
                null,
                "FAIL")

        );
        // Links the view message to the row just written, as in sendMessage.
        myMessage.setMessageId(messageId);
        //音频上传
        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // The row keyed by messageId gets the server's chatId, time, priority, sender,
                // remote res and md5 before the view stops loading.
                Chat c = (Chat) msg.obj;
                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                myMessage.setChatId(c.getChat().getChatId());
                //更新UpdateChats表
                DbUtil.updateChatsImgOrVoice(messageId, c.getChat().getChatId(), c.getChat().getCreateTime(), c.getChat().getPriority(),
                        c.getChat().getFromId(), c.getChat().getResources().get_$0().getRes(), c.getChat().getResources().get_$0().getMd5());
                view.stopLoading(myMessage, messageId);

                // Same "rb" rule and two-character requirement as in sendMessage; the preview text
                // is the fixed voice label rather than any content.
                String type = contactId.substring(0, 2);
                if (!type.equals("rb")) { //如果不是广播
                    if (!DbUtil.isCheckedExistByRecentContact(contactId)) {
                        recentContactDao.insertOrReplace(new RecentContact(null,
                                contactId,
                                null,
                                "[语音]",
                                c.getChat().getCreateTime(),
                                c.getChat().getContentType(),
                                0,
                                DbUtil.getTypeByContactId(contactId),
                                DbUtil.getIsStickByRecentContact(contactId),
                                "已读",
                                "",
                                "",
                                "",
                                ""
                        ));
                    } else {   //存在则更新本地消息列表
                        DbUtil.updataDataByRecentContact(contactId, 0, "[语音]", c.getChat().getCreateTime(),
                                c.getChat().getContentType());
                    }
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                }

            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                // The row written before the send keeps its "FAIL" state.
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
                Chat obj = (Chat) msg.obj;
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                // An error leaves the row and view message the same way a failure does.
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null),
                null,
                contactId,
                "1",
                "[语音]",
                "5003",
                null,
                voiceFilePath,
                "" + duration
        );
    }

    //发照片
    @Override
    public void sendCamera(String contactId, String imagePath, MyMessage myMessage, String messageId, String uid) {
        // Stores the local image path in the path column with state "FAIL" before the upload; no
        // length is kept for images.
        updateChatsDao.insertOrReplace(new UpdateChats(null,
                messageId,
                null,
                contactId,
                Utils.getTimeSerialNum(),
                "1",
                uid,
                "5002",
                null,
                "[图片]",
                null,
                imagePath,
                null,
                null,
                "FAIL")
        );
        myMessage.setMessageId(messageId);

        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Chat c = (Chat) msg.obj;
                // After upload the view message points at the server res instead of the local
                // file; here the view is told before the row is updated, unlike in sendVoice.
                myMessage.setMediaFilePath(c.getChat().getResources().get_$0().getRes());
                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                myMessage.setChatId(c.getChat().getChatId());
                view.stopLoading(myMessage, messageId);
                //更新UpdateChats表
                DbUtil.updateChatsImgOrVoice(messageId, c.getChat().getChatId(), c.getChat().getCreateTime(), c.getChat().getPriority(),
                        c.getChat().getFromId(), c.getChat().getResources().get_$0().getRes(), c.getChat().getResources().get_$0().getMd5());
                // Same recent-contact handling as for text, with a fixed image preview string.
                String type = contactId.substring(0, 2);
                if (!type.equals("rb")) { //如果不是广播
                    if (!DbUtil.isCheckedExistByRecentContact(contactId)) {
                        recentContactDao.insertOrReplace(new RecentContact(null,
                                contactId,
                                null,
                                "[图片]",
                                c.getChat().getCreateTime(),
                                c.getChat().getContentType(),
                                0,
                                DbUtil.getTypeByContactId(contactId),
                                DbUtil.getIsStickByRecentContact(contactId),
                                "已读",
                                "",
                                "",
                                "",
                                ""
                        ));
                    } else {   //存在则更新本地消息列表
                        DbUtil.updataDataByRecentContact(contactId, 0, "[图片]", c.getChat().getCreateTime(),
                                c.getChat().getContentType());
                    }
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                }

            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                // The row keeps its "FAIL" state; only the view message is marked failed.
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
                Chat obj = (Chat) msg.obj;
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null),
                null,
                contactId,
                "1",
                "[图片]",
                "5002",
                null,
                imagePath,
                null

        );
    }


    //接收聊天信息
    @Override
    public void receiveMessage(String contactId, long insertId) {
        // insertId is the id of a row already stored; a null contactId makes the call do nothing.
        // Content types not listed below reach no view method.
        if (contactId != null) {
            UpdateChats updateChats = DbUtil.getUpdateChatsByContactId(insertId);
            if (updateChats.getContentType().equals("5001") || updateChats.getContentType().equals("5012")) {
                view.receiveContent(updateChats);
            } else if (updateChats.getContentType().equals("5003")) {
                view.receiveVoice(updateChats);
            } else if (updateChats.getContentType().equals("5002")) {
                view.receiveCamera(updateChats);
            } else if (updateChats.getContentType().equals("10002")) {
                view.receiveCancelMessage(updateChats);
            } else if (updateChats.getContentType().equals("5011")) {
                view.receiveShareMessage(updateChats);
            }
        }
    }


    //撤回消息
    @Override
    public void cancelMessage(String chatId, MyMessage myMessage) {
        // Asks the server to recall chatId. Only on success is the local row changed and the view
        // updated.
        mProtocol.cancel(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                BaseResponse obj = (BaseResponse) msg.obj;
                // The local recall uses the current time serial and the uid from shared
                // preferences rather than the message's own sender.
                DbUtil.cacelMessage(Utils.getTimeSerialNum(), chatId, SharedPreUtil.getUid(context, "com.altato.pocketassisteddoc.login.SP_UID", null));
                view.showCancelMessage(myMessage);
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                // A failure shows the server's message text as a toast; an error gives no feedback
                // at all.
                BaseResponse b = (BaseResponse) msg.obj;
                Global.showToast(b.getMsg());
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }

        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null), chatId);
    }
}
