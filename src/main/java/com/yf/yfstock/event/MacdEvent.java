/*
 * Wraps a list of chart IStickEntity items, kept as the passed reference and returned by getItems.
 */
package com.yf.yfstock.event;

import cn.garnobex.androidcharts.entity.IStickEntity;

import java.util.List;

public class MacdEvent {
    private List<IStickEntity> kItems;

    public MacdEvent(List<IStickEntity> kItems) {
        this.kItems = kItems;
    }

    public List<IStickEntity> getItems() {
        return kItems;
    }
}
