/*
 * Wraps a list of RecodeBean items; the reference given to the constructor is what getItems
 * returns.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.RecodeBean;

import java.util.List;

public class RecodeListEvent {
    private List<RecodeBean> items;

    public RecodeListEvent(List<RecodeBean> items) {
        this.items = items;
    }

    public List<RecodeBean> getItems() {
        return items;
    }

}
