/*
 * Wraps a list of UpsAndDownEntity items; getItems returns the exact list reference handed to the
 * constructor, including null if null was passed.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.UpsAndDownEntity;

import java.util.List;

public class IndustryDetailListEvent {
    private List<UpsAndDownEntity> entities;

    public IndustryDetailListEvent(List<UpsAndDownEntity> entities) {
        this.entities = entities;
    }

    public List<UpsAndDownEntity> getItems(){
        return entities;
    }
}
