/*
 * Drives a one-to-one chat screen: it loads message history, sends text, voice and image messages,
 * routes received and recalled messages, and fetches a patient's profile, passing each result to
 * the view. History is always shown from the local UpdateChats table. When the table holds nothing
 * for a contact, a page is fetched from the server, written into the table and then read back, so
 * the view renders only database rows. Each send first stores a row marked FAIL under a local
 * message id, then calls the server. On success it patches that row with the server's chat data,
 * updates the recent-contact table and posts an UpdateEvent. Results reach the view through its
 * methods, many of them from HTTP or download callbacks.
 */
package com.altato.pocketassisteddoc.p2p;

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
import com.altato.pocketassisteddoc.model.bean.PatientPerson;
import com.altato.pocketassisteddoc.model.bean.ShareBean;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.model.bean.User;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.DownLoadVoiceUtils;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no message state of its own; the view and the two database tables are the shared state,
 * and each load or send reads or writes them directly.
 */
public class P2PMessagePresenter implements P2PMessageContract.Presenter {

    private static final String TAG = "P2PMessageFragment";
    /**
     * Used to read the stored login token, and once the uid, from shared preferences for each
     * request.
     */
    private Context context;
    private P2PMessageContract.View view;
    /**
     * A single protocol instance is created per presenter and used for history, send, cancel and
     * profile requests, each call supplying its own callback.
     */
    private CommonProtocol mProtocol;
    /**
     * DAO for the per-message table that history loading, sending and reading back all use.
     */
    private UpdateChatsDao updateChatsDao;
    /**
     * DAO for the recent-contact list, written after each successful send so the latest preview
     * and time are kept.
     */
    private RecentContactDao recentContactDao;

    public P2PMessagePresenter(Context context, P2PMessageContract.View view) {
        this.context = context;
        this.view = view;
        // Registration happens before the DAOs are assigned, so the view must not call a loading
        // method from inside setPresenter or it would meet a null DAO.
        this.view.setPresenter(this);
        mProtocol = new CommonProtocol();
        // Both DAOs are fetched once here and reused for the life of the presenter.
        updateChatsDao = DbUtil.getUpdateChatsDao();
        recentContactDao = DbUtil.getRecentContactDao();
    }


    @Override
    public void start() {
    }


    //下拉刷新节点--在线---先网络取消息--再插入本地数据库--再显示
    @Override
    public void loadMoreNetHistory(final String contactId, final String uid, final String version) {
        //从网络加载数据
        mProtocol.queryHistory(new BaseProtocol.OnHttpCallback() {
            // The request sends the stored token, the contact id, the caller's version and "10";
            // the same version later bounds the local read-back in showLocalHistory.
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                //向数据库插入数据
                HistoryMessage hm = (HistoryMessage) msg.obj;
                // An empty page makes no view call at all, so the refresh gets nothing new; a
                // non-empty page is written to the database and then the page for this version is
                // read back and shown.
                if (hm.getChats().size() != 0) {
                    //插入本地成功后加载
                    insertLocalDataBase(hm.getChats(), version, contactId, uid);
                }
            }

            // Failures and errors on this path are silent and never reach the view.
            @Override
            public void onHttpFail(int reqType, Message msg) {

            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null), contactId, version, "10");
    }

    //下拉刷新节点--离线
    @Override
    public void loadMoreLocalHistory(String contactId, String uid, String version) {
        // Reads the contact's rows relative to the given version through DbUtil and converts them
        // without any network call, so this path works offline.
        List<UpdateChats> chatsList = DbUtil.getUpdateChatsByContactId(contactId, version);
        List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
        view.showHistory(messageList);
    }

    /*进入私信节点
     * 在线：先从数据库查--没有记录，则从网络取--再插入本地数据库--再从数据库取链表加载
     * 在线：先从数据库查--有记录,则直接从数据库取--再加载
     * 离线：先从数据库查--有记录直接查数据库--再展示
     * */
    @Override
    public void loadHistory(final String contactId, final String uid) {
        // This first query loads every row of the contact only to test whether any exist; an empty
        // result means the conversation has no cache yet and selects the network path.
        List<UpdateChats> updateChatsList = updateChatsDao
                .queryBuilder()
                .where(UpdateChatsDao.Properties.ContactId.eq(contactId))
                .list();
        // With cached rows, only the newest Constant.HISTORY_MSG_COUNT are read, ordered by
        // CreateTime descending, so the list handed to the view starts with the latest message.
        if (updateChatsList.size() != 0) {
            //从数据库加载最近10条数据
            List<UpdateChats> list = updateChatsDao.queryBuilder()
                    .where(UpdateChatsDao.Properties.ContactId.eq(contactId))
                    .limit(Constant.HISTORY_MSG_COUNT).orderDesc(UpdateChatsDao.Properties.CreateTime)
                    .list();
            List<MyMessage> messageList = getLocalHistoryList(list, uid);
            view.showHistory(messageList);
        } else {
            //网络获取数据
            mProtocol.queryHistory(new BaseProtocol.OnHttpCallback() {
                // The network path asks from version "0" and passes an empty version to
                // insertLocalDataBase, which makes showLocalHistory query with the current time
                // serial instead.
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    //向数据库插入数据
                    HistoryMessage hm = (HistoryMessage) msg.obj;
                    // If the server also returns no chats, nothing is written and showHistory is
                    // never called.
                    if (hm.getChats().size() != 0) {
                        //插入本地成功后加载
                        insertLocalDataBase(hm.getChats(), "", contactId, uid);
                    }
                }

                // Fail and error are both silent here as well.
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


    /*
     *从数据库中查询到的数据,返回链表
     * */

    private List<MyMessage> getLocalHistoryList(List<UpdateChats> chatsList, String uid) {

        // Walks the rows in their given order and builds one MyMessage per row whose content type
        // is recognised; rows of any other type are dropped, so the result can be shorter than the
        // input. A row counts as sent by this user when its fromId equals uid, so getFromId must
        // not be null.
        List<MyMessage> messageList = new ArrayList<>();
        for (UpdateChats updateChats : chatsList) {
            // The type is compared as text through String.valueOf, so 5001 and 5012 both become
            // text bubbles. Example: a 5012 row from another user yields a RECEIVE_TEXT message
            // carrying that user's name and head image from DbUtil.
            if (String.valueOf(updateChats.getContentType()).equals("5001") ||
                    String.valueOf(updateChats.getContentType()).equals("5012")) {
                //文字消息
                if (updateChats.getFromId().equals(uid)) {
                    // Own messages get a fixed DefaultUser built from uid, and their status comes
                    // from DbUtil.getMessageSendState for the local messageId: true gives
                    // SEND_SUCCEED, false gives SEND_FAILED.
                    MyMessage msg = new MyMessage(updateChats.getContent() != null ? updateChats.getContent() : null,
                            IMessage.MessageType.SEND_TEXT);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    msg.setChatId(updateChats.getChatId());
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ?
                            IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                } else {
                    // Received messages take name and avatar from the contact data via DbUtil and
                    // get no send status.
                    MyMessage msg = new MyMessage(updateChats.getContent() != null ? updateChats.getContent() : null,
                            IMessage.MessageType.RECEIVE_TEXT);
                    msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                            DbUtil.getContactNameByUid(updateChats.getFromId()),
                            DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
                    msg.setChatId(updateChats.getChatId());
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("5002")) {
                //图片消息
                if (updateChats.getFromId().equals(uid)) {
                    // Image bubbles carry no text; the picture is located through the remote
                    // resource stored in ImageOrVoiceRes.
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.SEND_IMAGE);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    String imageUrl = updateChats.getImageOrVoiceRes();
                    // The image URL is set only when the stored resource is non-null and contains
                    // "jpg" or "png"; the media file path below is set to the same resource either
                    // way.
                    if ((!TextUtils.isEmpty(imageUrl) || imageUrl != null)
                            && (imageUrl.contains("jpg") || imageUrl.contains("png"))) {
                        msg.setImageUrl(imageUrl);
                    }
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ?
                            IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE);
                    msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                            DbUtil.getContactNameByUid(updateChats.getFromId()),
                            DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
                    msg.setTimeString(updateChats.getCreateTime());
                    String imageUrl = updateChats.getImageOrVoiceRes();
                    if ((!TextUtils.isEmpty(imageUrl) || imageUrl != null)
                            && (imageUrl.contains("jpg") || imageUrl.contains("png"))) {
                        msg.setImageUrl(imageUrl);
                    }
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("5003")) {
                //语音消息
                if (updateChats.getFromId().equals(uid)) {
                    // Voice bubbles use the local file path from ImageOrVoicePath, not the remote
                    // resource, so a row stored after a failed download has no file path.
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.SEND_VOICE);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    msg.setMediaFilePath(updateChats.getImageOrVoicePath());
                    msg.setChatId(updateChats.getChatId());
                    // The stored length must be a numeric string: Long.parseLong throws on null or
                    // other text, which aborts building the whole list. Example: a stored length
                    // of "7" gives a duration of 7.
                    msg.setDuration(Long.parseLong(updateChats.getLength()));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ?
                            IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    messageList.add(msg);
                } else {

                    MyMessage msg = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE);
                    msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                            DbUtil.getContactNameByUid(updateChats.getFromId()),
                            DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
                    msg.setMediaFilePath(updateChats.getImageOrVoicePath());
                    msg.setChatId(updateChats.getChatId());
                    // Same numeric-length rule as for sent voices.
                    msg.setDuration(Long.parseLong(updateChats.getLength()));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("10002")) {
                if (updateChats.getFromId().equals(uid)) {
                    // Type 10002 rows become custom bubbles showing the stored outline; they get
                    // no user info and no chat id, and only the sent form gets a status.
                    MyMessage msg = new MyMessage(updateChats.getOutline(), IMessage.MessageType.SEND_CUSTOM);
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ?
                            IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(updateChats.getOutline(), IMessage.MessageType.RECEIVE_CUSTOM);
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("5011")) {
                // Type 5011 rows hold JSON in their content; it is parsed once into a ShareBean
                // before the direction check, its title becomes the bubble text and its link the
                // share URL, shown as a location-type message.
                ShareBean shareBean = Utils.parseJsonWithGson(updateChats.getContent(), ShareBean.class);
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(shareBean.getTitle(), IMessage.MessageType.SEND_LOCATION);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ?
                            IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    msg.setShareUrl(shareBean.getLink());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(shareBean.getTitle(), IMessage.MessageType.RECEIVE_LOCATION);
                    msg.setUserInfo(new DefaultUser(updateChats.getFromId(),
                            DbUtil.getContactNameByUid(updateChats.getFromId()),
                            DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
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

    /*
     *把从网络取来的消息插入到数据库并且显示从数据库取出的链表
     * */
    private void insertLocalDataBase(List<HistoryMessage.ChatsBean> chats, final String version, final String contactId, final String uid) {

        // The counter starts at 1 for the loop itself and gains one per voice chat; each finished
        // download and the loop end subtract one, and whichever step reaches zero shows the
        // history. Example: two voice chats take it 1, 2, 3; the loop end makes 2 and the two
        // downloads make 1 then 0, so the read-back runs once, after both. With no voice chats it
        // goes from 1 to 0 at the loop end.
        final AtomicInteger pendingVoices = new AtomicInteger(1);
        for (final HistoryMessage.ChatsBean chatsBean : chats) {
            // Each fetched chat gets a fresh local message id, the key later lookups such as
            // getMessageSendState use; the server chat id is stored next to it.
            final String messageId = Utils.getMessageId();
            if (String.valueOf(chatsBean.getContentType())
                    .equals("5003")) {
                // Voice messages are downloaded first, using the resource and md5 of entry _$0.
                // The row is written from the download callback; a failed download stores the row
                // without a local file path.
                pendingVoices.incrementAndGet();
                // The listener captures this iteration's chatsBean and messageId, so each download
                // writes its own chat.
                DownLoadVoiceUtils.start(chatsBean.getResources().get_$0().getRes(),
                        chatsBean.getResources().get_$0().getMd5(), messageId,
                        new DownLoadVoiceUtils.OnFileSuccessListener() {
                            // This runs when the download finishes. The read-back for this page
                            // waits until every voice download has finished.
                            @Override
                            public void onSuccess(String voiceFilePath, String messageId) {
                                //把从网络取来的消息插入到数据库
                                UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder()
                                        .where(UpdateChatsDao.Properties.ChatId.eq(chatsBean.getChatId())).unique();
                                // A row already holding this chat id is left untouched, so an
                                // overlapping page adds no duplicate; the counter is still
                                // decremented below.
                                if (updateChats == null) {
                                    // Rows from the server are stored with status SUCCESS, the
                                    // content in two positions, the downloaded file path, and the
                                    // resource, length and md5 of entry get_$0 when resources are
                                    // present.
                                    updateChatsDao.insertOrReplace(new UpdateChats(
                                            null,
                                            messageId,
                                            chatsBean.getChatId(),
                                            chatsBean.getContactId(),
                                            String.valueOf(chatsBean.getCreateTime()),
                                            String.valueOf(chatsBean.getPriority()),
                                            chatsBean.getFromId(),
                                            String.valueOf(chatsBean.getContentType()),
                                            chatsBean.getContent(),
                                            chatsBean.getContent(),
                                            chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getRes() : null,
                                            voiceFilePath,
                                            chatsBean.getResources() != null ? String.valueOf(chatsBean.getResources().get_$0().getLength()) : null,
                                            chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getMd5() : null,
                                            "SUCCESS"));
                                }
                                // Only the last finishing step, download or loop end, triggers the
                                // read-back.
                                if (pendingVoices.decrementAndGet() == 0) {
                                    showLocalHistory(version, contactId, uid);
                                }
                            }

                            // On a download failure the voice message is still stored, without a
                            // local file path.
                            @Override
                            public void onFail(Throwable e) {
                                // Failures go through onSuccess with a null path, so the row is
                                // still written and the counter still falls, and the read-back is
                                // not held up.
                                onSuccess(null, messageId);
                            }
                        });
            } else {
                //把从网络取来的消息插入到数据库
                UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder()
                        .where(UpdateChatsDao.Properties.ChatId.eq(chatsBean.getChatId())).unique();
                // Non-voice chats are written at once, with the same duplicate check and no local
                // file path.
                if (updateChats == null) {
                    updateChatsDao.insertOrReplace(new UpdateChats(
                            null,
                            messageId,
                            chatsBean.getChatId(),
                            chatsBean.getContactId(),
                            String.valueOf(chatsBean.getCreateTime()),
                            String.valueOf(chatsBean.getPriority()),
                            chatsBean.getFromId(),
                            String.valueOf(chatsBean.getContentType()),
                            chatsBean.getContent(),
                            chatsBean.getContent(),
                            chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getRes() : null,
                            null,
                            chatsBean.getResources() != null ? String.valueOf(chatsBean.getResources().get_$0().getLength()) : null,
                            chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getMd5() : null,
                            "SUCCESS"));
                }
            }
        }
        //从数据库加载数据并显示
        if (pendingVoices.decrementAndGet() == 0) {
            // Runs here only when no voice download is still pending; otherwise the last download
            // callback performs it.
            showLocalHistory(version, contactId, uid);
        }
    }

    private void showLocalHistory(String version, String contactId, String uid) {
        // An empty version, as passed from loadHistory, is replaced by Utils.getTimeSerialNum as
        // the bound for DbUtil; a real version reads the page at that point, as
        // loadMoreLocalHistory does.
        if (TextUtils.isEmpty(version)) {
            List<UpdateChats> chatsList = DbUtil.getUpdateChatsByContactId(contactId, Utils.getTimeSerialNum());
            List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
            view.showHistory(messageList);
        } else {
            List<UpdateChats> chatsList = DbUtil.getUpdateChatsByContactId(contactId, version);
            List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
            view.showHistory(messageList);
        }

    }

    //发送文字消息
    @Override
    public void sendMessage(final String content, final String contactId, final MyMessage myMessage, final String messageId, final String uid) {
        // The row is saved before the request with status FAIL, no chat id and a locally generated
        // time, so a send that never succeeds stays in the table as failed under messageId.
        updateChatsDao.insertOrReplace(new UpdateChats(
                null,
                messageId,
                null,
                contactId,
                Utils.getTimeSerialNum(),
                null,
                uid,
                "5001",
                content,
                null, null, null, null, null, "FAIL"));
        // The bubble carries the same messageId so stopLoading and the later database update can
        // be matched to this row.
        myMessage.setMessageId(messageId);
        // The request carries the token, the contact id, content type 5001 and the text in three
        // argument positions.
        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // The server's Chat supplies the chat id; the bubble is marked sent and handed to
                // the view before the database is patched.
                Chat c = (Chat) msg.obj;
                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                myMessage.setChatId(c.getChat().getChatId());
                view.stopLoading(myMessage, messageId);
                // Patches the row found by the local messageId with the server's chat id, time,
                // priority, sender and outline.
                DbUtil.updateChatsContent(messageId,
                        c.getChat().getChatId(),
                        c.getChat().getCreateTime(),
                        c.getChat().getPriority(),
                        c.getChat().getFromId(),
                        c.getChat().getOutline()
                );
                //判断最近联系人是否需要添加
                String type = contactId.substring(0, 2);
                // A contact with no recent-contact entry gets a new one with the sent content as
                // preview and 0 passed in the count position; an existing entry instead has its
                // preview, time, type and that value refreshed.
                if (!DbUtil.isCheckedExistByRecentContact(contactId)) {
                    recentContactDao.insertOrReplace(
                            new RecentContact(
                                    null,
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
                } else {
                    DbUtil.updataDataByRecentContact(
                            contactId,
                            0,
                            c.getChat().getContent(),
                            c.getChat().getCreateTime(),
                            c.getChat().getContentType()
                    );
                }
                // Posts an UpdateEvent for this contact on the default EventBus so subscribers can
                // refresh after the tables change.
                EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                Chat obj = (Chat) msg.obj;
                // On failure only the bubble changes; the database row keeps the FAIL status it
                // got before the request.
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                // A transport error is handled exactly like a server failure.
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null),
                null, contactId,
                null, content,
                "5001",
                content,
                content, null
        );
    }

    @Override
    public void sendVoice(final String contactId, final String voiceFilePath, final long duration, final MyMessage myMessage, final String messageId, final String uid) {
        // Voice rows store no content, the placeholder outline, the local file path and the
        // duration as text, again marked FAIL until the server answers.
        updateChatsDao.insertOrReplace(new UpdateChats(
                null,
                messageId,
                null,
                contactId,
                Utils.getTimeSerialNum(),
                null,
                uid,
                "5003",
                null,
                "[语音]", null, voiceFilePath, String.valueOf(duration), null, "FAIL"));
        myMessage.setMessageId(messageId);
        // The request sends the local file path and the duration in text form; the reply's get_$0
        // entry supplies the resource and md5 used below.
        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Chat c = (Chat) msg.obj;
                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                myMessage.setChatId(c.getChat().getChatId());
                // Unlike the text path, the row is patched before the view is told, and with the
                // returned resource and md5 rather than an outline.
                DbUtil.updateChatsImgOrVoice(messageId,
                        c.getChat().getChatId(),
                        c.getChat().getCreateTime(),
                        c.getChat().getPriority(),
                        c.getChat().getFromId(),
                        c.getChat().getResources().get_$0().getRes(),
                        c.getChat().getResources().get_$0().getMd5()
                );
                view.stopLoading(myMessage, messageId);
                //判断最近联系人是否需要添加
                String type = contactId.substring(0, 2);
                // The recent-contact preview uses the placeholder text, not content returned by
                // the server.
                if (!DbUtil.isCheckedExistByRecentContact(contactId)) {
                    recentContactDao.insertOrReplace(
                            new RecentContact(
                                    null,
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
                } else {
                    DbUtil.updataDataByRecentContact(
                            contactId,
                            0,
                            "[语音]",
                            c.getChat().getCreateTime(),
                            c.getChat().getContentType()
                    );
                }
                EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                // The status is set before stopLoading so the view sees the failed state when it
                // updates the bubble.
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
                null, contactId,
                null,
                "[语音]",
                "5003",
                null,
                voiceFilePath,
                duration + ""
        );
    }

    @Override
    public void sendCamera(final String contactId, final String imagePath, final MyMessage myMessage, final String messageId, final String uid) {
        //存入数据库
        updateChatsDao.insertOrReplace(new UpdateChats(
                null,
                messageId,
                null,
                contactId,
                Utils.getTimeSerialNum(),
                null,
                uid,
                "5002",
                null,
                "[图片]", null, imagePath, null, null, "FAIL"));
        myMessage.setMessageId(messageId);
        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Chat c = (Chat) msg.obj;
                // The bubble's media path is switched from the local file to the resource returned
                // by the server.
                myMessage.setMediaFilePath(c.getChat().getResources().get_$0().getRes());
                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                myMessage.setChatId(c.getChat().getChatId());
                view.stopLoading(myMessage, messageId);
                DbUtil.updateChatsImgOrVoice(messageId,
                        c.getChat().getChatId(),
                        c.getChat().getCreateTime(),
                        c.getChat().getPriority(),
                        c.getChat().getFromId(),
                        c.getChat().getResources().get_$0().getRes(),
                        c.getChat().getResources().get_$0().getMd5()
                );

                //判断最近联系人是否需要添加
                String type = contactId.substring(0, 2);
                // Same recent-contact rule as for text sends, with the image placeholder as the
                // preview.
                if (!DbUtil.isCheckedExistByRecentContact(contactId)) {
                    recentContactDao.insertOrReplace(
                            new RecentContact(
                                    null,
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
                } else {
                    DbUtil.updataDataByRecentContact(
                            contactId,
                            0,
                            "[图片]",
                            c.getChat().getCreateTime(),
                            c.getChat().getContentType()
                    );
                }
                EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
                Chat obj = (Chat) msg.obj;
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                // A transport error leaves the stored row as FAIL, the same as a server failure.
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null),
                null, contactId,
                null,
                "[图片]",
                "5002",
                null,
                imagePath, null
        );

    }

    @Override
    public void receiveMessage(String contactId, long insertId) {
        //查询该联系人该消息本地数据
        if (contactId != null) {
            // Looks up the stored row by its insert id and routes it to the matching view method
            // by content type; a null contactId or an unrecognised type makes no call. The type is
            // compared directly here, so getContentType must not be null.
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

    @Override
    public void cancelMessage(final String chatId, final MyMessage myMessage) {
        //点击cancel,网络请求
        mProtocol.cancel(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // DbUtil.cacelMessage is called with the current time serial, chatId and the
                // stored login uid, and only then is the view told to show the cancellation.
                BaseResponse obj = (BaseResponse) msg.obj;
                DbUtil.cacelMessage(
                        Utils.getTimeSerialNum(),
                        chatId,
                        SharedPreUtil.getUid(context, "com.altato.pocketassisteddoc.login.SP_UID", null)
                );
                view.showCancelMessage(myMessage);
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                BaseResponse b = (BaseResponse) msg.obj;
                // A server refusal shows the response message as a toast; the bubble and row stay
                // as they were.
                Global.showToast(b.getMsg());
            }

            // Transport errors are silent on this path.
            @Override
            public void onHttpError(int reqType, Throwable error) {
            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null), chatId);

    }

    @Override
    public void loadPatientMessage(String uid, final String contactId) {
        mProtocol.findUserInfoById(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                // Builds a PatientPerson from the server profile, tagged with the contactId the
                // caller passed rather than one from the response.
                User user = (User) msg.obj;
                User.Obj u = user.getObj();
                PatientPerson person = new PatientPerson();
                person.setContactId(contactId);
                person.setUid(u.getUid());
                // The birthday must be a numeric millisecond timestamp in text; Long.valueOf
                // throws on anything else inside the callback and the view gets no result. The age
                // is then derived from that date by Utils.getAge.
                Date date = new Date(Long.valueOf(u.getBirthday()));
                int age = Utils.getAge(date);
                person.setAge(age);
                person.setHeadImage(u.getHeadImage());
                person.setName(u.getName());
                person.setSex(u.getSex());
                person.setBirthday(Long.parseLong(u.getBirthday()));
                person.setPatientId(u.getPatientId());
                // The user type arrives as text and must parse as an integer.
                person.setType(Integer.parseInt(u.getUserType()));
                view.resultPatientMessage(person);
            }

            // Fail and error give the view no result.
            @Override
            public void onHttpFail(int reqType, Message msg) {

            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null), uid);
    }
}
