/*
 * Wraps a list of QuotationEntity items; getItems returns the exact List reference the constructor
 * received, without copying it.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.QuotationEntity;

import java.util.List;

public class QuotationHeaderEvent {
    private List<QuotationEntity> datas;

    public QuotationHeaderEvent(List<QuotationEntity> quotationEntityList) {
        this.datas = quotationEntityList;
    }

    public List<QuotationEntity> getItems() {
        return datas;
    }
}
