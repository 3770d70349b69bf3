/*
 * Wraps a list of MomentsBean items; getItems returns the same reference the constructor was
 * given.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.MomentsBean;

import java.util.List;

public class MyPageEvent {
    private List<MomentsBean> myPageBeans;

    public List<MomentsBean> getItems() {
        return myPageBeans;
    }

    public MyPageEvent(List<MomentsBean> beans) {
        this.myPageBeans = beans;
    }

}
