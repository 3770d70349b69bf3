/*
 * Holds a list of TimesEntity items, set once in the constructor and returned unchanged by
 * getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.TimesEntity;

import java.util.List;

public class StatLineEvent {
    private List<TimesEntity> items;

    public StatLineEvent(List<TimesEntity> items) {
        this.items = items;
    }

    public List<TimesEntity> getItems() {
        return items;
    }
}
