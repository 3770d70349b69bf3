/*
 * Wraps a list of MomentsBean items, stored as given by the constructor and returned unchanged
 * from getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.MomentsBean;

import java.util.List;

public class MomentsNextPageListEvent {
    private List<MomentsBean> momentsBeans;

    public MomentsNextPageListEvent(List<MomentsBean> beans) {
        this.momentsBeans = beans;
    }

    public List<MomentsBean> getItems() {
        return momentsBeans;
    }
}
