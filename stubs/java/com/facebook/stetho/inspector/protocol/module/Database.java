// Plain stand-in for Stetho 1.5.x (com.facebook.stetho): the Database domain; the desktop bridge cannot run here.
package com.facebook.stetho.inspector.protocol.module;

import com.facebook.stetho.inspector.database.SqliteDatabaseDriver;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;

public class Database implements ChromeDevtoolsDomain {

    public void add(SqliteDatabaseDriver driver) {
    }
}
