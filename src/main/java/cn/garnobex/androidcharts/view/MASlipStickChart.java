/*
 * Draws a scrollable volume chart with moving-average lines on the volume axes inherited from
 * VolGridChart. The base chart calls calcValueRange to fit the value range to the visible window,
 * then drawData to paint it. Each visible entry is one filled rectangle in its own color, and the
 * lines are drawn over it. Every element of stickData must be a ColoredStickEntity.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.List;

import cn.garnobex.androidcharts.entity.ColoredStickEntity;
import cn.garnobex.androidcharts.entity.DateValueEntity;
import cn.garnobex.androidcharts.entity.IStickEntity;
import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.ListChartData;

/**
 * 可滑动的成交量柱形图带均线：每根柱子用自己的颜色从 low 画到 high。
 */
public class MASlipStickChart extends VolGridChart {


	public MASlipStickChart(Context context) {
		super(context);
	}


	public MASlipStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public MASlipStickChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void calcValueRange() {
		// Only indices from getDisplayStart() up to, but not including, getDisplayEnd() affect the
		// range, so the axis fits the visible window. Both high and low are included, and so are
		// the line values.
		for (int i = getDisplayStart(); i < getDisplayEnd(); i++) {
			ColoredStickEntity entity = (ColoredStickEntity) stickData.get(i);
			includeValue(entity.getHigh());
			includeValue(entity.getLow());
		}
		includeLines(linesData);
	}


	@Override
	protected void drawData(Canvas canvas) {
		Paint paint = new Paint();
		// The bar width is the slot width less the gap. For example, a 10-pixel slot with 2 pixels
		// of spacing gives 8-pixel bars starting at getStickLeft(i).
		float stickWidth = getSlotWidth() - stickSpacing;
		for (int i = getDisplayStart(); i < getDisplayEnd(); i++) {
			ColoredStickEntity entity = (ColoredStickEntity) stickData.get(i);
			float left = getStickLeft(i);
			paint.setColor(entity.getColor());
			// The top edge is the y of high and the bottom edge is the y of low, so each bar spans
			// the entry's own low to high range rather than starting from zero.
			canvas.drawRect(left, valueToY(entity.getHigh()), left + stickWidth, valueToY(entity.getLow()), paint);
		}
		drawLines(canvas, linesData);
	}


	/** null 表示清空 */
	public void setVolStickData(ListChartData<IStickEntity> volStickData) {
		setStickData(volStickData);
	}


	public void setLineData(List<LineEntity<DateValueEntity>> lineData) {
		setLinesData(lineData);
	}

}
