/*
 * Lazily creates one Timer and one started HandlerThread named "socket", then returns the same
 * instance of each to every later caller in the process.
 */
package com.altato.pocketassisteddoc.util;

import android.os.HandlerThread;

import java.util.Timer;

/**
 * 类描述：Timer 与 HandlerThread 的单例
 */
public class TimerUtils {
    /**
     * volatile lets the double-checked locking below publish each object only after it is fully
     * built.
     */
    private static volatile Timer instance=null;
    private static volatile HandlerThread instanceThread=null;
    public static Timer getInstance(){
        if (instance==null){
            synchronized (TimerUtils.class){
                // Checked again under the lock so that two racing threads cannot each create one.
                if (instance==null){
                    instance=new Timer();
                }
            }
        }
        return instance;
    }
    public static HandlerThread getInstanceThread(){
        if (instanceThread==null){
            synchronized (TimerUtils.class){
                if (instanceThread==null){
                    // Started before it is handed out, so callers can take its Looper at once.
                    HandlerThread thread=new HandlerThread("socket");
                    thread.start();
                    instanceThread=thread;
                }
            }
        }
        return  instanceThread;
    }
}
