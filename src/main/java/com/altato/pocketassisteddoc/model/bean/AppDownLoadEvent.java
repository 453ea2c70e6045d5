package com.altato.pocketassisteddoc.model.bean;

/**
 * Asks the app update service to stop the running download when stop is true.
 */
public class AppDownLoadEvent {

    private boolean stop;

    public AppDownLoadEvent(boolean stop) {
        this.stop = stop;
    }

    public boolean isStop() {
        return stop;
    }
}
