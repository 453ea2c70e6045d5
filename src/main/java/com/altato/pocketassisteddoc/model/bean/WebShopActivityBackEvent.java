/*
 * Carries one isTurnBack flag, set by the constructor and changeable afterwards through
 * setTurnBack.
 */
package com.altato.pocketassisteddoc.model.bean;

public class WebShopActivityBackEvent {

    private boolean isTurnBack;

    public boolean isTurnBack() {
        return isTurnBack;
    }

    public void setTurnBack(boolean turnBack) {
        isTurnBack = turnBack;
    }

    public WebShopActivityBackEvent(boolean isTurnBack) {
        this.isTurnBack = isTurnBack;
    }

}
