/*
 * Adds nothing to Quadrant; it only narrows the owning chart to an MACDGridChart, which creates
 * it.
 */
package cn.garnobex.androidcharts.common;

import cn.garnobex.androidcharts.view.MACDGridChart;

/**
 * MACD 图（MACDGridChart）中的矩形区域：它的数据区，以及 MACDAxis 所占的区域。
 */
public class MACDQuadrant extends Quadrant {

	public MACDQuadrant(MACDGridChart inChart) {
		super(inChart);
	}

}
