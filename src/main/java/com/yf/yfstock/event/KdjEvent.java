/*
 * Wraps a list of chart LineEntity objects, each parameterised by DateValueEntity; the list is
 * stored as given and returned by getItems.
 */
package com.yf.yfstock.event;

import cn.garnobex.androidcharts.entity.DateValueEntity;
import cn.garnobex.androidcharts.entity.LineEntity;

import java.util.List;

public class KdjEvent {
    private List<LineEntity<DateValueEntity>> kItems;

    public KdjEvent(List<LineEntity<DateValueEntity>> kItems) {
        this.kItems = kItems;
    }

    public List<LineEntity<DateValueEntity>> getItems() {
        return kItems;
    }
}
