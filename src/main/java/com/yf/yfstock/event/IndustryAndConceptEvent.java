/*
 * Pairs a list of UpsAndDownEntity items with an int message code. The constructor takes the list
 * first, and both values are returned unchanged.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.List;

public class IndustryAndConceptEvent {
    private int msgCode;
    private List<UpsAndDownEntity> datas;

    public IndustryAndConceptEvent(List<UpsAndDownEntity> items,int msgCode) {
        this.datas=items;
        this.msgCode=msgCode;
    }

    public List<UpsAndDownEntity> getItems(){return datas;}
    public int getMsgCode(){return msgCode;}
}
