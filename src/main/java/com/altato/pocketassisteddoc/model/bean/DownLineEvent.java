/*
 * Wraps one public boolean, isLine, set in the constructor and read directly.
 */
package com.altato.pocketassisteddoc.model.bean;

public class DownLineEvent {
   public boolean isLine;

    public DownLineEvent(boolean isLine) {
        this.isLine = isLine;
    }
}
