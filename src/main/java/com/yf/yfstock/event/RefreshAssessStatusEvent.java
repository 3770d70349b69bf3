/*
 * Carries one boolean refresh flag, set at construction and read through getIsRefresh.
 */
package com.yf.yfstock.event;

public class RefreshAssessStatusEvent {
    private boolean isRefresh;

    public RefreshAssessStatusEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean getIsRefresh() {
        return isRefresh;
    }
}
