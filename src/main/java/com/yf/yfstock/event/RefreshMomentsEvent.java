/*
 * Carries one int refresh code, stored in mRefreshCode and returned by getRefreshCode.
 */
package com.yf.yfstock.event;

public class RefreshMomentsEvent {
    private int mRefreshCode ;
    public RefreshMomentsEvent(int refreshCode) {
        this.mRefreshCode = refreshCode;
    }

    public int getRefreshCode() {
        return mRefreshCode;
    }
}
