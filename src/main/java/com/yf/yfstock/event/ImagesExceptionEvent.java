/*
 * Carries a single int message code, read through getCode rather than a getMsgCode method.
 */
package com.yf.yfstock.event;

public class ImagesExceptionEvent {
    private int  msgCode;
    public ImagesExceptionEvent(int msgCode) {
        this.msgCode=msgCode;
    }

    public int getCode(){return msgCode;}

}
