/*
 * Wraps a list of OrderBean items; the constructor stores it, and getItems returns it unchanged.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.OrderBean;

import java.util.List;

public class OrderListEvent {
    private List<OrderBean> items;

    public OrderListEvent(List<OrderBean> items) {
        this.items = items;
    }

    public List<OrderBean> getItems() {
        return items;
    }
}
