/*
 * Turns app actions into server calls. Nearly every method asks getHttpService() for a request and
 * passes it to the inherited execute, along with the caller's OnHttpCallback, an integer code and
 * the class to read the reply body as. Account endpoints add signing inputs: a time serial number
 * and a random nonce from Utils, an app signature or MACUtil.sign over them, and hashed or signed
 * passwords. Upload methods turn each local path into an octet-stream multipart part, and choose a
 * plain or multipart endpoint by whether any files were given. Only update and confirm use
 * executeSync, and only loginEshop uses baseExecute with a raw Retrofit Callback.
 */
package com.altato.pocketassisteddoc.model.protocol;

import android.text.TextUtils;

import com.altato.pocketassisteddoc.base.BaseResponse;
import com.altato.pocketassisteddoc.model.bean.AddDoctor;
import com.altato.pocketassisteddoc.model.bean.AgreeFriends;
import com.altato.pocketassisteddoc.model.bean.AllGroupUserInfo;
import com.altato.pocketassisteddoc.model.bean.AllListoryRecentContact;
import com.altato.pocketassisteddoc.model.bean.AllSearchPatientArchivesBean;
import com.altato.pocketassisteddoc.model.bean.Allergy;
import com.altato.pocketassisteddoc.model.bean.AppVersionResultBean;
import com.altato.pocketassisteddoc.model.bean.Auth;
import com.altato.pocketassisteddoc.model.bean.BindWxByMobile;
import com.altato.pocketassisteddoc.model.bean.BodyDataBean;
import com.altato.pocketassisteddoc.model.bean.BodyDataDetailsBean2;
import com.altato.pocketassisteddoc.model.bean.Captcha;
import com.altato.pocketassisteddoc.model.bean.CaseQuery;
import com.altato.pocketassisteddoc.model.bean.Chat;
import com.altato.pocketassisteddoc.model.bean.ContactInfo;
import com.altato.pocketassisteddoc.model.bean.ContactMember;
import com.altato.pocketassisteddoc.model.bean.ContactPerson;
import com.altato.pocketassisteddoc.model.bean.DeleteDoctor;
import com.altato.pocketassisteddoc.model.bean.DoctorGroup;
import com.altato.pocketassisteddoc.model.bean.DoctorGroupIcon;
import com.altato.pocketassisteddoc.model.bean.DoctorTagAndMembers;
import com.altato.pocketassisteddoc.model.bean.DoctorUser;
import com.altato.pocketassisteddoc.model.bean.Doctors;
import com.altato.pocketassisteddoc.model.bean.DoctorsInDP;
import com.altato.pocketassisteddoc.model.bean.DrugRecordBean;
import com.altato.pocketassisteddoc.model.bean.GroupChats;
import com.altato.pocketassisteddoc.model.bean.GroupDetail;
import com.altato.pocketassisteddoc.model.bean.GroupMembers;
import com.altato.pocketassisteddoc.model.bean.HistoryMessage;
import com.altato.pocketassisteddoc.model.bean.Hospital;
import com.altato.pocketassisteddoc.model.bean.InsertDoctor;
import com.altato.pocketassisteddoc.model.bean.InsertGroup;
import com.altato.pocketassisteddoc.model.bean.InsertPatient;
import com.altato.pocketassisteddoc.model.bean.Login;
import com.altato.pocketassisteddoc.model.bean.LoginEshop;
import com.altato.pocketassisteddoc.model.bean.NewFriends;
import com.altato.pocketassisteddoc.model.bean.OptionValue;
import com.altato.pocketassisteddoc.model.bean.OtherPatientList;
import com.altato.pocketassisteddoc.model.bean.PasswordCaptchaBean;
import com.altato.pocketassisteddoc.model.bean.PatientGroup;
import com.altato.pocketassisteddoc.model.bean.PerinatalBean;
import com.altato.pocketassisteddoc.model.bean.Relative;
import com.altato.pocketassisteddoc.model.bean.SearchAndAddUserBean;
import com.altato.pocketassisteddoc.model.bean.ShareBean;
import com.altato.pocketassisteddoc.model.bean.SyncConfirm;
import com.altato.pocketassisteddoc.model.bean.SyncUpdate;
import com.altato.pocketassisteddoc.model.bean.UpdateGroupIconBean;
import com.altato.pocketassisteddoc.model.bean.User;
import com.altato.pocketassisteddoc.model.bean.UserAddressBook;
import com.altato.pocketassisteddoc.model.bean.Users;
import com.altato.pocketassisteddoc.util.MACUtil;
import com.altato.pocketassisteddoc.util.MD5Util;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;

public class CommonProtocol extends BaseProtocol{
    /**
     * Sends the token alone, with no signature. The reply is parsed as Login, the same class the
     * login methods use, under code 68.
     */
    public void checkToken(OnHttpCallback callback,String token){
        execute(getHttpService().checkToken(token),callback,68,Login.class);
    }

    /**
     * Sends the token, mobile and SMS captcha unchanged. The reply is read only as a BaseResponse
     * status, under code 37.
     */
    public void bindMobile(OnHttpCallback callback,String token,String moblie,String smsCaptcha){
        execute(getHttpService().bindMobile(token,moblie,smsCaptcha),callback,37,BaseResponse.class);
    }


    //微信绑定,给改手机号绑定短信验证码
    public void bindMobileCaptcha(OnHttpCallback callback,String token,String mobile){
        // The timestamp and nonce are made once and used twice: they go into MACUtil.sign with
        // "sys_0002" and the mobile, and are also sent as their own fields. Generating them
        // separately for each use could make the signed values differ from the sent ones.
        String timetamp=Utils.getTimeSerialNum();
        String noncestr=Utils.getRandomString();
        execute(getHttpService().bindMobileCaptcha(token,"sys_0002", MACUtil.sign("sys_0002","<APP_SECRET>",mobile,timetamp,noncestr),
                timetamp,mobile,noncestr),callback,38,BaseResponse.class);
    }


    /**
     * Uses the same one-time timestamp and nonce signing as bindMobileCaptcha, but needs no token.
     * It adds the fixed Wx app id and the caller's openId, and reports under code 46.
     */
    public void bindWxCaptcha(OnHttpCallback callback,String mobile,String openId){
        String timetamp=Utils.getTimeSerialNum();
        String noncestr=Utils.getRandomString();
        execute(getHttpService().bindWxCaptcha("sys_0002", MACUtil.sign("sys_0002","<APP_SECRET>",mobile,timetamp,noncestr),
                timetamp,mobile,noncestr,"<WX_APP_ID>",openId),callback,46,BaseResponse.class);
    }

    /**
     * Here the caller supplies the timestamp, which is both signed through Utils.getAppSign and
     * sent as a field. It should therefore be the same string the caller used for the earlier
     * captcha step. The trailing "2" is the same constant that login and loginByWx send.
     */
    public void bindWxByMobile(OnHttpCallback callback,String openId,String moblie,String smsCaptch,String timetamp){
        execute(getHttpService().bindWxByMobile("sys_0002",Utils.getAppSign(timetamp),timetamp,"<WX_APP_ID>", openId,moblie,smsCaptch,"2"),
                callback,47,BindWxByMobile.class);
    }

    //密码登录
    public void login(OnHttpCallback callback,String username,String password){
        // Two time serial numbers are taken. timeSerialNum goes with the app signature, and
        // userTimeTamp goes with the nonce into Utils.getPassWordSign together with the username.
        // The password reaches the request only in that signed form. The reply is a Login under
        // code 0.
        String timeSerialNum=Utils.getTimeSerialNum();
        String userTimeTamp=Utils.getTimeSerialNum();
        String noncestr=Utils.getRandomString();
        execute(getHttpService().login("sys_0002",Utils.getAppSign(timeSerialNum),timeSerialNum,username,
                Utils.getPassWordSign(password,username,noncestr,userTimeTamp),noncestr,userTimeTamp,"2"),callback,0,Login.class);
    }


    //密码注册
    public void register(OnHttpCallback callback,String mobile,String smsCaptcha,String password,String userType,String timestamp){
       // The password is sent as MD5Util.MD5 of the input. The caller's timestamp is both signed
       // and sent. The final two arguments are passed as null here; registerWithWx fills those
       // positions with the Wx app id and openId.
       execute(getHttpService().register("sys_0002",Utils.getAppSign(timestamp),timestamp,mobile,smsCaptcha,MD5Util.MD5(password),userType,null,null),callback,4,Login.class);
    }
    //密码注册(带微信参数)
    public void registerWithWx(OnHttpCallback callback, String mobile, String smsCaptcha, String password,String opendId,String timeSerialNum){
        // Calls the same register endpoint with the same code 4 and Login reply. userType is fixed
        // to "2", and the Wx app id and opendId replace the two nulls that register passes.
        execute(getHttpService().register("sys_0002",Utils.getAppSign(timeSerialNum),timeSerialNum,mobile,smsCaptcha,MD5Util.MD5(password),"2","<WX_APP_ID>", opendId),callback,4,Login.class);
    }


    public void registerCaptcha(OnHttpCallback callback,String mobile){
        String timetamp=Utils.getTimeSerialNum();
        String noncestr=Utils.getRandomString();

        // Signs the request like bindMobileCaptcha, with one timestamp and nonce used both inside
        // MACUtil.sign and as fields, but without a token. The reply is parsed as Captcha under
        // code 3.
        execute(getHttpService().registerCaptcha("sys_0002", MACUtil.sign("sys_0002","<APP_SECRET>",mobile,timetamp,noncestr),timetamp,mobile,noncestr)
                ,callback,3,Captcha.class);
    }

    public void loginCaptcha(OnHttpCallback callback,String mobile){
        String timetamp=Utils.getTimeSerialNum();
        String noncestr=Utils.getRandomString();

        // Differs from registerCaptcha only in the endpoint and in reporting under code 5.
        execute(getHttpService().loginCaptcha("sys_0002", MACUtil.sign("sys_0002","<APP_SECRET>",mobile,timetamp,noncestr),timetamp,mobile,noncestr)
                ,callback,5,Captcha.class);
    }


    /**
     * Sends only the mobile, with no token, timestamp or signature.
     */
    public void absentMobile(OnHttpCallback callback,String mobile){
        execute(getHttpService().absentMobile(mobile),callback,0,BaseResponse.class);
    }

    public void loginByMobile(OnHttpCallback callback,String mobile,String smsCaptcha,String password){
        String timeSerialNum=Utils.getTimeSerialNum();
        String userTimeTamp=Utils.getTimeSerialNum();
        // Only the app-level timestamp is signed. The password travels as its MD5 hash next to the
        // SMS captcha, and the reply is a Login under code 0.
        execute(getHttpService().loginByMobile("sys_0002",Utils.getAppSign(timeSerialNum),timeSerialNum,mobile,smsCaptcha,MD5Util.MD5(password)),callback,0,Login.class);
    }


    //微信登录
    public void loginByWx(OnHttpCallback callback,String wxId){
        String timeSerialNum=Utils.getTimeSerialNum();
        String userTimeTamp=Utils.getTimeSerialNum();
        // Signs a fresh time serial number with Utils.getAppSign and sends it with the fixed Wx
        // app id, the wxId and the constant "2". The reply is a Login, like the password login,
        // but under code 45.
        execute(getHttpService().loginByWx("sys_0002",Utils.getAppSign(timeSerialNum),timeSerialNum,"<WX_APP_ID>",wxId,"2"),callback,45,Login.class);
    }


    //获取所有院区接口
    public void queryHospital(OnHttpCallback callback,String token,int offset,int count){
        // offset and count are passed straight through to the server, so paging is chosen entirely
        // by the caller.
        execute(getHttpService().queryHospital(token,offset,count),callback,59,Hospital.class);
    }


    public void saveDcotor(OnHttpCallback callback,String token,String uid,String hospitalId,String hospitalName,String department,String doctorTitle,
                                                      String learnTitle,String education,String majorTitle,String tutorTitle,String closeInfo){
        // Every argument after token is forwarded unchanged and in the same order to saveDoctor.
        // Callers must keep that positional order when adding a field.
        execute(getHttpService().saveDoctor(token,uid,hospitalId,hospitalName,department,doctorTitle,learnTitle,education,majorTitle,
                tutorTitle,closeInfo),callback,6,BaseResponse.class);
    }

    public void addCloseInfo(OnHttpCallback callback,String token,String uid,String closeInfo){
        // Reports under code 58. saveCloseInfo takes the same three values but calls a different
        // endpoint and reports under code 0.
        execute(getHttpService().addCloseInfo(token,uid,closeInfo),callback,58,BaseResponse.class);
    }

    //查询联系人
    public void selectContactByUid(OnHttpCallback callback,String token,String uid){
        execute(getHttpService().selectContactByUid(token,uid),callback,0,ContactPerson.class);
    }

    public void saveUserInfo(OnHttpCallback callback,String token,String uid, String name, String email, String idCard, String sex, String userType, String patientId){
        // The seven profile fields are forwarded in order. The reply is only a BaseResponse, under
        // code 10, so updated data has to be fetched again, for example with findUserInfoById.
        execute(getHttpService().saveUserInfo(token,uid,name,email,idCard,sex,userType,patientId),callback,10,BaseResponse.class);
    }

    public void findUserInfoById(OnHttpCallback callback,String token,String uid){
        execute(getHttpService().findUserInfoById(token,uid),callback,8,User.class);
    }

    public void findDoctorById(OnHttpCallback callback,String token,String uid){
        // findDoctorById and selectAuthByDoctorAuthId both read their reply as DoctorUser. They
        // can be told apart only by code 9 here versus code 7.
        execute(getHttpService().findDoctorById(token,uid),callback,9,DoctorUser.class);
    }

    public void selectAuthByDoctorAuthId(OnHttpCallback callback,String token,String uid){
        execute(getHttpService().selectAuthByDoctorAuthId(token,uid),callback,7,DoctorUser.class);
    }

    //查询认证状态
    public void findAuthByUid(OnHttpCallback callback,String token,String uid){
        execute(getHttpService().findAuthByUid(token,uid),callback,22,Auth.class);
    }


    public void selectByUId(OnHttpCallback callback,String token,String uid){
        // Fetches entries for the uid and reads them as NewFriends; agreeContactReq then acts on
        // one of them by reqId.
        execute(getHttpService().selectByUId(token,uid),callback,0,NewFriends.class);
    }


    public void agreeContactReq(OnHttpCallback callback,String token,String uid,String reqId){
        // Sends uid and reqId and reads the reply as AgreeFriends under code 11.
        execute(getHttpService().agreeContactReq(token,uid,reqId),callback,11,AgreeFriends.class);
    }

    public void insertGroup(OnHttpCallback callback,String token,String uid,String uids,String doctorTagId,String groupName){
        // Creates a group from the uid, a uids string and a doctorTagId. The reply InsertGroup
        // carries the created group's data under code 12.
        execute(getHttpService().insertGroup(token, uid, uids, doctorTagId, groupName),callback,12,InsertGroup.class);
    }

    //查询群聊
    public void selectGroupByUid(OnHttpCallback callback,String token,String uid){
        execute(getHttpService().selectGroupByUid(token,uid),callback,0,GroupChats.class);
    }


    public void setPassword(OnHttpCallback callback,String token,String password,String oldPassword,String uid){
        String userTimeTamp=Utils.getTimeSerialNum();
        String noncestr=Utils.getRandomString();
        // The new password is sent as an MD5 hash. The old one is sent only through
        // Utils.getPassWordSign with the uid, a fresh nonce and a fresh timestamp, which is the
        // scheme login uses with the username. The nonce and timestamp are also sent so both sides
        // hold the same inputs.
        execute(getHttpService().setPassword(token,MD5Util.MD5(password),
                Utils.getPassWordSign(oldPassword,uid,noncestr,userTimeTamp),noncestr,userTimeTamp),callback,0, BaseResponse.class);
    }






    public void searchOnlyUser(OnHttpCallback callback,String token,String value){
        // Reads the reply as a single User. searchUser below reads a SearchAndAddUserBean instead.
        execute(getHttpService().searchOnlyUser(token, value),callback,13,User.class);
    }

    public void searchUser(OnHttpCallback callback,String token,String name){
        // Sends a fixed 2 before the name, which the caller cannot change.
        execute(getHttpService().searchUser(token, 2,name),callback,69,SearchAndAddUserBean.class);
    }

    public void contactReqInsert(OnHttpCallback callback,String token,String uid,String reqUid,String ps){
        execute(getHttpService().contactReqInsert(token, uid, reqUid, ps),callback,14,User.class);
    }

    public void headImage(OnHttpCallback callback,String token,String uid,String part){
        // The path is wrapped in a File. OkHttp reads a file body only when it writes the request,
        // so the file must still exist until the upload runs.
        File file = new File(part);
        // 为file建立RequestBody实例
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/octet-stream"),file);

        MultipartBody.Part p =MultipartBody.Part.createFormData("headImage",file.getName(),requestBody);
        // The token fills two parameter positions. The uid becomes its own form part, and the
        // image goes as part "headImage" under the file's own name.
        execute(getHttpService().headImage(token, token, RequestBody.create(MediaType.parse("multipart/form-data"),uid), p),callback,15,User.class);
    }


    public void saveAuth(OnHttpCallback callback,String token,String uid,String professionImages,String qualificationImages){
        // 为file建立RequestBody实例
        File pF = new File(professionImages);
        RequestBody pRB=RequestBody.create(MediaType.parse("application/octet-stream"),pF);
        MultipartBody.Part pPart =MultipartBody.Part.createFormData("professionImages",pF.getName(),pRB);

        // 为file建立RequestBody实例
        File qF = new File(qualificationImages);
        RequestBody qRB=RequestBody.create(MediaType.parse("application/octet-stream"),qF);
        MultipartBody.Part qPart =MultipartBody.Part.createFormData("qualificationImages",qF.getName(),qRB);

        execute(getHttpService().saveAuth(token, token, RequestBody.create(MediaType.parse("multipart/form-data"),uid),
                pPart,qPart),callback,16,BaseResponse.class);
    }


    public void selectDTByUid(OnHttpCallback callback,String token,String uid){
        // Reads doctor tag groups as DoctorGroup under code 18. selectPTByUid reads the patient
        // counterpart as PatientGroup under code 19.
        execute(getHttpService().selectDTByUid(token, uid),callback,18,DoctorGroup.class);
    }

    public void selectPTByUid(OnHttpCallback callback,String token,String uid){
        execute(getHttpService().selectPTByUid(token, uid),callback,19,PatientGroup.class);
    }

    public void insert(OnHttpCallback callback,String token,String uid,String tagName,String uids){
        // Reports under code 32, the same code modifyDT uses.
        execute(getHttpService().insert(token, uid,tagName,uids),callback,32,InsertPatient.class);
    }


    public void insertDT(OnHttpCallback callback,String token,String uid,String tagName,String uids){
        // Creates a doctor tag from tagName and a uids string, and reads the result as
        // InsertDoctor under code 17.
        execute(getHttpService().insertDT(token, uid,tagName,uids),callback,17,InsertDoctor.class);
    }

    public void headImg(OnHttpCallback callback,String token,String uid,String doctorId,String headImage){
        // 为file建立RequestBody实例
        File file = new File(headImage);
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/octet-stream"),file);

        MultipartBody.Part body =MultipartBody.Part.createFormData("headImage",file.getName(),requestBody);

        // Unlike headImage, both uid and doctorId are wrapped as text parts, and the reply is read
        // as DoctorGroupIcon.
        execute(getHttpService().headImg(token, RequestBody.create(MediaType.parse("multipart/form-data"),uid),
                RequestBody.create(MediaType.parse("multipart/form-data"),doctorId), body),callback,0,DoctorGroupIcon.class);
    }


    //修改群聊头像
    public void modifyContactGroupImg(OnHttpCallback callback, String token, String contactId , String headImage){
        // 为file建立RequestBody实例
        File file = new File(headImage);
        // The image is uploaded as part "headImage" like headImg. contactId, however, is passed as
        // a plain argument rather than a wrapped body.
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/octet-stream"),file);

        MultipartBody.Part body =MultipartBody.Part.createFormData("headImage",file.getName(),requestBody);

        execute(getHttpService().modifyContactGroupImg(token, contactId , body),callback,0,UpdateGroupIconBean.class);
    }


    public void selectMemberByContactId(OnHttpCallback callback,String token,String uid,String contactId){
        // Reads the member list of one contact as GroupMembers under code 23.
        execute(getHttpService().selectMemberByContactId(token, uid,contactId),callback,23,GroupMembers.class);
    }

    public void insertContactMember(OnHttpCallback callback,String token,String uid,String contactId,String uids,String doctorTagIds){
        // insertContactMember and deleteContactMember both read their reply as ContactMember,
        // under codes 24 and 25, and take the member uids as one string.
        execute(getHttpService().insertContactMember(token, uid, contactId, uids, doctorTagIds),callback,24,ContactMember.class);
    }


    public void updateGroup(OnHttpCallback callback,String token,String uid,String contactId,String groupName){
        execute(getHttpService().updateGroup(token, uid, contactId, groupName),callback,26,BaseResponse.class);
    }

    public void selectGroupById(OnHttpCallback callback, String token, String uid, String contactId){
        execute(getHttpService().selectGroupById(token, uid, contactId),callback,27,GroupDetail.class);
    }


    public void deleteDT(OnHttpCallback callback, String token, String uid, String doctorTagId){
        execute(getHttpService().deleteDT(token, uid, doctorTagId),callback,28,BaseResponse.class);
    }

    public void contactUpdate(OnHttpCallback callback, String token, String uid, String contactId, String psName , String ignore,
                       String top, String status){
        // The four setting strings are forwarded in order: psName, ignore, top, status. Any of
        // them the caller passes are sent as they are.
        execute(getHttpService().contactUpdate(token, uid, contactId, psName, ignore, top, status),callback,29,BaseResponse.class);
    }

    public void deleteContactMember(OnHttpCallback callback, String token, String uid, String contactId, String uids){
        execute(getHttpService().deleteContactMember(token, uid, contactId, uids),callback,25,ContactMember.class);
    }

    public void modify(OnHttpCallback callback, String token, String contactTagId, String tagName){
        // The only group method here that takes no uid; it identifies the tag by contactTagId
        // alone.
        execute(getHttpService().modify(token, contactTagId, tagName),callback,0,BaseResponse.class);
    }

    public void selectDT(OnHttpCallback callback,String token,String uid,String doctorTagId){
        // Reads one doctor tag together with its members as DoctorTagAndMembers under code 30.
        execute(getHttpService().selectDT(token,uid,doctorTagId),callback,30,DoctorTagAndMembers.class);
    }

    public void addDoctor(OnHttpCallback callback,String token,String uid,String doctorTagId,String uids){
        execute(getHttpService().addDoctor(token,uid,doctorTagId,uids),callback,31,BaseResponse.class);
    }

    public void modifyDT(OnHttpCallback callback,String token,String uid,String doctorTagId,String tagName){
        execute(getHttpService().modifyDT(token,uid,doctorTagId,tagName),callback,32,BaseResponse.class);
    }

    public void deleteDoctor(OnHttpCallback callback,String token,String uid,String doctorTagId,String uids){
        execute(getHttpService().deleteDoctor(token,uid,doctorTagId,uids),callback,33,BaseResponse.class);
    }

    public void selectDPByUid(OnHttpCallback callback,String token,String uid){
        // Reads the reply as OtherPatientList under code 34. addPatient then adds uids to a
        // contact tag under code 35.
        execute(getHttpService().selectDPByUid(token,uid),callback,34,OtherPatientList.class);
    }

    public void addPatient(OnHttpCallback callback,String token,String uid,String contactTagId,String uids){
        execute(getHttpService().addPatient(token,uid,contactTagId,uids),callback,35,BaseResponse.class);
    }

    public void userReportInsert(OnHttpCallback callback,String token,String uid,String toContactId,String toUids,String reportType,String ps){
        // Forwards both toContactId and toUids, so one call can name a contact, user ids, or both,
        // together with reportType and ps.
        execute(getHttpService().userReportInsert(token,uid,toContactId,toUids,reportType,ps),callback,36,BaseResponse.class);
    }

    //查询联系人中的医生
    public void selectDoctorsInDP(OnHttpCallback callback,String token,String contactId){
        // Calls the service method selectDPByContactId. The name used here is different, so search
        // for the service method name when tracing this request.
        execute(getHttpService().selectDPByContactId(token,contactId),callback,39,DoctorsInDP.class);
    }


    public void deleteDP(OnHttpCallback callback,String token,String doctorId,String patientId,String uids){
        // deleteDP and insertDP both address a doctor and patient pair. They read their replies as
        // DeleteDoctor and AddDoctor, under codes 41 and 40.
        execute(getHttpService().deleteDP(token,doctorId,patientId,uids),callback,41,DeleteDoctor.class);
    }

    public void insertDP(OnHttpCallback callback,String token,String doctorId,String patientId,String uids,String doctorTagIds){
        execute(getHttpService().insertDP(token,doctorId,patientId,uids,doctorTagIds),callback,40,AddDoctor.class);
    }


    public void findNewest(OnHttpCallback callback,boolean debug){
        // The boolean selects the channel string: true sends "1" and false sends "2", both
        // together with "sys_0002".
        execute(getHttpService().findNewest("sys_0002",debug?"1":"2"),callback,42,BaseResponse.class);
    }


    public void appVersion2check(OnHttpCallback callback,String appType,String version){
        // Shares code 42 with findNewest, but reads a richer AppVersionResultBean. A callback that
        // switches on the code must check the result type to tell the two apart.
        execute(getHttpService().appVersion2check(appType,version),callback,42,AppVersionResultBean.class);
    }

    public void feedback(OnHttpCallback callback,String token,String content){
        // The platform string is fixed to "android", so the caller supplies only the content.
        execute(getHttpService().feedback(token,content,"android"),callback,43,BaseResponse.class);
    }


    //查询亲属信息
    public void relative(OnHttpCallback callback,String token,String uid){
        // Reads relative data for the uid as Relative under code 44.
        execute(getHttpService().relative(token,uid),callback,44,Relative.class);
    }

    public void selectAllergy(OnHttpCallback callback,String token,String patientId){
        // selectAllergy reads the allergy value as Allergy under code 48. modifyAllergy writes it
        // back as a single string under code 49.
        execute(getHttpService().selectAllergy(token,patientId),callback,48,Allergy.class);
    }

    public void modifyAllergy(OnHttpCallback callback,String token,String patientId,String allergy){
        execute(getHttpService().modifyAllergy(token,patientId,allergy),callback,49,BaseResponse.class);
    }


    public void send(OnHttpCallback callback, String token, String uid,String contactId, String priority,String outline,String contentType,String content,
                     String filesPath,String voiceDuration){

        // The File is built before the type check, so filesPath is needed here even for text
        // messages, which never upload it.
        File f = new File(filesPath);
        // Content type "5001" is plain text and goes to the text-only overload. Its argument order
        // puts contentType before outline, while the multipart calls below put outline first.
        if("5001".equals(contentType)){//文本

            execute(getHttpService().send(token,uid,contactId,priority,contentType,outline,content),callback,33, Chat.class);

        }else if("5002".equals(contentType)){//图片

            // For "5002", one image is sent as a single part named "image-0". The voice duration
            // is passed as null.
            List<MultipartBody.Part> partList = new ArrayList<>();

            // 为file建立RequestBody实例
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), f);

            MultipartBody.Part pPart = MultipartBody.Part.createFormData("image-0", f.getName(), body);

            partList.add(pPart);

            execute(getHttpService().send(token,uid,contactId,priority,outline,contentType,content,partList,null),callback,33, Chat.class);

        }else if("5003".equals(contentType)){//语音

            // For "5003", the audio file goes as part "audio-0", and voiceDuration is sent with
            // it. Any other contentType sends nothing, and the callback is never handed to
            // execute.
            List<MultipartBody.Part> partList = new ArrayList<>();

            // 为file建立RequestBody实例
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), f);

            MultipartBody.Part voiceFile = MultipartBody.Part.createFormData("audio-0", f.getName(), body);

            partList.add(voiceFile);

            execute(getHttpService().send(token,uid,contactId,priority,outline,contentType,content,partList,voiceDuration),callback,33, Chat.class);

        }

    }


    public void sendShare(OnHttpCallback callback, String token, String uid,String contactId, String priority,String outline,String contentType,ShareBean content,
                     String filesPath,String voiceDuration){
        // Only "5011" is handled. Other types send nothing and leave the callback unused.
        if("5011".equals(contentType)){//分享

            List<MultipartBody.Part> partList = new ArrayList<>();
            // The ShareBean is serialised to JSON with Gson and sent as a single text body,
            // instead of being split into separate fields.
            String s = new Gson().toJson(content);
            RequestBody requestBody=RequestBody.create(MediaType.parse("multipart/form-data"),s);

            // TextUtils.isEmpty is true for both null and "", so a share without an image sends an
            // empty part list rather than failing on a missing file.
            if (!TextUtils.isEmpty(filesPath)){
                File f = new File(filesPath);
                // 为file建立RequestBody实例
                RequestBody b = RequestBody.create(MediaType.parse("application/octet-stream"), f);
                MultipartBody.Part p = MultipartBody.Part.createFormData("image-0", f.getName(), b);
                partList.add(p);
            }
            execute(getHttpService().sendShare(token,uid,contactId,priority,outline,contentType,requestBody,partList,null),callback,33, Chat.class);

        }
    }



    //查询同步数据
    public void update(OnHttpCallback callback,String token,String version,String count){
        // update and confirm are the only calls sent through executeSync rather than execute. A
        // version from update is meant to be acknowledged by passing it back to confirm.
        executeSync(getHttpService().update(token,version,count),callback,61,SyncUpdate.class);
    }

    public void confirm(OnHttpCallback callback,String token,String version){
        executeSync(getHttpService().confirm(token,version),callback,60,SyncConfirm.class);
    }

    public void queryHistory(OnHttpCallback callback,String token,String contactId,String version,String count){
        // A version of "0" is replaced by the current time serial number, and any other value is
        // sent as given. For example, "0" becomes the value of Utils.getTimeSerialNum() at call
        // time. version must be non-null, because equals is called on it.
        if (version.equals("0")){
            execute(getHttpService().queryHistory(token,contactId,Utils.getTimeSerialNum(),count),callback,0,HistoryMessage.class);
        }else{
            execute(getHttpService().queryHistory(token,contactId,version,count),callback,0,HistoryMessage.class);
        }

    }

    //用药记录查询
    public void queryDrugRecord(OnHttpCallback callback,String token,String patientId){
        execute(getHttpService().queryDrugRecord(token,patientId),callback,0,DrugRecordBean.class);
    }

    public void queryBodyData(OnHttpCallback callback,String token,String patientId){
        // Reads body data as BodyDataBean under code 0. The detail records come from
        // queryBodyDataRecord, which is keyed by selfexaminationid and a start and end time.
        execute(getHttpService().queryBodyData(token,patientId),callback,0, BodyDataBean.class);
    }

    public void examinationAdd(OnHttpCallback callback, String token, String patientId, String options){
        // options is sent as one string, unlike selfExaminationAdd, which serialises an
        // OptionValue to JSON.
        execute(getHttpService().examinationAdd(token,patientId,options),
                callback,57,BaseResponse.class);
    }

    public void queryBodyDataRecord(OnHttpCallback callback,String token,String selfexaminationid,String startTime,String endTime){
        execute(getHttpService().queryBodyDataRecord(token,selfexaminationid,startTime,endTime),callback,0, BodyDataDetailsBean2.class);
    }



    //病历操作
    public void caseQuery(OnHttpCallback callback,String token,String patientId,int page,int count){
        // page and count are passed through unchanged, and the reply is read as CaseQuery under
        // code 51.
        execute(getHttpService().caseQuery(token,patientId,page,count),callback,51,CaseQuery.class);
    }

    public void caseCancel(OnHttpCallback callback,String token,String caseId){
        execute(getHttpService().caseCancel(token, caseId),callback,52,BaseResponse.class);
    }

    public void caseAdd(OnHttpCallback callback,String token,String patientId,String doctorUid,String doctorName,String hospitalId,String hospitalName,
                        String title,String caseTime,String patientComplaint,String currentDisease,String examination,String secondExamination,
                        String diagnosis,String doctortSuggestion,String suggestion,String ps,List<String> imgUrl){

        // An empty list chooses the plain caseAdd endpoint, and a non-empty one chooses
        // caseAddWithImgs. Both report under code 53. imgUrl must be non-null, since size() is
        // called on it.
        if (imgUrl.size() <=0){
            execute(getHttpService().caseAdd(token, patientId, doctorUid, doctorName, hospitalId, hospitalName, title, caseTime,
                    patientComplaint, currentDisease, examination, secondExamination, diagnosis, doctortSuggestion, suggestion, ps),
                    callback,53,BaseResponse.class);

        }else {

            List<MultipartBody.Part> is = new ArrayList<>();

            // Each path becomes its own part, and every part shares the name "image". Two paths,
            // for example, give two "image" parts carrying each file's own name.
            for (String s: imgUrl) {
                // 为file建立RequestBody实例
                File file = new File(s);
                RequestBody requestBody=RequestBody.create(MediaType.parse("application/octet-stream"),file);

                MultipartBody.Part body =MultipartBody.Part.createFormData("image",file.getName(),requestBody);

                is.add(body);
            }

            execute(getHttpService().caseAddWithImgs(token, patientId, doctorUid, doctorName, hospitalId, hospitalName, title, caseTime,
                    patientComplaint, currentDisease, examination, secondExamination, diagnosis, doctortSuggestion, suggestion, ps,is),
                    callback,53,BaseResponse.class);
        }
    }


    public void caseUpdate(OnHttpCallback callback,String token,String caseId,String doctorUid,String doctorName,String hospitalId,String hospitalName,
                        String title,String patientComplaint,String currentDisease,String examination,String secondExamination,
                        String diagnosis,String doctortSuggestion,String suggestion,String ps,List<String> imgUrl){

        // Follows the same empty-or-images split as caseAdd, but identifies the record by caseId,
        // omits caseTime and reports under code 62 for both branches.
        if (imgUrl.size() <=0){
            execute(getHttpService().caseUpdate(token, caseId, doctorUid, doctorName, hospitalId, hospitalName, title,
                    patientComplaint, currentDisease, examination, secondExamination, diagnosis, doctortSuggestion, suggestion, ps),
                    callback,62,BaseResponse.class);

        }else {

            List<MultipartBody.Part> is = new ArrayList<>();

            for (String s: imgUrl) {
                // 为file建立RequestBody实例
                File file = new File(s);
                RequestBody requestBody=RequestBody.create(MediaType.parse("application/octet-stream"),file);

                MultipartBody.Part body =MultipartBody.Part.createFormData("image",file.getName(),requestBody);

                is.add(body);
            }

            execute(getHttpService().caseUpdateWithImgs(token, caseId, doctorUid, doctorName, hospitalId, hospitalName, title,
                    patientComplaint, currentDisease, examination, secondExamination, diagnosis, doctortSuggestion, suggestion, ps
            ,is),
                    callback,62,BaseResponse.class);
        }
    }

    public void reportCaseError(OnHttpCallback callback,String token,String patientId,String contentId,String content,List<String> imgUrl){
        // Sends reportCaseError with no images, or reportCaseErrorWithImgs with one "image" part
        // per path. Both report under code 54.
        if (imgUrl.size() <=0){
            execute(getHttpService().reportCaseError(token,patientId,contentId,content),callback,54,BaseResponse.class);

        }else {

            List<MultipartBody.Part> is = new ArrayList<>();

            for (String s: imgUrl) {
                // 为file建立RequestBody实例
                File file = new File(s);
                RequestBody requestBody=RequestBody.create(MediaType.parse("application/octet-stream"),file);

                MultipartBody.Part body =MultipartBody.Part.createFormData("image",file.getName(),requestBody);

                is.add(body);
            }

            execute(getHttpService().reportCaseErrorWithImgs(token,patientId,contentId,content,is),
                    callback,54,BaseResponse.class);
        }
    }

    public void drugAdd(OnHttpCallback callback,String token,String patientId,String drugDetail,List<String> imgUrl){
        // Follows the same split for drug records: drugAdd when the list is empty, drugAddWithImgs
        // with "image" parts otherwise. Both report under code 55.
        if (imgUrl.size() <=0){
            execute(getHttpService().drugAdd(token,patientId,drugDetail),callback,55,BaseResponse.class);

        }else {

            List<MultipartBody.Part> is = new ArrayList<>();

            for (String s: imgUrl) {
                // 为file建立RequestBody实例
                File file = new File(s);
                RequestBody requestBody=RequestBody.create(MediaType.parse("application/octet-stream"),file);

                MultipartBody.Part body =MultipartBody.Part.createFormData("image",file.getName(),requestBody);

                is.add(body);
            }

            execute(getHttpService().drugAddWithImgs(token,patientId,drugDetail,is),
                    callback,55,BaseResponse.class);
        }
    }


    public void selectGroupAllByUid(OnHttpCallback callback, String token, String uid) {
        // Reads the reply as AllGroupUserInfo under code 0.
        execute(getHttpService().selectGroupAllByUid(token,uid),callback,0,AllGroupUserInfo.class);
    }

    public void cancelBodyData(OnHttpCallback callback, String token, String selfExaminationId) {
        // cancelBodyData removes a whole self-examination by its id. cancelBodyDataItem below also
        // needs userOptionId to remove one entry of it.
        execute(getHttpService().cancelBodyData(token, selfExaminationId),callback,0,BaseResponse.class);
    }

    public void cancelBodyDataItem(OnHttpCallback callback, String token, String selfExaminationId, String userOptionId) {
        execute(getHttpService().cancelBodyDataItem(token, selfExaminationId, userOptionId),callback,0,BaseResponse.class);
    }

    public void selfExaminationAdd(OnHttpCallback callback, String token, String selfExaminationId, String recordTime, OptionValue value) {
        // The OptionValue is serialised with Gson into a single JSON body, sent with the
        // self-examination id and recordTime, under code 56.
        String s = new Gson().toJson(value);
        RequestBody requestBody=RequestBody.create(MediaType.parse("multipart/form-data"),s);
        execute(getHttpService().selfExaminationAdd(token,selfExaminationId, recordTime, requestBody), callback,
                56, BaseResponse.class);
    }



    public void loginEshop(Callback<LoginEshop> callback, String uid){
        // The shop password is derived from a fixed prefix joined to the uid, MD5-hashed and cut
        // with substring(8,24). That cut keeps characters 8 through 23, which is 16 characters
        // from the middle of a 32-character digest. The hash must be at least 24 characters long.
        String password = MD5Util.MD5("<ESHOP_PASSWORD_SALT>" + uid ).substring(8,24);
        // The derived password is stored through SharedPreUtil before the request is sent, so it
        // is saved even if the sign-in later fails.
        SharedPreUtil.saveDoctorShopPwd(password);
        String userName = SharedPreUtil.getUserName();
        String phone = SharedPreUtil.getPhone();

        // Name and phone are read from SharedPreUtil, so they reflect whatever was last saved
        // there. The four fields are packed as JSON into one body.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("kdyz_no",uid);
        jsonObject.addProperty("password",password);
        jsonObject.addProperty("nick_name",userName);
        jsonObject.addProperty("mobile_phone",phone);

        String s = new Gson().toJson(jsonObject);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),s);
        // The base address comes from the system property "shop", with a built-in default used
        // when it is unset, and the sign-in path is appended to it. The reply goes through
        // baseExecute to the Retrofit callback as a LoginEshop.
        baseExecute(getHttpService().loginEshop(System.getProperty("shop", "https://shop.example/") + "ECMobile/?url=/user/signin", requestBody),callback);
    }

    public void drugCancel(OnHttpCallback callback, String token, String drugLogId) {
        // Removes one drug record by drugLogId and reads a status under code 0.
        execute(getHttpService().drugCancel(token, drugLogId),callback,0,BaseResponse.class);
    }

    public void searchInMobileBook(OnHttpCallback callback, String token, String mobiles) {
        // All numbers are sent in the one mobiles string, and the matches are read as
        // UserAddressBook.
        execute(getHttpService().searchInMobileBook(token,mobiles),callback,0,UserAddressBook.class);
    }

    public void setPasswordCaptcha(OnHttpCallback callback,String token,String mobile){
        // setPasswordCaptcha requests the SMS code that setPasswordByMobile then sends as smsCode
        // along with the password.
        execute(getHttpService().setPasswordCaptcha(token,mobile),callback,0, PasswordCaptchaBean.class);
    }

    public void setPasswordByMobile(OnHttpCallback callback,String token,String password,String smsCode){
        execute(getHttpService().setPasswordByMobile(token,password,smsCode),callback,0, BaseResponse.class);
    }

    public void cancel(OnHttpCallback callback,String token,String chatId){
        // Sends only the chatId; no contact or uid is needed here.
        execute(getHttpService().cancel(token, chatId),callback,0,BaseResponse.class);
    }

    public void queryUserInfos(OnHttpCallback callback,String token,String uids){
        // Several users are looked up in one request from a uids string, and read as Users under
        // code 0.
        execute(getHttpService().queryUserInfos(token, uids),callback,0,Users.class);

    }


    public void selectOneContact(OnHttpCallback callback, String token, String contactId) {
        // Reads a single contact as ContactInfo, unlike selectContactByUid, which reads all of a
        // uid's contacts.
        execute(getHttpService().selectOneContact(token, contactId),callback,0,ContactInfo.class);

    }

    public void queryDoctors(OnHttpCallback callback, String token, String uids) {
        // Looks up several doctors from one uids string and reads them as Doctors under code 0.
        execute(getHttpService().queryDoctors(token,uids),callback,0,Doctors.class);
    }

    public void saveCloseInfo(OnHttpCallback callback, String token, String uid, String closeInfo) {
        execute(getHttpService().saveCloseInfo(token,uid,closeInfo),callback,0,BaseResponse.class);
    }

    public void selectOAByPatientId(OnHttpCallback callback, String token, String patientId) {
        // Reads the other archives of a patient as PerinatalBean under code 65. addOtherArchive
        // and deleteOtherArchive follow under codes 66 and 67.
        execute(getHttpService().selectOAByPatientId(token,patientId),callback,65,PerinatalBean.class);
    }

    public void addOtherArchive(OnHttpCallback callback, String token, String patientId, int archiveType) {
        // archiveType is passed as an int straight to the server.
        execute(getHttpService().addOtherArchive(token,patientId,archiveType),callback,66,BaseResponse.class);
    }

    public void deleteOtherArchive(OnHttpCallback callback, String token, int recordId) {
        // The record is identified by an int recordId rather than a string id.
        execute(getHttpService().deleteOtherArchive(token, recordId),callback,67,BaseResponse.class);
    }

    public void queryByName(OnHttpCallback callback, String token, String name) {
        // Searches patient archives by name and reads them as AllSearchPatientArchivesBean under
        // code 70.
        execute(getHttpService().queryByName(token, name),callback,70,AllSearchPatientArchivesBean.class);
    }

    public void saveMsgList(OnHttpCallback callback, String token, String content) {
        // saveMsgList stores the content string under code 71. getMsgList reads it back as
        // AllListoryRecentContact under code 72, using only the token.
        execute(getHttpService().saveMsgList(token, content),callback,71,BaseResponse.class);
    }

    public void getMsgList(OnHttpCallback callback, String token) {
        execute(getHttpService().getMsgList(token),callback,72,AllListoryRecentContact.class);
    }


}
