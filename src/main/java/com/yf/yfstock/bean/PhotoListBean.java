package com.yf.yfstock.bean;

import java.io.Serializable;

public class PhotoListBean implements Serializable {
    private int photoId;
    private int conId;
    private String photoAddress;
	public int getPhotoId() {
		return photoId;
	}
	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}
	public int getConId() {
		return conId;
	}
	public void setConId(int conId) {
		this.conId = conId;
	}
	public String getPhotoAddress() {
		return photoAddress;
	}
	
	// 去掉地址中的 "ex" 得到原图地址
	public String getPhotoOriginalAddress(){
	 // photoAddress must be non-null. Removes the last "ex" and keeps the rest, e.g.
	 // "a/bex.jpg" gives "a/b.jpg". An address without "ex" returns "".
	 String photoOriginalAddress="";
	  int exIndex = photoAddress.lastIndexOf("ex");
	  if(exIndex!=-1){
		 photoOriginalAddress = photoAddress.substring(0, exIndex)+photoAddress.substring(exIndex+2);
	  }
	  return photoOriginalAddress;
	}
	public void setPhotoAddress(String photoAddress) {
		this.photoAddress = photoAddress;
	}

}
