/*
 * Wraps a list of NewsCommentEntity items in a package-private field and returns the same
 * reference from getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.NewsCommentEntity;

import java.util.List;

public class NewsCommentEvent {
    List<NewsCommentEntity> listData;

    public NewsCommentEvent(List<NewsCommentEntity> listData) {
        this.listData = listData;
    }

    public List<NewsCommentEntity> getItems() {
        return listData;
    }
}
