/*
 * Wraps a list of CompanyBean items, kept as the given reference and exposed through getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.CompanyBean;

import java.util.List;

public class CompanyEvent {
    private List<CompanyBean> items;
    public CompanyEvent(List<CompanyBean> items){
        this.items=items;
    }
    public List<CompanyBean> getItems(){return items;}
}
