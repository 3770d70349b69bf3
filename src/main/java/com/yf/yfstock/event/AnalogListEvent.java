/*
 * Wraps a list of RealBean items; the constructor keeps the passed reference, and getItems returns
 * that same list.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.RealBean;

import java.util.List;

public class AnalogListEvent {
    private List<RealBean> rItems;

    public AnalogListEvent(List<RealBean> rItems) {
        this.rItems = rItems;
    }

    public List<RealBean> getItems() {
        return rItems;
    }
}
