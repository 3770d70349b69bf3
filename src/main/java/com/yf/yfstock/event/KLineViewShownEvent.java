/*
 * Holds a boxed Boolean, so isShown returns null when null was passed in.
 */
package com.yf.yfstock.event;

public class KLineViewShownEvent {
    private Boolean isShown;

    public KLineViewShownEvent(Boolean isShown) {
        this.isShown = isShown;
    }

    public Boolean isShown() {
        return isShown;
    }
}
