/*
 * Holds the string name of one app-defined permission for push messages.
 */
package com.altato.pocketassisteddoc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.altato.pocketassisteddoc.permission.JPUSH_MESSAGE";
    }
}
