/*
 * Holds a list of StorageBean items, set once in the constructor and returned unchanged by
 * getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.StorageBean;

import java.util.List;

public class StorageListEvent {
    private List<StorageBean> items;

    public StorageListEvent(List<StorageBean> items) {
        this.items = items;
    }

    public List<StorageBean> getItems() {
        return items;
    }
}
