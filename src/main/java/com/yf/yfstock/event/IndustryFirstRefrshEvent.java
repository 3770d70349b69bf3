/*
 * Wraps a list of UpsAndDownEntity items, stored as the given reference and exposed unchanged
 * through getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.List;

public class IndustryFirstRefrshEvent {
    private List<UpsAndDownEntity> items;

    public IndustryFirstRefrshEvent(List<UpsAndDownEntity> beans) {
        this.items = beans;
    }

    public List<UpsAndDownEntity> getItems() {
        return items;
    }
}
