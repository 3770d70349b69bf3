/*
 * Draws the static frame of an intraday chart: the upper price area with its dashed grid and, when
 * the lower rate is above 0, the volume area below it. Each onDraw first recomputes both heights
 * and UPER_CHART_BOTTOM from the current view height, so subclasses should read those values only
 * after calling super.onDraw. Subclasses can change the layout by overriding getLowerChartRate and
 * getAxisTitleHeight, or through the two show setters.
 */
package com.yf.yfstock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分时图的底图：自上而下为顶部标题栏（可不显示）、上图（价格线）、时间刻度栏、
 * 下图选项卡（可不显示）和下图（成交量），这里画出两图的边框和经纬线。
 * 子类在 onDraw 中先调 super.onDraw，再按 UPER_CHART_BOTTOM、getUperChartHeight()、
 * getLowerChartHeight() 和 getLatitudeSpacing() 画数据。
 */
public class GridChart extends View {
	/** 上图纬线分成的格数：昨收在正中，上下各两格 */
	public static final int UPER_LATITUDE_NUM = 4;
	/** 经线分成的格数：240 分钟每格一小时 */
	public static final int LONGITUDE_NUM = 4;
	/** 边框宽度 */
	public static final float BORDER_WIDTH = 1;
	/** 顶部标题栏高度 */
	public static final float TOP_TITLES_HEIGHT = 40;
	/** 下图选项卡高度 */
	public static final float LOWER_CHART_TABS_HEIGHT = 40;
	/** 时间刻度栏高度（子类把字号 24 的时间画在 UPER_CHART_BOTTOM + 36 处） */
	public static final float AXIS_TITLE_HEIGHT = 44;
	/** 下图占两图总高的比例 */
	public static final float LOWER_CHART_RATE = 0.25f;

	/** 上图底部的 y 坐标，每次绘制时按视图高度重算 */
	protected float UPER_CHART_BOTTOM;
	/**
	 * Both heights hold the last onDraw's values and are 0 before the first draw.
	 */
	private float uperChartHeight;
	private float lowerChartHeight;
	/**
	 * Changing either flag takes effect on the next draw; the setters do not invalidate.
	 */
	private boolean showLowerChartTabs = true;
	private boolean showTopTitles = true;

	public GridChart(Context context) {
		super(context);
	}

	public GridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 下图占两图总高的比例，为 0 时没有下图 */
	protected float getLowerChartRate() {
		return LOWER_CHART_RATE;
	}

	/** 时间刻度栏高度 */
	protected float getAxisTitleHeight() {
		return AXIS_TITLE_HEIGHT;
	}

	/**
	 * 例如高 400、不显示标题栏和选项卡时：两图共 400 - 2 - 44 = 354，下图 88.5，上图 265.5，
	 * UPER_CHART_BOTTOM 为 266.5。
	 */
	private void measureCharts() {
		float top = BORDER_WIDTH + (showTopTitles ? TOP_TITLES_HEIGHT : 0);
		// The tabs only take space when a lower chart exists.
		float tabs = showLowerChartTabs && getLowerChartRate() > 0 ? LOWER_CHART_TABS_HEIGHT : 0;
		// Everything except the two borders, titles, time axis and tabs is shared by the two
		// charts.
		float charts = getHeight() - 2 * BORDER_WIDTH - (showTopTitles ? TOP_TITLES_HEIGHT : 0) - getAxisTitleHeight() - tabs;
		lowerChartHeight = charts * getLowerChartRate();
		uperChartHeight = charts - lowerChartHeight;
		UPER_CHART_BOTTOM = top + uperChartHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		measureCharts();
		float width = getWidth();
		// uperTop equals the top border plus any title height.
		float uperTop = UPER_CHART_BOTTOM - uperChartHeight;

		Paint borderPaint = new Paint();
		borderPaint.setColor(Color.LTGRAY);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(BORDER_WIDTH);
		Paint gridPaint = new Paint();
		gridPaint.setColor(Color.LTGRAY);
		gridPaint.setStrokeWidth(1);
		gridPaint.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));

		// 上图
		canvas.drawRect(BORDER_WIDTH / 2, uperTop, width - BORDER_WIDTH / 2, UPER_CHART_BOTTOM, borderPaint);
		// Only the three inner lines are drawn; the frame supplies the outer ones. With an upper
		// height of 265.5 the spacing is 66.375, and the middle line, i = 2, sits at half height.
		for (int i = 1; i < UPER_LATITUDE_NUM; i++) {
			float y = UPER_CHART_BOTTOM - i * getLatitudeSpacing();
			canvas.drawLine(0, y, width, y, gridPaint);
		}
		for (int i = 1; i < LONGITUDE_NUM; i++) {
			// Lines at a quarter, a half and three quarters of the width.
			float x = width * i / LONGITUDE_NUM;
			canvas.drawLine(x, uperTop, x, UPER_CHART_BOTTOM, gridPaint);
		}

		// 下图
		if (lowerChartHeight > 0) {
			// The lower chart is laid out up from the bottom edge, so the gap between the two
			// charts is the axis height plus any tabs: 44 or 84.
			float lowerBottom = getHeight() - BORDER_WIDTH;
			float lowerTop = lowerBottom - lowerChartHeight;
			canvas.drawRect(BORDER_WIDTH / 2, lowerTop, width - BORDER_WIDTH / 2, lowerBottom, borderPaint);
			// A single dashed line marks half the lower chart's height.
			canvas.drawLine(0, lowerTop + lowerChartHeight / 2, width, lowerTop + lowerChartHeight / 2, gridPaint);
			for (int i = 1; i < LONGITUDE_NUM; i++) {
				float x = width * i / LONGITUDE_NUM;
				canvas.drawLine(x, lowerTop, x, lowerBottom, gridPaint);
			}
		}
	}

	public float getUperChartHeight() {
		return uperChartHeight;
	}

	public float getLowerChartHeight() {
		return lowerChartHeight;
	}

	/** 上图相邻纬线的间距 */
	public float getLatitudeSpacing() {
		return uperChartHeight / UPER_LATITUDE_NUM;
	}

	public void setShowLowerChartTabs(boolean showLowerChartTabs) {
		this.showLowerChartTabs = showLowerChartTabs;
	}

	public void setShowTopTitles(boolean showTopTitles) {
		this.showTopTitles = showTopTitles;
	}
}
