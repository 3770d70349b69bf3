/*
 * Carries one int refresh status, set by the constructor and returned unchanged from
 * getRefreshStatus.
 */
package com.yf.yfstock.event;

public class RefreshOptionalStock {
    private int mRefreshStatus;
    public RefreshOptionalStock(int refreshStatus) {
        this.mRefreshStatus = refreshStatus;
    }

    public int getRefreshStatus() {
        return mRefreshStatus;
    }
}
