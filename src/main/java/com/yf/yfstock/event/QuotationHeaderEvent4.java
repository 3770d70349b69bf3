/*
 * Takes QuotationEntity items as an ArrayList, not a general List, keeps the reference, and
 * returns it unchanged through getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.QuotationEntity;

import java.util.ArrayList;

public class QuotationHeaderEvent4 {
    private ArrayList<QuotationEntity> datas;

    public QuotationHeaderEvent4(ArrayList<QuotationEntity> quotationEntityList) {
        this.datas = quotationEntityList;
    }

    public ArrayList<QuotationEntity> getItems() {
        return datas;
    }
}
