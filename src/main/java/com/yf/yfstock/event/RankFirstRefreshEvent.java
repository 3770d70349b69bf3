/*
 * Wraps a list of UpsAndDownEntity items, storing the given reference and returning it unchanged
 * from getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.List;

public class RankFirstRefreshEvent {
    private List<UpsAndDownEntity> items;

    public RankFirstRefreshEvent(List<UpsAndDownEntity> beans) {
        this.items = beans;
    }

    public List<UpsAndDownEntity> getItems() {
        return items;
    }
}
