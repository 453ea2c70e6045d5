/*
 * Fetches doctor or user data from the server and writes it into the local database through
 * DbUtil. update sends a list of uids to queryDoctors and passes the returned list to
 * DbUtil.updateUserData; insert looks up one uid with findDoctorById and stores two rows for it.
 * Both use the saved login token, replace the static mProtocol on every call, and ignore request
 * failures.
 */
package com.altato.pocketassisteddoc.util;

import android.os.Message;
import android.util.Log;

import com.altato.pocketassisteddoc.base.MyApp;
import com.altato.pocketassisteddoc.model.bean.DoctorUser;
import com.altato.pocketassisteddoc.model.bean.Doctors;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;

import java.util.Date;

public class UpdateUserIconUtils {
    /**
     * Holds only the protocol of the latest call; each call creates a new one.
     */
    private static CommonProtocol mProtocol;
    /*
    * 查询医生信息并更新本地用户数据
    * */
    public static void update(String uids){
        mProtocol = new CommonProtocol();
        mProtocol.queryDoctors(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                Doctors d =(Doctors) msg.obj;
                // d.getObj() is passed as a whole; the local update itself happens in DbUtil.
                DbUtil.updateUserData(d.getObj());
            }
            @Override
            public void onHttpFail(int reqType, Message msg) {
               
            }

            @Override
            public void onHttpError(int reqType, Throwable error) {
               
            }
        },SharedPreUtil.getToken(MyApp.getContext(), "com.altato.pocketassisteddoc.login.SP_TOKEN",null),uids);
    }
    public static void insert(final String uid,final String contactId) {
        mProtocol = new CommonProtocol();
        mProtocol.findDoctorById(new BaseProtocol.OnHttpCallback() {
            @Override
            public void onHttpSuccess(int reqType, Message msg) {
                DoctorUser user =(DoctorUser)msg.obj;

                DoctorUser.UserInfoBean userInfo = user.getUserInfo();
                DoctorUser.DoctorBean doctor = user.getDoctor();
                // userType 2 takes the doctor branch and every other value is stored as a patient.
                // Each branch writes two rows: one with uid and contactId as its first two
                // arguments, and one with an empty first argument and the uid second, marked
                // TYPE_USER.
                if (user.getUserInfo().getUserType() == 2) {   // 医生身份
                    // Null name and head image become "#"; sex and birthday are stored as raw
                    // text, so a null birthday becomes the string "null".
                    DbUtil.insertOrReplace(userInfo.getUid(), contactId,
                            userInfo.getName() != null ? userInfo.getName() : "#",
                            userInfo.getHeadImage() != null ? userInfo.getHeadImage() : "#",
                            userInfo.getSex() + "", userInfo.getBirthday() + "", "",
                            doctor.getDepartment(),
                            "TYPE_DOCTOR","","","","","");
                    // The second row carries "2" in the position where the patient branch puts
                    // "1".
                    DbUtil.insertOrReplace("", userInfo.getUid(),
                            userInfo.getName() != null ? userInfo.getName() : "#",
                            userInfo.getHeadImage() != null ? userInfo.getHeadImage() : "#",
                            userInfo.getSex() + "", userInfo.getBirthday() + "", "",
                            doctor.getDepartment(),
                            "TYPE_USER","","",
                            "",
                            "2","");
                } else {    // 患者/用户身份
                    // Birthday is converted to an age with Utils.getAge, and a null birthday is
                    // stored as "0". Here a null head image is not replaced by "#" and becomes the
                    // string "null" through concatenation.
                    Long birthday = userInfo.getBirthday();
                    // The first row is marked TYPE_MINE, has no department and carries the
                    // patientId.
                    DbUtil.insertOrReplace(userInfo.getUid(), contactId,
                            userInfo.getName() != null ? userInfo.getName() : "#",
                            userInfo.getHeadImage()+"",
                            userInfo.getSex() + "",
                            (birthday != null ? Utils.getAge(new Date(userInfo.getBirthday()))+"" : "0"),
                            "", null,
                            "TYPE_MINE","","","","",userInfo.getPatientId());
                    DbUtil.insertOrReplace("", userInfo.getUid(),
                            userInfo.getName() != null ? userInfo.getName() : "#",
                            userInfo.getHeadImage()+"",
                            userInfo.getSex() + "",
                            (birthday != null ? Utils.getAge(new Date(userInfo.getBirthday()))+"" : "0"),
                            "", null,
                            "TYPE_USER","","","",
                            "1",userInfo.getPatientId());
                    Log.e("UpdateUserIconUtils", "已经插入患者 ==contactId="+userInfo.getName());
                }
            }

            @Override
            public void onHttpFail(int reqType, Message msg) {

            }

            @Override
            public void onHttpError(int reqType, Throwable error) {

            }
        },SharedPreUtil.getToken(MyApp.getContext(),"com.altato.pocketassisteddoc.login.SP_TOKEN",null),uid);
    }
}
