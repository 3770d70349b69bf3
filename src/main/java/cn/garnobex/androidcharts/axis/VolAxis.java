/*
 * Narrows Axis to volume charts by accepting only a VolGridChart as the owning chart.
 */
package cn.garnobex.androidcharts.axis;

import cn.garnobex.androidcharts.view.VolGridChart;

/**
 * 成交量图（VolGridChart）的坐标轴。
 */
public abstract class VolAxis extends Axis {

	public VolAxis(VolGridChart inChart, int position) {
		super(inChart, position);
	}

}
