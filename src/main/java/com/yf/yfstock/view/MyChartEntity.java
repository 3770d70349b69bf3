/*
 * Holds one bar of MyChartView: a time label drawn under the bar, and an integer amount whose sign
 * picks the bar's side of the axis and its colour.
 */
package com.yf.yfstock.view;

import java.util.ArrayList;
import java.util.List;

public class MyChartEntity {
	private String time;//时间
	private int asset;//金额元

	/**
	 * An array of sample (dummy) items.
	 */
	public static List<MyChartEntity> ITEMS = new ArrayList<MyChartEntity>();
	
	public MyChartEntity(){
		
	}
	
	public MyChartEntity(String time, int asset) {
		this.time = time;
		this.asset = asset;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getAsset() {
		return asset;
	}

	public void setAsset(int asset) {
		this.asset = asset;
	}

}
