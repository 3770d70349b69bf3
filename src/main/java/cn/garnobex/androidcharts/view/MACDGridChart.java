/*
 * Swaps in the MACD axis and quadrant types through the GridChart factory methods. Those methods
 * run from GridChart's field initializers during construction, so these overrides must not depend
 * on fields of this class or its subclasses. The positions match the base defaults: X at the
 * bottom and Y on the left.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.garnobex.androidcharts.axis.IAxis;
import cn.garnobex.androidcharts.axis.MACDHorizontalAxis;
import cn.garnobex.androidcharts.axis.MACDVerticalAxis;
import cn.garnobex.androidcharts.common.MACDQuadrant;
import cn.garnobex.androidcharts.common.Quadrant;

/**
 * MACD 网格图：用 MACD 的坐标轴，数据区为 MACDQuadrant。
 */
public abstract class MACDGridChart extends GridChart {

	public MACDGridChart(Context context) {
		super(context);
	}


	public MACDGridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public MACDGridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected IAxis createAxisX() {
		return new MACDHorizontalAxis(this, IAxis.AXIS_X_POSITION_BOTTOM);
	}


	@Override
	protected IAxis createAxisY() {
		return new MACDVerticalAxis(this, IAxis.AXIS_Y_POSITION_LEFT);
	}


	@Override
	protected Quadrant createDataQuadrant() {
		return new MACDQuadrant(this);
	}

}
