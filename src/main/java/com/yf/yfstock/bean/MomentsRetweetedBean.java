/*
 * Forwarded content nested in a post: its id, text and photos as plain fields. Unlike getConWord
 * in MomentsBean, this getter can return null.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;
import java.util.List;

public class MomentsRetweetedBean implements Serializable{
     private long conId;
     private String conWord;
     private List<PhotoListBean> photoList;
	public long getConId() {
		return conId;
	}
	public void setConId(long conId) {
		this.conId = conId;
	}
	public String getConWord() {
		return conWord;
	}
	public void setConWord(String conWord) {
		this.conWord = conWord;
	}
	public List<PhotoListBean> getPhotoList() {
		return photoList;
	}
	public void setPhotoList(List<PhotoListBean> photoList) {
		this.photoList = photoList;
	}
	
}
