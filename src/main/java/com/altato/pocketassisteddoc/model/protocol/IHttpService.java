package com.altato.pocketassisteddoc.model.protocol;

import com.altato.pocketassisteddoc.model.bean.LoginEshop;
import com.altato.pocketassisteddoc.model.bean.WxLogin;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IHttpService {
    String APP_ID = "YOUR_APP_ID";
    String APP_SECRET = "YOUR_APP_SECRET";
    String UnionPay_serverMode = "00";
    String WEB_MATCH_PATH = "ws://203.0.113.10:19002/we/client/app?token=";
    String HOST_URL = "http://203.0.113.10:8080/"; //主机地址
    String IMG_URL = "http://img.example/"; // 图片地址

    String ESHOP_URL_DOCTORWEB = "https://doctorweb.example/web/#/";

    String ESHOP_URL = "https://shop.example/Shop/#/";//商城地址
    String ESHOP_SHOP_LOGIN="https://shop.example/ECMobile/?url=/user/signin";//商城登录地址
    String ESHOP_SHOP_FAIL="https://shop.example/Shop/#/user/pay_failure/";//支付失败
    String ESHOP_SHOP_SUCCESS="https://shop.example/Shop/#/user/pay_success/";//支付成功
    int TYPE_COMMON = 0;
    int TYPE_LOGIN_CAPTCHA = 5;
    int TYPE_REGISTER_CAPTCHA = 3;//注册验证码
    int TYPE_LOGIN_NORMAL = 0;
    int TYPE_LOGIN_PHONE = 1;
    int TYPE_LOGIN_THIRD_PART = 2;//第三方登录
    int TYPE_REGISTER = 4;
    int TYPE_DOCTOR_USER = 6;//完善医生信息
    int TYPE_SELECT_DPB_BY_UID = 34;
    int TYPE_USER_REPORT_INSERT = 36;//举报
    int TYPE_ADD_PATIENT = 35;//添加患者
    int TYPE_BIND_MOBILE_CAPTCHA =38;//绑定手机验证码
    int TYPE_BIND_MOBILE =37;//绑定手机
    int TYPE_SELECT_DOCTORS_IN_DP = 39;
    int TYPE_DELETE_DP = 41;
    int TYPE_FIND_NEWEST = 42;
    int TYPE_FEEDBACK = 43;//意见反馈
    int TYPE_RELATUVE = 44;
    int TYPE_LOGIN_BY_WX = 45;//微信登录
    int TYPE_BIND_WX_CAPTCHA = 46;//绑定微信验证码
    int TYPE_BIND_WX_BY_MOBILE = 47;//绑定微信
    int TYPE_SELECT_ALLERGY = 48;//查询过敏史
    int TYPE_MODIFY_ALLERGY = 49;//修改过敏史
    int TYPE_CASE_QUERY = 51;//获取病例
    int TYPE_CASE_CANCEL = 52;//取消病例
    int TYPE_CASE_ADD = 53;//插入病例
    int TYPE_EXAMINATION_ADD = 57;//添加自查记录
    int TYPE_REPORT_CASE_ERROR = 54;//病例错误诊断
    int TYPE_SELF_EXAMINATION_ADD = 56;//医生添加自查记录
    int TYPE_DRUG_ADD = 55;//添加用药记录
    int TYPE_MODIFY_DT = 32;//修改doctor标签的名称
    int TYPE_INSERT_PT = 32;
    int TYPE_INSERT_GROUP = 12;//向联系人里面添加标签分组
    int TYPE_SEARCH_ONLY_USER = 13;//根据名称查询单个用户
    int TYPE_CONTATC_REQ_INSER = 14;//发送添加好友请求
    int TYPE_CONTACT_UPDATE = 29;//更新联系人信息
    int TYPE_DELETE_DT = 28;//删除doctor标签
    int TYPE_SELECT_GROUP_BY_ID = 27;//查询群组内用户
    int TYPE_UPDATE_GROUP = 26;//修改群聊的名称
    int TYPE_INSERT_CONTACT_MEMBER = 24;//添加群聊的成员
    int TYPE_SELECT_MEMBER_BY_CONTACTID = 23;//查询群组内用户
    int TYPE_ADD_AUTH = 16;//用户认证信息
    int TYPE_INSERT_DT = 17;//添加DT标签
    int TYPE_SELECT_DT_BY_UID =18;//通过id获取标签
    int TYPE_SELECT_PT =19;//获取病人的标签
    int TYPE_HEAD_IMAGE =15;//修改用户头像
    int TYPE_SELECT_AUTH_BY_DOCTOR_AUTH_ID =7;//查询医生的认证信息
    int TYPE_FIND_USER_INFO_BY_ID =8;//通过id获取用户信息
    int TYPE_FIND_DOCTOR_BY_ID =9;//通过id获取医生信息
    int TYPE_SAVE_USER_INFO = 10;//完善用户信息
    int TYPE_AGREE_REQ = 11;//同意请求
    int TYPE_CONFIRM =60;
    int TYPE_UPDATE =61;
    int TYPE_CASE_UPDATE =62;
    int TYPE_APP_VERSION =63;
    int TYPE_FIND_AUTH_BY_UID = 22;//查询用户认证状态
    int TYPE_INSERT_DP = 40;
    int TYPE_DISAGREE_PERINATAL = 65;
    int TYPE_DISAGREE_PERINATAL_ADD = 66;//将围产医院加入到数据库
    int TYPE_DISAGREE_PERINATAL_DELETE = 67;//从数据库中删除围产医院
    int TYPE_LOGINCHECK =68;//登录校验
    int TYPE_SEARCH_USER =69;//根据关键字查询用户
    int TYPE_SEARCH_USER_INFO_QUERY_BY_NAME = 70;//根据姓名查询
    int TYPE_SAVE_LISTORY_MESSAGE = 71;//存储历史消息
    int TYPE_GET_LISTORY_MESSAGE = 72;//获取历史消息
    int TYPE_SEND = 33;
    int TYPE_QUERY_HOSPITAL =59;//查询医院信息列表
    int TYPE_ADD_DOCTOR = 31;  //添加医生
    int TYPE_SELECT_DT = 30;//查询标签列表
    int TYPE_DELETE_DOCTOR = 33;//删除联系人
    int TYPE_DELETE_CONTACT_MEMBER = 25;//删除群组成员

    int TYPE_ADD_CLOSE_INFO = 58;//添加关闭信息

    /**
     * 用户注册
     *
     * @param timestamp 时间戳
     * @param appSign   签名
     * @return
     */
    @POST("elife-authorize/authorize/register")
    Call<JsonObject> register(@Query("appId") String appId, @Query("appSign") String appSign, @Query("timestamp") String timestamp,
                              @Query("mobile") String mobile, @Query("smsCaptcha") String smsCaptcha, @Query("password") String password,
                              @Query("userType") String type, @Query("wxAppId") String wxAppId, @Query("wxId") String wxId);

    /**
     * 注册验证码
     *
     * @param timestamp 时间戳
     * @param appSign   签名
     * @return
     */
    @GET("elife-authorize/authorize/sms/registerCaptcha")
    Call<JsonObject> registerCaptcha(@Query("appId") String appId, @Query("appSign") String appSign,
                                     @Query("timestamp") String timestamp, @Query("mobile") String mobile,
                                     @Query("noncestr") String noncestr);

    /**
     * 返回医院列表
     *
     * @param offset 起始编号
     * @param count  获取的个数
     * @return
     */
    @POST("elife-user/hospital/queryHospital")
    Call<JsonObject> queryHospital(@Query("token") String token, @Query("offset") int offset, @Query("count") int count);

    /**
     * 绑定微信验证码
     *
     * @param timestamp 时间戳
     * @param appSign   签名
     * @return
     */
    @POST("elife-authorize/authorize/sms/bindWxCaptcha")
    Call<JsonObject> bindWxCaptcha(@Query("appId") String appId, @Query("appSign") String appSign,
                                     @Query("timestamp") String timestamp, @Query("mobile") String mobile,
                                     @Query("noncestr") String noncestr, @Query("wxAppId") String wxAppId,
                                     @Query("wxId") String wxId);

    /**
     * 登录
     *
     * @param timestamp 时间戳
     * @param appSign   签名
     * @return
     */
    @POST("elife-authorize/authorize/loginByPassword")
    Call<JsonObject> login(@Query("appId") String appId, @Query("appSign") String appSign, @Query("timestamp") String timestamp,
                           @Query("username") String username, @Query("password") String password,
                           @Query("userNoncestr") String userNoncestr, @Query("userTimestamp") String userTimestamp,
                           @Query("clientType") String clientType);

    /**
     * 使用验证码登录
     *
     * @param timestamp  时间戳
     * @param appSign    签名
     * @param mobile     电话
     * @param smsCaptcha 验证码
     * @return
     */
    @GET("elife-authorize/authorize/loginByMobile")
    Call<JsonObject> loginByMobile(@Query("appId") String appId, @Query("appSign") String appSign,
                                   @Query("timestamp") String timestamp, @Query("mobile") String mobile,
                                   @Query("smsCaptcha") String smsCaptcha, @Query("password") String ispassword);

    /**
     * 微信用户登录
     *
     * @param timestamp 时间戳
     * @param appSign   签名
     * @param wxAppId   微信id
     * @param wxId      微信标识OpenID
     * @return
     */
    @GET("elife-authorize/authorize/loginByWx")
    Call<JsonObject> loginByWx(@Query("appId") String appId, @Query("appSign") String appSign,
                               @Query("timestamp") String timestamp, @Query("wxAppId") String wxAppId,
                               @Query("wxId") String wxId, @Query("clientType") String clientType);

    /**
     * 绑定微信时的微信登录
     *
     * @param timestamp 时间戳
     * @param appSign   签名
     * @param wxAppId   微信id
     * @param wxId      微信标识OpenID
     * @return
     */
    @POST("elife-authorize/authorize/bindWxByMobile")
    Call<JsonObject> bindWxByMobile(@Query("appId") String appId, @Query("appSign") String appSign,
                               @Query("timestamp") String timestamp, @Query("wxAppId") String wxAppId,
                               @Query("wxId") String wxId, @Query("mobile") String mobile,
                                    @Query("smsCaptcha") String smsCaptcha, @Query("clientType") String clientType);

    /**
     * 登录验证码
     *
     * @param timestamp 时间戳
     * @param appSign   签名
     * @param mobile    电话
     * @return
     */
    @GET("elife-authorize/authorize/sms/loginCaptcha")
    Call<JsonObject> loginCaptcha(@Query("appId") String appId, @Query("appSign") String appSign, @Query("timestamp") String timestamp,
                                  @Query("mobile") String mobile, @Query("noncestr") String noncestr);

    /**
     * 检查口令是否有效
     *
     * @param token 口令，用于标识请求用户
     * @return
     */
    @POST("elife-authorize/authorize/checkToken")
    Call<JsonObject> checkToken(@Query("token") String token);


    /**
     * 设置密码验证码
     *
     * @param token  口令，用于标识请求用户
     * @param mobile 电话
     * @return
     */
    @POST("elife-authorize/authorize/sms/setPasswordCaptcha")
    Call<JsonObject> setPasswordCaptcha(@Query("token") String token, @Query("mobile") String mobile);

    /**
     * 设置密码
     *
     * @param token     口令，用于标识请求用户
     * @param password  密码
     * @param oldPass   老密码
     * @param timestamp 随机串
     * @param appSign   时间戳
     * @return
     */
    @POST("elife-authorize/authorize/setPassword")
    Call<JsonObject> setPassword(@Query("token") String token, @Query("password") String password, @Query("oldPassword") String oldPass,
                                 @Query("userNoncestr") String timestamp, @Query("userTimestamp") String appSign);

    @POST("elife-authorize/authorize/setPasswordByMobile")
    Call<JsonObject> setPasswordByMobile(@Query("token") String token, @Query("password") String password,
                                      @Query("smsCaptcha") String code);

    /**
     * 检查手机号
     *
     * @param mobile 电话
     * @return
     */
    @GET("elife-authorize/authorize/absentMobile")
    Call<JsonObject> absentMobile(@Query("mobile") String mobile);


    /**
     * 获取联系人
     *
     * @param token 口令，用于标识请求用户
     * @return
     */
    @GET("elife-contact/contact/selectContactByUid")
    Call<JsonObject> selectContactByUid(@Query("token") String token, @Query("uid") String uid);

    /**
     * 获取PatientRelative
     *
     * @param token 口令，用于标识请求用户
     * @return
     */
    @GET("elife-contact/contactReq/selectByUId")
    Call<JsonObject> selectByUId(@Query("token") String token, @Query("uid") String uid);

    /**
     * 获取亲属信息
     *
     * @param token 口令，用于标识请求用户
     * @param uid   用户id
     * @return
     */
    @POST("elife-archives/relative/selectByUid")
    Call<JsonObject> relative(@Query("token") String token, @Query("uid") String uid);

    /**
     * 通过id获取医生信息
     *
     * @param token 口令，用于标识请求用户
     * @return
     */
    @POST("elife-user/userInfo/findDoctorById")
    Call<JsonObject> findDoctorById(@Query("token") String token, @Query("uid") String uid);

    /**
     * 查询用户的头像信息
     *
     * @param token 口令，用于标识请求用户
     * @param uid   用户的id
     * @return
     */
    @POST("elife-user/userInfo/findUserInfoById")
    Call<JsonObject> findUserInfoById(@Query("token") String token, @Query("uid") String uid);

    /**
     * 上传头像
     *
     * @param token 口令，用于标识请求用户
     * @param uid   用户的id
     * @return
     */
    @Multipart
    @POST("elife-user/userInfo/headImage")
    Call<JsonObject> headImage(@Header("token") String tokenHeader,
                               @Query("token") String token, @Part("uid") RequestBody uid,
                               @Part MultipartBody.Part headImage);

    /**
     * 上传标签头像
     *
     * @param token       口令，用于标识请求用户
     * @param uid         用户的id
     * @param doctorTagId 标签id
     * @param headImage   头像
     * @return
     */
    @Multipart
    @POST("elife-contact/contactTag/headImg")
    Call<JsonObject> headImg(@Query("token") String token, @Part("uid") RequestBody uid,
                             @Part("doctorTagId") RequestBody doctorTagId,
                             @Part MultipartBody.Part headImage);

    /**
     * 完善用户信息
     *
     * @param token    口令，用于标识请求用户
     * @param uid      用户的id
     * @param name     姓名
     * @param email    邮件
     * @param idCard   身份证
     * @param sex      性别
     * @param userType 用户类型
     * @return
     */
    @POST("elife-user/userInfo/saveUserInfo")
    Call<JsonObject> saveUserInfo(@Query("token") String token, @Query("uid") String uid,
                                  @Query("name") String name, @Query("email") String email,
                                  @Query("idCard") String idCard, @Query("sex") String sex,
                                  @Query("userType") String userType, @Query("patientId") String patientId);

    /**
     * 完善医生信息
     *
     * @param token   口令，用于标识请求用户
     * @param uid     用户的id
     * @param idCard  医院id
     * @param hospNam 医院名称
     * @param hospId  部门
     * @param depart  职称
     * @param docTit  学衔
     * @param learnTi 学历
     * @param major   专业职称
     * @param tTitle  导师职称
     * @return
     */
    @GET("elife-user/userInfo/saveDoctor")
    Call<JsonObject> saveDoctor(@Query("token") String token, @Query("uid") String uid,
                                @Query("hospitalId") String idCard, @Query("hospitalName") String hospNam,
                                @Query("department") String hospId, @Query("doctorTitle") String depart,
                                @Query("learnTitle") String docTit, @Query("education") String learnTi,
                                @Query("majorTitle") String major, @Query("tutorTitle") String tTitle,
                                @Query("closeInfo") String closeInfo);

    /**
     * 添加关闭信息
     *
     * @param token      口令，用于标识请求用户
     * @param uid        用户的id
     * @param closeInfo  关闭信息
     * @return
     */
    @POST("elife-user/userInfo/saveDoctor")
    Call<JsonObject> addCloseInfo(@Query("token") String token, @Query("uid") String uid,
                                  @Query("closeInfo") String closeInfo);

    /**
     * 保存关闭信息
     *
     * @param token      口令，用于标识请求用户
     * @param uid        用户的id
     * @param closeInfo  关闭信息
     * @return
     */
    @POST("elife-user/userInfo/saveCloseInfo")
    Call<JsonObject> saveCloseInfo(@Query("token") String token, @Query("uid") String uid,
                                   @Query("closeInfo") String closeInfo);

    /**
     * 用户认证信息
     *
     * @param uid    用户id
     * @param token  口令
     * @param caImge 封面
     * @param auImge 头像
     * @return
     */
    @Multipart
    @POST("elife-user/userInfo/saveAuth")
    Call<JsonObject> saveAuth(@Header("token") String tokenHeader,
                              @Query("token") String token,
                              @Part("uid") RequestBody uid, @Part MultipartBody.Part caImge,
                              @Part MultipartBody.Part auImge);

    /**
     * 同意请求
     *
     * @param uid   用户id
     * @param token 口令
     * @param reqId 请求id
     * @return
     */
    @GET("elife-contact/contactReq/agreeContactReq")
    Call<JsonObject> agreeContactReq(@Query("token") String token, @Query("uid") String uid,
                                     @Query("reqId") String reqId);

    /**
     * 确认消息
     *
     * @param token   口令
     * @param version 版本
     * @return
     */
    @POST("elife-sync/sync/confirm")
    Call<JsonObject> confirm(@Query("token") String token, @Query("version") String version);

    /**
     * 发送添加好友请求
     *
     * @param token 口令
     * @param uid   用户id
     * @param reqId 请求的用户id
     * @return
     */
    @POST("elife-contact/contactReq/insert")
    Call<JsonObject> contactReqInsert(@Query("token") String token, @Query("uid") String uid,
                                      @Query("reqUid") String reqId, @Query("ps") String ps);


    /**
     * 更新成功
     *
     * @param token   口令，用于标识请求用户
     * @param version 状态
     * @param count   数量
     * @return
     */
    @POST("elife-sync/sync/update")
    Call<JsonObject> update(@Query("token") String token, @Query("version") String version,
                            @Query("count") String count);

    /**
     * 增加或者更新联系人信息
     *
     * @param token     口令
     * @param uid       用户uid
     * @param contactId 联系人id
     * @param psName    备注
     * @param ignore    忽略
     * @param top       置顶
     * @param status    状态
     * @return
     */
    @POST("elife-contact/contact/update")
    Call<JsonObject> contactUpdate(@Query("token") String token, @Query("uid") String uid,
                                   @Query("contactId") String contactId, @Query("psName") String psName,
                                   @Query("ignore") String ignore, @Query("top") String top, @Query("status") String status);

    /**
     * 增加分组
     *
     * @param token     口令，用于标识请求用户
     * @param uid       用户id
     * @param contactId 初始联系人
     * @return
     */
    @POST("/elife-contact/contact/insertGroup2")
    Call<JsonObject> insertGroup(@Query("token") String token, @Query("uid") String uid,
                                 @Query("uids") String contactId, @Query("doctorTagIds") String ids, @Query("groupName") String ps);

    /**
     * 上传头像
     *
     * @param token     口令，用于标识请求用户
     * @param contactId 分组id
     * @param headImage 头像
     * @return
     */
    @Multipart
    @POST("elife-contact/contact/modifyContactGroupImg")
    Call<JsonObject> modifyContactGroupImg(@Query("token") String token,
                                           @Query("contactId") String contactId,
                                           @Part MultipartBody.Part headImage);

    /**
     * 标签修改
     *
     * @param token        口令，用于标识请求用户
     * @param contactTagId 标签id
     */
    @POST("elife-contact/contactTag/modify")
    Call<JsonObject> modify(@Query("token") String token, @Query("contactTagId") String contactId, @Query("tagName") String tagName);

    /**
     * 查询标签列表
     *
     * @param token        口令，用于标识请求用户
     * @param uid          用户id
     * @param contactTagId 用于标签id
     * @return
     */
    @POST("elife-contact/contactTag/selectDT2")
    Call<JsonObject> selectDT(@Query("token") String token, @Query("uid") String uid, @Query("doctorTagId") String contactTagId);

    /**
     * doctor添加标签
     *
     * @param token        口令，用于标识请求用户
     * @param uid          用户id
     * @param contactTagId 标签名称
     * @return
     */
    @POST("elife-contact/contactTag/insertDT2")
    Call<JsonObject> insertDT(@Query("token") String token, @Query("uid") String uid, @Query("tagName") String contactTagId,
                              @Query("uids") String users);

    /**
     * doctor修改标签
     *
     * @param token        口令，用于标识请求用户
     * @param uid          用户id
     * @param contactTagId 用于标签id
     * @return
     */
    @POST("elife-contact/contactTag/modifyDT")
    Call<JsonObject> modifyDT(@Query("token") String token, @Query("uid") String uid,
                              @Query("doctorTagId") String contactTagId,
                              @Query("tagName") String tagName);

    /**
     * 添加标签
     *
     * @param token        口令，用于标识请求用户
     * @param uid          用户id
     * @param contactTagId 标签名称
     * @return
     */
    @POST("elife-contact/contactTag/insert")
    Call<JsonObject> insert(@Query("token") String token, @Query("uid") String uid, @Query("tagName") String contactTagId,
                            @Query("uids") String users);

    /**
     * doctor查询patient的标签
     *
     * @param token        口令，用于标识请求用户
     * @param uid          用户id
     * @return
     */
    @GET("elife-contact/contactTag/selectPTByUid")
    Call<JsonObject> selectPTByUid(@Query("token") String token, @Query("uid") String uid);

    /**
     * doctor查询doctor的标签
     *
     * @param token        口令，用于标识请求用户
     * @param uid          用户id
     * @return
     */
    @GET("elife-contact/contactTag/selectDTByUid2")
    Call<JsonObject> selectDTByUid(@Query("token") String token, @Query("uid") String uid);

    /**
     * 向doctor标签添加成员
     *
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @param tagId  用于标签id
     * @param tagUid 用于标签关联id
     * @return
     */
    @POST("elife-contact/contactTag/addDoctor2")
    Call<JsonObject> addDoctor(@Query("token") String token, @Query("uid") String uid,
                               @Query("doctorTagId") String tagId, @Query("uids") String tagUid);
    /**
     * 从doctor标签删除成员
     *
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @param tagId  用于标签id
     * @param tagUid 用于标签关联id
     * @return
     */
    @POST("elife-contact/contactTag/deleteDoctor2")
    Call<JsonObject> deleteDoctor(@Query("token") String token, @Query("uid") String uid,
                               @Query("doctorTagId") String tagId, @Query("uids") String tagUid);


    /**
     * 添加patient到分组内
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @param tagId  用于标签id
     * @param tagUid 用于标签关联id
     * @return
     */
    @POST("elife-contact/contactTag/addPatient")
    Call<JsonObject> addPatient(@Query("token") String token, @Query("uid") String uid,
                               @Query("contactTagId") String tagId, @Query("uids") String tagUid);

    /**
     * 删除doctor标签
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @param tagId  用于标签id
     * @return
     */
    @POST("elife-contact/contactTag/deleteDT2")
    Call<JsonObject> deleteDT(@Query("token") String token, @Query("uid") String uid,
                               @Query("doctorTagId") String tagId);

    /**
     * 查询用户认证信息
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @return
     */
    @POST("elife-user/userInfo/selectAuthByDoctorAuthId")
    Call<JsonObject> selectAuthByDoctorAuthId(@Query("token") String token,
                                              @Query("uid") String uid);
    /**
     * 根据关键词查询用户
     * @param token  口令，用于标识请求用户
     * @param uid    用户类型
     * @param keyword    关键词
     * @return
     */
    @POST("elife-user/userInfo/searchUser")
    Call<JsonObject> searchUser(@Query("token") String token,
                                              @Query("userType") int uid,@Query("name") String keyword);

    /**
     * 查询单个用户
     * @param token  口令，用于标识请求用户
     * @param value  关键词
     * @return
     */
    @POST("elife-user/userInfo/searchOnlyUser")
    Call<JsonObject> searchOnlyUser(@Query("token") String token, @Query("value") String value);


    /**
     * 搜索某个用户
     * @param token  口令，用于标识请求用户
     * @param keyword    关键词
     * @return
     */
    @POST("elife-user/userInfo/searchInMobileBook")
    Call<JsonObject> searchInMobileBook(@Query("token") String token,
                               @Query("mobiles") String keyword);


    /**
     * 查询用户认证状态
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @return
     */
    @POST("elife-user/userInfo/findAuthByUid")
    Call<JsonObject> findAuthByUid(@Query("token") String token,
                                              @Query("uid") String uid);

    /**
     * 查询用户信息
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @return
     */
     @POST("elife-user/userInfo/queryUserInfos")
    Call<JsonObject> queryUserInfos(@Query("token") String token,
                               @Query("uids") String uid);
    /**
     * 查询群组
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @return
     */
    @GET("elife-contact/contact/selectGroupByUid")
    Call<JsonObject> selectGroupByUid(@Query("token") String token, @Query("uid") String uid);

    /**
     * 查询所有群组
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @return
     */
    @POST("elife-contact/contact/selectGroupAllByUid")
    Call<JsonObject> selectGroupAllByUid(@Query("token") String token, @Query("uid") String uid);

    /**
     * 添加联系人分组
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @return
     */
    @POST("elife-contact/contact/insertContactMember2")
    Call<JsonObject> insertContactMember(@Query("token") String token,
                                          @Query("uid") String uid,@Query("contactId") String contactId,
                                         @Query("uids") String doctorTagUids, @Query("doctorTagIds") String tags);



    /**
     * 根据uid查询医生
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @return
     */
    @POST("elife-user/userInfo/queryDoctors")
    Call<JsonObject> queryDoctors(@Query("token") String token,
                          @Query("uids") String uid);

    /**
     * 查询群组
     * @param token  口令，用于标识请求用户
     * @param uid    用户id
     * @return
     */
    @POST("elife-contact/contact/selectGroupById")
    Call<JsonObject> selectGroupById(@Query("token") String token, @Query("uid") String uid, @Query("contactId") String id);

    /**
     * 查询单个联系人
     * @param token     口令，用于标识请求用户
     * @param contactId 联系人id
     * @return
     */
    @POST("elife-contact/contact/selectOneContact")
    Call<JsonObject> selectOneContact(@Query("token") String token, @Query("contactId") String contactId);

    /**
     * 群聊修改
     * @param token     口令，用于标识请求用户
     * @param uid       用户id
     * @param contactId 群聊Id
     * @param groupName 群聊名称
     * @return
     */
    @POST("elife-contact/contact/updateGroup")
    Call<JsonObject> updateGroup(@Query("token") String token,
                                  @Query("uid") String uid, @Query("contactId") String contactId,
                                  @Query("groupName") String groupName);
    /**
     * 删除联系人
     * @param token     口令，用于标识请求用户
     * @param doctorId  医生id
     * @param patient   患者id
     * @param uids      用户ids
     * @return
     */
    @POST("elife-contact/contact/deleteDP")
    Call<JsonObject> deleteDP(@Query("token") String token, @Query("doctorId") String doctorId, @Query("patientId") String patient, @Query("uids") String uids);

    /**
     * doctor 添加联系人
     * @param token     口令，用于标识请求用户
     * @param uid       医生id
     * @param tagId     患者id
     * @param ps        用户ids
     * @param ids       标签ids
     * @return
     */
    @POST("elife-contact/contact/insertDP2")
    Call<JsonObject> insertDP(@Query("token") String token, @Query("doctorId") String uid, @Query("patientId") String tagId, @Query("uids") String ps,@Query("doctorTagIds") String ids);


    /**
     * doctor 获取联系人
     * @param token     口令，用于标识请求用户
     * @param uid       用户id
     * @return
     */
    @POST("elife-contact/contact/selectDPByUid")
    Call<JsonObject> selectDPByUid(@Query("token") String token, @Query("uid") String uid );

    /**
     * doctor 获取联系人
     * @param token     口令，用于标识请求用户
     * @param uid       联系人id
     *@return
     */
    @POST("elife-contact/contact/selectDPByContactId")
    Call<JsonObject> selectDPByContactId(@Query("token") String token, @Query("contactId") String uid );

    /**
     * 查询群组成员
     * @param token     口令，用于标识请求用户
     * @param uid       用户id
     * @param tagId 群聊Id
     *@return
     */
    @POST("elife-contact/contact/selectMemberByContactId")
    Call<JsonObject> selectMemberByContactId(@Query("token") String token, @Query("uid") String uid,@Query("contactId") String tagId );


    /**
     * doctor 群聊删人
     * @param token     口令，用于标识请求用户
     * @param uid       用户id
     *@return
     */
    @POST("elife-contact/contact/deleteContactMember")
    Call<JsonObject> deleteContactMember(@Query("token") String token, @Query("uid") String uid, @Query("contactId") String uids, @Query("uids") String contactId);


    /**
     * 反馈
     * @param token     口令，用于标识请求用户
     * @param content   反馈内容
     * @param status    机型
     *@return
     */
    @POST("elife-chat/chat/feedback")
    Call<JsonObject> feedback(@Query("token") String token, @Query("content") String content, @Query("machine") String status);


    /**
     * 检查最新版本
     * @param appId     appid
     * @param appType       type
     *@return
     */
    @POST("elife-base/appVersion/findNewest")
    Call<JsonObject> findNewest(@Query("appId") String appId, @Query("appType") String appType);


    /**
     * 获取病历
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     * @param offset 页码
     * @param count 数量
     *@return
     */
    @POST("elife-archives/case/query")
    Call<JsonObject> caseQuery(@Query("token") String token, @Query("patientId") String patientId, @Query("page") int offset, @Query("count") int count);

    /**
     * 检查app版本
     * @param appType   app类型
     * @param version   版本
     *@return
     */
    @POST("elife-base/appVersion2/check")
    Call<JsonObject> appVersion2check(@Query("appType") String appType, @Query("version") String version);

    /**
     * 获取消息列表
     * @param token     口令，用于标识请求用户
     *@return
     */
    @POST("elife-chat/chat/getMsgList")
    Call<JsonObject> getMsgList(@Query("token") String token);

    /**
     * 存储未完成的聊天内容
     * @param token     口令，用于标识请求用户
     * @param content       内容
     * @return
     */
    @FormUrlEncoded
    @POST("elife-chat/chat/saveMsgList")
    Call<JsonObject> saveMsgList(@Query("token") String token, @Field("content") String content);

    /**
     * 取消聊天
     * @param token     口令，用于标识请求用户
     * @param chatId    聊天id
     * @return
     */
    @GET("elife-chat/chat/cancel")
    Call<JsonObject> cancel(@Query("token") String token, @Query("chatId") String chatId);


    /**
     * 取消病例
     * @param token     口令，用于标识请求用户
     * @param caseId       病例id
     *@return
     */
    @POST("elife-archives/case/cancel")
    Call<JsonObject> caseCancel(@Query("token") String token, @Query("caseId") String caseId);

    /**
     * 添加病例
     * @param token     口令，用于标识请求用户
     * @param caseId       病人id
     * @param uid 医生id
     * @param doctorName 医生名字
     * @param hospital 医院号
     * @param hospitalName 医院名字
     * @param disease 标题
     * @param castTime 诊断时间
     * @param complaint 主诉
     * @param disease2 本次疾病史
     * @param examination 体格检查
     * @param secondExamination 辅助检查
     * @param diagnosis 明细诊断
     * @param doctortSuggestion 医生建议
     * @param suggestion 建议
     * @param ps 注意
     * @param files 图片
     *@return
     */
    @Multipart
    @POST("elife-archives/case/add")
    Call<JsonObject> caseAddWithImgs(@Query("token") String token, @Query("patientId") String caseId, @Query("doctorUid") String uid,
                                     @Query("doctorName") String doctorName, @Query("hospitalId") String hospital,
                                     @Query("hospitalName") String hospitalName, @Query("title") String disease,
                                     @Query("caseTime") String castTime, @Query("patientComplaint") String complaint,
                                     @Query("currentDisease") String disease2, @Query("examination") String examination,
                                     @Query("secondExamination") String secondExamination, @Query("diagnosis") String diagnosis,
                                     @Query("doctortSuggestion") String doctortSuggestion,
                                     @Query("suggestion") String suggestion, @Query("ps") String ps,
                                    @Part List<MultipartBody.Part> files);

    /**
     * 添加病例
     * @param token     口令，用于标识请求用户
     * @param caseId       病人id
     * @param uid 医生id
     * @param doctorName 医生名字
     * @param hospital 医院号
     * @param hospitalName 医院名字
     * @param disease 标题
     * @param castTime 诊断时间
     * @param complaint 主诉
     * @param disease2 本次疾病史
     * @param examination 体格检查
     * @param secondExamination 辅助检查
     * @param diagnosis 明细诊断
     * @param doctortSuggestion 医生建议
     * @param suggestion 建议
     * @param ps 注意
     *@return
     */
    @POST("elife-archives/case/add")
    Call<JsonObject> caseAdd(@Query("token") String token, @Query("patientId") String caseId, @Query("doctorUid") String uid,
                             @Query("doctorName") String doctorName, @Query("hospitalId") String hospital,
                             @Query("hospitalName") String hospitalName, @Query("title") String disease,
                             @Query("caseTime") String castTime, @Query("patientComplaint") String complaint,
                             @Query("currentDisease") String disease2, @Query("examination") String examination,
                             @Query("secondExamination") String secondExamination, @Query("diagnosis") String diagnosis,
                             @Query("doctortSuggestion") String doctortSuggestion,
                             @Query("suggestion") String suggestion, @Query("ps") String ps);

    /**
     * 修改病例
     * @param token     口令，用于标识请求用户
     * @param caseId       病例id
     * @param uid 医生id
     * @param doctorName 医生名字
     * @param hospital 医院号
     * @param hospitalName 医院名字
     * @param title 标题
     * @param complaint 主诉
     * @param disease 本次疾病史
     * @param examination 体格检查
     * @param secondExamination 辅助检查
     * @param diagnosis 明细诊断
     * @param doctortSuggestion 医生建议
     * @param suggestion 建议
     * @param ps 注意
     *@return
     */
    @POST("elife-archives/case/update")
    Call<JsonObject> caseUpdate(@Query("token") String token, @Query("caseId") String caseId, @Query("doctorUid") String uid,
                                @Query("doctorName") String doctorName, @Query("hospitalId") String hospital,
                                @Query("hospitalName") String hospitalName, @Query("title") String title,
                                @Query("patientComplaint") String complaint, @Query("currentDisease") String disease,
                                @Query("examination") String examination, @Query("secondExamination") String secondExamination,
                                @Query("diagnosis") String diagnosis, @Query("doctortSuggestion") String doctortSuggestion,
                                @Query("suggestion") String suggestion, @Query("ps") String ps);

    /**
     * 修改病例
     * @param token     口令，用于标识请求用户
     * @param caseId       病例id
     * @param uid 医生id
     * @param doctorName 医生名字
     * @param hospital 医院号
     * @param hospitalName 医院名字
     * @param title 标题
     * @param complaint 主诉
     * @param disease 本次疾病史
     * @param examination 体格检查
     * @param secondExamination 辅助检查
     * @param diagnosis 明细诊断
     * @param doctortSuggestion 医生建议
     * @param suggestion 建议
     * @param ps 注意
     * @param files 图片
     *@return
     */
    @Multipart
    @POST("elife-archives/case/update")
    Call<JsonObject> caseUpdateWithImgs(@Query("token") String token, @Query("caseId") String caseId, @Query("doctorUid") String uid,
                                        @Query("doctorName") String doctorName, @Query("hospitalId") String hospital,
                                        @Query("hospitalName") String hospitalName, @Query("title") String title,
                                        @Query("patientComplaint") String complaint, @Query("currentDisease") String disease,
                                        @Query("examination") String examination, @Query("secondExamination") String secondExamination,
                                        @Query("diagnosis") String diagnosis, @Query("doctortSuggestion") String doctortSuggestion,
                                        @Query("suggestion") String suggestion, @Query("ps") String ps,
                                        @Part List<MultipartBody.Part> files);


    /**
     * 添加用药记录
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     * @param type 药物
     * @param files 照片
     *@return
     */
    @Multipart
    @POST("elife-archives/drug/add")
    Call<JsonObject> drugAddWithImgs(@Query("token") String token, @Query("patientId") String patientId,
                                     @Query("drugDetail") String type, @Part List<MultipartBody.Part> files);

    /**
     * 添加用药记录
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     * @param type 药物
     *@return
     */
    @POST("elife-archives/drug/add")
    Call<JsonObject> drugAdd(@Query("token") String token, @Query("patientId") String patientId, @Query("drugDetail") String type);

    /**
     * 取消用药记录
     * @param token     口令，用于标识请求用户
     * @param patientId       用药记录id
     *@return
     */
    @POST("elife-archives/drug/cancel")
    Call<JsonObject> drugCancel(@Query("token") String token, @Query("drugLogId") String patientId);


    /**
     * 获取用药记录
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     *@return
     */
    @GET("elife-archives/drug/query")
    Call<JsonObject> queryDrugRecord(@Query("token") String token, @Query("patientId") String patientId);


    /**
     * 上传自查记录
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     * @param optionIds 自查的id
     *@return
     */
    @GET("elife-archives/selfExamination/add")
    Call<JsonObject> examinationAdd(@Query("token") String token, @Query("patientId") String patientId, @Query("optionIds") String optionIds);

    /**
     * 添加自查记录项
     * @param token     口令，用于标识请求用户
     * @param selfExaminationId 自查的id
     * @param recordTime 记录时间
     * @param value 记录值
     *@return
     */
    @Multipart
    @POST("elife-archives/selfExamination/record/add")
    Call<JsonObject> selfExaminationAdd(@Query("token") String token, @Query("selfExaminationId") String selfExaminationId,
                                        @Query("recordTime") String recordTime, @Part("value") RequestBody value);

    /**
     * 获取自查的列表
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     *@return
     */
    @GET("elife-archives/selfExamination/query")
    Call<JsonObject> queryBodyData(@Query("token") String token, @Query("patientId") String patientId);

    /**
     * 取消自查记录
     * @param token     口令，用于标识请求用户
     * @param patientId       自查的id
     *@return
     */
    @GET("elife-archives/selfExamination/cancel")
    Call<JsonObject> cancelBodyData(@Query("token") String token, @Query("selfExaminationId") String patientId);


    /**
     * 用于通过根据指定日志记录编号获取自查记录列表内的所有自查记录项
     * @param token     口令，用于标识请求用户
     * @param id       自查的id
     * @param time 开始时间
     * @param time2 结束时间
     *@return
     */
    @GET("elife-archives/selfExamination/record/query")
    Call<JsonObject> queryBodyDataRecord(@Query("token") String token, @Query("selfExaminationId") String id, @Query("startTime") String time, @Query("endTime") String time2);

    /**
     * 取消指定自查记录项
     * @param token     口令，用于标识请求用户
     * @param id       自查的id
     * @param optionId 记录项id
     *@return
     */
    @GET("elife-archives/selfExamination/record/cancel")
    Call<JsonObject> cancelBodyDataItem(@Query("token") String token, @Query("selfExaminationId") String id, @Query("userOptionId") String optionId);

    /**
     * 通过姓名查询病人信息
     * @param token     口令，用于标识请求用户
     * @param name       姓名
     *@return
     */
    @POST("elife-archives/patientInfo/queryByName")
    Call<JsonObject> queryByName(@Query("token") String token, @Query("name") String name);

    /**
     * 查询过敏史
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     *@return
     */
    @POST("elife-archives/patientDisease/selectPDByPatientId")
    Call<JsonObject> selectAllergy(@Query("token") String token, @Query("patientId") String patientId);

    /**
     * 修改过敏史
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     * @param allergy 过敏史
     *@return
     */
    @POST("elife-archives/patientDisease/modifyPD")
    Call<JsonObject> modifyAllergy(@Query("token") String token, @Query("patientId") String patientId,
                                   @Query("allergy") String allergy);

    /**
     * 查询其他档案
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     *@return
     */
    @POST("elife-archives/otherArchive/selectOAByPatientId")
    Call<JsonObject> selectOAByPatientId(@Query("token") String token, @Query("patientId") String patientId);

    /**
     * 添加其他档案
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     * @param archiveType 档案类型
     *@return
     */
    @POST("elife-archives/otherArchive/addOtherArchive")
    Call<JsonObject> addOtherArchive(@Query("token") String token, @Query("patientId") String patientId,
                                     @Query("archiveType") int archiveType);

    /**
     * 删除其他档案
     * @param token     口令，用于标识请求用户
     * @param recordId 记录id
     *@return
     */
    @POST("elife-archives/otherArchive/deleteOtherArchive")
    Call<JsonObject> deleteOtherArchive(@Query("token") String token, @Query("recordId") int recordId);

    /**
     * 病例错误
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     * @param uid 内容id
     * @param content 内容
     *@return
     */
    @POST("elife-archives/patientError/insertPE")
    Call<JsonObject> reportCaseError(@Query("token") String token, @Query("patientId") String patientId,
                                     @Query("contentId") String uid, @Query("content") String content);

    /**
     * 病例错误
     * @param token     口令，用于标识请求用户
     * @param patientId       用户id
     * @param uid 内容id
     * @param content 内容
     * @param files 图片
     *@return
     */
    @Multipart
    @POST("elife-archives/patientError/insertPE")
    Call<JsonObject> reportCaseErrorWithImgs(@Query("token") String token, @Query("patientId") String patientId,
                                             @Query("contentId") String uid, @Query("content") String content,
     @Part List<MultipartBody.Part> files);



    /**
     * 发送消息
     * @param token     口令，用于标识请求用户
     * @param uid       用户id
     * @param contactId 联系人id
     * @param u 优先级
     * @param c 内容类型
     *@return
     */
    @FormUrlEncoded
    @POST("elife-chat/chat/send")
    Call<JsonObject> send(@Query("token") String token, @Query("uid") String uid, @Query("contactId") String contactId,
                          @Query("priority") String u, @Query("contentType") String c,@Field("outline") String outline,@Field("content") String content);

    /**
     * 分享消息
     * @param token     口令，用于标识请求用户
     * @param uid       用户id
     * @param contactId 联系人id
     * @param u 优先级
     * @param c 概要
     *@return
     */
    @Multipart
    @POST("elife-chat/chat/send")
    Call<JsonObject> sendShare(@Query("token") String token, @Query("uid") String uid, @Query("contactId") String contactId,
                             @Query("priority") String u,  @Query("outline") String c,@Query("contentType") String ct,
                               @Part("content") RequestBody content, @Part List<MultipartBody.Part> files, @Query("audioLength-0") String sss);


    /**
     * 发送带附件的消息
     * @param token     口令，用于标识请求用户
     * @param uid       用户id
     * @param contactId 联系人id
     * @param u 优先级
     *@return
     */
    @Multipart
    @POST("elife-chat/chat/send")
    Call<JsonObject> send(@Query("token") String token, @Query("uid") String uid, @Query("contactId") String contactId,
                          @Query("priority") String u,@Query("outline") String outline,@Query("contentType") String ct,
                          @Query("content") String content, @Part List<MultipartBody.Part> files,@Query("audioLength-0") String bb);


    /**
     * 查询历史消息
     * @param token     口令，用于标识请求用户
     * @param contactId 联系人id
     * @param time 时间
     * @param count 数量
     *@return
     */
    @GET("elife-chat/chat/queryHistory")
    Call<JsonObject> queryHistory(@Query("token") String token, @Query("contactId") String contactId,
                                  @Query("time") String time, @Query("count") String count);

    /**
     * 获取商城会话
     * @param token     口令，用于标识请求用户
     *@return
     */
    @POST("elife-authorize/authorize/eshopSession")
    Call<JsonObject> eshopSession(@Query("token") String token);


    /**
     * 绑定手机验证码
     * @param timestamp 时间戳
     * @param appSign   签名
     * @return
     */
    @POST("elife-authorize/authorize/sms/bindMobileCaptcha")
    Call<JsonObject> bindMobileCaptcha(@Query("token")String token,@Query("appId") String appId, @Query("appSign") String appSign, @Query("timestamp") String timestamp,
                                       @Query("mobile") String mobile,
                                       @Query("noncestr") String noncestr);

    /**
     * 绑定手机
     * @param mobile     电话
     * @param smsCaptcha 验证码
     * @return
     */
    @POST("elife-authorize/authorize//bindMobile")
    Call<JsonObject> bindMobile(@Query("token")String token,@Query("mobile") String mobile,
                                       @Query("smsCaptcha") String smsCaptcha);


    /**
     * 获取微信token
     * @param appId 微信标识
     * @param secret   秘钥
     * @param code 授权码
     * @param grantType   授权类型
     * @return
     */
    @POST("https://api.weixin.qq.com/sns/oauth2/access_token")
    Call<WxLogin> getWxToken(@Query("appid") String appId, @Query("secret") String secret,
                             @Query("code") String code,
                             @Query("grant_type") String grantType);

    /**
     * 登录商城
     * @param url 商城登录地址（商城主机读系统属性 "shop"，默认 https://shop.example/）
     * @param json 登录参数
     * @return
     */
    @Multipart
    @POST
    Call<LoginEshop> loginEshop(@Url String url, @Part("json") RequestBody json);

    /**
     * 举报
     * @param token 用户token
     * @param uid   用户id
     * @param contactTagId   被举报的联系人id
     * @param contactId 被举报的用户ids
     * @param tagName 举报类型
     * @param tagName2 备注
     * @return
     */
    @POST("elife-contact/userReport/insert")
    Call<JsonObject> userReportInsert(@Query("token") String token, @Query("uid") String uid,
                                      @Query("toContactId") String contactTagId, @Query("toUids") String contactId,
                                      @Query("reportType") String tagName, @Query("ps") String tagName2
    );


    /**
     * 下载文件
     */
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

}
