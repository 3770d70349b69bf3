/*
 * Holds an int progress value, set in the constructor and read back through getProgress.
 */
package com.yf.yfstock.event;

public class UpdateEvent {
    int progress;

    public UpdateEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }


}
