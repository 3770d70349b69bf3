/*
 * Wraps a list of UpsAndDownEntity items; the same reference that was passed in is what getItems
 * returns.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.List;

public class IndustryMoreListEvent {
    private List<UpsAndDownEntity> items;

    public IndustryMoreListEvent(List<UpsAndDownEntity> beans) {
        this.items = beans;
    }

    public List<UpsAndDownEntity> getItems() {
        return items;
    }
}
