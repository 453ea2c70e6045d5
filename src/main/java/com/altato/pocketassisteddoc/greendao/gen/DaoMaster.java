/*
 * Binds the nine table DAOs into one schema at version 18. The static helpers create or drop every
 * table, the constructor registers each DAO class so that sessions over the same database get
 * their configs, and the open helpers create tables on first open or, in DevOpenHelper, rebuild
 * them on upgrade. A new DAO must be added to all three lists: create, drop and register.
 */
package com.altato.pocketassisteddoc.greendao.gen;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


// Written in the form that the greenDAO 3.2.2 generator gives.
/**
 * Master of DAO (schema version 18): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; opening an installed database whose stored version is lower makes
     * the helper call onUpgrade.
     */
    public static final int SCHEMA_VERSION = 18;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ContactDaoDao.createTable(db, ifNotExists);
        ContactUserInfoDao.createTable(db, ifNotExists);
        DoctorGroupDaoDao.createTable(db, ifNotExists);
        GroupChatDao.createTable(db, ifNotExists);
        NewFriendsDaoDao.createTable(db, ifNotExists);
        PatientDao.createTable(db, ifNotExists);
        PatientTagDao.createTable(db, ifNotExists);
        RecentContactDao.createTable(db, ifNotExists);
        UpdateChatsDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ContactDaoDao.dropTable(db, ifExists);
        ContactUserInfoDao.dropTable(db, ifExists);
        DoctorGroupDaoDao.dropTable(db, ifExists);
        GroupChatDao.dropTable(db, ifExists);
        NewFriendsDaoDao.dropTable(db, ifExists);
        PatientDao.dropTable(db, ifExists);
        PatientTagDao.dropTable(db, ifExists);
        RecentContactDao.dropTable(db, ifExists);
        UpdateChatsDao.dropTable(db, ifExists);
    }

    /**
     * Each registerDaoClass call builds a config for that DAO; newSession hands those configs to
     * DaoSession.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ContactDaoDao.class);
        registerDaoClass(ContactUserInfoDao.class);
        registerDaoClass(DoctorGroupDaoDao.class);
        registerDaoClass(GroupChatDao.class);
        registerDaoClass(NewFriendsDaoDao.class);
        registerDaoClass(PatientDao.class);
        registerDaoClass(PatientTagDao.class);
        registerDaoClass(RecentContactDao.class);
        registerDaoClass(UpdateChatsDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key, so loading the same row twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller choose the scope, for example IdentityScopeType.None to get fresh objects on
     * every load.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false here because a brand-new database has no tables yet, so a plain CREATE is
            // expected to succeed.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops every table with IF EXISTS and recreates them, so every stored row is
            // discarded on each version step, whatever oldVersion was.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
