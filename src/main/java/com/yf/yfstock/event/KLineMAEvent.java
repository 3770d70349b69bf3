/*
 * Carries a String array handed in at construction; getMADatas returns that same array.
 */
package com.yf.yfstock.event;

public class KLineMAEvent {
    private String[] kLineMADatas;

    public KLineMAEvent(String[] kLineMADatas) {
        this.kLineMADatas = kLineMADatas;
    }

    public String[] getMADatas() {
        return kLineMADatas;
    }
}
