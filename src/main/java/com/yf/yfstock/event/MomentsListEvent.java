/*
 * Wraps a list of MomentsBean items; the constructor keeps the reference, and getItems returns it.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.MomentsBean;

import java.util.List;

public class MomentsListEvent {
    private List<MomentsBean> beans;

    public MomentsListEvent(List<MomentsBean> beans) {
        this.beans = beans;
    }

    public List<MomentsBean> getItems() {
        return beans;
    }

}
