/*
 * Draws indicator lines in a scrollable chart with nothing else behind them. The first line in
 * linesData sets the data count and supplies the dates, so every other line is indexed the same
 * way.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 可滑动的折线图（KDJ、RSI 等指标线），按第一条线的数据个数滑动。
 */
public class SlipLineChart extends GridChart {

	public SlipLineChart(Context context) {
		super(context);
	}


	public SlipLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public SlipLineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected int getDataSize() {
		// With no lines the chart has zero entries. getDateAt does not make this check and needs a
		// first line that has an entry at the given index.
		if (linesData == null || linesData.size() == 0) {
			return 0;
		}
		return linesData.get(0).getLineData().size();
	}


	@Override
	protected long getDateAt(int index) {
		return linesData.get(0).getLineData().get(index).getDate();
	}


	@Override
	protected void calcValueRange() {
		includeLines(linesData);
	}


	@Override
	protected void drawData(Canvas canvas) {
		drawLines(canvas, linesData);
	}
}
