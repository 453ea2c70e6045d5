/*
 * Runs the chat screen's logic for one conversation, between the view, the local greenDAO message
 * table and the HTTP protocol. History is read from local rows when any exist for the contact.
 * Otherwise it is fetched from the server, stored row by row (voice files are downloaded first)
 * and then read back from the database, so the view is always fed from stored rows converted by
 * getLocalHistoryList. Each outgoing message is first stored with state "FAIL". After the server
 * accepts it, the row gets the server's chat id, the recent-contact table is updated and an
 * UpdateEvent is posted. Incoming messages, patient details and message cancellation are passed to
 * the matching view callbacks.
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

public class P2DMessagePresenter implements P2DMessageContract.Presenter {
    private static final String TAG = "P2DMessageFragment";

    /**
     * Used only to read the login token and uid from SharedPreferences for each request.
     */
    private Context context;
    private P2DMessageContract.View view;
    private CommonProtocol mProtocol;
    //数据库管理
    private UpdateChatsDao updateChatsDao;
    private RecentContactDao recentContactDao;

    /**
     * Registers itself with the view before anything else, so the view can call back into the
     * presenter as soon as construction ends. The DAOs come from DbUtil once and are kept for the
     * presenter's lifetime.
     */
    public P2DMessagePresenter(Context context, P2DMessageContract.View view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);

        mProtocol = new CommonProtocol();
        updateChatsDao = DbUtil.getUpdateChatsDao();
        recentContactDao = DbUtil.getRecentContactDao();
    }


    @Override
    public void start() {
    }

    /**
     * 如果数据库中有缓存,显示缓存中的10条消息,否则调用历史消息接口,请求10条历史消息
     *
     * @param contactId 聊天id
     * @param uid       用户uid
     */
    @Override
    public void loadHistory(final String contactId, final String uid) {
        //根据contactId,去数据库中,检测是否存在缓存数据
        List<UpdateChats> updateChatsList = updateChatsDao.queryBuilder()
                .where(UpdateChatsDao.Properties.ContactId.eq(contactId))
                .list();
        // Any stored row for the contact counts as a cache hit, whatever its priority. The rows
        // actually shown are only those with priority "0", capped at Constant.HISTORY_MSG_COUNT
        // and ordered newest first by CreateTime.
        if (updateChatsList.size() != 0) {
            //有缓存数据,从数据库中获取消息,显示到聊天界面
            List<UpdateChats> list = updateChatsDao.queryBuilder()
                    .where(updateChatsDao.queryBuilder().and(UpdateChatsDao.Properties.ContactId.eq(contactId), UpdateChatsDao.Properties.Priority.eq("0")))
                    .limit(Constant.HISTORY_MSG_COUNT)
                    .orderDesc(UpdateChatsDao.Properties.CreateTime)
                    .list();
            // With no stored rows of priority "0", this list is empty and the view still receives
            // showHistory with no messages.
            List<MyMessage> messageList = getLocalHistoryList(list, uid);
            view.showHistory(messageList);
        } else {
            //没有缓存数据,发送请求获取网络数据
            mProtocol.queryHistory(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    HistoryMessage hm = (HistoryMessage) msg.obj;
                    // An empty server reply stores nothing and never calls showHistory. The fail
                    // and error callbacks are empty, so the view is not told about those cases
                    // either.
                    if (hm.getChats().size() != 0) {
                        insertLocalDataBase(hm.getChats(), "", contactId, uid);
                    }
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {

                }

                @Override
                public void onHttpError(int reqType, Throwable error) {

                }
            }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null), contactId, "0", "10");
        }

    }

    /**
     * 将数据库中的聊天记录转换成聊天界面显示的消息
     *
     * @param chatsList 数据库中的聊天记录
     * @param uid       当前用户uid
     * @return 消息列表
     */

    private List<MyMessage> getLocalHistoryList(List<UpdateChats> chatsList, String uid) {
        List<MyMessage> messageList = new ArrayList<>();
        for (UpdateChats updateChats : chatsList) {
            // String.valueOf lets the type be compared as text whatever type getContentType
            // returns.
            if (String.valueOf(updateChats.getContentType()).equals("5001") || String.valueOf(updateChats.getContentType()).equals("5012")) {
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(updateChats.getContent() != null ? updateChats.getContent() : null, IMessage.MessageType.SEND_TEXT);
                    // The local user's entry always carries the same fixed display name and avatar
                    // string, not values looked up from the database.
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    msg.setChatId(updateChats.getChatId());
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ? IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(updateChats.getContent() != null ? updateChats.getContent() : null, IMessage.MessageType.RECEIVE_TEXT);
                    //UserInfo
                    String fromUid = updateChats.getFromId();
                    // Received text shows the sender's stored contact name. When that is empty,
                    // the fallback looks up a contact id mapped from uid in SharedPreferences and
                    // uses that contact's name.
                    String displayName = DbUtil.getContactNameByUid(updateChats.getFromId());
                    String name;
                    if (!TextUtils.isEmpty(displayName)) {
                        name = displayName;
                    } else {
                        //如果在本条消息的前面没有患者发送的消息，联系人表中就没有存储这个联系人，所以本地通过查询数据库
                        //无法获取到名字
                        //所以通过SharedPrefencess去获取患者的UID,进而通过uid去数据库中查询联系人名字
                        String contactId = SharedPreUtil.getContactIdByUid(uid);
                        name = DbUtil.getContactNameByUid(contactId);
                    }
                    msg.setUserInfo(new DefaultUser(fromUid, name, DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
                    msg.setChatId(updateChats.getChatId());
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("5002")) {
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.SEND_IMAGE);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    // For images, the remote resource field supplies both the image URL and the
                    // media path. The URL is set only when the string contains "jpg" or "png".
                    String imageUrl = updateChats.getImageOrVoiceRes();
                    if ((!TextUtils.isEmpty(imageUrl) || imageUrl != null) && (imageUrl.contains("jpg") || imageUrl.contains("png"))) {
                        msg.setImageUrl(imageUrl);
                    }
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ? IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE);
                    //UserInfo
                    msg.setUserInfo(new DefaultUser(updateChats.getFromId(), DbUtil.getContactNameByUid(updateChats.getFromId()), DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
                    msg.setTimeString(updateChats.getCreateTime());
                    String imageUrl = updateChats.getImageOrVoiceRes();
                    if ((!TextUtils.isEmpty(imageUrl) || imageUrl != null) && (imageUrl.contains("jpg") || imageUrl.contains("png"))) {
                        msg.setImageUrl(imageUrl);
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
                    // Voice messages use the local file path, not the remote resource. The length
                    // must be a numeric string, because Long.parseLong throws on null or other
                    // text.
                    msg.setMediaFilePath(updateChats.getImageOrVoicePath());
                    msg.setChatId(updateChats.getChatId());
                    msg.setDuration(Long.parseLong(updateChats.getLength()));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ? IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE);
                    //UserInfo
                    msg.setUserInfo(new DefaultUser(updateChats.getFromId(), DbUtil.getContactNameByUid(updateChats.getFromId()), DbUtil.getContactHeadImageByUid(updateChats.getFromId())));
                    msg.setMediaFilePath(updateChats.getImageOrVoicePath());
                    msg.setChatId(updateChats.getChatId());
                    msg.setDuration(Long.parseLong(updateChats.getLength()));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMessageId(updateChats.getMessageId());
                    messageList.add(msg);
                }
            } else if (String.valueOf(updateChats.getContentType()).equals("10002")) {
                if (updateChats.getFromId().equals(uid)) {
                    // Custom (cancelled) messages show the outline as their text. They get no user
                    // info and no chat id.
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
                // Share rows store JSON in content, parsed into a ShareBean. Its title becomes the
                // message text and its link the share URL. These are displayed through the
                // library's LOCATION message types.
                ShareBean shareBean = Utils.parseJsonWithGson(updateChats.getContent(), ShareBean.class);
                if (updateChats.getFromId().equals(uid)) {
                    MyMessage msg = new MyMessage(shareBean.getTitle(), IMessage.MessageType.SEND_LOCATION);
                    msg.setUserInfo(new DefaultUser(uid, "Ironman", "R.mipmap.group_doctor"));
                    msg.setTimeString(updateChats.getCreateTime());
                    msg.setMediaFilePath(updateChats.getImageOrVoiceRes());
                    msg.setStatus(DbUtil.getMessageSendState(updateChats.getMessageId()) ? IMessage.MessageStatus.SEND_SUCCEED : IMessage.MessageStatus.SEND_FAILED);
                    msg.setChatId(updateChats.getChatId());
                    msg.setMessageId(updateChats.getMessageId());
                    msg.setShareUrl(shareBean.getLink());
                    messageList.add(msg);
                } else {
                    MyMessage msg = new MyMessage(shareBean.getTitle(), IMessage.MessageType.RECEIVE_LOCATION);
                    //UserInfo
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
     * 处理网络请求返回来的数据,把返回来的数据添加到数据库
     *
     * @param contactId
     * @param uid
     */
    private void insertLocalDataBase(List<HistoryMessage.ChatsBean> chats, final String version, final String contactId, final String uid) {
        //如果要插入数据库,先判断,数据库中有没有这个值,no insert,yes nothing
        UpdateChats updateChats;
        // The listing waits until every voice download of this batch has finished.
        final AtomicInteger pendingVoices = new AtomicInteger(1);
        // The counter starts at 1 and is released after the loop. Example: two voice rows raise it
        // to 3, the loop end drops it to 2, and the two downloads bring it to 1 then 0, which
        // triggers the single showLocalHistory. With no voice rows it goes from 1 to 0 right after
        // the loop. The extra starting count stops a fast download from showing the list before
        // all downloads are queued.
        for (final HistoryMessage.ChatsBean chatsBean : chats) {
            final String messageId = Utils.getMessageId();
            // Rows with any other priority are skipped entirely: not stored and not counted.
            if (String.valueOf(chatsBean.getPriority()).equals("0")) {
                if (String.valueOf(chatsBean.getContentType()).equals("5003")) {
                    //语音,先下载,再插入
                    pendingVoices.incrementAndGet();
                    // The download's remote resource and md5 come from the first resource entry.
                    // The generated messageId is passed along and comes back in the callback.
                    DownLoadVoiceUtils.start(chatsBean.getResources().get_$0().getRes(), chatsBean.getResources().get_$0().getMd5(), messageId, new DownLoadVoiceUtils.OnFileSuccessListener() {
                        @Override
                        public void onSuccess(String voiceFilePath, String messageId) {
                            //下载完成,如果数据库中没有这条消息,将其插入本地数据库
                            UpdateChats updateChats = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatsBean.getChatId())).unique();
                            // The duplicate check runs inside the callback, after the download, so
                            // a row stored in the meantime is not inserted twice.
                            if (updateChats == null) {
                                updateChatsDao.insertOrReplace(new UpdateChats(null, messageId, chatsBean.getChatId(), chatsBean.getContactId(), String.valueOf(chatsBean.getCreateTime()),
                                        String.valueOf(chatsBean.getPriority()), chatsBean.getFromId(), String.valueOf(chatsBean.getContentType()),
                                        chatsBean.getContent(), chatsBean.getContent(),
                                        chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getRes() : null,
                                        voiceFilePath,
                                        chatsBean.getResources() != null ? String.valueOf(chatsBean.getResources().get_$0().getLength()) : null,
                                        chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getMd5() : null,
                                        "SUCCESS"));
                            }
                            if (pendingVoices.decrementAndGet() == 0) {
                                showLocalHistory(version, contactId, uid);
                            }
                        }

                        // A failed download still stores the row, without a local file path.
                        @Override
                        public void onFail(Throwable e) {
                            // Routing failure through onSuccess also decrements the counter. A
                            // failed download therefore cannot stop the batch from being shown.
                            onSuccess(null, messageId);
                        }
                    });


                } else {
                    // Non-voice rows are stored at once with no local file path. They do not touch
                    // the counter.
                    updateChats = DbUtil.getUpdateChatsDao().queryBuilder().where(UpdateChatsDao.Properties.ChatId.eq(chatsBean.getChatId())).unique();
                    if (updateChats == null) {
                        updateChatsDao.insertOrReplace(new UpdateChats(null, messageId, chatsBean.getChatId(), chatsBean.getContactId(), String.valueOf(chatsBean.getCreateTime()),
                                String.valueOf(chatsBean.getPriority()), chatsBean.getFromId(), String.valueOf(chatsBean.getContentType()),
                                chatsBean.getContent(), chatsBean.getContent(),
                                chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getRes() : null,
                                null,
                                chatsBean.getResources() != null ? String.valueOf(chatsBean.getResources().get_$0().getLength()) : null,
                                chatsBean.getResources() != null ? chatsBean.getResources().get_$0().getMd5() : null,
                                "SUCCESS"));
                    }

                }

            }

        }
        if (pendingVoices.decrementAndGet() == 0) {
            showLocalHistory(version, contactId, uid);
        }
    }

    /**
     * Reads the contact's rows back through DbUtil and hands them to the view. An empty version
     * uses Utils.getTimeSerialNum() as the cutoff, so the newest stored messages are shown.
     * Otherwise only messages before the given version timestamp are returned.
     */
    private void showLocalHistory(String version, String contactId, String uid) {
        //查询出数据库中所有满足条件的数据，用承载消息实体类的集合进行封装
        if (TextUtils.isEmpty(version)) {
            //version 为空的时候,生成一个最新的时间戳
            List<UpdateChats> chatsList = DbUtil.getUpdateChatsPatientByContactId(contactId, Utils.getTimeSerialNum());
            List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
            view.showHistory(messageList);
        } else {
            //将指定时间戳之前的聊天记录返回
            List<UpdateChats> chatsList = DbUtil.getUpdateChatsPatientByContactId(contactId, version);
            List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
            view.showHistory(messageList);
        }

    }


    /**
     * 从数据库中加载指定时间戳之前的历史消息
     *
     * @param contactId
     * @param uid
     */
    @Override
    public void loadMoreLocalHistory(String contactId, String uid, String version) {
        // Pure local paging: no network call. The version timestamp is the cutoff passed to
        // DbUtil, and the result replaces nothing in the database.
        List<UpdateChats> chatsList = DbUtil.getUpdateChatsPatientByContactId(contactId, version);
        List<MyMessage> messageList = getLocalHistoryList(chatsList, uid);
        view.showHistory(messageList);
    }

    /**
     * 从网络加载更多历史消息
     */
    @Override
    public void loadMoreNetHistory(final String contactId, final String uid, final String version) {//时间戳
        // The version timestamp is sent as the request's cursor with a page size of 10. It is then
        // reused as the local cutoff, so the view gets stored messages older than that point once
        // the new rows are saved.
        mProtocol.queryHistory(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                HistoryMessage hm = (HistoryMessage) msg.obj;
                if (hm.getChats().size() != 0) {
                    insertLocalDataBase(hm.getChats(), version, contactId, uid);
                }
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {

            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null), contactId, version, "10");
    }

    @Override
    public void sendMessage(final String content, final String contactId, final MyMessage myMessage, final String messageId, final String uid) {

        //先以 FAIL 状态插入数据库
        updateChatsDao.insertOrReplace(new UpdateChats(null, messageId, null, contactId, Utils.getTimeSerialNum(),
                "0", uid, "5001", content, null, null, null, null, null, "FAIL"));
        // The view later uses the messageId passed to stopLoading to find this message, so it must
        // be set before the request starts.
        myMessage.setMessageId(messageId);
        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Chat c = (Chat) msg.obj;
                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                // The server's chat id is what cancelMessage later sends, so a message that failed
                // to send has none to cancel with.
                myMessage.setChatId(c.getChat().getChatId());
                view.stopLoading(myMessage, messageId);

                DbUtil.updateChatsContent(messageId, c.getChat().getChatId(), c.getChat().getCreateTime(), c.getChat().getPriority(), c.getChat().getFromId(), c.getChat().getOutline());

                //contactId 以 rb 开头时不更新近期联系人
                String type = contactId.substring(0, 2);
                if (!type.equals("rb")) {
                    //更新近期联系人
                    if (!DbUtil.isCheckedExistByRecentContact(contactId)) {
                        // A new recent-contact entry starts with an unread count of 0 and the "已读"
                        // state, copying the contact's type and sticky flag from DbUtil. An
                        // existing entry only gets its unread count reset to 0 and its last
                        // content, time and type updated.
                        recentContactDao.insertOrReplace(new RecentContact(null, contactId, null, c.getChat().getContent(), c.getChat().getCreateTime()
                                , c.getChat().getContentType(), 0, DbUtil.getTypeByContactId(contactId), DbUtil.getIsStickByRecentContact(contactId), "已读", "", "", "", ""));
                    } else {
                        DbUtil.updataDataByRecentContact(contactId, 0, c.getChat().getContent(), c.getChat().getCreateTime(), c.getChat().getContentType());
                    }
                    // Posted only after the recent-contact table changes, so listeners that reload
                    // the contact list see the new last message.
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                }

            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                //send result is false
                Chat obj = (Chat) msg.obj;
                // The stored row keeps its "FAIL" state here. Only the in-memory message is marked
                // failed before the view is told to stop loading.
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null), null, contactId, "0", content, "5001", content, content, null);
    }

    @Override
    public void sendVoice(final String contactId, final String voiceFilePath, final long duration, final MyMessage myMessage, final String messageId, final String uid) {
        //add to database
        updateChatsDao.insertOrReplace(new UpdateChats(null, messageId, null, contactId, Utils.getTimeSerialNum(),
                "0", uid, "5003", null, "[语音]", null, voiceFilePath, String.valueOf(duration), null, "FAIL"));

        myMessage.setMessageId(messageId);
        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Chat c = (Chat) msg.obj;

                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                myMessage.setChatId(c.getChat().getChatId());
                // On success the row gets the server's remote resource and md5 from the first
                // resource entry. The local path set at insert time is not passed here.
                DbUtil.updateChatsImgOrVoice(messageId, c.getChat().getChatId(), c.getChat().getCreateTime(), c.getChat().getPriority(),
                        c.getChat().getFromId(), c.getChat().getResources().get_$0().getRes(), c.getChat().getResources().get_$0().getMd5());
                view.stopLoading(myMessage, messageId);

                //contactId 以 rb 开头时不更新近期联系人
                String type = contactId.substring(0, 2);
                if (!type.equals("rb")) {
                    //更新近期联系人
                    if (!DbUtil.isCheckedExistByRecentContact(contactId)) {
                        // The recent-contact preview for voice is the fixed text "[语音]", not the
                        // message content.
                        recentContactDao.insertOrReplace(new RecentContact(null, contactId, null, "[语音]", c.getChat().getCreateTime()
                                , c.getChat().getContentType(), 0, DbUtil.getTypeByContactId(contactId), DbUtil.getIsStickByRecentContact(contactId), "已读", "", "", "", ""));
                    } else {
                        DbUtil.updataDataByRecentContact(contactId, 0, "[语音]", c.getChat().getCreateTime(), c.getChat().getContentType());
                    }
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                }

            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
                Chat obj = (Chat) msg.obj;
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null), null, contactId, "0", "[语音]", "5003", null, voiceFilePath, duration + "");
    }

    @Override
    public void sendCamera(final String contactId, String imagePath, final MyMessage myMessage, final String messageId, final String uid) {
        //insert to database
        updateChatsDao.insertOrReplace(new UpdateChats(null, messageId, null, contactId, Utils.getTimeSerialNum(),
                "0", uid, "5002", null, "[图片]", null, imagePath, null, null, "FAIL"));

        myMessage.setMessageId(messageId);
        mProtocol.send(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Chat c = (Chat) msg.obj;
                // After upload, the in-memory message points to the server's resource instead of
                // the local file, matching what is stored in the row below.
                myMessage.setMediaFilePath(c.getChat().getResources().get_$0().getRes());
                myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                myMessage.setChatId(c.getChat().getChatId());
                view.stopLoading(myMessage, messageId);
                DbUtil.updateChatsImgOrVoice(messageId, c.getChat().getChatId(), c.getChat().getCreateTime(), c.getChat().getPriority(),
                        c.getChat().getFromId(), c.getChat().getResources().get_$0().getRes(), c.getChat().getResources().get_$0().getMd5());

                //contactId 以 rb 开头时不更新近期联系人
                String type = contactId.substring(0, 2);
                if (!type.equals("rb")) {
                    //更新近期联系人
                    if (!DbUtil.isCheckedExistByRecentContact(contactId)) {
                        // The recent-contact preview for images is the fixed text "[图片]".
                        recentContactDao.insertOrReplace(new RecentContact(null, contactId, null, "[图片]", c.getChat().getCreateTime()
                                , c.getChat().getContentType(), 0, DbUtil.getTypeByContactId(contactId), DbUtil.getIsStickByRecentContact(contactId), "已读", "", "", "", ""));
                    } else {
                        DbUtil.updataDataByRecentContact(contactId, 0, "[图片]", c.getChat().getCreateTime(), c.getChat().getContentType());
                    }
                    EventBus.getDefault().post(new UpdateEvent(true, false, contactId));
                }
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
                Chat obj = (Chat) msg.obj;
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
                myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                view.stopLoading(myMessage, messageId);
            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null), null, contactId, "0", "[图片]", "5002", null, imagePath, null);
    }

    @Override
    public void receiveMessage(final String contactId, final long insertId) {
        if (contactId != null) {
            UpdateChats updateChats = DbUtil.getUpdateChatsByContactId(insertId);
            if (updateChats.getContentType().equals("5001") || updateChats.getContentType().equals("5012")) {//文本消息
                view.receiveContent(updateChats);
            } else if (updateChats.getContentType().equals("5003")) {//语音消息
                view.receiveVoice(updateChats);
            } else if (updateChats.getContentType().equals("5002")) {//图片消息
                view.receiveCamera(updateChats);
            } else if (updateChats.getContentType().equals("10002")) {//取消的消息
                view.receiveCancelMessage(updateChats);
            } else if (updateChats.getContentType().equals("5011")) {//分享的消息
                view.receiveShareMessage(updateChats);
            }
        }
    }

    @Override
    public void loadPatientMessage(String uid, final String contactId) {
        mProtocol.findUserInfoById(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {

                User user = (User) msg.obj;
                User.Obj u = user.getObj();
                PatientPerson person = new PatientPerson();
                person.setContactId(contactId);
                person.setUid(u.getUid());
                //计算出年龄
                Date date = new Date(Long.valueOf(u.getBirthday()));
                int age = Utils.getAge(date);
                person.setAge(age);
                person.setHeadImage(u.getHeadImage());
                person.setName(u.getName());
                person.setSex(u.getSex());
                person.setBirthday(Long.parseLong(u.getBirthday()));
                person.setPatientId(u.getPatientId());
                person.setType(Integer.parseInt(u.getUserType()));
                view.resultPatientMessage(person);
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {

            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null), uid);
    }

    @Override
    public void cancelMessage(final String chatId, final MyMessage myMessage) {
        mProtocol.cancel(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                BaseResponse obj = (BaseResponse) msg.obj;
                // The local row is marked cancelled only after the server confirms, using the
                // current time and the logged-in uid from SharedPreferences. The view is then
                // updated.
                DbUtil.cacelMessage(Utils.getTimeSerialNum(), chatId, SharedPreUtil.getUid(context, "com.altato.pocketassisteddoc.login.SP_UID", null));
                view.showCancelMessage(myMessage);
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {
                BaseResponse b = (BaseResponse) msg.obj;
                // Server-side refusal shows the server's message text as a toast. Network errors
                // are ignored without feedback.
                Global.showToast(b.getMsg());
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null), chatId);
    }
}
