/*
 * Carries two ints, a position and an attent value, taken in that order and returned by separate
 * getters.
 */
package com.yf.yfstock.event;

public class RefreshUserStatusEvent {
    private int mPosition;
    private int mAttent;

    public RefreshUserStatusEvent(int position,int attent){
        this.mPosition=position;
        this.mAttent=attent;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getAttent() {
        return mAttent;
    }
}
