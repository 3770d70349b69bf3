/*
 * Wraps a list of TimesEntity items and returns that same list from getItems.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.TimesEntity;

import java.util.List;

public class ItemListEvent {
	private List<TimesEntity> items;
	public ItemListEvent(List<TimesEntity> items){
		this.items = items;
	}
	public List<TimesEntity> getItems(){
		return items;
	}
}
