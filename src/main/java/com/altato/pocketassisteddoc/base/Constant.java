/*
 * Shared compile-time constants: string keys for passing and storing values, message and contact
 * type codes, numeric push event codes, request codes and a few display strings. Being static
 * final strings and ints, they are inlined into callers at compile time, so changing a value needs
 * a rebuild of every class that uses it. Several constants share one value, so lookups through any
 * of them reach the same entry.
 */
package com.altato.pocketassisteddoc.base;

public class Constant {
    /**
     * Same value as QR_UID, so both names address one key; it differs from SP_UID, the preference
     * key MyApp reads the stored uid with.
     */
    public static final String UID = "uid";
    public static final String PHONE = "PHONE";
    public static final String PATIENT_ID = "PATIENT_ID";
    public static final String WEB_URL = "WEB_URL";
    public static final String CONTACT_ID = "CONTACT_ID";
    public static final String OTHER_ID = "OTHER_ID";
    /**
     * The value is "contactName", in lower camel case, not the constant's own name like most keys
     * here.
     */
    public static final String NAME = "contactName";
    public static final String CODE = "CODE";
    public static final String INPUT = "INPUT";
    public static final String FAIL = "FAIL";
    public static final String SUCCESS = "SUCCESS";
    public static final String GROUPNAME = "groupname";
    /**
     * Same string as QR_CONTACT_ID, so either name reads or writes the same entry.
     */
    public static final String CONTACTID = "contactId";
    public static final String UNIT = "UNIT";
    public static final String OPTIONNAME = "OPTIONNAME";
    public static final String BODY_STARTTIME = "STARTTIME";
    public static final String BODY_ENDTIME = "ENDTIME";
    public static final String ALLERGY_HISTORY = "ALLERGY_HISTORY";
    public static final String PATIENT_DISPLAY_TYPE = "PATIENT_DISPLAY_TYPE";
    public static final String TYPE = "type";
    /**
     * Belongs to the same 50xx numeric-string series as TYPE_CONTENT, TYPE_PICTURE, TYPE_VOICE and
     * TYPE_HTML.
     */
    public static final String TYPE_SHARE = "5011";
    public static final String ESHOP_VERSION = "2.2.0";
    public static final String IMG_COMPRESS = "/pda-shortcut500";
    public static final String GROUP_TYPE = "GROUP_TYPE";
    public static final String GROUP_TYPE_PATIENT_TEAM = "GROUP_TYPE_DOCTOR_TEAM";
    public static final String GROUP_TYPE_DOCTOR_TEAM = "GROUP_TYPE_DOCTOR_TEAM";
    public static final String GROUP_TYPE_GROUP = "GROUP_TYRE_GROUP";
    public static final String GROUP_NAME = "GROUP_NAME";
    public static final String GROUP_MASTER_UID = "GROUP_MASTER_UID";
    public static final String MEMBERS_SIZE = "MEMBERS_SIZE";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";
    public static final String WX_OPEN_ID = "WX_OPEN_ID";
    public static final String JPUSH_APPID = "YOUR_JPUSH_APP_KEY";
    public static final int RESPOSN_SUCCESS_CODE = 200;
    /**
     * TYPE_HELPER begins with this value, and TYPE_SYSTEM and TYPE_ASSISTANT begin with ROBOT
     * "rb", so a prefix test against either one matches those fixed ids.
     */
    public static final String SERVICE_UID = "ad";
    public static final String UID_UR = "ur";
    public static final String SELECT_ZU = "select_zu";
    public static final String SELECT_QUN = "select_qun";
    public static final String UPDATE_GROUP_ICON_TYPE = "UPDATE_GROUP_ICON_TYPE";
    public static final String UPDATE_GROUP_ICON_TAG_ID = "UPDATE_GROUP_ICON_TAG_ID";
    public static final String UPDATE_GROUP_ICON_MEMBERS = "UPDATE_GROUP_ICON_MEMBERS";
    public static final String POSITION = "POSITION";
    public static final String PATIENT_PERSON = "PATIENT_PERSON";
    public static final String OPTION_ID = "OPTION_ID";
    public static final String BLOOD_PRESSURE_OPTION_ID = "eo2n7cfgrli6gh00"; //血压的optionID
    public static final String BLOOD_SUGAR_OPTION_ID = "eo2n87v47ls6gh00"; //血糖的optionID
    public static final String BODY_WEIGHT_OPTION_ID = "eo2n87vb39e6gh00"; //体重
    public static final String HEIGHT_OPTION_ID = "eo2ngo38ajpg6000"; //身高
    /**
     * Falls in the 114xx block with DISMISS_GROUP 11400, GROUP_DESMISS_PERSON 11401 and
     * PERSON_KICK_OUT_BY_GROUP 11403, which are declared further down.
     */
    public static final int USER_KICK_OUT_BY_GROUP = 11402; //被踢出群
    public static final String NEW_TEAM = "new_team"; //新建群
    public static final String DOCTOR_GROUP = "doctor_group"; //医生团队
    public static final String PATIENT = "patient"; //患者
    public static final String GROUP = "group"; //群
    public static final String ADD_GROUP = "ADD_GROUP"; //添加群聊
    public static final String ADD_MEMBERS = "add_members";
    /**
     * Short lower-case keys, so their values differ from the constant names
     * ADD_MEMBERS_SELECTED_GROUP and ADD_MEMBERS_SELECTED_MEMBERS.
     */
    public static final String ADD_MEMBERS_SELECTED_GROUP = "groups";
    public static final String ADD_MEMBERS_SELECTED_MEMBERS = "members";
    public static final String DELETE_MEMBERS = "delete_data"; //删除成员
    public static final String ADD_MEMBERS_FOR_PATIENT = "ADD_MEMBERS_FOR_PATIENT"; //为该患者添加团队成员
    public static final String START_GROUP_CHAT = "start_group_chat"; //开始群聊
    public static final String ADDED_OPTION_IDS = "ADDED_OPTION_IDS";
    public static final String ROBOT = "rb";
    /**
     * A string "1", not an int, so it is compared with equals.
     */
    public static final String IGNORE = "1";
    /**
     * Distinct from REQUEST_CODE 100, so a result handler can tell a scan result from an image
     * result.
     */
    public static final int SCAN_REQUEST = 111; //扫一扫请求
    public static final int REQUEST_CODE = 100;  //图片请求码
    public static final String ADD_DOCTOR = "add_doctor";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    /**
     * Qualified with the package name, so it cannot equal any of the short keys above.
     */
    public static final String FIRST_KEY_OPEN = "com.altato.pocketassisteddoc.base.FIRST_KEY_OPEN";
    /**
     * The SP_ keys carry the login package prefix, keeping them apart from short keys such as UID
     * "uid".
     */
    public static final String SP_MOBILE = "com.altato.pocketassisteddoc.login.SP_MOBILE"; //存储手机号码
    public static final String SP_TOKEN = "com.altato.pocketassisteddoc.login.SP_TOKEN"; //存储token
    public static final String SP_EXPIRETIME = "com.altato.pocketassisteddoc.login.SP_EXPIRETIME"; //存储token过期时间
    /**
     * MyApp reads the saved uid under this key at startup to decide whether to open the database,
     * set up Stetho and set the JPush alias.
     */
    public static final String SP_UID = "com.altato.pocketassisteddoc.login.SP_UID"; //存储uid
    public static final String QR_SCHEME = "kdyz"; //扫码的scheme
    public static final String QR_CONTACT_ID = "contactId"; //扫码的contactId
    public static final String QR_UID = "uid"; //扫码的uid
    public static final String QR_MASTER_UID = "masterUid"; //扫码的masterUid
    public static final String QR_DOCTOR_TAG_ID = "doctorTagId"; //扫码的doctorTagId
    /**
     * Time-range keys whose values equal their names.
     */
    public static final String LASTYEAR = "LASTYEAR";
    public static final String LAST3MONTH = "LAST3MONTH";
    public static final String LAST6MONTH = "LAST6MONTH";
    public static final String LASTMONTH = "LASTMONTH";
    public static final String MONTHS = "MONTHS";

    /*----IM---*/
    public static final int HISTORY_MSG_COUNT = 10; //获取历史消息的条数
    /**
     * The 0 in these comments is TYPE_PRIORITY_DEFAULT; TYPE_PRIORITY_DOCTOR "1" is the other
     * priority value.
     */
    public static final String TYPE_P2D_MSG = "TYPE_P2D_MSG"; //获取患者到医生的消息(默认传0)
    public static final String TYPE_P2P_MSG = "TYPE_P2P_MSG"; //获取患者到患者的消息(默认传0)
    public static final String TYPE_GROUP_MSG = "TYPE_GROUP_MSG"; //获取群消息(默认传0)
    public static final String TYPE_PRIORITY_DEFAULT = "0"; //统一消息
    public static final String TYPE_PRIORITY_DOCTOR = "1"; //优先查询医生消息
    /**
     * Type codes are numeric strings, so they must be compared with equals rather than ==;
     * TYPE_SYSTEM_MESSAGE 5101 uses the same form.
     */
    public static final String TYPE_CONTENT = "5001"; //文本类型
    public static final String TYPE_PICTURE = "5002"; //图片类型
    public static final String TYPE_VOICE = "5003"; //语音类型
    public static final String TYPE_HTML = "5012"; //营养
    /**
     * Same number as the int WITHDRAW, but as a string; matching one against the other needs a
     * conversion first.
     */
    public static final String TYPE_EVENT = "10002"; //撤回
    /**
     * Contact types are two-letter codes, like NEW_FRIEND "nf" below.
     */
    public static final String CONTACT_PRIVATE = "cr"; //陌生人
    public static final String CONTACT_GROUP = "cg"; //群
    public static final String CONTACT_D_P = "dp"; //医生和专属患者
    //系统消息
    public static final String TYPE_P2P_ASSISTANT = "TYPE_P2P_SYSTEM";
    public static final String CONTACT_TOP = "CONTACT_TOP";
    public static final String NEW_FRIEND = "nf";
    public static final String TYPE_SYSTEM_MESSAGE = "5101";
    /**
     * Fixed 16-character ids compared as whole strings.
     */
    public static final String TYPE_HELPER = "ad00000000000001";
    public static final String TYPE_SYSTEM = "rb00000000000000";
    public static final String TYPE_ASSISTANT = "rb00000000000001";

    public static final int NEW_FRIENDS = 4369;
    public static final int OUT_OF_TOKEN_TWO = 1001;
    public static final int OUT_OF_TOKEN = 1003;

    /**
     * Capitalised keys, unlike the upper-case keys used elsewhere.
     */
    public static final String KEY_TEXT = "Text";
    public static final String KEY_TITLE = "Title";
    public static final String KEY_LINK = "Link";
    /**
     * Chinese display text for labels and menu items, not keys.
     */
    public static final String READ = "已读";
    public static final String UNREAD = "未读";
    public static final String STICK = "置顶聊天";
    public static final String UNSTICK = "取消置顶";
    public static final String MORE = "more";

    /**
     * Push event codes are ints grouped by range: 111xx and 112xx for friend events, 113xx to
     * 115xx for group events, 116xx for the family request, 12100 for the info update and 15xxx
     * for admin and sync pushes.
     */
    public static final int AGREE_NEW_FRIENDS = 11100;
    public static final int PASS_NEW_FRIENDS = 11101;
    public static final int GROUP_ADD_PERSON = 11300; //添加了新成员群通知
    public static final int INTO_GROUP = 11301; //添加了新成员群通知
    /**
     * Same number as the string TYPE_EVENT.
     */
    public static final int WITHDRAW = 10002;
    public static final int AGREE_BY_NEW_FRIENDS = 11200; //通过新朋友同意添加新朋友
    public static final int AGREE_BY_FAMILY = 11600; //通过新朋友同意亲友申请
    public static final int DISMISS_GROUP = 11400; //解散群
    public static final int GROUP_DESMISS_PERSON = 11401; //群用户被解散群聊
    public static final int PERSON_KICK_OUT_BY_GROUP = 11403;
    public static final int UPDATE_GROUP_MSG = 11500;
    public static final int ADMIN_PUSH = 15002; //超级管理员
    public static final int SYNC_PUSH = 15001; //同步推送
    public static final int UPDATE_INFO = 12100; //完善信息推送

    /**
     * Value strings equal their names, except TYPE_ADD_DRUG.
     */
    public static final String TYPE_PATIENT_ONLY_MINE = "TYPE_PATIENT_ONLY_MINE";
    public static final String TYPE_MY_PATIENT = "TYPE_MY_PATIENT";
    public static final String TYPE_ALL = "TYPE_ALL";
    public static final String TYPE_MINE = "TYPE_MINE";
    public static final String TYPE_OTHER = "TYPE_OTHER";
    public static final String TYPE_OTHER_PATIENT = "TYPE_OTHER_PATIENT";
    /**
     * The value is "TYPE_REPORT_ADD_DRUG", which differs from the constant's name.
     */
    public static final String TYPE_ADD_DRUG = "TYPE_REPORT_ADD_DRUG";
    public static final String TYPE_REPORT_CASE_ERROR = "TYPE_REPORT_CASE_ERROR";
    public static final String PS_NAME= "PS_NAME";
    public static final String RECORDTIME = "RECORDTIME";
    public static final String SELFEXAMINATIONID = "SELFEXAMINATIONID";
    public static final String FROM_CHART = "FROM_CHART";
    public static final String TYPE_USER = "TYPE_USER";
    public static final String TYPE_DOCTOR = "TYPE_DOCTOR";
    public static final String TYPE_GROUP = "TYPE_GROUP";
    /**
     * Chinese words, so any match against them is a match on displayed text.
     */
    public static final String BLOODGLUCOSE ="血糖" ;
    public static final String BLOODPRESSURE ="血压" ;
    public static final String WEB_LOADING_ON_INIT ="WEB_LOADING_ON_INIT" ;
    public static final String TYPE_P2P = "TYPE_P2P";
    /**
     * Bracketed text shown in place of picture or voice content in a one-line summary.
     */
    public static final String OUTLINE_PICTURE = "[图片]";
    public static final String OUTLINE_VOICE = "[语音]";

}
