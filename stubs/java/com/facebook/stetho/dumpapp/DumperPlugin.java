// Plain stand-in for Stetho 1.5.x (com.facebook.stetho): a dumpapp plugin; the desktop bridge cannot run here.
package com.facebook.stetho.dumpapp;

public interface DumperPlugin {
}
