/*
 * Carries a String array set in the constructor; getDatas returns that same array reference.
 */
package com.yf.yfstock.event;

public class KLineRefreshDataEvent {
    private String[] kLineMoveDatas;

    public KLineRefreshDataEvent(String[] kLineMoveDatas) {
        this.kLineMoveDatas = kLineMoveDatas;
    }

    public String[] getDatas() {
        return kLineMoveDatas;
    }
}
