/*
 * Wraps a list of MyFollowBean items, kept as the given reference and exposed by getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.MyFollowBean;

import java.util.List;

public class MyFollowEvent {
    private List<MyFollowBean> items;
    public MyFollowEvent(List<MyFollowBean> items){
        this.items=items;
    }
    public List<MyFollowBean> getItems(){return items;}
}
