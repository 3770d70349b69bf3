/*
 * Wraps a list of NewsEntity items, stored as passed and returned unchanged by getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.NewsEntity;

import java.util.List;

public class NewsBunnerEvent {
    private List<NewsEntity>list;

    public NewsBunnerEvent(List<NewsEntity>list){
       this.list=list;
    }

    public List<NewsEntity>getItems(){
        return list;
    }
}
