/*
 * Holds a list of UpsAndDownEntity items and an int message code, both set once in the constructor
 * and read back through the two getters.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.List;

public class RoseAndDropEvent2 {
    private List<UpsAndDownEntity> datas;
    private int msgCode;

    public RoseAndDropEvent2(List<UpsAndDownEntity> datas, int msgCode) {
        this.datas = datas;
        this.msgCode = msgCode;
    }

    public List<UpsAndDownEntity> getItems() {
        return datas;
    }

    public int getMsgCode() {
        return msgCode;
    }
}
