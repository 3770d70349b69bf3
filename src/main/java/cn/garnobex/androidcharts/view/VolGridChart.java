/*
 * Base class for volume charts. It swaps in the volume horizontal and vertical axes, placed at the
 * bottom and on the left, and formats axis titles in units of ten thousand and one hundred
 * million.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

import java.text.DecimalFormat;

import cn.garnobex.androidcharts.axis.IAxis;
import cn.garnobex.androidcharts.axis.VolHorizontalAxis;
import cn.garnobex.androidcharts.axis.VolVerticalAxis;

/**
 * 成交量网格图：用成交量的坐标轴，纬线标题以万、亿为单位。
 */
public abstract class VolGridChart extends GridChart {

	public VolGridChart(Context context) {
		super(context);
	}


	public VolGridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public VolGridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected IAxis createAxisX() {
		return new VolHorizontalAxis(this, IAxis.AXIS_X_POSITION_BOTTOM);
	}


	@Override
	protected IAxis createAxisY() {
		return new VolVerticalAxis(this, IAxis.AXIS_Y_POSITION_LEFT);
	}


	/** 例如 123456 显示为 12.35万，250000000 显示为 2.50亿 */
	@Override
	protected String formatTitle(double value) {
		DecimalFormat format = new DecimalFormat("0.00");
		// The unit is chosen from the absolute value, so negative numbers scale the same way. For
		// example, -20000 becomes "-2.00万", while 9999 stays below both limits and prints as
		// "9999" with no decimals.
		if (Math.abs(value) >= 100000000) {
			return format.format(value / 100000000) + "亿";
		} else if (Math.abs(value) >= 10000) {
			return format.format(value / 10000) + "万";
		}
		return new DecimalFormat("0").format(value);
	}

}
