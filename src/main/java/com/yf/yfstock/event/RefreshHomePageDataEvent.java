/*
 * Carries a single int message code, fixed by the constructor and read by getMsgCode.
 */
package com.yf.yfstock.event;

public class RefreshHomePageDataEvent {
    private int msgCode;

    public RefreshHomePageDataEvent(int msgCode) {
        this.msgCode = msgCode;
    }

    public int getMsgCode() {
        return msgCode;
    }
}
