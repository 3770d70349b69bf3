/*
 * Wraps a list of NewsBean items, kept as the passed reference and exposed through getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.NewsBean;

import java.util.List;

public class NewsListEvent {
    private List<NewsBean> items;

    public NewsListEvent(List<NewsBean> items) {
        this.items = items;
    }

    public List<NewsBean> getItems() {
        return items;
    }
}
