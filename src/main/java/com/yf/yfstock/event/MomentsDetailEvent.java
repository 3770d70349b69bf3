/*
 * Wraps a list of CommentBean items, the same element type that CommentListEvent carries, and
 * returns it unchanged from getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.CommentBean;

import java.util.List;

public class MomentsDetailEvent {
    private List<CommentBean> commentBeas;

    public MomentsDetailEvent(List<CommentBean> commentBeas) {
        this.commentBeas = commentBeas;
    }

    public List<CommentBean> getItems() {
        return commentBeas;
    }
}
