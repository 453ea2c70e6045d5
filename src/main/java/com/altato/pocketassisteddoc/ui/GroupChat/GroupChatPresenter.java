/*
 * Loads the group list for a group-chat view, where the type picks the data: "start_group_chat"
 * loads the user's group chats and "doctor_group" loads doctor tags, while any other value loads
 * nothing. The constructor attaches itself to the view and gets the two DAOs, and start triggers
 * the load. On success the matching local table and in-memory list are replaced with the server
 * data before the view is told to show an empty state or the results. On a failure or error, the
 * list is rebuilt from the cached table instead.
 */
package com.altato.pocketassisteddoc.ui.GroupChat;

import android.content.Context;
import android.os.Message;

import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.db.GroupChat;
import com.altato.pocketassisteddoc.greendao.gen.DoctorGroupDaoDao;
import com.altato.pocketassisteddoc.greendao.gen.GroupChatDao;
import com.altato.pocketassisteddoc.model.bean.ContactGroup;
import com.altato.pocketassisteddoc.model.bean.DoctorGroup;
import com.altato.pocketassisteddoc.model.bean.GroupChats;
import com.altato.pocketassisteddoc.model.protocol.BaseProtocol;
import com.altato.pocketassisteddoc.model.protocol.CommonProtocol;
import com.altato.pocketassisteddoc.util.DbUtil;
import com.altato.pocketassisteddoc.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupChatPresenter implements GroupChatContract.Presenter{
    private Context context;
    private GroupChatContract.View view;
    private CommonProtocol mProtocol;
    /**
     * This list is reused across loads and cleared each time, so the view always receives the same
     * list instance.
     */
    private ArrayList<ContactGroup> contactGroups = new ArrayList<>();//群列表数据
    private ArrayList<DoctorGroup.Obj.DoctorTag> doctorGroups = new ArrayList<>();

    private DoctorGroupDaoDao doctorGroupDaoDao;
    private GroupChatDao groupChatDao;//群列表

    private String type;

    public GroupChatPresenter(Context context, GroupChatContract.View view, String type) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);

        this.type = type;

        mProtocol = new CommonProtocol();
        // Both DAOs are fetched once here, and every later load and fallback uses them.
        doctorGroupDaoDao = DbUtil.getDoctorGroupDaoDao();
        groupChatDao = DbUtil.getGroupChatDao();

    }

    @Override
    public void start() {
        loadPosts();
    }

    @Override
    public void loadPosts() {
        // The type must be non-null, since calling equals on null throws a NullPointerException.
        if(type.equals("start_group_chat")){
            mProtocol.selectGroupByUid(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    switch (reqType) {
                        //获取群列表
                        case 0: {
                            contactGroups.clear();
                            // The cached table is wiped before the rows are inserted, so after a
                            // success it mirrors the latest server list exactly.
                            groupChatDao.deleteAll();
                            GroupChats groupChats = (GroupChats) msg.obj;
                            ArrayList<ContactGroup> groups = groupChats.getObj().getContactGroup();
                            for (ContactGroup contactGroup : groups) {
                                contactGroups.add(contactGroup);
                                groupChatDao.insertOrReplace(new GroupChat(null, contactGroup.getContactId(),
                                        contactGroup.getCreateTime(),contactGroup.getModifyTime(),
                                        contactGroup.getGroupName(),contactGroup.getHeadImage(),
                                        contactGroup.getCreateUid(),contactGroup.getMasterUid(),
                                        contactGroup.getMemberCount(),contactGroup.getCount(),
                                        contactGroup.getStatus(),contactGroup.getIgnore(),
                                        "",""));
                            }

                            // With no groups the view gets only showEmpty. Otherwise showData is
                            // called before the list is handed over.
                            if(contactGroups.size()==0){
                                view.showEmpty();
                            }else{
                                view.showData();
                                view.showContactGroupResults(contactGroups);
                            }

                            break;
                        }


                    }
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {
                    // A failure or error both fall back to the cached rows from the last
                    // successful load.
                    checkGroupDb();
                }

                @Override
                public void onHttpError(int reqType, Throwable error) {
                    checkGroupDb();
                }

            }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null),
                    SharedPreUtil.getUid(context, "com.altato.pocketassisteddoc.login.SP_UID", null));
        }else if(type.equals("doctor_group")){
            mProtocol.selectDTByUid(new BaseProtocol.OnHttpCallback() {
                @Override
                public void onHttpSuccess(int reqType, Message msg) {
                    switch (reqType) {
                        //获取科室
                        case 18: {
                            doctorGroups.clear();
                            // The doctor-tag cache is replaced the same way as the group-chat
                            // cache: clear, then insert each tag as it is added to the in-memory
                            // list.
                            doctorGroupDaoDao.deleteAll();
                            DoctorGroup doctorGroup = (DoctorGroup)msg.obj;
                            ArrayList<DoctorGroup.Obj.DoctorTag> groups = doctorGroup.getObj().getDoctorTag();
                            for (DoctorGroup.Obj.DoctorTag doctorTag : groups) {
                                doctorGroups.add(doctorTag);
                                DoctorGroupDao doctorGroupDao = new DoctorGroupDao(null,doctorTag.getRecordId(),
                                        doctorTag.getDoctorTagId(), doctorTag.getUid(), doctorTag.getTagName(),
                                        doctorTag.getHeadImage(), doctorTag.getNum());
                                doctorGroupDaoDao.insertOrReplace(doctorGroupDao);
                            }

                            if(doctorGroups.size()==0){
                                view.showEmpty();
                            }else{
                                view.showData();
                                view.showDoctorGroupResults(doctorGroups);
                            }

                            break;
                        }
                    }
                }

                @Override
                public void onHttpFail(int reqType, Message msg) {
                    checkDoctorGroupDb();
                }

                @Override
                public void onHttpError(int reqType, Throwable error) {
                    checkDoctorGroupDb();
                }

            }, SharedPreUtil.getToken(context, "com.altato.pocketassisteddoc.login.SP_TOKEN", null),
                    SharedPreUtil.getUid(context, "com.altato.pocketassisteddoc.login.SP_UID", null));
        }

    }


    /**
     * Each cached row is turned back into a DoctorTag. If loadAll returns null, the view receives
     * no call at all; zero rows lead to showEmpty.
     */
    private void checkDoctorGroupDb() {
        doctorGroups.clear();
        List<DoctorGroupDao> doctorGroupDaos = doctorGroupDaoDao.loadAll();
        if(doctorGroupDaos!=null ){
            for (DoctorGroupDao doctorGroupDao : doctorGroupDaos) {
                DoctorGroup.Obj.DoctorTag doctorTag = new DoctorGroup.Obj.DoctorTag(doctorGroupDao.getRecordId(),
                        doctorGroupDao.getDoctorTagId(),doctorGroupDao.getUid(), doctorGroupDao.getTagName(),
                        doctorGroupDao.getHeadImage(), doctorGroupDao.getNum());
                doctorGroups.add(doctorTag);
            }
            if(doctorGroups.size()==0){
                view.showEmpty();
            }else{
                view.showData();
                view.showDoctorGroupResults(doctorGroups);
            }
        }

    }

    /**
     * Each cached row is rebuilt into a ContactGroup from the stored columns. The two extra values
     * stored as empty strings at insert time are not read back.
     */
    private void checkGroupDb() {
        contactGroups.clear();
        List<GroupChat> groupChats = groupChatDao.loadAll();
        if(groupChats!=null){
            for (GroupChat groupChat : groupChats) {
                ContactGroup contactGroup = new ContactGroup(groupChat.getContactId(), groupChat.getCreateTime(),
                        groupChat.getModifyTime(), groupChat.getGroupName(), groupChat.getHeadImage(),
                        groupChat.getCreateUid(), groupChat.getMasterUid(),groupChat.getMemberCount(),
                        groupChat.getCount(),groupChat.getStatus(),groupChat.getIgnore());
                contactGroups.add(contactGroup);
            }
            // An empty cache also ends in showEmpty, so offline users with no saved groups see the
            // empty state.
            if(contactGroups.size()==0){
                view.showEmpty();
            }else{
                view.showData();
                view.showContactGroupResults(contactGroups);
            }
        }

    }
}
