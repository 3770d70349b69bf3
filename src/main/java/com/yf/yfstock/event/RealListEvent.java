/*
 * Wraps a list of RealBean items, the same element type as AnalogListEvent, and returns it from
 * getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.RealBean;

import java.util.List;

public class RealListEvent {
    private List<RealBean> rItems;

    public RealListEvent(List<RealBean> items) {
        this.rItems = items;
    }

    public List<RealBean> getItems() {
        return rItems;
    }
}
