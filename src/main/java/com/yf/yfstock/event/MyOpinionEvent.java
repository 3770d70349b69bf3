/*
 * Pairs a list of MomentsBean items with an int flag. Both values are fixed by the constructor,
 * which is declared after the getters, and both are returned unchanged.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.MomentsBean;

import java.util.List;

public class MyOpinionEvent {
    private List<MomentsBean> myPageBeans;
    private int flag;

    public List<MomentsBean> getItems() {
        return myPageBeans;
    }

    public int getFlag() {
        return flag;
    }

    public MyOpinionEvent(List<MomentsBean> beans, int flag) {
        this.myPageBeans = beans;
        this.flag = flag;
    }
}
