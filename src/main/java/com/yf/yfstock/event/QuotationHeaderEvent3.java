/*
 * Holds an ArrayList of QuotationEntity items, so callers must pass an ArrayList; getItems gives
 * back the identical reference.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.QuotationEntity;

import java.util.ArrayList;

public class QuotationHeaderEvent3 {
    private ArrayList<QuotationEntity> datas;

    public QuotationHeaderEvent3(ArrayList<QuotationEntity> quotationEntityList) {
        this.datas = quotationEntityList;
    }

    public ArrayList<QuotationEntity> getItems() {
        return datas;
    }
}
