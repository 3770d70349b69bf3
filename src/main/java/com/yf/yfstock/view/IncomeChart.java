/*
 * Supplies GridChart with a lower-chart rate of zero and a fixed axis-title height of 28, so the
 * income chart is laid out as the upper chart plus its time-label strip, with no lower chart.
 */
package com.yf.yfstock.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 收益走势图的底图：只有上图和其下的时间刻度栏（子类把字号 20 的时间画在上图底部下方 20～24 处），没有下图。
 */
public class IncomeChart extends GridChart {
	/** 时间刻度栏高度 */
	public static final float INCOME_AXIS_TITLE_HEIGHT = 28;

	public IncomeChart(Context context) {
		super(context);
	}

	public IncomeChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IncomeChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected float getLowerChartRate() {
		return 0;
	}

	@Override
	protected float getAxisTitleHeight() {
		return INCOME_AXIS_TITLE_HEIGHT;
	}
}
