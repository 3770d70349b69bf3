/*
 * Wraps a list of QuotationEntity items with the same shape as QuotationHeaderEvent, returning the
 * stored reference from getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.QuotationEntity;

import java.util.List;

public class QuotationHeaderEvent1 {
    private List<QuotationEntity> datas;

    public QuotationHeaderEvent1(List<QuotationEntity> quotationEntityList) {
        this.datas = quotationEntityList;
    }

    public List<QuotationEntity> getItems() {
        return datas;
    }
}
