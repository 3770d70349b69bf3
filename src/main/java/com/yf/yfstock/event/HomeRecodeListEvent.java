/*
 * Wraps a list of RecodeBean items, kept as the passed reference and returned as-is from getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.RecodeBean;

import java.util.List;

public class HomeRecodeListEvent {
    private List<RecodeBean> items;

    public HomeRecodeListEvent(List<RecodeBean> beans) {
        this.items = beans;
    }

    public List<RecodeBean> getItems() {
        return items;
    }


}
