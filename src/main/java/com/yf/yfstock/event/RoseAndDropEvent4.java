/*
 * Holds a list of UpsAndDownEntity items, set in the constructor and returned by getItems; unlike
 * RoseAndDropEvent2 and RoseAndDropEvent3 it carries no message code.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.List;

public class RoseAndDropEvent4 {
    private List<UpsAndDownEntity> datas;

    public RoseAndDropEvent4(List<UpsAndDownEntity> datas) {
        this.datas = datas;
    }

    public List<UpsAndDownEntity> getItems() {
        return datas;
    }
}
