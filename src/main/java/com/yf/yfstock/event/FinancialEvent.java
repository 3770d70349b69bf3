/*
 * Wraps a list of FinancialIndexBean items; the constructor stores the reference, and getItems
 * returns it unchanged.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.FinancialIndexBean;

import java.util.List;

public class FinancialEvent {
    private List<FinancialIndexBean> items;
    public FinancialEvent(List<FinancialIndexBean> items){
        this.items=items;
    }
    public List<FinancialIndexBean> getItems(){return items;}
}
