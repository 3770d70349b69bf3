/*
 * Holds a String array set in the constructor and returned by getItems.
 */
package com.yf.yfstock.event;

public class SearchListEvent {
    private String[] items;

    public SearchListEvent(String[] items) {
        this.items = items;
    }

    public String[] getItems() {
        return items;
    }
}
