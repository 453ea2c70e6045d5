/*
 * Carries one boolean, isPush, set in the constructor and changeable through setPush.
 */
package com.altato.pocketassisteddoc.model.bean;

public class PushAdapterEvent {
    private boolean isPush;

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean push) {
        isPush = push;
    }

    public PushAdapterEvent(boolean isPushData) {
        isPush = isPushData;
    }
}
