/*
 * Turns a group notification command into stored data and a notice row. cmd first refreshes the
 * group or contact named by content0 through the shared callBack, then branches on type: it builds
 * member and admin names from local contacts, from remote lookups, or from both, and hands them to
 * DbUtil.dealGroupCmd. callBack stores a group's details or a contact's users in the local
 * database and posts an UpdateInfoEvent so that listeners reload. mProtocol is static and is
 * replaced on every cmd call.
 */
package com.altato.pocketassisteddoc.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.GroupChat;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.greendao.gen.ContactDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.ContactUserInfoDao;
import com.altato.pocketassisteddoc.model.bean.ContactInfo;
import com.altato.pocketassisteddoc.model.bean.DoctorUser;
import com.altato.pocketassisteddoc.model.bean.GroupDetail;
import com.altato.pocketassisteddoc.model.bean.OtherPatientList;
import com.altato.pocketassisteddoc.model.bean.UpdateInfoEvent;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DealGroupCmdUtils {
    private static CommonProtocol mProtocol;
    private final static String TAG = DealGroupCmdUtils.class.getSimpleName();

    /**
     * 处理群通知邀请
     */
    public static void cmd(final int type, final String createTime, final String content0, final List<String> content1, final String content2) {
        mProtocol = new CommonProtocol();
        // The stored uid is compared with content2 and with member ids later on, to tell when the
        // current user is the subject.
        final String token = SharedPreUtil.getToken(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_TOKEN", null);
        final String uid = SharedPreUtil.getUid(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_UID", null);
        // The refresh runs asynchronously and separately from the switch below. Ids that start
        // with "cg" fetch a group, and any other id fetches a single contact.
        if (content0.substring(0, 2).equals("cg"))
            mProtocol.selectGroupById(callBack, token, uid, content0);
        else
            mProtocol.selectOneContact(callBack, token, content0);
        switch (type) {
            case 11300:

                final StringBuilder sb = new StringBuilder(256);
                // The one-element array lets the anonymous callbacks change a counter that both
                // the local and the remote paths share.
                final int[] resolved = {0};
                for (final String s : content1) {
                    // A member already stored locally is named at once, and only unknown ids
                    // trigger a remote doctor lookup.
                    ContactUserInfo info = DbUtil.getContactUserInfoDao().queryBuilder().where(ContactUserInfoDao.Properties.ContactId.eq(s)).unique();
                    if (info == null) {
                        mProtocol.findDoctorById(new BaseProtocol.OnHttpCallback() {
                            @Override
                            public void onHttpSuccess(int reqType, Message msg) {
                                DoctorUser du = (DoctorUser) msg.obj;
                                // A failed lookup comes here with no user and adds no name.
                                if (du != null) {
                                    sb.append("、");
                                    sb.append(du.getUserInfo().getName());
                                }
                                // resolved counts this notice's answered members across both paths.
                                // The notice is written only by whichever path brings it to
                                // content1.size(), and only when it names someone.
                                resolved[0]++;
                                if (resolved[0] == content1.size() && sb.length() > 0) {
                                    // The first character is dropped to remove the leading
                                    // separator, e.g. "、A、B" becomes "A、B".
                                    String mbs = sb.substring(1);
                                    String adminName;
                                    // When the admin is the current user, the fixed word for "you"
                                    // is used instead of a looked-up name.
                                    if (content2.equals(uid))
                                        adminName = "你";
                                    else
                                        adminName = DbUtil.getContactNameByUid(content2);
                                    DbUtil.dealGroupCmd(11300, content0, createTime, adminName, mbs);
                                }
                            }

                            @Override
                            public void onHttpFail(int reqType, Message msg) {
                                // Clearing obj sends a failed request down the null-user path, so
                                // the counter still advances and the other members can still
                                // complete the notice.
                                msg.obj = null;
                                onHttpSuccess(reqType, msg);
                            }

                            @Override
                            public void onHttpError(int reqType, Throwable error) {
                                // A fresh Message has a null obj, so an error also counts as
                                // answered without adding a name.
                                onHttpSuccess(reqType, new Message());
                            }
                        }, token, s);
                    } else {
                        String name = DbUtil.getContactNameByUid(s);
                        sb.append("、");
                        sb.append(name);
                        resolved[0]++;
                    }
                }
                // This check finishes the notice when every member was found locally. For example,
                // with 3 members and 2 of them local, the count is 2 here, and the callback for
                // the third writes the notice instead.
                if (resolved[0] == content1.size()) {
                    String mbs = sb.substring(1);
                    String adminName;
                    if (content2.equals(uid))
                        adminName = "你";
                    else
                        adminName = DbUtil.getContactNameByUid(content2);
                    DbUtil.dealGroupCmd(11300, content0, createTime, adminName, mbs);
                }
                break;
            case 11301:
                // The notice is written only when an admin id is given. It is posted 500 ms later
                // on a Handler tied to the calling thread's looper, so that thread needs a Looper.
                if (content2 != null) {
                    final String adminName = DbUtil.getContactNameByUid(content2);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DbUtil.dealGroupCmd(11301, content0, createTime, adminName, "你");
                        }
                    }, 500);
                }
                break;
            case 11400:
                DbUtil.dealGroupCmd(11400, content0, createTime, "", "");
                break;
            case 11401:
                DbUtil.dealGroupCmd(11401, content0, createTime, "", content2);
                break;
            case 11402:
                DbUtil.dealGroupCmd(11402, content0, createTime, "", content2);
                break;
            case 11403:
                StringBuilder sb1 = new StringBuilder(256);
                // A separator and a name are added only for ids other than the current user.
                // For example, ["me","b"] gives "、B", then "B".
                for (String s : content1) {
                    if (!s.equals(uid)) {
                        sb1.append("、");
                        String name = DbUtil.getContactNameByUid(s);
                        sb1.append(name);
                    }
                }
                // Becomes empty when every id in content1 is the current user, so substring is
                // skipped.
                String mbs = sb1.length() > 0 ? sb1.substring(1) : "";
                String adminName = DbUtil.getContactNameByUid(content2);
                DbUtil.dealGroupCmd(11403, content0, createTime, adminName, mbs);

                break;
            case 11500:
                // This fetches the group again through callBack, in addition to any fetch made
                // above for ids that start with "cg".
                mProtocol.selectGroupById(callBack, token, uid, content0);
                break;
        }
    }

    /**
     * Shared by every cmd call. The reqType value chooses whether a group or a contact response is
     * stored.
     */
    static BaseProtocol.OnHttpCallback callBack = new BaseProtocol.OnHttpCallback() {
        @Override
        public void onHttpSuccess(int reqType, Message msg) {

            if (reqType == 27) {
                GroupDetail dg = (GroupDetail) msg.obj;
                GroupDetail.Group o = dg.getObj();
                // The group is saved twice: as a contact row of TYPE_GROUP and as a GroupChat row.
                DbUtil.insertOrReplace("", o.getContactId(),
                        o.getGroupName(), o.getHeadImage() + "", "", "",
                        "", "", "TYPE_GROUP", o.getIgnore() + "", "", "",
                        "", "");
                DbUtil.getGroupChatDao().insertOrReplace(
                        new GroupChat(null, o.getContactId(), o.getCreateTime() + "", "",
                                o.getGroupName(), o.getHeadImage(), o.getCreateUid(),
                                o.getMasterUid(), "", o.getCount() + "", o.getStatus() + "",
                                o.getIgnore() + "", "", ""));
            } else if (reqType == 0) {
                ContactInfo info = (ContactInfo) msg.obj;
                for (ContactInfo.ObjBean.UserInfoBean infoBean : info.getObj().getUserInfo()) {
                    // A user of type 2 is inserted only if no contact with that uid exists yet,
                    // and then skips the relation handling below.
                    if (infoBean.getUserType() == 2) {
                        if (DbUtil.getContactDaoDao().queryBuilder().where(ContactDaoDao.Properties.Uid.eq(infoBean.getUid())).unique() == null)
                            DbUtil.insertOrReplace("", infoBean.getUid(),
                                    infoBean.getName(), infoBean.getHeadImage(), infoBean.getSex() + "",
                                    "", "", "", "TYPE_USER", "", "", "", "2", "");
                        continue;
                    }

                    // When the contact's excUid is the current user, the rows are stored as
                    // TYPE_MINE; otherwise they are stored as TYPE_OTHER with that uid and its
                    // name.
                    if (info.getObj().getContact().getExcUid().equals(SharedPreUtil.getUid(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_UID", null))) {
                        DbUtil.insertOrReplace(infoBean.getUid(), info.getObj().getContact().getContactId(),
                                infoBean.getName(), infoBean.getHeadImage(), infoBean.getSex() + "",
                                TextUtils.isEmpty(infoBean.getBirthday()) ? "0" :
                                        Utils.getAge(new Date(Long.parseLong(infoBean.getBirthday()))) + "",
                                info.getObj().getContact().getPsName(),
                                "", "TYPE_MINE", "", "", "", "1",
                                infoBean.getPatientId());
                    } else {
                        DbUtil.insertOrReplace(infoBean.getUid(), info.getObj().getContact().getContactId(),
                                infoBean.getName(), infoBean.getHeadImage(), infoBean.getSex() + "",
                                TextUtils.isEmpty(infoBean.getBirthday()) ? "0" :
                                        Utils.getAge(new Date(Long.parseLong(infoBean.getBirthday()))) + "",
                                info.getObj().getContact().getPsName(),
                                "", "TYPE_OTHER", info.getObj().getContact().getExcUid(),
                                DbUtil.getContactNameByUid(info.getObj().getContact().getExcUid()), "",
                                "1", infoBean.getPatientId());
                    }
                }
                String uid = SharedPreUtil.getUid(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_UID", null);
                String doctorTagId = info.getObj().getContact().getExcUid();
                // When the contact belongs to another user, a Patient is stored from an empty
                // PatientBean plus that user's uid and name.
                if (!doctorTagId.equals(uid)) {
                    OtherPatientList.ObjBean.PatientBean user = new OtherPatientList.ObjBean.PatientBean();
                    Patient p = new Patient(user, DbUtil.getContactNameByUid(doctorTagId), doctorTagId);
                    DbUtil.insertOrReplacePatient(p);
                }
            }
            // Posted after every successful response, whatever its reqType.
            EventBus.getDefault().post(new UpdateInfoEvent(true));
        }

        // Failures and errors store nothing and post no event.
        @Override
        public void onHttpFail(int reqType, Message msg) {

        }

        @Override
        public void onHttpError(int reqType, Throwable error) {

        }
    };

}
