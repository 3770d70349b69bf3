/*
 * Wraps a list of chart IStickEntity items; the constructor stores the reference, and getItems
 * returns it.
 */
package com.yf.yfstock.event;

import cn.garnobex.androidcharts.entity.IStickEntity;

import java.util.List;

public class KVolItemListEvent {
	private List<IStickEntity> vItems;
	public KVolItemListEvent(List<IStickEntity> kVItems){
		this.vItems = kVItems;
	}
	public List<IStickEntity> getItems(){
		return vItems;
	}
}
