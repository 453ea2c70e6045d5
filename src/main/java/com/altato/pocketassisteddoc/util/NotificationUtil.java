/*
 * Builds and posts system notifications. showNotifcationDefault picks a chat screen from the first
 * two characters of contactId, wraps it in a PendingIntent keyed by contactId, and posts with the
 * local contact's row id as notification id, or 1 when there is none. It also stores the
 * NotificationManager in a static field that cancelNotification reads, so cancelNotification needs
 * at least one earlier showNotifcationDefault call in the process. The other two methods fetch
 * their own manager and open a caller-supplied activity class.
 */
package com.altato.pocketassisteddoc.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.p2d.P2DMessageActivity;
import com.altato.pocketassisteddoc.p2p.P2PMessageActivity;
import com.altato.pocketassisteddoc.ui.activity.NewFriendActivity;

import java.util.Random;

/**
 * 推送消息工具类
 */

public class NotificationUtil {

    // 声明NotificationManager
    private static NotificationManager manager;

    /**
     * 通知默认型
     */
    public static void showNotifcationDefault(Context context, String title, String text ,String contactId) {
        Intent intent ;
        //获取消息来源
        String by = contactId.substring(0, 2);

        //判断消息类型
        if (by.equals("rb")){
            intent = new Intent();// 创建Intent对象
            intent.putExtra("CONTACT_ID", "rb00000000000001");
            intent.putExtra("contactName", "助理消息");
            intent.putExtra("type", "TYPE_P2P_SYSTEM");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, P2PMessageActivity.class);
        }else if (by.equals("dp")){
            intent = new Intent();// 创建Intent对象
            intent.putExtra("CONTACT_ID", contactId);
            intent.putExtra("contactName", DbUtil.getContactNameByUid(contactId));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, P2DMessageActivity.class);
        }else if (by.equals("nf")){
            // New-friend notifications open NewFriendActivity with no extras.
            intent = new Intent();// 创建Intent对象
            intent.setClass(context, NewFriendActivity.class);
        }else {
            intent = new Intent();// 创建Intent对象
            // "cr" marks a one-to-one chat and "cg" a group chat; any other prefix gets no type
            // extra but still opens P2PMessageActivity.
            if(by.equals("cr")) {
                intent.putExtra("type", "TYPE_P2P_MSG");
            }else if (by.equals("cg")){
                intent.putExtra("type", "TYPE_GROUP_MSG");
            }
            intent.putExtra("CONTACT_ID", contactId);
            intent.putExtra("contactName", DbUtil.getContactNameByUid(contactId));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, P2PMessageActivity.class);
        }

        // Each conversation has its own request code, so FLAG_UPDATE_CURRENT only refreshes the
        // extras of that conversation's own PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context,
                contactId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // 初始化NotificationManager对象
        manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);


        // 创建通知
        Notification notification = new NotificationCompat.Builder(context)
        // 设置通知的标题
        .setContentTitle(title)
        // 设置通知的内容
        .setContentText(text)
        // 设置通知的小图标
        .setSmallIcon(R.mipmap.ic_launcher_logo)
        .setContentIntent(pi)
        .setDefaults(Notification.DEFAULT_ALL)
        .setAutoCancel(true)
        .build();




        // 发送通知
        ContactUserInfo user = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(contactId)).unique();

        if (user != null) {
            // The contact's row id is the notification id, so a newer message from the same
            // contact replaces its older notification.
            manager.notify(Integer.valueOf(String.valueOf(user.getId())), notification);
        }else{
            // Contacts missing from the database share id 1 and replace one another, as well as
            // any friend notification posted under id 1.
            manager.notify(1, notification);
        }

    }

    /**
     * 取消消息通知
     * @param userID 取消序列id
     */
    public static void cancelNotification(int userID){
        // Passing a contact's row id removes that contact's notification; manager must already be
        // set by showNotifcationDefault.
        manager.cancel(userID);
    }


    /**
     * 通知默认型
     *
     * @param context 上下文
     * @param title   通知标题
     * @param clazz   跳转对象activity.class
     * @param text    通知内容
     */
    public static void showNotifcationDefault2(Context context, Class clazz, String title, String text, String fromId) {
        Intent intent = new Intent(context, clazz);// 创建Intent对象
        // Request code 0 and an intent without extras mean every call for the same class reuses
        // one PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher_logo)
                .setContentIntent(pi)
                .setFullScreenIntent(pi, false)
                .setDefaults(8)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();


        Random rand = new Random();
        // A random id makes each call post a separate notification instead of replacing an earlier
        // one.
        manager.notify(rand.nextInt(), notification);
    }

    /**
     * 好友申请推送
     */
    public static void showNotifcationFriend(Context context, Class clazz, String title, String text, String fromId) {
        Intent intent = new Intent(context, clazz);// 创建Intent对象
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher_logo)
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .build();
        // A fixed id of 1 makes each friend request replace the previous notification posted under
        // id 1.
        manager.notify(1, notification);
    }
}
