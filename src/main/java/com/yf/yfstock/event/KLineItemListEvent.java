/*
 * Wraps a list of chart-library IStickEntity items; the constructor stores the reference, and
 * getItems returns it unchanged.
 */
package com.yf.yfstock.event;

import cn.garnobex.androidcharts.entity.IStickEntity;

import java.util.List;

public class KLineItemListEvent {
	private List<IStickEntity> kItems;
	public KLineItemListEvent(List<IStickEntity> kItems){
		this.kItems = kItems;
	}
	public List<IStickEntity> getItems(){
		return kItems;
	}
}
