/*
 * Wraps a list of MasterBean items; getItems hands back the same list the constructor received.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.MasterBean;

import java.util.List;

public class MasterListEvent {
    private List<MasterBean> items;

    public MasterListEvent(List<MasterBean> items) {
        this.items = items;
    }

    public List<MasterBean> getItems() {
        return items;
    }
}
