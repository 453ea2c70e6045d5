package com.altato.pocketassisteddoc.model.bean;

/**
 * Progress of the app download: isPush 1 while downloading, 2 when finished, 0 on failure; path is
 * the apk file and progress the percentage.
 */
public class MainDownLoadPushEvent {

    private int isPush;
    private float current;
    private long max;
    private int progress;
    private String path;

    public MainDownLoadPushEvent(int isPush, float current, long max) {
        this.isPush = isPush;
        this.current = current;
        this.max = max;
    }

    public int isPush() {
        return isPush;
    }

    public float getCurrent() {
        return current;
    }

    public long getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
