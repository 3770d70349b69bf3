/*
 * Wraps a list of UpsAndDownEntity items; getItems hands back the same list that was passed to the
 * constructor.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.List;

public class RankingMoreListEvent {
    private List<UpsAndDownEntity> items;

    public RankingMoreListEvent(List<UpsAndDownEntity> beans) {
        this.items = beans;
    }

    public List<UpsAndDownEntity> getItems() {
        return items;
    }
}
