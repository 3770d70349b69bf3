/*
 * Wraps QuotationEntity items but requires a concrete ArrayList rather than any List, and returns
 * that same ArrayList from getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.QuotationEntity;

import java.util.ArrayList;

public class QuotationHeaderEvent2 {
    private ArrayList<QuotationEntity> datas;

    public QuotationHeaderEvent2(ArrayList<QuotationEntity> quotationEntityList) {
        this.datas = quotationEntityList;
    }

    public ArrayList<QuotationEntity> getItems() {
        return datas;
    }
}
