// Plain stand-in for Stetho 1.5.x (com.facebook.stetho): lists the database files to inspect; the desktop bridge cannot run here.
package com.facebook.stetho.inspector.database;

import java.io.File;
import java.util.List;

public interface DatabaseFilesProvider {
    List<File> getDatabaseFiles();
}
