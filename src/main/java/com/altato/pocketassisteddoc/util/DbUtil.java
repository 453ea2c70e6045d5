/*
 * Gives the app one static entry point to its greenDAO database. init stores a name, takes the
 * DaoManager singleton, initialises it with a context and caches its DaoSession. Every DAO getter
 * then goes through getDaoSession. On top of that session sit contact-info lookups keyed by
 * contact id with fixed fallbacks, paged chat history, patient and tag upkeep, and raw SQL. The
 * recall and group-command paths write a notice row into UpdateChats, insert or update the
 * contact's RecentContact row, then post EventBus events so listeners refresh. manager is assigned
 * only in init, so init must run before any getter.
 */
package com.altato.pocketassisteddoc.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.DaoManager;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.db.PatientTag;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.db.UpdateChats;
import com.altato.pocketassisteddoc.greendao.gen.ContactDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.greendao.gen.DaoSession;
import com.altato.pocketassisteddoc.greendao.gen.DoctorGroupDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.GroupChatDao;
import com.altato.pocketassisteddoc.greendao.gen.NewFriendsDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.PatientDao;
import com.altato.pocketassisteddoc.greendao.gen.PatientTagDao;
import com.altato.pocketassisteddoc.greendao.gen.RecentContactDao;
import com.altato.pocketassisteddoc.greendao.gen.UpdateChatsDao;
import com.altato.pocketassisteddoc.model.bean.Doctors;
import com.altato.pocketassisteddoc.model.bean.MessageEvent;
import com.altato.pocketassisteddoc.model.bean.OtherPatientList;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.model.bean.UpdateContactMessageEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateInfoEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.Query;

/**
 * 数据库工具
 * 使用前必须调用init
 */

public class DbUtil {
    /**
     * Log tag used when a getter or customQuery falls back to the default database name.
     */
    private static final String TAG = "DbUtil";
    /**
     * DaoManager singleton, assigned only in init; getDaoSession asks it for a session whenever
     * the cached daoSession is null.
     */
    public static DaoManager manager;
    private DbUtil(){}
    /**
     * Name put into mDbName when a getter or customQuery runs while mDbName is still null.
     */
    public static final String DEF_DB_NAME = "e_life.db";
    /**
     * Serves as the initialisation flag: overInit and both customQuery methods treat null as "not
     * initialised".
     */
    private static String mDbName;
    /**
     * Session shared by every DAO getter; init fills it, and getDaoSession refills it from manager
     * when it is null.
     */
    public static DaoSession daoSession;

    /**
     * manager.init(context) must come before manager.getDaoSession(), so the cached session is
     * read only after the manager is prepared.
     */
    public static void init(String dbName,Context context){
        mDbName = dbName;
        manager = DaoManager.getInstance();
        manager.init(context);
        daoSession = manager.getDaoSession();
    }

    /**
     * Becomes true once init or any getter has set mDbName; it never turns false again because
     * nothing resets the field.
     */
    private static boolean overInit(){
        return mDbName != null;
    }
    /**
     * Substitutes the default name if needed, then returns the cached session, fetching it from
     * manager only when the cache is null; manager must already be set by init for that fetch to
     * work.
     */
    private static DaoSession getDaoSession(){
        if(!overInit()){
            mDbName = DEF_DB_NAME;
        }
        if (daoSession == null){
            daoSession = manager.getDaoSession();
        }
        return daoSession;
    }

    /**
     * The Log.i line runs only on the first uninitialised call, because that call sets mDbName and
     * overInit is true afterwards.
     */
    public static PatientDao getPatientDao(){
        if(!overInit()){
            mDbName = DEF_DB_NAME;
            Log.i(TAG, "getPatientDao: 未初始化，使用默认数据库"+DEF_DB_NAME);
        }
        return getDaoSession().getPatientDao();
    }

    /**
     * Same fallback-and-log pattern as getPatientDao, returning the patient tag DAO from the
     * shared session.
     */
    public static PatientTagDao getPatientTagDao(){
        if(!overInit()){
            mDbName = DEF_DB_NAME;
            Log.i(TAG, "getPatientTagDao: 未初始化，使用默认数据库"+DEF_DB_NAME);
        }
        return getDaoSession().getPatientTagDao();
    }

    /**
     * Same fallback pattern; the log message is labelled getRecordDao.
     */
    public static ContactDaoDao getContactDaoDao(){
        if(!overInit()){
            mDbName = DEF_DB_NAME;
            Log.i(TAG, "getRecordDao: 未初始化，使用默认数据库"+DEF_DB_NAME);
        }
        return getDaoSession().getContactDaoDao();
    }

    /**
     * Same fallback pattern as getContactDaoDao, returning the new-friends DAO.
     */
    public static NewFriendsDaoDao getNewFriendsDaoDao(){
        if(!overInit()){
            mDbName = DEF_DB_NAME;
            Log.i(TAG, "getRecordDao: 未初始化，使用默认数据库"+DEF_DB_NAME);
        }
        return getDaoSession().getNewFriendsDaoDao();
    }

    /**
     * This getter and the four below it apply the default-name fallback silently, then return
     * their DAO from the shared session.
     */
    public static GroupChatDao getGroupChatDao(){
        if(!overInit()){
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getGroupChatDao();
    }

    public static DoctorGroupDaoDao getDoctorGroupDaoDao(){
        if(!overInit()){
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getDoctorGroupDaoDao();
    }

    public static UpdateChatsDao getUpdateChatsDao(){
        if(!overInit()){
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getUpdateChatsDao();
    }

    public static ContactUserInfoDao getContactUserInfoDao(){
        if(!overInit()){
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getContactUserInfoDao();
    }

    public static RecentContactDao getRecentContactDao(){
        if(!overInit()){
            mDbName = DEF_DB_NAME;
        }
        return getDaoSession().getRecentContactDao();
    }

    /**
     * Stores one contact's profile; it passes a null id, so the row key is left for the database
     * to assign.
     */
    public static void insertOrReplace(String fromId, String contactId,
                                       String name, String headImage,
                                       String sex, String age,
                                       String psName, String department,
                                       String filterType,
                                       String ext0, String ext1,
                                       String ex2, String ex3,
                                       String patientId){
        // The constructor takes headImage before name, the reverse of this method's parameter
        // order, and an empty string fills the slot after filterType.
        ContactUserInfo contactUserInfo = new ContactUserInfo(null,fromId,contactId,headImage,name,
                sex,age,
                psName,department,
                filterType,"",
                ext0,ext1,ex2,ex3,patientId);
        getContactUserInfoDao().insertOrReplace(contactUserInfo);
    }

    public static String getContactHeadImageByUid(String uid){
        // "#" is returned when no row matches, when both image fields are empty, or when the query
        // throws.
        String imgUrl = "#";
        try{
            // limit(1) means the loop below runs at most once and returns on its first pass.
            List<ContactUserInfo> contactUserInfos = getContactUserInfoDao().queryBuilder()
                    .where(ContactUserInfoDao.Properties.ContactId.eq(uid))
                    .limit(1)
                    .list();
            if(contactUserInfos.size() != 0){
                for (ContactUserInfo infoDao:contactUserInfos){
                    // A non-empty local headImagePath wins over the remote headImage. Example:
                    // path "" and image "u" returns "u"; both empty keeps "#".
                    if(!TextUtils.isEmpty(infoDao.getHeadImagePath())){
                        imgUrl = infoDao.getHeadImagePath();
                    }else if (!TextUtils.isEmpty(infoDao.getHeadImage())){
                        imgUrl = infoDao.getHeadImage();
                    }
                    return imgUrl;
                }
            }
        }catch (Exception e){
        }
        return imgUrl;
    }

    /**
     * Resolves a display name for a contact id. Ids shorter than three characters give "", ids
     * starting with "ad" give a fixed name, and any other id uses the stored psName, else name,
     * else "".
     */
    public static String getContactNameByUid(String uid){
        String name = "";
        try{
            // A null uid throws NullPointerException here; it is caught below and "" is returned.
            // Example: "ab" returns "" at once, while "ad1" gets the fixed name.
            if(uid.length()<3){
                return name;
            }
            String sub = uid.substring(0,2);
            if(sub.equals("ad")){
                name = "口袋医助";
            }else {
                // At most one row is read; an id with no stored row falls through to the empty
                // default.
                List<ContactUserInfo> contactUserInfos = getContactUserInfoDao().queryBuilder()
                        .where(ContactUserInfoDao.Properties.ContactId.eq(uid))
                        .limit(1)
                        .list();
                if(contactUserInfos.size() != 0){
                    for (ContactUserInfo userByIdInfo : contactUserInfos) {
                        // psName is preferred over name. Example: psName "" and name "N" returns
                        // "N".
                        if(!TextUtils.isEmpty(userByIdInfo.getPsName())){
                            name = userByIdInfo.getPsName();
                        }else if(!TextUtils.isEmpty(userByIdInfo.getName())){
                            name = userByIdInfo.getName();
                        }
                        return name;
                    }
                }
            }
        }catch (Exception e){
        }

        return name;
    }
    /**
     * Finds the contact row, treats its ext0 as another contact id and resolves that id's name
     * through getContactNameByUid; if that name is empty, ext1 is used instead.
     */
    public static String getContactPatientByUid(String uid){
        String name = "";
        try{
            // There is no length check here. A uid shorter than two characters throws
            // StringIndexOutOfBoundsException, which the catch turns into "".
            String sub = uid.substring(0,2);
            if(sub.equals("ad")){
                name = "口袋医助";
            }else {
                List<ContactUserInfo> contactUserInfos = getContactUserInfoDao().queryBuilder()
                                    .where(ContactUserInfoDao.Properties.ContactId.eq(uid))
                                    .limit(1)
                                    .list();
                if (contactUserInfos.size() != 0) {
                    for (ContactUserInfo userByIdInfo : contactUserInfos) {
                        // getContactNameByUid never returns null, so only the empty case reaches
                        // the fallback below.
                        name = getContactNameByUid(userByIdInfo.getExt0());
                        // Both inner branches come to the same result: ext1 when it is non-empty,
                        // otherwise "" (including when ext1 is null).
                        if (TextUtils.isEmpty(name) || name == null) {
                            if(TextUtils.isEmpty(userByIdInfo.getExt1())){
                                name = userByIdInfo.getExt1()!=null ?userByIdInfo.getExt1():"";
                            }else {
                                name = userByIdInfo.getExt1();
                            }
                        }
                        return name;
                    }
                }
            }
        }catch (Exception e){
        }
        return name;
    }

    /**
     * Returns true when the stored sex is null or "1". Any other value, a missing row or a failed
     * query returns false. Example: "2" gives false, null gives true.
     */
    public static boolean getContactSexByUid(String uid){
        boolean isMale = false;
        try{
            List<ContactUserInfo> contactUserInfos = null;
            contactUserInfos = getContactUserInfoDao().queryBuilder()
                        .where(ContactUserInfoDao.Properties.ContactId.eq(uid))
                        .limit(1)
                        .list();
            if(contactUserInfos.size() != 0) {
                for (ContactUserInfo userByIdInfo : contactUserInfos) {
                    if (userByIdInfo.getSex() == null || userByIdInfo.getSex().equals("1")) {
                        isMale = true;
                    } else {
                        isMale = false;
                    }
                    return isMale;
                }
            }
        }catch (Exception e){
        }
        return isMale;
    }


    /**
     * Returns the stored age string, or "0" when the row, its age or the query is missing.
     */
    public static String getContactAgeByUid(String uid){
        String age = "0";
        try{
            List<ContactUserInfo> contactUserInfos = null;
            contactUserInfos = getContactUserInfoDao().queryBuilder()
                    .where(ContactUserInfoDao.Properties.ContactId.eq(uid))
                    .limit(1)
                    .list();
            if(contactUserInfos.size() != 0) {
                for (ContactUserInfo userByIdInfo : contactUserInfos) {
                    age = userByIdInfo.getAge() != null ? userByIdInfo.getAge() : "0";
                    return age;
                }
            }
        }catch (Exception e){
        }
        return age;
    }

    /**
     * Returns the stored department, or the literal default label when the row, its department or
     * the query is missing.
     */
    public static String getContactDepartmentByUid(String uid){
        String dep = "科室";
        try{
            List<ContactUserInfo> contactUserInfos = null;
            contactUserInfos = getContactUserInfoDao().queryBuilder()
                    .where(ContactUserInfoDao.Properties.ContactId.eq(uid))
                    .limit(1)
                    .list();
            if(contactUserInfos.size() != 0) {
                for (ContactUserInfo userByIdInfo : contactUserInfos) {
                    dep = userByIdInfo.getDepartment() != null ? userByIdInfo.getDepartment() : "科室";
                    return dep;
                }
            }
        }catch (Exception e){
        }
        return dep;
    }

    /**
     * A query failure is printed and the empty list created above is returned instead, so callers
     * never receive null.
     */
    public static List<ContactDao> getAllContactDao(){
        List<ContactDao> list = new ArrayList<>();
        try{
            list = getContactDaoDao().queryBuilder().list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Same empty-list-on-failure rule as getAllContactDao, for doctor groups.
     */
    public static List<DoctorGroupDao> getAllDoctorGroupDao(){
        List<DoctorGroupDao> list = new ArrayList<>();
        try{
            list = getDoctorGroupDaoDao().queryBuilder().list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Matches content anywhere in name, psName or department, with the three LIKE tests combined
     * by OR. A null content is concatenated as the text "null".
     */
    public static List<ContactDao> getContactDaoByLikeName(String content){
        List<ContactDao> contactDaoByLikeName = getContactDaoDao().queryBuilder()
                .whereOr(ContactDaoDao.Properties.Name.like("%"+content+"%"),
                        ContactDaoDao.Properties.T_contact_psName.like("%"+content+"%"),
                        ContactDaoDao.Properties.T_doctor_department.like("%"+content+"%"))
                .list();
        return contactDaoByLikeName;
    }

    /**
     * unique() returns null when no row has this uid; greenDAO's unique() throws if more than one
     * row matches.
     */
    public static ContactDao getContactDaoByUid(String uid){
        ContactDao contactDaoByUid = getContactDaoDao().queryBuilder()
                .where(ContactDaoDao.Properties.Uid.eq(uid))
                .unique();
        return contactDaoByUid;
    }

    /**
     * Pages one conversation's history backwards. It returns up to 10 rows whose createTime is
     * strictly earlier than creatTime, newest first, so passing the oldest loaded time fetches the
     * next older page.
     */
    public static List<UpdateChats>getUpdateChatsByContactId(String contactId,String creatTime){//10条数据
        List<UpdateChats> list = null;
        list = getUpdateChatsDao().queryBuilder()
                .orderDesc(UpdateChatsDao.Properties.CreateTime)
                .limit(10)
                .where(getUpdateChatsDao().queryBuilder().
                        and(UpdateChatsDao.Properties.ContactId.eq(contactId),
                                UpdateChatsDao.Properties.CreateTime.lt(creatTime)))
                .list();
        return list;
    }
    /**
     * Same paging as getUpdateChatsByContactId, restricted to rows whose priority is "0".
     */
    public static List<UpdateChats>getUpdateChatsPatientByContactId(String contactId,String creatTime){//10条数据
        List<UpdateChats> list = null;
        list = getUpdateChatsDao().queryBuilder()
                .orderDesc(UpdateChatsDao.Properties.CreateTime)
                .limit(10)
                .where(getUpdateChatsDao().queryBuilder().
                        and(UpdateChatsDao.Properties.ContactId.eq(contactId),
                                UpdateChatsDao.Properties.Priority.eq("0"),
                                UpdateChatsDao.Properties.CreateTime.lt(creatTime)))
                .list();

        return list;
    }

    /**
     * Same paging, restricted to rows whose priority is "1".
     */
    public static List<UpdateChats>getUpdateChatsDoctorByContactId(String contactId,String creatTime){//10条数据
        List<UpdateChats> list = null;
        list = getUpdateChatsDao().queryBuilder()
                .orderDesc(UpdateChatsDao.Properties.CreateTime)
                .limit(10)
                .where(getUpdateChatsDao().queryBuilder().
                        and(UpdateChatsDao.Properties.ContactId.eq(contactId),
                                UpdateChatsDao.Properties.Priority.eq("1"),
                                UpdateChatsDao.Properties.CreateTime.lt(creatTime)))
                .list();

        return list;
    }


    /**
     * The other RecentContact methods and the recall and group paths use this to choose between
     * inserting a new row and updating the existing one; unique() throws if the contact has two
     * rows.
     */
    public static boolean isCheckedExistByRecentContact(String contactId){//查看RecentContact表中contactId数据是否存在
        RecentContact unique = getRecentContactDao().queryBuilder()
                .where(RecentContactDao.Properties.ContactId.eq(contactId))
                .unique();
        return(unique == null)?false:true;
    }
    /**
     * 更新RecentContact表
     */
    public static void updataDataByRecentContact(String contactId, int msgCount, String outLine, String creatTime, String msgType) {
        // The row is dereferenced without a null check. Callers in this class reach it only after
        // isCheckedExistByRecentContact returned true.
        Query<RecentContact> build = getRecentContactDao().queryBuilder()
                .where(RecentContactDao.Properties.ContactId.eq(contactId))
                .build();
        if (build != null) {
            RecentContact recentContact = build.unique();
            // The stick state is read back from the same row, so an update keeps it; filterType is
            // recomputed from the contact id prefix on every update.
            recentContact.setIsStick(getIsStickByRecentContact(contactId));//通过contactId查看该联系人的置顶状态
            recentContact.setMsg_count(msgCount);
            // Empty outline or time arguments leave the stored values in place, while count and
            // type are always overwritten.
            if (!TextUtils.isEmpty(outLine)) {
                recentContact.setOutline(outLine);
            }
            if (!TextUtils.isEmpty(creatTime)) {
                recentContact.setCreatTime(creatTime);
            }
            recentContact.setFilterType(getTypeByContactId(contactId));//通过contactId查看type
            recentContact.setType(msgType);
            // This variant always marks the conversation "已读"; updataDataByRecentContact2 lets the
            // caller choose the label.
            recentContact.setIsRead("已读");
            getRecentContactDao().update(recentContact);
        }
    }
    /**
     * 更新RecentContact表，并设置已读状态
     */
    public static void updataDataByRecentContact2(String contactId, int msgCount, String outLine, String creatTime, String msgType,String isRead) {
        // Same steps as updataDataByRecentContact, except the read label comes from the isRead
        // argument.
        Query<RecentContact> build = getRecentContactDao().queryBuilder()
                .where(RecentContactDao.Properties.ContactId.eq(contactId))
                .build();
        if (build != null) {
            RecentContact recentContact = build.unique();
            recentContact.setIsStick(getIsStickByRecentContact(contactId));//通过contactId查看该联系人的置顶状态
            recentContact.setMsg_count(msgCount);
            if (!TextUtils.isEmpty(outLine)) {
                recentContact.setOutline(outLine);
            }
            if (!TextUtils.isEmpty(creatTime)) {
                recentContact.setCreatTime(creatTime);
            }
            recentContact.setFilterType(getTypeByContactId(contactId));//通过contactId查看type
            recentContact.setType(msgType);
            recentContact.setIsRead(isRead);
            getRecentContactDao().update(recentContact);
        }
    }

    /**
     * Looks up a chat row by its primary key, such as the id returned from an insert, despite the
     * method name.
     */
    public static UpdateChats getUpdateChatsByContactId(long insertId){
        UpdateChats unique = getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.Id.eq(insertId))
                .unique();
        return unique;
    }

    /**
     * 撤回某条消息：写入一条撤回提示并删除原消息
     *
     * @param createTime 撤回的时间
     * @param chatId     被撤回消息的chatId
     * @param uid        非空时表示当前用户自己撤回，作为提示消息的发送者
     */
    public static void cacelMessage(String createTime, String chatId,String uid){
        // Notice text shown in both the chat history and the conversation list.
        String s = "";
        // The original message is found by its server chatId. An unknown chatId returns before
        // anything is written or posted.
        UpdateChats unique = getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.ChatId.eq(chatId))
                .unique();
        if (unique == null) {
            return;
        }
        String contactId = unique.getContactId();
        // A non-empty uid selects the own-recall branch, with uid as the notice's sender.
        if(!TextUtils.isEmpty(uid)){//代表是我自己撤回
            s = "你撤回了一条消息";
            // The notice copies contactId and priority from the original, has no chatId, and uses
            // message type "10002", the type every notice row in this class is written with.
            getUpdateChatsDao().insert(new UpdateChats(null, Utils.getMessageId(),
                    null, unique.getContactId(),
                    createTime,unique.getPriority(),
                    uid,"10002",
                    null,s,
                    null, null,
                    null,null, "SUCCESS"));
            // With no conversation row yet, one is created with count 0 and "已读", keeping whatever
            // stick state the lookup reports.
            if (!isCheckedExistByRecentContact(contactId)){
                getRecentContactDao().insertOrReplace(new RecentContact(null, contactId,
                        null,s,
                        createTime,"10002",
                        0,getTypeByContactId(contactId),
                        getIsStickByRecentContact(contactId),"已读","","","",""));
            }else {
                // The current count is reduced by one but never below zero; here it only chooses
                // the read label, since this branch stores a count of 0.
                int msgCount = getMsgCount(contactId);//目前的消息数
                if(msgCount != 0){
                    msgCount--;
                }
                updataDataByRecentContact2(contactId, 0,
                        s,
                        createTime, "10002",msgCount == 0?"已读":"未读");
            }
        }else {
            // The notice quotes the sender's name as resolved by getContactNameByUid. Example: a
            // resolved name N gives the text "N" wrapped in quotes followed by the recall phrase.
            s = "\""+getContactNameByUid(unique.getFromId())+"\""+ "撤回了一条消息";
            // Unlike the own-recall branch, this notice keeps the original chatId and fromId; the
            // returned row id l goes into the MessageEvent below.
            long l = getUpdateChatsDao().insert(new UpdateChats(null, Utils.getMessageId(), unique.getChatId(),
                    unique.getContactId(), createTime,
                    unique.getPriority(), unique.getFromId(),
                    "10002", null,s,
                    null, null, null,
                    null,"SUCCESS"));
            if (!isCheckedExistByRecentContact(contactId)){
                getRecentContactDao().insertOrReplace(new RecentContact(null, contactId,
                        unique.getFromId(),s,
                        createTime,"10002",
                        0,getTypeByContactId(contactId),
                        getIsStickByRecentContact(contactId),"已读","","","",""));
            }else {
                int msgCount = getMsgCount(contactId);//目前的消息数
                if(msgCount != 0){
                    msgCount--;
                }
                // Stores the decremented count and picks the label from it. Example: 1 becomes 0
                // and "已读"; 3 becomes 2 and "未读".
                updataDataByRecentContact2(contactId, msgCount,
                        s,
                        createTime, "10002",msgCount == 0?"已读":"未读");
            }
            // A MessageEvent carrying the new notice's row id is posted only for a recall by
            // someone else.
            EventBus.getDefault().post(new MessageEvent(l, contactId));
        }

        // Posted for both branches before the original row is deleted; the notice already holds
        // the fields it needed from it.
        EventBus.getDefault().post(new UpdateEvent(true, false,contactId));
        // Deletion comes last because both branches read contactId, priority, fromId and chatId
        // from unique first.
        getUpdateChatsDao().delete(unique);
    }


    /**
     * Returns the conversation's stored unread count, or 0 when the contact has no RecentContact
     * row.
     */
    public static int getMsgCount(String contactId) {//目前的消息数
        RecentContact recentContact = getRecentContactDao().queryBuilder()
                .where(RecentContactDao.Properties.ContactId.eq(contactId))
                .unique();
        return (recentContact != null)?recentContact.getMsg_count():0;
    }

    /**
     * Both times must parse as long, or NumberFormatException propagates. Example: new "1005"
     * against stored "1000" gives true, equal times give false, and a contact with no row gives
     * true.
     */
    public static boolean isChatCeateTime(String contactId, String createTime) {
        boolean isNewer = true;
        RecentContact recentContact = getRecentContactDao().queryBuilder()
                .where(RecentContactDao.Properties.ContactId.eq(contactId))
                .unique();
        if(recentContact != null){
            String oldCreateTime = recentContact.getCreatTime();
            if ((Long.parseLong(createTime) - Long.parseLong(oldCreateTime)) > 0){
                isNewer = true;
            }else {
                isNewer = false;
            }
        }
        return isNewer;
    }

    /**
     * Turns one group command into a notice. Each handled code inserts a notice row with priority
     * "0", an empty fromId and type "10002", refreshes the conversation row and posts a
     * MessageEvent with the new row id. After the switch, an UpdateEvent is posted for every code,
     * handled or not.
     */
    public static void dealGroupCmd(int code, String contactId,
                                    String createTime,
                                    String content0,
                                    String content1) {

        // An unlisted code writes nothing and goes straight to the UpdateEvent after the switch.
        switch (code){
            case 11301:{
                // The be_invite_group resource is formatted with content0 and content1 in that
                // order.
                String outLine = String.format(MyApp.getContext().getString(R.string.be_invite_group),content0,content1);
                long l = getUpdateChatsDao().insert(new UpdateChats(null, Utils.getMessageId(),
                        null, contactId,
                        createTime,"0",
                        "","10002",
                        null,outLine,
                        null, null,null,null,"SUCCESS"));
                // Unlike the other cases, this one does not check that the row exists. When
                // isChatCeateTime is true, which includes the no-row case, it writes a recent
                // entity with count 0 and "已读" through insertOrReplace.
                if (isChatCeateTime(contactId, createTime)) {
                    getRecentContactDao().insertOrReplace(new RecentContact(null, contactId,
                            null,outLine,
                            createTime,"10002",
                            0,getTypeByContactId(contactId),
                            getIsStickByRecentContact(contactId),"已读","","","",""));
                }

                ContactUserInfo personalInfo = getContactUserInfoDao().queryBuilder()
                        .where(ContactUserInfoDao.Properties.ContactId.eq(contactId))
                        .unique();
                // Setting department to "1" removes any "-2" mark, so getGroupBeingKicked reports
                // false for this group afterwards.
                if(personalInfo != null){
                    personalInfo.setDepartment("1");
                    getContactUserInfoDao().update(personalInfo);
                }
                EventBus.getDefault().post(new MessageEvent(l, contactId));
            }
                break;
            // Codes 12 and 24 share one handler that formats you_invite_group with content1 only.
            case 12:
            case 24:{
                String outLine = String.format(MyApp.getContext().getString(R.string.you_invite_group),content1);
                long l = getUpdateChatsDao().insert(new UpdateChats(null, Utils.getMessageId(),
                        null, contactId,
                        createTime,"0",
                        "","10002",
                        null,outLine,
                        null, null,null,null,"SUCCESS"));
                // This pattern repeats in every later case: with no row, insert one with count 0;
                // otherwise update only if the command is newer than the stored time.
                if (!isCheckedExistByRecentContact(contactId)){
                    getRecentContactDao().insertOrReplace(new RecentContact(null, contactId,
                            null,outLine,
                            createTime,"10002",
                            0,getTypeByContactId(contactId),
                            getIsStickByRecentContact(contactId),"已读","","","",""));
                }else {
                    // The count is passed through unchanged, so the label follows the existing
                    // unread count: 0 gives "已读", 2 gives "未读".
                    int msgCount = getMsgCount(contactId);//目前的消息数
                    if (isChatCeateTime(contactId, createTime)) {
                        updataDataByRecentContact2(contactId, msgCount,
                                outLine,
                                createTime, "10002",msgCount == 0?"已读":"未读");
                    }
                }
                EventBus.getDefault().post(new MessageEvent(l, contactId));
            }
                break;
            // Formats you_remove_group with content1 and then follows the same
            // insert-or-update-if-newer pattern.
            case 25:{
                String outLine = String.format(MyApp.getContext().getString(R.string.you_remove_group),content1);
                long l = getUpdateChatsDao().insert(new UpdateChats(null, Utils.getMessageId(),
                        null, contactId,
                        createTime,"0",
                        "","10002",
                        null,outLine,
                        null, null,null,null,"SUCCESS"));
                if (!isCheckedExistByRecentContact(contactId)){
                    getRecentContactDao().insertOrReplace(new RecentContact(null, contactId,
                            null,outLine,
                            createTime,"10002",
                            0,getTypeByContactId(contactId),
                            getIsStickByRecentContact(contactId),"已读","","","",""));
                }else {
                    int msgCount = getMsgCount(contactId);//目前的消息数

                    if (isChatCeateTime(contactId, createTime)) {
                        updataDataByRecentContact2(contactId, msgCount,
                                outLine,
                                createTime, "10002",msgCount == 0?"已读":"未读");
                    }
                }
                EventBus.getDefault().post(new MessageEvent(l, contactId));
            }

                break;
            // Uses the same resource and arguments as 11301, but with the existence check and
            // without changing the department field.
            case 11300:{
                String outLine = String.format(MyApp.getContext().getString(R.string.be_invite_group),content0,content1);
                long l = getUpdateChatsDao().insert(new UpdateChats(null, Utils.getMessageId(),
                        null, contactId,
                        createTime,"0",
                        "","10002",
                        null,outLine,
                        null, null,null,null,"SUCCESS"));
                if (!isCheckedExistByRecentContact(contactId)){
                    getRecentContactDao().insertOrReplace(new RecentContact(null, contactId,
                            null,outLine,
                            createTime,"10002",
                            0,getTypeByContactId(contactId),
                            getIsStickByRecentContact(contactId),"已读","","","",""));
                }else {
                    int msgCount = getMsgCount(contactId);//目前的消息数
                    if (isChatCeateTime(contactId, createTime)) {
                        updataDataByRecentContact2(contactId, msgCount,
                                outLine,
                                createTime, "10002",msgCount == 0?"已读":"未读");
                    }
                }
                EventBus.getDefault().post(new MessageEvent(l, contactId));
            }
                break;

            // Writes a fixed notice text, updates the conversation row, then marks the group's
            // info row with department "-2".
            case 11400:{//群被解散
                String outLine = "该群已被解散";
                long l = getUpdateChatsDao().insert(new UpdateChats(null, Utils.getMessageId(),
                        null, contactId,
                        createTime,"0",
                        "","10002",
                        null,outLine,
                        null, null,null,null,"SUCCESS"));
                if (!isCheckedExistByRecentContact(contactId)){
                    getRecentContactDao().insertOrReplace(new RecentContact(null, contactId,
                            null,outLine,
                            createTime,"10002",
                            0,getTypeByContactId(contactId),
                            getIsStickByRecentContact(contactId),"已读","","","",""));
                }else {
                    int msgCount = getMsgCount(contactId);//目前的消息数
                    if (isChatCeateTime(contactId, createTime)) {
                        updataDataByRecentContact2(contactId, msgCount,
                                outLine,
                                createTime, "10002",msgCount == 0?"已读":"未读");
                    }
                }
                ContactUserInfo personalInfo = getContactUserInfoDao().queryBuilder()
                        .where(ContactUserInfoDao.Properties.ContactId.eq(contactId))
                        .unique();
                if(personalInfo != null){
                    // getGroupBeingKicked reads this "-2" value.
                    personalInfo.setDepartment("-2");//Department为-2标识已不在该群聊中
                    getContactUserInfoDao().update(personalInfo);
                }
                EventBus.getDefault().post(new MessageEvent(l, contactId));
            }
                break;
            case 11401:{//有人退群
                // content1 is treated as a member id and resolved to a name. An id that cannot be
                // resolved leaves an empty prefix before the text.
                String operatorName = getContactNameByUid(content1);
                String outLine = operatorName + "退出了群聊";
                long l = getUpdateChatsDao().insert(new UpdateChats(null, Utils.getMessageId(),
                        null, contactId,
                        createTime,"0",
                        "","10002",
                        null,outLine,
                        null, null,null,null,"SUCCESS"));
                if (!isCheckedExistByRecentContact(contactId)){
                    getRecentContactDao().insertOrReplace(new RecentContact(null, contactId,
                            null,outLine,
                            createTime,"10002",
                            0,getTypeByContactId(contactId),
                            getIsStickByRecentContact(contactId),"已读","","","",""));
                }else {
                    int msgCount = getMsgCount(contactId);//目前的消息数
                    if (isChatCeateTime(contactId, createTime)) {
                        updataDataByRecentContact2(contactId, msgCount,
                                outLine,
                                createTime, "10002",msgCount == 0?"已读":"未读");
                    }
                }
                EventBus.getDefault().post(new MessageEvent(l, contactId));

            }
                break;
            case 11402: {//你被踢出群聊
                // Resolves the operator from content1 before filling the remove_group template.
                String operatorName = getContactNameByUid(content1);
                String outLines = MyApp.getContext().getString(R.string.remove_group);
                // The first template argument is the fixed pronoun and the second is the resolved
                // operator name.
                String outLine = String.format(outLines, "你",operatorName);
                long l = getUpdateChatsDao().insert(new UpdateChats(null, Utils.getMessageId(),
                        null, contactId,
                        createTime,"0",
                        "","10002",
                        null,outLine,
                        null, null,null,null,"SUCCESS"));
                if (!isCheckedExistByRecentContact(contactId)){
                    getRecentContactDao().insertOrReplace(new RecentContact(null, contactId,
                            null,outLine,
                            createTime,"10002",
                            0,getTypeByContactId(contactId),
                            getIsStickByRecentContact(contactId),"已读","","","",""));
                }else {
                    int msgCount = getMsgCount(contactId);//目前的消息数
                    if (isChatCeateTime(contactId, createTime)) {
                        updataDataByRecentContact2(contactId, msgCount,
                                outLine,
                                createTime, "10002",msgCount == 0?"已读":"未读");
                    }
                }
                ContactUserInfo personalInfo = getContactUserInfoDao().queryBuilder()
                        .where(ContactUserInfoDao.Properties.ContactId.eq(contactId))
                        .unique();
                if(personalInfo != null) {
                    // Setting "-2" here has the same effect as a dissolved group:
                    // getGroupBeingKicked returns true.
                    personalInfo.setDepartment("-2");//把被踢出群聊标识Department为-2
                    getContactUserInfoDao().update(personalInfo);
                }
                EventBus.getDefault().post(new MessageEvent(l, contactId));
            }
                break;
            case 11403:{//有成员被踢出群聊
                String outLines = MyApp.getContext().getString(R.string.remove_group);
                // Unlike 11402, both template arguments are used as given, in the order content1
                // then content0, with no name lookup.
                String outLine = String.format(outLines, content1, content0);
                long l = getUpdateChatsDao().insert(new UpdateChats(null, Utils.getMessageId(),
                        null, contactId,
                        createTime,"0",
                        "","10002",
                        null,outLine,
                        null, null,null,null,"SUCCESS"));
                if (!isCheckedExistByRecentContact(contactId)){
                    getRecentContactDao().insertOrReplace(new RecentContact(null, contactId,
                            null,outLine,
                            createTime,"10002",
                            0,getTypeByContactId(contactId),
                            getIsStickByRecentContact(contactId),"已读","","","",""));
                }else {
                    int msgCount = getMsgCount(contactId);//目前的消息数
                    if (isChatCeateTime(contactId, createTime)) {
                        updataDataByRecentContact2(contactId, msgCount,
                                outLine,
                                createTime, "10002",msgCount == 0?"已读":"未读");
                    }
                }
                EventBus.getDefault().post(new MessageEvent(l, contactId));
            }

                break;
        }

        // Posted even when the code matched no case, so listeners refresh the conversation in
        // every case.
        EventBus.getDefault().post(new UpdateEvent(true, false,contactId));

    }

    /**
     * Completes a locally created media message found by its local messageId, filling in the
     * server fields and marking it "SUCCESS". The row must already exist, because it is used
     * without a null check.
     */
    public static void updateChatsImgOrVoice(String msgId, String chatId, String createTime,
                                             String priority, String fromId,
                                             String imageOrVoiceRes, String md5) {
        UpdateChats unique = getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.MessageId.eq(msgId))
                .unique();
        unique.setChatId(chatId);
        unique.setCreateTime(createTime);
        unique.setPriority(priority);
        unique.setFromId(fromId);
        unique.setImageOrVoiceRes(imageOrVoiceRes);
        unique.setMd5(md5);
        unique.setIsSuccess("SUCCESS");
        getUpdateChatsDao().update(unique);
    }
    /**
     * Same completion as updateChatsImgOrVoice for a text message, storing content as the outline.
     */
    public static void updateChatsContent(String msgId, String chatId, String createTime,
                                             String priority, String fromId,
                                             String content) {
        UpdateChats unique = getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.MessageId.eq(msgId))
                .unique();
        unique.setChatId(chatId);
        unique.setCreateTime(createTime);
        unique.setPriority(priority);
        unique.setFromId(fromId);
        unique.setOutline(content);
        unique.setIsSuccess("SUCCESS");
        getUpdateChatsDao().update(unique);
    }



    /**
     * Returns true only when the row's isSuccess equals "SUCCESS"; the row and its isSuccess value
     * must be non-null.
     */
    public static boolean getMessageSendState(String messageId) {//查看对应的消息发送成功值为true;失败值为false
        UpdateChats unique = getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.MessageId.eq(messageId))
                .unique();
        return unique.getIsSuccess().equals("SUCCESS")?true:false;
    }

    /**
     * True only when the group's info row exists and its department is exactly "-2"; dealGroupCmd
     * sets that value for codes 11400 and 11402.
     */
    public static boolean getGroupBeingKicked(String contactId){//群聊中查看是否被踢出群聊
        ContactUserInfo contactUserInfo = getContactUserInfoDao().queryBuilder()
                .where(ContactUserInfoDao.Properties.ContactId.eq(contactId))
                .unique();
        if(contactUserInfo != null){
            if(!TextUtils.isEmpty(contactUserInfo.getDepartment()) && contactUserInfo.getDepartment().equals("-2")){//已被踢出群聊
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * All of the contact's rows are removed in one transaction through deleteInTx.
     */
    public static void removeAllChatsByContactId(String contactId) {//删除所有与该联系人相关的聊天记录（包括系统消息）
        List<UpdateChats> updateChats = getUpdateChatsDao().queryBuilder()
                .where(UpdateChatsDao.Properties.ContactId.eq(contactId))
                .list();
        getUpdateChatsDao().deleteInTx(updateChats);
    }
    /**
     * Returns ext0 as the group's ignore state, with "0" when the row is missing or ext0 is empty.
     */
    public static String getGroupIgnoreState(String contactId){//群聊中查看是否是屏蔽状态
        ContactUserInfo contactUserInfo = getContactUserInfoDao().queryBuilder()
                .where(ContactUserInfoDao.Properties.ContactId.eq(contactId))
                .unique();
        if(contactUserInfo != null){
            if(!TextUtils.isEmpty(contactUserInfo.getExt0()) && contactUserInfo.getExt0()!= null){
                return contactUserInfo.getExt0();
            }else {
                return "0";
            }
        }else {
            return "0";
        }
    }

    /**
     * A null tag returns -1 and nothing is written. Otherwise every patient carrying this tagId
     * gets the tag's name first, then the tag itself is saved and its row id is returned.
     */
    public static long insertOrReplacePatientTag(PatientTag patientTag) {
        if(patientTag == null){
            return -1;
        }

        // 批量更新Patient
        List<Patient> patients = DbUtil.getPatientByTagId(patientTag.getTagId());
        // Each patient is written back with its own insertOrReplace call, so the renamed tag
        // appears in later keyword searches on TagName.
        for(Patient patient: patients){
            patient.setTagName(patientTag.getTagName());
            DbUtil.insertOrReplacePatient(patient);
        }

        return getPatientTagDao().insertOrReplace(patientTag);
    }

    /**
     * Returns every patient whose ContactTagId equals tagId, in the default order.
     */
    public static List<Patient> getPatientByTagId(String tagId){ //根据TagId查询患者
        return getPatientDao().queryBuilder().where(PatientDao.Properties.ContactTagId.eq(tagId)).list();
    }

    public static long insertOrReplacePatient(Patient patient) {
        return getPatientDao().insertOrReplace(patient);
    }

    /**
     * A null tagId returns null without querying; otherwise unique() gives the single matching tag
     * or null.
     */
    public static PatientTag getPatientTagByContactTagId(String tagId) {
        if(tagId == null){
            return null;
        }
        return getPatientTagDao().queryBuilder().where(PatientTagDao.Properties.TagId.eq(tagId)).unique();
    }

    /**
     * A null uid returns null, while a uid with no patients yields an empty list through the guard
     * below.
     */
    public static List<Patient> getPatientListByUid(String uid) {
        if(uid == null){
            return null;
        }
        List<Patient> patientList = getPatientDao().queryBuilder().where(PatientDao.Properties.Uid.eq(uid)).list();
        // 查不到时返回空列表
        if (patientList == null) {
            patientList = new ArrayList<>();
        }
        return patientList;
    }

    /**
     * Returns the first patient with this uid whose Mime flag is true, or null when uid is null or
     * nothing matches.
     */
    public static Patient getMinePatientByUid(String uid) {
        if (uid != null) {
            List<Patient> patientList = getPatientDao().queryBuilder()
                    .where(PatientDao.Properties.Uid.eq(uid))
                    .where(PatientDao.Properties.Mime.eq(true)).list();
            if (patientList != null && patientList.size() > 0) {
                return patientList.get(0);
            }
        }
        return null;
    }

    /**
     * A null id returns null; unique() throws if more than one patient shares the contactId.
     */
    public static Patient getPatientByContactId(String contactId) {
        if(contactId == null){
            return null;
        }
        return getPatientDao().queryBuilder().where(PatientDao.Properties.ContactId.eq(contactId)).unique();
    }


    /**
     * A null key gives an empty list. Otherwise the key is matched anywhere in name, psName,
     * username or tag name, with the four tests combined by OR.
     */
    public static List<Patient> getPatientByKeyWord(String key) {
        if (key == null) {
            return new ArrayList<>();
        }
        return getPatientDao().queryBuilder().whereOr(PatientDao.Properties.Name.like("%"+key+"%"),
                PatientDao.Properties.PsName.like("%"+key+"%"),
                PatientDao.Properties.Username.like("%"+key+"%"),
                PatientDao.Properties.TagName.like("%"+key+"%")).list();
    }

    /**
     * Deletes each patient with Mime true in its own delete call, one row at a time.
     */
    public static void deleteAllMyPatient(){
        List<Patient> ps = getPatientDao().queryBuilder().where(PatientDao.Properties.Mime.eq(true)).list();
        for(Patient p:ps){
            getPatientDao().delete(p);
        }
    }
    /**
     * Same per-row deletion for patients whose Mime flag is false.
     */
    public static void deleteAllOtherPatient(){
        List<Patient> ps = getPatientDao().queryBuilder().where(PatientDao.Properties.Mime.eq(false)).list();
        for(Patient p:ps){
            getPatientDao().delete(p);
        }
    }
    /**
     * Deletes each tag whose Mine flag is true, one call per row.
     */
    public static void deleteAllMyPatientTag(){
        List<PatientTag> ps = getPatientTagDao().queryBuilder().where(PatientTagDao.Properties.Mine.eq(true)).list();
        for(PatientTag p:ps){
            getPatientTagDao().delete(p);
        }
    }
    /**
     * Same per-row deletion for tags whose Mine flag is false.
     */
    public static void deleteAllOtherPatientTag(){
        List<PatientTag> ps = getPatientTagDao().queryBuilder().where(PatientTagDao.Properties.Mine.eq(false)).list();
        for(PatientTag p:ps){
            getPatientTagDao().delete(p);
        }
    }
    /**
     * Returns tags with Mine true, sorted by Id, then TagId, then TagName.
     */
    public static List<PatientTag> queryMyPatientTag(){
        List<PatientTag> tags = getPatientTagDao().queryBuilder().where(PatientTagDao.Properties.Mine.eq(true))
                .orderAsc(PatientTagDao.Properties.Id)
                .orderAsc(PatientTagDao.Properties.TagId)
                .orderAsc(PatientTagDao.Properties.TagName)
                .list();
        return tags;
    }
    /**
     * Same ordering as queryMyPatientTag, for tags with Mine false.
     */
    public static List<PatientTag> queryOtherPatientTag(){
        List<PatientTag> tags = getPatientTagDao().queryBuilder().where(PatientTagDao.Properties.Mine.eq(false))
                .orderAsc(PatientTagDao.Properties.Id)
                .orderAsc(PatientTagDao.Properties.TagId)
                .orderAsc(PatientTagDao.Properties.TagName)
                .list();
        return tags;
    }
    /**
     * Builds one group per own tag, in queryMyPatientTag order, with that tag's patients sorted by
     * psName then name. A tag with no patients still gives an empty group, and patients whose tag
     * id is not among these tags are left out.
     */
    public static List<PatientGroup.Obj> queryMyPatient(){
        List<PatientGroup.Obj> objs = new ArrayList<>();
        for(PatientTag pt:queryMyPatientTag()){
            ArrayList<PatientGroup.Obj.PatientUser> users = new ArrayList<>();
            List<Patient> patients = getPatientDao().queryBuilder().where(PatientDao.Properties.ContactTagId.eq(pt.getTagId()))
                    .orderAsc(PatientDao.Properties.PsName)
                    .orderAsc(PatientDao.Properties.Name)
                    .list();
            for(Patient p:patients){
                users.add(new PatientGroup.Obj.PatientUser(p));
            }
            objs.add(new PatientGroup.Obj(pt.getTagId(),pt.getTagName(),users));
        }
        return objs;
    }

    /**
     * Rebuilds the other-doctor patient list: each tag with Mine false becomes one entry. Its
     * tagName and tagId act as the doctor's name and uid, and its patients are sorted by psName
     * then name.
     */
    public static List<OtherPatientList.ObjBean> queryOtherPatient(){

        List<OtherPatientList.ObjBean> objs = new ArrayList<>();
        for(PatientTag pt:queryOtherPatientTag()){
            OtherPatientList.ObjBean objBean = new OtherPatientList.ObjBean();

            //创建医生对象
            OtherPatientList.ObjBean.DoctorBean doctorBean = new OtherPatientList.ObjBean.DoctorBean();
            doctorBean.setName(pt.getTagName());//设置医生的名字
            doctorBean.setUid(pt.getTagId());//设置医生的uid
            objBean.setDoctor(doctorBean);//利用方法，把设置好的医生对象放在objBean

            //创建病人对象,一个医生对象含有多个病人
            ArrayList<OtherPatientList.ObjBean.PatientBean> users = new ArrayList<>();
            List<Patient> patients = getPatientDao().queryBuilder()
                    .where(PatientDao.Properties.ContactTagId.eq(pt.getTagId()))
                    .orderAsc(PatientDao.Properties.PsName)
                    .orderAsc(PatientDao.Properties.Name)
                    .list();
            for(Patient p:patients){
                users.add(new OtherPatientList.ObjBean.PatientBean(p));
            }
            objBean.setPatient(users);//利用方法，把创建好的某个医生的多个病人放在objBean
            objs.add(objBean);
        }
        return objs;
    }



    /**
     * Maps the id prefix to a filter type. A "dp" id with filterType "TYPE_MINE" gives TYPE_MINE,
     * any other non-null filterType gives TYPE_OTHER, a missing row gives TYPE_OTHER and a null
     * filterType gives TYPE_ALL. "cr" gives TYPE_DOCTOR, "cg" gives TYPE_GROUP, and anything else
     * gives TYPE_ALL.
     */
    public static String getTypeByContactId(String contactId){
        String unknowKey = "TYPE_ALL";
        // An id shorter than two characters throws StringIndexOutOfBoundsException here, and
        // nothing in this method catches it.
        String substring = contactId.substring(0, 2);
        if(substring.equals("dp")){//开头
            ContactUserInfo contactUserInfo = getContactUserInfoDao().queryBuilder()
                    .where(ContactUserInfoDao.Properties.ContactId.eq(contactId))
                    .unique();
            if(contactUserInfo == null){
                return "TYPE_OTHER";
            }
            if(contactUserInfo.getFilterType() != null){
                unknowKey = (contactUserInfo.getFilterType().equals("TYPE_MINE"))?"TYPE_MINE":"TYPE_OTHER";
            }
        }else if(substring.equals("cr")){//开头

            unknowKey = "TYPE_DOCTOR";
        }else if(substring.equals("cg")){//开头

            unknowKey = "TYPE_GROUP";
        }
        return unknowKey;
    }
    /**
     *  通过RecentContact表中的contactId对应该联系人的置顶状态
     * @param contactId
     * @return 返回值为（置顶聊天or取消置顶)
     */
    public static String getIsStickByRecentContact(String contactId) {
        // Used when the contact has no RecentContact row.
        String defIsStick = "取消置顶";
        Query<RecentContact> build = getRecentContactDao().queryBuilder()
                .where(RecentContactDao.Properties.ContactId.eq(contactId))
                .build();
        if(build != null){
            RecentContact recentContact = build.unique();
            if(recentContact != null){
                // Any stored value other than "置顶聊天" comes back as "取消置顶", so only two values ever
                // leave this method.
                defIsStick = (recentContact.getIsStick().equals("置顶聊天"))?"置顶聊天":"取消置顶";
            }
        }
        return defIsStick;
    }

    /**
     * Copies fresh doctor profiles into the stored contact info. For each doctor it updates every
     * row whose fromId is the doctor's uid and the single row whose contactId is that uid. Empty
     * incoming fields never overwrite stored ones. The three refresh events are posted once after
     * the loop, even for an empty list.
     */
    public static void updateUserData(List<Doctors.ObjBean> objBeans) {
        for (Doctors.ObjBean doctor : objBeans) {
            List<ContactUserInfo>ds = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.FromId.eq(doctor.getUid())).list();
            // unique() throws if two info rows share this contactId.
            ContactUserInfo personalInfo = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(doctor.getUid())).unique();
            if(ds.size() != 0){
                for (ContactUserInfo d:ds){
                    if (!TextUtils.isEmpty(doctor.getHeadImage())) {
                        d.setHeadImage(doctor.getHeadImage());//更新头像
                        // Clearing the local path makes getContactHeadImageByUid fall back to the
                        // new remote headImage.
                        d.setHeadImagePath("");//更新本地头像地址
                    }
                    if (!TextUtils.isEmpty(doctor.getName())) {
                        d.setName(doctor.getName());
                    }
                    if (!TextUtils.isEmpty(doctor.getDepartment())) {
                        d.setDepartment(doctor.getDepartment());
                    }
                    // Sex is written unconditionally, converted to text by string concatenation.
                    d.setSex(""+doctor.getSex());//更新性别
                    if (!TextUtils.isEmpty(doctor.getBirthday())){
                        // The birthday is parsed as epoch milliseconds; a non-numeric value throws
                        // NumberFormatException and stops the whole loop.
                        d.setAge(Utils.getAge(new Date(Long.parseLong(doctor.getBirthday()))) + "");//更新年龄
                    }
                    DbUtil.getContactUserInfoDao().update(d);
                }
            }
            if(personalInfo != null) {
                if (!TextUtils.isEmpty(doctor.getHeadImage())) {
                    personalInfo.setHeadImage(doctor.getHeadImage());//更新头像
                    personalInfo.setHeadImagePath("");//更新本地头像地址
                }
                if (!TextUtils.isEmpty(doctor.getName())) {
                    personalInfo.setName(doctor.getName());
                }
                if (!TextUtils.isEmpty(doctor.getDepartment())) {
                    personalInfo.setDepartment(doctor.getDepartment());
                }
                personalInfo.setSex(""+doctor.getSex());//更新性别
                if (!TextUtils.isEmpty(doctor.getBirthday())){
                    personalInfo.setAge(Utils.getAge(new Date(Long.parseLong(doctor.getBirthday()))) + "");//更新年龄
                }
                DbUtil.getContactUserInfoDao().update(personalInfo);
            }
        }
        EventBus.getDefault().post(new UpdateEvent(true, false,""));
        EventBus.getDefault().post(new UpdateContactMessageEvent(true, false));
        EventBus.getDefault().post(new UpdateInfoEvent(true));
    }

    /**
     * 自定义sql查询
     * @param what  查询的列
     * @param from  表名
     * @param where 查询条件，可为空
     * @param andWhere 追加在语句末尾的其他子句
     */
    public static Cursor customQuery(String what,String from,String where,String... andWhere){
        // Builds SELECT by concatenating strings, with no parameters. Example: ("*", "T", "A=1",
        // "ORDER BY B") gives "SELECT * FROM T WHERE A=1 ORDER BY B"; an empty where leaves out
        // the WHERE clause.
        if (mDbName == null){
            mDbName = DEF_DB_NAME;
            Log.i(TAG, "customQuery: 未初始化，使用默认数据库" + DEF_DB_NAME);
        }
        String sql = "SELECT "+what+" FROM "+from;
        if (!TextUtils.isEmpty(where)){
            sql += " WHERE " + where;
        }
        // Each extra clause is appended after a single space, in argument order.
        if (andWhere.length>0){
            for (String aw:andWhere){
                sql +=" "+aw;
            }
        }
        Cursor cursor = (getDaoSession()).getDatabase().rawQuery(sql,null);
        // The caller receives the cursor and is responsible for closing it. On an empty result it
        // has no current row, so check getCount before reading.
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Builds the same SQL as customQuery but returns the cursor before its first row, ready for a
     * moveToNext loop; the caller closes it.
     */
    public static Cursor customQueryNotMoveToFirst(String what,String from,String where,String... andWhere){
        if (mDbName == null){
            mDbName = DEF_DB_NAME;
            Log.i(TAG, "customQueryNotMoveToFirst: 未初始化，使用默认数据库" + DEF_DB_NAME);
        }
        String sql = "SELECT "+what+" FROM "+from;
        if (!TextUtils.isEmpty(where)){
            sql += " WHERE " + where;
        }
        if (andWhere.length>0){
            for (String aw:andWhere){
                sql +=" "+aw;
            }
        }
        return getDaoSession().getDatabase().rawQuery(sql,null);
    }

    /**
     * Returns the ContactDao psName for uid, turning an empty uid, a missing row or a null or
     * empty psName into "".
     */
    public static String getContactPsNameByUid(String uid){
        String result = "";
        if (!TextUtils.isEmpty(uid)){
            ContactDao dao = getContactDaoByUid(uid);
            if (dao != null){
                result = dao.getT_contact_psName();
            }
        }
        if (TextUtils.isEmpty(result)){
            result = "";
        }
        return result;
    }
}
