/*
 * Pulls group members, contacts, groups, patients, other patients grouped by doctor, group chats
 * and doctor tags from the server into local greenDAO tables. onHandleIntent reads a token and uid
 * from shared preferences and, unless both are missing, makes seven CommonProtocol requests, each
 * in its own try block so one that throws does not stop the rest. Most callbacks turn response
 * entries into DbUtil.insertOrReplace rows marked with a type string such as TYPE_USER,
 * TYPE_DOCTOR, TYPE_GROUP, TYPE_MINE or TYPE_OTHER. The group chat and doctor tag callbacks build
 * GroupChat and DoctorGroupDao entities instead. onDestroy posts the same two EventBus events as
 * DownloadheadService.
 */
package com.altato.pocketassisteddoc.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.Nullable;

import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.db.GroupChat;
import com.altato.pocketassisteddoc.greendao.gen.ContactDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.DoctorGroupDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.GroupChatDao;
import com.altato.pocketassisteddoc.model.bean.AllGroupUserInfo;
import com.altato.pocketassisteddoc.model.bean.ContactGroup;
import com.altato.pocketassisteddoc.model.bean.ContactPerson;
import com.altato.pocketassisteddoc.model.bean.DoctorGroup;
import com.altato.pocketassisteddoc.model.bean.GroupChats;
import com.altato.pocketassisteddoc.model.bean.OtherPatientList;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.model.bean.UpdateContactMessageEvent;
import com.altato.pocketassisteddoc.model.bean.UpdateInfoEvent;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 加载数据
 */

public class InitDataService extends IntentService {

    /**
     * Created on the first intent and kept for later ones; the group chat and doctor tag requests
     * below build their own CommonProtocol instead.
     */
    private CommonProtocol mProtocol = null;

    public InitDataService() {
        super("InitDataService");
    }

    /**
     * Each call queues one more full sync; IntentService runs queued intents one after another on
     * a single worker thread.
     */
    public static void startInitDataService(Context context){
        Intent intent = new Intent(context, InitDataService.class);
        context.startService(intent);
    }

    /**
     * The IntentService superclass enqueues the intent here, so the super call must stay for
     * onHandleIntent to run.
     */
    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Both values are read with a null default under their fixed preference keys.
        final String token = SharedPreUtil.getToken(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_TOKEN", null);
        final String uid = SharedPreUtil.getToken(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_UID", null);

        //空安全
        if (token == null && uid == null) {
            // Only the case where both are null returns early; with just one of them set, every
            // request below still goes out, passing null for the other.
            return;
        } else {
            // Lazy creation means the same protocol object serves every intent this service
            // instance handles.
            if (mProtocol == null) {
                mProtocol = new CommonProtocol();
            }
            //下载所有群聊成员个人信息全表
            try {
                // Group members: a reqType of 0 is the only result handled, and a null or empty
                // user list ends the callback before any write.
                mProtocol.selectGroupAllByUid(new BaseProtocol.OnHttpCallback() {
                    @Override
                    public void onHttpSuccess(int reqType, Message msg) {
                        if (reqType == 0) {
                            AllGroupUserInfo info = (AllGroupUserInfo) msg.obj;
                            if (info.getObj().getUserInfo() == null || info.getObj()
                                    .getUserInfo().size() == 0) {
                                return;
                            }
                            //先查重
                            for (AllGroupUserInfo.ObjBean.UserInfoBean
                                    userInfoBean : info.getObj().getUserInfo()) {
                                // Duplicate check by Uid in the ContactDao table: members already
                                // stored are left as they are, so this pass only adds new users;
                                // unique() expects at most one matching row.
                                if (DbUtil.getContactDaoDao().queryBuilder()
                                        .where(ContactDaoDao.Properties.Uid
                                                .eq(userInfoBean.getUid()))
                                        .unique() == null) {
                                    //插入
                                    int userType = userInfoBean.getUserType();
                                    // New members get an empty first field, "0" in the sixth slot
                                    // and the TYPE_USER tag; sex and userType become text through
                                    // + "", so a userType of 2 is stored as "2".
                                    DbUtil.insertOrReplace("",
                                            userInfoBean.getUid(),
                                            userInfoBean.getName(),
                                            userInfoBean.getHeadImage(),
                                            userInfoBean.getSex() + "", "0",
                                            "", "",
                                            "TYPE_USER",
                                            "", "", ""
                                            , userType+ "",
                                            ""
                                    );
                                }
                            }
                        }
                    }

                    // Failed and errored requests are dropped without a trace here and in every
                    // callback below, so the tables keep what they held before.
                    @Override
                    public void onHttpFail(int reqType, Message msg) {

                    }

                    @Override
                    public void onHttpError(int reqType, Throwable error) {

                    }
                }, token, uid);
            } catch (Exception e) {
                // Exceptions thrown while issuing the request are only printed, so the next
                // download still starts.
                e.printStackTrace();
            }
            //下载全部联系人
            try {
                // Contacts: this callback does not look at reqType, and each entry produces two
                // rows with no duplicate check first.
                mProtocol.selectContactByUid(new BaseProtocol.OnHttpCallback() {
                    @Override
                    public void onHttpSuccess(int reqType, Message msg) {
                        ContactPerson contactPerson = (ContactPerson) msg.obj;
                        for (ContactPerson.Obj cPerson : contactPerson.getObj()) {
                            // TYPE_DOCTOR row keyed by the contact id, with "#" for a missing name
                            // or head image, "1" for a missing sex and "0" for a missing age; e.g.
                            // a contact with null name and age is stored with "#" and "0".
                            DbUtil.insertOrReplace(cPerson.getUid(),
                                    cPerson.getContactId(),
                                    cPerson.getName() != null ? cPerson.getName() : "#",
                                    cPerson.getHeadImage() != null ? cPerson
                                            .getHeadImage() : "#",
                                    cPerson.getSex() != null ? cPerson.getSex() : "1",
                                    cPerson.getAge() != null ? cPerson.getAge() : "0",
                                    cPerson.getT_contact_psName(),
                                    cPerson.getT_doctor_department(),
                                    "TYPE_DOCTOR", "",
                                    "", ""
                                    , "",
                                    "");

                            // TYPE_USER row for the same person: the uid moves to the second slot,
                            // the first is empty, and "2" fills the thirteenth slot, where the
                            // member pass puts userType.
                            DbUtil.insertOrReplace("",
                                    cPerson.getUid(),
                                    cPerson.getName() != null ? cPerson.getName() : "#",
                                    cPerson.getHeadImage() != null ? cPerson
                                            .getHeadImage() : "#",
                                    cPerson.getSex() != null ? cPerson.getSex() : "1",
                                    cPerson.getAge() != null ? cPerson.getAge() : "0",
                                    cPerson.getT_contact_psName(),
                                    cPerson.getT_doctor_department(),
                                    "TYPE_USER", "",
                                    "", ""
                                    , "2",
                                    "");
                        }
                    }

                    @Override
                    public void onHttpFail(int reqType, Message msg) {

                    }

                    @Override
                    public void onHttpError(int reqType, Throwable error) {
                    }
                }, token, uid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //下载全部分组
            try {
                // Groups: only reqType 0 is handled, and each contact group becomes one TYPE_GROUP
                // row with its ignore flag in the tenth slot.
                mProtocol.selectGroupByUid(new BaseProtocol.OnHttpCallback() {
                    @Override
                    public void onHttpSuccess(int reqType, Message msg) {
                        if (reqType == 0) {
                            GroupChats groupChats = (GroupChats) msg.obj;
                            for (ContactGroup cg : groupChats.getObj().getContactGroup()) {
                                // getHeadImage() + "" turns a null head image into the text "null"
                                // rather than passing null.
                                DbUtil.insertOrReplace("",
                                        cg.getContactId(),
                                        cg.getGroupName(),
                                        cg.getHeadImage() + "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "TYPE_GROUP",
                                        cg.getIgnore(),
                                        "", ""
                                        , "",
                                        "");

                            }
                        }
                    }

                    @Override
                    public void onHttpFail(int reqType, Message msg) {

                    }

                    @Override
                    public void onHttpError(int reqType, Throwable error) {

                    }
                }, token, uid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //下载全部病人
            try {
                // Patients: no reqType check; the cast response is written in two passes.
                mProtocol.selectPTByUid(new BaseProtocol.OnHttpCallback() {
                    @Override
                    public void onHttpSuccess(int reqType, Message msg) {
                        PatientGroup patientGroup = (PatientGroup) msg.obj;
                        if (patientGroup == null || patientGroup.getObj() == null) {
                            // A null response or a null obj list ends the callback before either
                            // pass runs.
                            return;
                        } else {
                            //插入User标签内用户
                            for (PatientGroup.Obj obj : patientGroup.getObj()) {
                                // First pass: each user inside each group is stored as TYPE_MINE,
                                // with "1" in the thirteenth slot and the patient id last.
                                for (PatientGroup.Obj.PatientUser user : obj.getUser()) {
                                    // The uid sits first and the contact id second, and the
                                    // department slot gets null. Head image, sex and age go
                                    // through + "", so a null head image is stored as "null",
                                    // while a missing name still becomes "#". The second pass then
                                    // adds the top-level user list as TYPE_USER rows, but only for
                                    // uids not yet present, as in the member pass.
                                    DbUtil.insertOrReplace(user.getUid(),
                                            user.getContactId(),
                                            user.getName() != null ? user.getName() : "#",
                                            user.getHeadImage() + "",
                                            user.getSex() + "",
                                            user.getAge() + "",
                                            user.getPsName(),
                                            null,
                                            "TYPE_MINE", "",
                                            "", ""
                                            , "1",
                                            user.getPatientId()
                                    );
                                }
                            }

                            //返回所有病人 user
                            for (PatientGroup.UserBean ub : patientGroup
                                    .getUser()) {
                                //先查重
                                if (DbUtil.getContactDaoDao().queryBuilder()
                                        .where(ContactDaoDao.Properties.Uid
                                                .eq(ub.getUid()))
                                        .unique() == null) {
                                    //插入
                                    DbUtil.insertOrReplace("",
                                            ub.getUid(),
                                            ub.getName(),
                                            ub.getHeadImage(),
                                            ub.getSex() + "", "0",
                                            "", "",
                                            "TYPE_USER",
                                            "", "", ""
                                            , ub.getUserType() + "",
                                            ub.getPatientId()
                                    );
                                }
                            }

                        }
                    }

                    @Override
                    public void onHttpFail(int reqType, Message msg) {

                    }

                    @Override
                    public void onHttpError(int reqType, Throwable error) {

                    }
                }, token, uid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //下载所有明配家医的其他病人
            try {
                // Other patients grouped by doctor: the same two-pass shape as the patient
                // download, with null checks on the response and its obj list first.
                mProtocol.selectDPByUid(new BaseProtocol.OnHttpCallback() {
                    @Override
                    public void onHttpSuccess(int reqType, Message msg) {
                        OtherPatientList opl = (OtherPatientList) msg.obj;
                        if (opl == null || opl.getObj() == null) {
                            return;
                        } else {
                            for (OtherPatientList.ObjBean obj : opl.getObj()) {
                                for (OtherPatientList.ObjBean.PatientBean user : obj.getPatient()) {
                                    // Each patient row is tagged TYPE_OTHER and carries its
                                    // group's doctor uid and name in slots ten and eleven and the
                                    // patient's psName again in slot twelve; obj.getDoctor() is
                                    // read for every patient in the group. Top-level users follow
                                    // as TYPE_USER rows only when their uid is new.
                                    DbUtil.insertOrReplace(user.getUid(),
                                            user.getContactId(),
                                            user.getName(),
                                            user.getHeadImage() + "",
                                            user.getSex() + "",
                                            user.getAge() + "",
                                            user.getPsName(),
                                            "",
                                            "TYPE_OTHER", obj.getDoctor()
                                                    .getUid(),
                                            obj.getDoctor().getName(),
                                            user
                                                    .getPsName(), "1",
                                            user.getPatientId()
                                    );
                                }
                            }

                            //返回所有病人 user
                            for (OtherPatientList.UserBean ub : opl
                                    .getUser()) {
                                //先查重
                                if (DbUtil.getContactDaoDao().queryBuilder()
                                        .where(ContactDaoDao.Properties.Uid
                                                .eq(ub.getUid()))
                                        .unique() == null) {
                                    //插入
                                    DbUtil.insertOrReplace("",
                                            ub.getUid(),
                                            ub.getName(), ub
                                                    .getHeadImage(),
                                            ub.getSex() + "", "0",
                                            "", "",
                                            "TYPE_USER",
                                            "", "", ""
                                            , ub.getUserType() + "",
                                            ub.getPatientId()
                                    );
                                }
                            }

                        }
                    }

                    @Override
                    public void onHttpFail(int reqType, Message msg) {

                    }

                    @Override
                    public void onHttpError(int reqType, Throwable error) {

                    }
                }, token, uid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //群组下载
            try {
                // Group chats: a separate protocol object calls the same selectGroupByUid method
                // as the groups download, but this time the groups fill the GroupChat table.
                CommonProtocol pt = new CommonProtocol();
                pt.selectGroupByUid(new BaseProtocol.OnHttpCallback() {
                    @Override
                    public void onHttpSuccess(int reqType, Message msg) {
                        // No reqType check here; the cast result is used directly.
                        GroupChats groupChats = (GroupChats) msg.obj;
                        GroupChatDao groupChatDao = DbUtil.getGroupChatDao();
                        for (ContactGroup contactGroup : groupChats.getObj().getContactGroup()) {
                            // The leading null leaves the entity id for the database to assign,
                            // and the two trailing empty strings fill the last two fields.
                            GroupChat groupChat = new GroupChat(null,
                                    contactGroup.getContactId(),
                                    contactGroup.getCreateTime(),
                                    contactGroup.getModifyTime(),
                                    contactGroup.getGroupName(),
                                    contactGroup.getHeadImage(),
                                    contactGroup.getCreateUid(),
                                    contactGroup.getMasterUid(),
                                    contactGroup.getMemberCount(),
                                    contactGroup.getCount(),
                                    contactGroup.getStatus(),
                                    contactGroup.getIgnore(), "", "");
                            // Goes through the GroupChat DAO directly rather than through
                            // DbUtil.insertOrReplace.
                            groupChatDao.insertOrReplace(groupChat);
                        }
                    }

                    @Override
                    public void onHttpFail(int reqType, Message msg) {
                    }

                    @Override
                    public void onHttpError(int reqType, Throwable error) {
                    }
                }, token, uid);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //精英团队加载
            try {
                // Doctor tags: another new protocol object, and each tag in the response becomes
                // one DoctorGroupDao row.
                CommonProtocol pt = new CommonProtocol();
                pt.selectDTByUid(new BaseProtocol.OnHttpCallback() {
                    @Override
                    public void onHttpSuccess(int reqType, Message msg) {
                        DoctorGroup doctorGroup = (DoctorGroup) msg.obj;
                        DoctorGroupDaoDao doctorGroupDaoDao = DbUtil
                                .getDoctorGroupDaoDao();
                        for (DoctorGroup.Obj.DoctorTag doctorTag : doctorGroup.getObj().getDoctorTag()) {
                            // Built with a null id like the group chat rows, plus the tag's record
                            // id, tag id, uid, name, head image and num value as returned.
                            DoctorGroupDao doctorGroupDao =
                                    new DoctorGroupDao(null,
                                            doctorTag
                                                    .getRecordId(),
                                            doctorTag
                                                    .getDoctorTagId(),
                                            doctorTag.getUid(),
                                            doctorTag.getTagName(),
                                            doctorTag.getHeadImage(),
                                            doctorTag.getNum()
                                    );
                            doctorGroupDaoDao.insertOrReplace(doctorGroupDao);
                        }
                    }

                    @Override
                    public void onHttpFail(int reqType, Message msg) {

                    }

                    @Override
                    public void onHttpError(int reqType, Throwable error) {

                    }
                }, token, uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Posted from onDestroy, which IntentService reaches after handling its queued intents;
        // DownloadheadService posts the same pair of events.
        EventBus.getDefault().post(new UpdateInfoEvent(true));
        //刷新消息列表
        EventBus.getDefault().post(new UpdateContactMessageEvent(true,false));
        super.onDestroy();
    }
}
