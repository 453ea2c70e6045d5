/*
 * Builds one database session that owns a DAO for each of nine entity classes and lets greenDAO's
 * generic session methods find the DAO for an entity class. The constructor runs in three steps
 * that depend on each other: copy each DAO config from the shared map and give the copy an
 * identity scope, create each DAO from its copy and this session, then register the DAO under its
 * entity class. clear discards the cached entities of all nine scopes, and the getters hand out
 * the DAOs built once in the constructor.
 */
package com.altato.pocketassisteddoc.greendao.gen;

import com.altato.pocketassisteddoc.db.ContactDao;
import com.altato.pocketassisteddoc.db.ContactUserInfo;
import com.altato.pocketassisteddoc.db.DoctorGroupDao;
import com.altato.pocketassisteddoc.db.GroupChat;
import com.altato.pocketassisteddoc.db.NewFriendsDao;
import com.altato.pocketassisteddoc.db.Patient;
import com.altato.pocketassisteddoc.db.PatientTag;
import com.altato.pocketassisteddoc.db.RecentContact;
import com.altato.pocketassisteddoc.db.UpdateChats;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs in the constructor map; each carries this session's
     * identity scope.
     */
    private final DaoConfig contactDaoDaoConfig;
    private final DaoConfig contactUserInfoDaoConfig;
    private final DaoConfig doctorGroupDaoDaoConfig;
    private final DaoConfig groupChatDaoConfig;
    private final DaoConfig newFriendsDaoDaoConfig;
    private final DaoConfig patientDaoConfig;
    private final DaoConfig patientTagDaoConfig;
    private final DaoConfig recentContactDaoConfig;
    private final DaoConfig updateChatsDaoConfig;

    /**
     * Created once in the constructor and shared by every caller of the matching getter.
     */
    private final ContactDaoDao contactDaoDao;
    private final ContactUserInfoDao contactUserInfoDao;
    private final DoctorGroupDaoDao doctorGroupDaoDao;
    private final GroupChatDao groupChatDao;
    private final NewFriendsDaoDao newFriendsDaoDao;
    private final PatientDao patientDao;
    private final PatientTagDao patientTagDao;
    private final RecentContactDao recentContactDao;
    private final UpdateChatsDao updateChatsDao;

    /**
     * daoConfigMap must contain an entry for every one of the nine DAO classes; a missing one
     * makes get return null and the clone call throw NullPointerException, leaving no session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the map's configs untouched, so sessions built from the same map each get
        // their own identity scope instead of sharing cached entities.
        contactDaoDaoConfig = daoConfigMap.get(ContactDaoDao.class).clone();
        contactDaoDaoConfig.initIdentityScope(type);

        contactUserInfoDaoConfig = daoConfigMap.get(ContactUserInfoDao.class).clone();
        contactUserInfoDaoConfig.initIdentityScope(type);

        doctorGroupDaoDaoConfig = daoConfigMap.get(DoctorGroupDaoDao.class).clone();
        doctorGroupDaoDaoConfig.initIdentityScope(type);

        groupChatDaoConfig = daoConfigMap.get(GroupChatDao.class).clone();
        groupChatDaoConfig.initIdentityScope(type);

        newFriendsDaoDaoConfig = daoConfigMap.get(NewFriendsDaoDao.class).clone();
        newFriendsDaoDaoConfig.initIdentityScope(type);

        patientDaoConfig = daoConfigMap.get(PatientDao.class).clone();
        patientDaoConfig.initIdentityScope(type);

        patientTagDaoConfig = daoConfigMap.get(PatientTagDao.class).clone();
        patientTagDaoConfig.initIdentityScope(type);

        recentContactDaoConfig = daoConfigMap.get(RecentContactDao.class).clone();
        recentContactDaoConfig.initIdentityScope(type);

        updateChatsDaoConfig = daoConfigMap.get(UpdateChatsDao.class).clone();
        updateChatsDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs exist because each DAO constructor takes its
        // config and this session.
        contactDaoDao = new ContactDaoDao(contactDaoDaoConfig, this);
        contactUserInfoDao = new ContactUserInfoDao(contactUserInfoDaoConfig, this);
        doctorGroupDaoDao = new DoctorGroupDaoDao(doctorGroupDaoDaoConfig, this);
        groupChatDao = new GroupChatDao(groupChatDaoConfig, this);
        newFriendsDaoDao = new NewFriendsDaoDao(newFriendsDaoDaoConfig, this);
        patientDao = new PatientDao(patientDaoConfig, this);
        patientTagDao = new PatientTagDao(patientTagDaoConfig, this);
        recentContactDao = new RecentContactDao(recentContactDaoConfig, this);
        updateChatsDao = new UpdateChatsDao(updateChatsDaoConfig, this);

        // Registration keys each DAO by its entity class, so AbstractDaoSession methods such as
        // insert or load can pick the DAO from an entity's class; the entity class ContactDao is
        // served by ContactDaoDao.
        registerDao(ContactDao.class, contactDaoDao);
        registerDao(ContactUserInfo.class, contactUserInfoDao);
        registerDao(DoctorGroupDao.class, doctorGroupDaoDao);
        registerDao(GroupChat.class, groupChatDao);
        registerDao(NewFriendsDao.class, newFriendsDaoDao);
        registerDao(Patient.class, patientDao);
        registerDao(PatientTag.class, patientTagDao);
        registerDao(RecentContact.class, recentContactDao);
        registerDao(UpdateChats.class, updateChatsDao);
    }
    
    /**
     * Empties the identity scopes of all nine configs, so later loads read rows from the database
     * again rather than returning cached objects; the DAOs and their configs stay in place.
     */
    public void clear() {
        contactDaoDaoConfig.clearIdentityScope();
        contactUserInfoDaoConfig.clearIdentityScope();
        doctorGroupDaoDaoConfig.clearIdentityScope();
        groupChatDaoConfig.clearIdentityScope();
        newFriendsDaoDaoConfig.clearIdentityScope();
        patientDaoConfig.clearIdentityScope();
        patientTagDaoConfig.clearIdentityScope();
        recentContactDaoConfig.clearIdentityScope();
        updateChatsDaoConfig.clearIdentityScope();
    }

    public ContactDaoDao getContactDaoDao() {
        return contactDaoDao;
    }

    public ContactUserInfoDao getContactUserInfoDao() {
        return contactUserInfoDao;
    }

    public DoctorGroupDaoDao getDoctorGroupDaoDao() {
        return doctorGroupDaoDao;
    }

    public GroupChatDao getGroupChatDao() {
        return groupChatDao;
    }

    public NewFriendsDaoDao getNewFriendsDaoDao() {
        return newFriendsDaoDao;
    }

    public PatientDao getPatientDao() {
        return patientDao;
    }

    public PatientTagDao getPatientTagDao() {
        return patientTagDao;
    }

    public RecentContactDao getRecentContactDao() {
        return recentContactDao;
    }

    public UpdateChatsDao getUpdateChatsDao() {
        return updateChatsDao;
    }

}
