/*
 * Combines a list of UpsAndDownEntity items with two ints, firstPosition and visiableCount, which
 * the constructor takes in that order. The getters return each value as given, and the list is
 * shared with the caller, not copied.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.List;

public class RefreshRankMoreData {
    private List<UpsAndDownEntity> items;
    private int firstPosition;
    private int visiableCount;

    public RefreshRankMoreData(List<UpsAndDownEntity> beans, int firstPosition, int visiableCount) {
        this.items = beans;
        this.firstPosition = firstPosition;
        this.visiableCount = visiableCount;
    }

    public List<UpsAndDownEntity> getItems() {
        return items;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public int getVisiableCount() {
        return visiableCount;
    }
}
