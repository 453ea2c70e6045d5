/*
 * Pulls pending chats and commands from the server and applies them to the local database,
 * notifications and EventBus. sync stores a new CommonProtocol and the saved token in static
 * fields, binds a Handler to a shared HandlerThread and schedules a zero-delay timer task that
 * messages that handler, which then calls update on the protocol. The callback answers the type-61
 * response by keeping the SyncUpdate and confirming its version, and the type-60 response by
 * running updateMessage on that kept SyncUpdate. All of this state is static and shared, so sync
 * must run before any handler message or callback uses mProtocol or token.
 */
package com.altato.pocketassisteddoc.ui.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.greendao.gen.UpdateChatsDao;
import com.altato.pocketassisteddoc.model.bean.MessageEvent;
import com.altato.pocketassisteddoc.model.bean.SyncUpdate;
import com.altato.pocketassisteddoc.model.bean.UpdateContactMessageEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.DealGroupCmdUtils;
import com.altato.pocketassisteddoc.util.DownLoadVoiceUtils;
import com.altato.pocketassisteddoc.util.NotificationUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.TimerUtils;
import com.altato.pocketassisteddoc.util.UpdateUserIconUtils;
import com.altato.pocketassisteddoc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SyncMsgAndCmd {
    private static final String TAG = "SyncMsgAndCmd";
    private static Timer timer;
    private static HandlerThread thread;
    private static Handler handler;
    private static final int WHAT = 999;
    /**
     * Empty until sync replaces it with the stored login token; every update and confirm request
     * sends this value.
     */
    private static String token = "";

    private static CommonProtocol mProtocol;

    /**
     * Carries the last update response from the update callback to the confirm callback;
     * updateMessage reads it, so it is only valid once a type-61 success has set it.
     */
    private static SyncUpdate syncUpdate;

    /**
     * Shared by update and confirm, and it tells them apart only by reqType; the callback itself
     * issues the confirm request, chaining the two calls.
     */
    static BaseProtocol.OnHttpCallback callBack = new BaseProtocol.OnHttpCallback() {
        @Override
        public void onHttpSuccess(int reqType, Message msg) {
            if (reqType == 61) {
                Log.e(TAG, "同步后成功当前线程： " + "当前线程名字=" + Thread.currentThread().getName() + "---线程Id=" +
                        Thread.currentThread().getId());

                syncUpdate = (SyncUpdate) msg.obj;
                String version = syncUpdate.getVersion();
                // Confirming with the received version is what leads to the type-60 response, so
                // chats and commands are written locally only after the confirm succeeds.
                mProtocol.confirm(callBack, token, version);
            } else if (reqType == 60) {
                Log.e(TAG, "确认后成功当前线程： " + "当前线程名字=" + Thread.currentThread().getName() + "---线程Id=" +
                        Thread.currentThread().getId());
                UpdateChatsDao updateChatsDao = DbUtil.getUpdateChatsDao();
                RecentContactDao recentContactDao = DbUtil.getRecentContactDao();
                updateMessage(updateChatsDao, recentContactDao);
            }
        }

        // Failures and errors do nothing, so a failed update or confirm ends this round with no
        // retry and no local changes.
        @Override
        public void onHttpFail(int reqType, Message msg) {

        }

        @Override
        public void onHttpError(int reqType, Throwable ex) {

        }
    };

    /**
     * Each call replaces the protocol, token and handler, then schedules a task on the shared
     * Timer with no delay, so one update request follows per call.
     */
    public static void sync(Context context, boolean isSync) {
        mProtocol = new CommonProtocol();
        token = SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null);
        initBackThread(isSync);
        timer = TimerUtils.getInstance();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Posting to the handler moves the network request from the timer thread onto the
                // HandlerThread's looper.
                handler.sendEmptyMessage(WHAT);
                Log.e(TAG, "发送handler当前线程： " + "当前线程名字=" + Thread.currentThread().getName() + "---线程Id=" +
                        Thread.currentThread().getId());
            }
        }, 0);
    }

    private static void initBackThread(boolean isSync) {
        thread = TimerUtils.getInstanceThread();
        Log.e(TAG, "线程： " + "线程名字=" + HandlerThread.currentThread().getName() + "---线程Id=" +
                HandlerThread.currentThread().getId());
        // The handler is rebuilt on every sync but always on the same shared thread's looper;
        // messages other than WHAT are ignored.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT) {
                    Log.e(TAG, "同步当前线程： " + "当前线程名字=" + Thread.currentThread().getName() + "---线程Id=" +
                            Thread.currentThread().getId());
                    mProtocol.update(callBack, token, "", "");
                }
            }
        };
    }

    /**
     * Writes each chat as an UpdateChats row, refreshes its recent-contact entry and shows a
     * notification, then dispatches each command by msgType; a null or empty chat or command list
     * is skipped.
     */
    private static void updateMessage(final UpdateChatsDao updateChatsDao,
                                      final RecentContactDao recentContactDao) {
        if (syncUpdate.getChats() != null && syncUpdate.getChats().size() != 0) {
            for (final SyncUpdate.Chats chats : syncUpdate.getChats()) {
                // Voice messages (content type 5003) are saved once the audio file download ends,
                // using the message id and local path handed back to the listener. The
                // recent contact and notification below do not wait for the download.
                if (chats.getContentType().equals("5003")) {
                    DownLoadVoiceUtils.start(chats.getResources().get_$0().getRes(), chats.getResources().get_$0().getMd5(),
                            Utils.getMessageId(), new DownLoadVoiceUtils.OnFileSuccessListener() {
                                @Override
                                public void onSuccess(String voiceFilePath, String messageId) {
                                    long insert = updateChatsDao.insert(new UpdateChats(null, messageId, chats.getChatId(),
                                            chats.getContactId(), chats.getCreateTime(), chats.getPriority(), chats.getFromId(),
                                            chats.getContentType(), chats.getContent(), chats.getOutline(),
                                            chats.getResources() != null ? chats.getResources().get_$0().getRes() : null,
                                            voiceFilePath == null ? null : voiceFilePath,
                                            chats.getResources() != null ? String.valueOf(chats.getResources().get_$0().getLength()) : null,
                                            chats.getResources() != null ? chats.getResources().get_$0().getMd5() : null,
                                            "SUCCESS"));
                                    EventBus.getDefault().post(new MessageEvent(insert, chats.getContactId()));
                                }

                                // A failed download still stores the message, without a local file path.
                                @Override
                                public void onFail(Throwable throwable) {
                                    // The failure path reuses onSuccess with a new message id, so
                                    // the row and MessageEvent are still produced.
                                    onSuccess(null, Utils.getMessageId());
                                }
                            });
                } else {
                    // Non-voice chats get a fresh message id and no local file path, and their
                    // MessageEvent is posted at once.
                    long insert = updateChatsDao.insert(new UpdateChats(null, Utils.getMessageId(), chats.getChatId(),
                            chats.getContactId(), chats.getCreateTime(), chats.getPriority(), chats.getFromId(),
                            chats.getContentType(), chats.getContent(), chats.getOutline(),
                            chats.getResources() != null ? chats.getResources().get_$0().getRes() : null,
                            null,
                            chats.getResources() != null ? String.valueOf(chats.getResources().get_$0().getLength()) : null,
                            chats.getResources() != null ? chats.getResources().get_$0().getMd5() : null,
                            "SUCCESS"));
                    EventBus.getDefault().post(new MessageEvent(insert, chats.getContactId()));
                }
                // Existing recent-contact rows for this contact have their unread count raised;
                // otherwise a new row is created.
                List<RecentContact> list = recentContactDao.queryBuilder().where(RecentContactDao.Properties.
                        ContactId.eq(chats.getContactId())).list();
                if (list != null && list.size() != 0) {
                    for (RecentContact recentContact : list) {
                        int msg_count = recentContact.getMsg_count();
                        // Each matching row is rewritten with the new chat's sender, outline, time
                        // and type and its count plus one, for example msg_count 3 becomes 4, with
                        // the status set to the unread marker.
                        recentContactDao.insertOrReplace(new RecentContact(null, chats.getContactId(), chats.getFromId(),
                                chats.getOutline(), chats.getCreateTime(), chats.getContentType(), msg_count + 1,
                                DbUtil.getTypeByContactId(chats.getContactId() + ""), DbUtil.getIsStickByRecentContact(chats.getContactId()), "未读", "", "", "", ""));
                    }
                    EventBus.getDefault().post(new UpdateEvent(true, true, chats.getContactId()));
                } else {
                    // With no earlier row the contact starts at a count of 1.
                    recentContactDao.insertOrReplace(new RecentContact(null, chats.getContactId(), chats.getFromId(),
                            chats.getOutline(), chats.getCreateTime(), chats.getContentType(), 1,
                            DbUtil.getTypeByContactId(chats.getContactId() + ""), DbUtil.getIsStickByRecentContact(chats.getContactId()), "未读", "", "", "", ""));
                    EventBus.getDefault().post(new UpdateEvent(true, true, chats.getContactId()));
                    Log.e(TAG, "收到消息= " + chats.getCreateTime());
                }
                //cg+群聊
                String type = chats.getContactId().substring(0, 2);
                // For group contacts a missing ContactUserInfo record or a null ext0 still shows
                // the notification; only a stored ext0 of "1" suppresses it.
                if (type.equals("cg")) {
                    //ext0为1时不弹出通知
                    ContactUserInfo unique = DbUtil.getContactUserInfoDao().queryBuilder().where
                            (ContactUserInfoDao.Properties.ContactId.eq(chats.getContactId())).unique();
                    if (unique != null && unique.getExt0() != null) {
                        if (!unique.getExt0().equals("1")) {
                            NotificationUtil.showNotifcationDefault(MyApp.getContext(), DbUtil.getContactNameByUid(chats.getContactId()), chats.getOutline(),
                                    chats.getContactId());
                        }
                    } else {
                        NotificationUtil.showNotifcationDefault(MyApp.getContext(), DbUtil.getContactNameByUid(chats.getContactId()), chats.getOutline(),
                                chats.getContactId());
                    }

                } else {
                    //进行截取 ad+个人消息
                    String s = chats.getFromId().substring(0, 2);
                    // For other chats the sender id chooses the title: ids starting with "ad" get
                    // the fixed app title, all others the contact's name.
                    if (s.equals("ad")) {
                        NotificationUtil.showNotifcationDefault(MyApp.getContext(), "口袋医助", chats.getOutline(),
                                chats.getContactId());
                    } else {
                        NotificationUtil.showNotifcationDefault(MyApp.getContext(), DbUtil.getContactNameByUid(chats.getContactId()), chats.getOutline(),
                                chats.getContactId());
                    }
                }
            }
        }
        // Commands are handled in list order after all chats.
        if (syncUpdate.getCmds() != null && syncUpdate.getCmds().size() != 0) {
            for (SyncUpdate.Cmds cmds : syncUpdate.getCmds()) {
                Log.e(TAG, String.valueOf(cmds.getMsgType()));
                // Message types with no case are only logged.
                switch (cmds.getMsgType()) {
                    case 11200:
                        //好友通知
                        String nesUid = SharedPreUtil.getNesFriendsUid(MyApp.getContext());
                        int newFriendsCount = SharedPreUtil.getNewFriendsCount(MyApp.getContext());
                        // The saved uid list keeps a leading comma, e.g. ",u1,u2", and
                        // substring(1) drops it before splitting. The new uid is appended only
                        // when it is not already present.
                        if (nesUid != null && !TextUtils.isEmpty(nesUid)) {
                            // Example: stored ",u1,u2" becomes "u1,u2", splits into u1 and u2, and
                            // a new content0 "u3" is saved as ",u1,u2,u3".
                            String substring = nesUid.substring(1);
                            String[] split = substring.split(",");
                            boolean known = false;
                            for (String s : split) {
                                if (s.equals(cmds.getContent0())) {
                                    known = true;
                                }
                            }
                            if (!known) {
                                SharedPreUtil.saveNesFriendsUid(MyApp.getContext(), nesUid + "," + cmds.getContent0());
                                // A saved count of -1 is left unchanged; any other count goes up
                                // by one, for example 2 becomes 3.
                                if (newFriendsCount != -1) {
                                    newFriendsCount++;
                                    SharedPreUtil.saveNewFriendsCount(MyApp.getContext(), newFriendsCount);
                                }
                            }
                        } else {
                            // With no stored list the first uid starts a new one and the count is
                            // set to 1.
                            SharedPreUtil.saveNesFriendsUid(MyApp.getContext(), "," + cmds.getContent0());
                            SharedPreUtil.saveNewFriendsCount(MyApp.getContext(), 1);
                        }
                        // The notification and contact event are posted even when the uid was
                        // already known and nothing was saved.
                        NotificationUtil.showNotifcationDefault(MyApp.getContext(), "好友请求", "新的好友请求",
                                "nf");
                        EventBus.getDefault().post(new UpdateContactMessageEvent(true, true));
                        break;
                    case 11301:
                        //群聊——踢人
                        DealGroupCmdUtils.cmd(11301, String.valueOf(cmds.getCreateTime()),
                                cmds.getContent0(), null, cmds.getContent2());
                        break;
                    case 11300:
                        List<String> li = new ArrayList<>();
                        //邀请
                        String content1 = cmds.getContent1();
                        if (content1 != null) {
                            // content1 is a comma-separated id list that becomes the member list
                            // passed on; when content1 is null the command is not dispatched.
                            String[] split = content1.split(",");
                            for (String s : split) {
                                Log.e(TAG, s);
                                li.add(s);
                            }
                            DealGroupCmdUtils.cmd(11300, String.valueOf(cmds.getCreateTime()), cmds.getContent0(),
                                    li, cmds.getContent2());
                        }
                        break;
                    case 11403:
                        //转让群
                        List<String> list = new ArrayList<>();
                        String content = cmds.getContent1();
                        // Same split as the 11300 case: a null content1 skips the dispatch.
                        if (content != null) {
                            String[] split = content.split(",");
                            for (String s : split) {
                                Log.e(TAG, s);
                                list.add(s);
                            }
                            DealGroupCmdUtils.cmd(11403, String.valueOf(cmds.getCreateTime()), cmds.getContent0(), list,
                                    cmds.getContent2());
                        }
                        break;
                    case 12100:
                        //群详情被修改   群名称.公告.头像.public 群主
                        UpdateUserIconUtils.update(cmds.getContent0());
                        break;
                    case 11101:
                        // Only a content1 starting with "cr" posts the contact-list event;
                        // UpdateUserIconUtils.insert runs for every content1.
                        String type = cmds.getContent1().substring(0, 2);
                        if (type.equals("cr")) {
                            EventBus.getDefault().post(new UpdateContactMessageEvent(true, false));
                        }
                        UpdateUserIconUtils.insert(cmds.getContent0(), cmds.getContent1());
                        break;
                    case 11401:
                        //群聊——退群
                        DealGroupCmdUtils.cmd(11401, String.valueOf(cmds.getCreateTime()), cmds.getContent0(), null, cmds.getContent1());
                        break;
                    case 11402:
                        //群聊——解散
                        DealGroupCmdUtils.cmd(11402, String.valueOf(cmds.getCreateTime()), cmds.getContent0(), null, cmds.getContent1());
                        break;
                    case 11400:
                        //群聊——移交
                        DealGroupCmdUtils.cmd(11400, String.valueOf(cmds.getCreateTime()), cmds.getContent0(), null, null);
                        break;
                    case 11500:
                        //上下班变更
                        DealGroupCmdUtils.cmd(11301, String.valueOf(cmds.getCreateTime()), cmds.getContent0(), null, null);
                        break;
                    case 10002:
                        //撤回消息

                        DbUtil.cacelMessage(String.valueOf(cmds.getCreateTime()), cmds.getContent0(), "");
                        break;
                }
            }
        }
    }
}
