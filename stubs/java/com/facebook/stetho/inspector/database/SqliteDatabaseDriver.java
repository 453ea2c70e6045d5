// Plain stand-in for Stetho 1.5.x (com.facebook.stetho): the SQLite driver of the Database domain; the desktop bridge cannot run here.
package com.facebook.stetho.inspector.database;

import android.content.Context;

public class SqliteDatabaseDriver {
    public SqliteDatabaseDriver(Context context, DatabaseFilesProvider databaseFilesProvider) {
    }
}
