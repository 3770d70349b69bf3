/*
 * Draws an intraday chart of up to three lines per data point (weighted index, non-weighted index
 * and an option preview value), measured against the previous close, with percentage labels on the
 * left and times along the bottom. setTimesList keeps the list, sets the point count to its size,
 * and scans it for the widest distance of any drawn series from the previous close and the largest
 * volume step, then requests a redraw. onDraw rebuilds the geometry from the current view size and
 * the base chart's bounds, turns those maxima into pixel-per-unit rates, then draws the lines and
 * the labels. Nothing is drawn until setTimesList has received a non-empty list.
 */
package com.yf.yfstock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.entity.TimesEntity;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.utils.DisPlayUtils;

import java.text.DecimalFormat;
import java.util.List;

public class IncomeView extends IncomeChart {
	/** 一屏的数据量, 分时：60(分/小时)*4(小时)=240 */
	private int DATA_MAX_COUNT = 240;
	private List<TimesEntity> timesList = null;

	/** 上图底部y坐标 */
	private float uperBottom = 0;
	/** 上图高度 */
	private float uperHeight = 0;
	/** 下图底部Y坐标 */
	private float lowerBottom = 0;
	/** 下图高度 */
	private float lowerHeight = 0;
	/** 相邻数据点的像素间隔 */
	private float dataSpacing = 0;

	/** 上图为均价线和当前指数线, 前一交易日收盘价最初设置为当前指数线
	 * 中间点指数 */
	private double initialWeightedIndex = 0d;
	/** 前一交易日收盘价 */
	double mPreClosePrice ;
	/** 用于保存的标题文字*/
	String [] myTitles=new String[5];
	/** 上图时,一半最大高度, 上图时, 最大高度=uperHalfHigh*2 */
	private float uperHalfHigh = 0;
	/** 下图时, 最大高度 */
	private float lowerHigh = 0;
	
	/** 成交量 */
	private long curVolume;

	/** 上图的数据单位间隔与像素间隔的比例 */
	private float uperRate = 0;
	/** 下图的数据单位间隔与像素间隔的比例 */
	private float lowerRate = 0;

	/** 是否展示更新明细 */
	private boolean showDetails = false;
	/** 触屏的x坐标 */
	private float touchX = 0;

	/** 用户当前是否是期权用户 */
	private int isOpt;

	public IncomeView(Context context) {
		super(context);
		init();
	}

	public IncomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IncomeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Hides the base chart's lower tabs and top titles, then zeroes every cached value so each
	 * constructor starts from the same state.
	 */
	private void init() {
		super.setShowLowerChartTabs(false);
		super.setShowTopTitles(false);
		
		this.timesList = null;
		this.uperBottom = 0;
		this.uperHeight = 0;
		this.lowerBottom = 0;
		this.lowerHeight = 0;
		this.dataSpacing = 0;
		this.initialWeightedIndex = 0;
		this.uperHalfHigh = 0;
		this.lowerHigh = 0;
		this.uperRate = 0;
		this.lowerRate = 0;
		this.showDetails = false;
		this.touchX = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// With no data, only the base chart is drawn.
		if (timesList == null || timesList.size() <= 0) {
			return;
		}

		this.uperBottom = UPER_CHART_BOTTOM - 2;
		this.uperHeight = getUperChartHeight() - 4;
		this.lowerBottom =  getHeight() - 3;
		this.lowerHeight = getLowerChartHeight() - 2;

		// The width less 4 px is split into DATA_MAX_COUNT - 1 gaps. For example, width 724 with
		// 241 points gives 720 / 240 = 3 px between points.
		this.dataSpacing = ((float) (getWidth() - 4)) * 10 / 10 / (DATA_MAX_COUNT - 1);
		Log.i("Tag", "getWidth()=" + getWidth() + " dataSpacing = " + dataSpacing);
		
		// The upper height covers twice uperHalfHigh, so the previous close sits at mid-height.
		// For example, height 200 and half-range 2.5 give 40 px per unit. When the half-range is
		// 0, the rate keeps its earlier value.
		if (uperHalfHigh > 0) {
			this.uperRate = uperHeight/ uperHalfHigh / 2;
		}
		if (lowerHigh > 0) {
			this.lowerRate = lowerHeight/ lowerHigh;
		}

		// Lines are drawn first so the labels paint over them.
		this.drawLines(canvas);
		this.drawTitles(canvas);
	}

	/**
	 * 数据为空， 绘制提示文字
	 * 
	 * @param canvas
	 */
	private void drawHint(Canvas canvas) {
		// Centres the text in the view, with the size scaled by screen density.
		Paint p = new Paint();
		p.setColor(ColorUtil.getColor(R.color.robot_hint));
		p.setTextSize(16 * DisPlayUtils.getDisplayDensity());
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("暂无数据", getWidth() / 2, getHeight() / 2, p);
	}

	/**
	 * 绘制标题
	 * 
	 * @param canvas
	 */
	private void drawTitles(Canvas canvas) {
		//上图数据
		float width = this.getWidth();
		Paint p = new Paint();
		p.setTextSize(20);
		p.setColor(YFApplication.getInstance().getResources().getColor(R.color.robot_voice_key));
		// The five labels are spaced one latitude step apart upward from uperBottom, and the top
		// one is pinned at y = 20. For example, a baseline of 0 and a half-range of 2 give -2%,
		// -1%, 0%, 1% and 2%.
		canvas.drawText(new DecimalFormat("#.##").format(initialWeightedIndex-uperHalfHigh) + "%", 2, uperBottom, p);
		
		// Refreshed on each draw so that getMyTitles matches the scale last drawn.
		myTitles[0]=new DecimalFormat("#.##").format(initialWeightedIndex-uperHalfHigh)+"%";
		myTitles[1]=new DecimalFormat("#.##").format(initialWeightedIndex-uperHalfHigh*0.5f)+"%";
		myTitles[2]="0.00%";
		myTitles[3]=new DecimalFormat("#.##").format(uperHalfHigh*0.5f + initialWeightedIndex)+"%";
		myTitles[4]=new DecimalFormat("#.##").format(uperHalfHigh + initialWeightedIndex)+"%";
		
		canvas.drawText(new DecimalFormat("#.##").format(initialWeightedIndex-uperHalfHigh*0.5f) + "%", 2, uperBottom - this.getLatitudeSpacing(), p);
		canvas.drawText(new DecimalFormat("#.##").format(initialWeightedIndex) + "%", 2, uperBottom - 2 * getLatitudeSpacing(), p);
		canvas.drawText(new DecimalFormat("#.##").format(uperHalfHigh*0.5f + initialWeightedIndex) + "%", 2, uperBottom - 3 * getLatitudeSpacing(), p);
		canvas.drawText(new DecimalFormat("#.##").format(uperHalfHigh + initialWeightedIndex) + "%", 2, 20 , p);
		
		// One point shows only its time. Two points show the first time and the second (size / 2 =
		// 1) near the right edge. Three or more show the first, middle and last times.
		if (this.timesList.size()==1) {
			canvas.drawText(this.timesList.get(0).getTime(), 2, uperBottom + 20 + 4, p);	
		} else if (this.timesList.size()==2) {
			canvas.drawText(this.timesList.get(0).getTime(), 2, uperBottom + 20 + 4, p);
			canvas.drawText(this.timesList.get(this.timesList.size() / 2).getTime(), width - 2 - 120, uperBottom + 20, p);
		} else {
			canvas.drawText(this.timesList.get(0).getTime(), 2, uperBottom + 20 + 4, p);
			canvas.drawText(this.timesList.get(this.timesList.size() / 2).getTime(), width / 2 - 50, uperBottom + 20, p);
			canvas.drawText(this.timesList.get(this.timesList.size() - 1).getTime(), width - 2 - 120, uperBottom + 20, p);
		}
	}
	
	
	/**
	 * 绘制曲线图
	 * 
	 * @param canvas
	 */
	private void drawLines(Canvas canvas) {

		TimesEntity fenshiData;

		float x = 0;// 当前x坐标
		float yWhite = 0;// 非加权指数
		float yYellow = 0;// 当前指数
		float yOpt = 0;// 期权预览价格
		

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Stops at whichever is smaller, the list size or the point count.
		for (int i = 0; i < timesList.size() && i < DATA_MAX_COUNT; i++) {
			// Each y is uperBottom - (value - baseline + uperHalfHigh) * uperRate, so baseline -
			// uperHalfHigh lands on the bottom edge. For example, with baseline 0, half-range 2,
			// rate 40 and value 1, y = uperBottom - 120.
			fenshiData = timesList.get(i);

			// 上图:均价线和当前指数线
			// 非加权指数线
			float y1 = (float) (uperBottom
					- (fenshiData.getNonWeightedIndex() + uperHalfHigh - initialWeightedIndex) * uperRate);
			// 当前指数线
			float y2 = (float) (uperBottom
					- (fenshiData.getWeightedIndex() + uperHalfHigh - initialWeightedIndex) * uperRate);
			// 期权预览价格线
			float y3 = (float) (uperBottom
					- (fenshiData.getOpt() + uperHalfHigh - initialWeightedIndex) * uperRate);

			
		
			// The first point has no predecessor, so it only records where the next segment
			// starts.
			if (i != 0) {// 第一个点特殊处理
				paint.setStrokeWidth(4);
				paint.setColor(YFApplication.getInstance()
						.getResources().getColor(
								R.color.stat_line1));
				paint.setAlpha(180);
				canvas.drawLine(x,
						yYellow,
						3 + i * dataSpacing,
						y2, paint);// 当前指数线黄线
				
				
				// When isOpt is 3, both the non-weighted line and the option line are skipped. The
				// option line appears only when isOpt is 1.
				if(isOpt!=3){
					//期权客户灰线不显示  非期权客户显示灰线
					paint.setColor(YFApplication.getInstance()
							.getResources().getColor(
									R.color.stat_line2));
					paint.setAlpha(180);
					canvas.drawLine(x, yWhite, 3 + i * dataSpacing, y1,
							paint);//非加权指数线
				
				
					//开户的才有预览价格
					if (1 == isOpt) {
						paint.setColor(YFApplication.getInstance()
								.getResources().getColor(
										R.color.stat_line3));// 期权预览价格颜色
						paint.setAlpha(180);
						canvas.drawLine(x, yOpt, 3 + i * dataSpacing, y3,
								paint);// 期权预览价格
					}
				}
			}
			
			// The current point becomes the start of the next segment, and its x matches the
			// segment end just drawn.
			x = 3 + i * dataSpacing;
			yWhite = y1;
			yYellow = y2;
			yOpt = y3;
			
		}
		
	}

	
	/**
	 * 设置数据
	 * 
	 * @param timesList
	 */
	public void setTimesList(List<TimesEntity> timesList,double preClosePrice,int isOpt) {
		// A null or empty list is ignored, so the previous data and scale stay on screen.
		if (timesList != null && timesList.size() > 0) {
			this.timesList = timesList;
			this.isOpt = isOpt;
			uperHalfHigh = 0;
			this.DATA_MAX_COUNT = timesList.size();
			
			
			TimesEntity fenshiData = timesList.get(0);

			double weightedIndex, nonWeightedIndex
			,opt;
			

			weightedIndex = fenshiData.getWeightedIndex();
			nonWeightedIndex = fenshiData.getNonWeightedIndex();
			opt = fenshiData.getOpt();
			long curVolume = fenshiData.getVolume();

			
			mPreClosePrice= preClosePrice;
			// The previous close is the baseline that every deviation and label is measured from.
			initialWeightedIndex = preClosePrice;
			// The half-range is seeded from the first point. The option value counts only when
			// isOpt is 1, which matches when its line is drawn.
			uperHalfHigh = Math.max(Math.abs((float) (nonWeightedIndex - initialWeightedIndex)),
					Math.abs((float) (weightedIndex - initialWeightedIndex)));
			if (1 == isOpt) {
				uperHalfHigh = Math.max(uperHalfHigh, Math.abs((float) (opt - initialWeightedIndex)));
			}
			

			 	// The first point's raw volume seeds the lower maximum, while later points
			 	// contribute only their increase over the previous point.
			 	lowerHigh = curVolume;
		
			// 循环结束后应该得到 最高价及下一周期线高度
			for (int i = 1; i < timesList.size() && i < DATA_MAX_COUNT; i++) {
				fenshiData = timesList.get(i);

				weightedIndex = fenshiData.getWeightedIndex();
				nonWeightedIndex = fenshiData.getNonWeightedIndex();
				opt = fenshiData.getOpt();
				// Volume is taken as cumulative, so the per-interval amount is the difference
				// between neighbours.
				curVolume = fenshiData.getVolume()
						- timesList.get(i - 1).getVolume();
					

				// 上图时用此判断最高值
				uperHalfHigh = uperHalfHigh > Math.abs(nonWeightedIndex
						- initialWeightedIndex) ? uperHalfHigh : Math
						.abs((float) (nonWeightedIndex - initialWeightedIndex));
				uperHalfHigh = uperHalfHigh > Math.abs((float) (weightedIndex - initialWeightedIndex)) ? uperHalfHigh
						: Math.abs((float) (weightedIndex - initialWeightedIndex));

				if (1 == isOpt) {
					uperHalfHigh = uperHalfHigh > Math.abs((float) (opt - initialWeightedIndex)) ? uperHalfHigh
							: Math.abs((float) (opt - initialWeightedIndex));
				}

				// 下图总是计算最高值
				lowerHigh = lowerHigh > curVolume ? lowerHigh : curVolume;

			}
			
			
			
			
			//算标题
			myTitles[0]=new DecimalFormat("#.##").format(initialWeightedIndex-uperHalfHigh)+"%";
			myTitles[1]=new DecimalFormat("#.##").format(initialWeightedIndex-uperHalfHigh*0.5f)+"%";
			myTitles[2]="0.00%";
			myTitles[3]=new DecimalFormat("#.##").format(uperHalfHigh*0.5f + initialWeightedIndex)+"%";
			myTitles[4]=new DecimalFormat("#.##").format(uperHalfHigh + initialWeightedIndex)+"%";
			
			// postInvalidate allows this setter to be called off the UI thread.
			this.postInvalidate();
		}
	}


	/**
	 * Returns the internal array itself, which is overwritten by the next setTimesList or draw.
	 */
	public String[] getMyTitles() {
		return myTitles;
	}

}
