/*
 * Wraps a list of CombineBean items and declares Serializable; the list reference is stored and
 * returned exactly as it was given.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.CombineBean;

import java.io.Serializable;
import java.util.List;

public class CombineListEvent implements Serializable {
    private List<CombineBean> items;

    public CombineListEvent(List<CombineBean> items) {
        this.items = items;
    }

    public List<CombineBean> getItems() {
        return items;
    }
}
