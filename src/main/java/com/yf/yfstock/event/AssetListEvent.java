/*
 * Wraps a list of AssetBean items, storing the given reference unchanged and handing it back from
 * getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.AssetBean;

import java.util.List;

public class AssetListEvent {
    private List<AssetBean> items;

    public AssetListEvent(List<AssetBean> items) {
        this.items = items;
    }

    public List<AssetBean> getItems() {
        return items;
    }
}
