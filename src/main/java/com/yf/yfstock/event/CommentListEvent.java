/*
 * Wraps a list of CommentBean items; getItems returns the same list reference that was passed to
 * the constructor.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.CommentBean;

import java.util.List;

public class CommentListEvent {
	private List<CommentBean> commentBeas;
	
	public CommentListEvent(List<CommentBean> commentBeas){
		this.commentBeas = commentBeas;
	}
	
	public List<CommentBean> getItems(){
		return commentBeas;
	}
}
