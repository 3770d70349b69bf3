/*
 * Carries a single int status, fixed at construction and read through getStatus.
 */
package com.yf.yfstock.event;

public class ChangeMomentCoverEvent {
    private int status;

    public ChangeMomentCoverEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
