/*
 * Draws MACD. calcValueRange makes the range symmetric, so 0 lies in the vertical middle. drawData
 * then walks the visible sticks once, drawing each bar from the zero line and extending the DIFF
 * and DEA lines from the center of the previous stick. Every stick must be an MACDEntity.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.garnobex.androidcharts.entity.MACDEntity;

/**
 * MACD 图：以 0 为中线上下对称，MACD 柱从中线画起（正值 positive 色，负值 negative 色），
 * DIFF、DEA 两条线画在每根的中心。
 */
public class MACDChart extends MACDGridChart {

	private int positiveStickColor = Color.RED;

	private int negativeStickColor = Color.GREEN;

	private int diffLineColor = Color.WHITE;

	private int deaLineColor = Color.YELLOW;


	public MACDChart(Context context) {
		super(context);
	}


	public MACDChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public MACDChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/** 取绝对值最大者 m，范围为 -m～m，使 0 在正中 */
	@Override
	protected void calcValueRange() {
		for (int i = getDisplayStart(); i < getDisplayEnd(); i++) {
			MACDEntity entity = (MACDEntity) stickData.get(i);
			includeValue(entity.getDiff());
			includeValue(entity.getDea());
			includeValue(entity.getMacd());
		}
		// Skipped only when nothing was included. E.g. values from -0.3 to 0.8 become -0.8 to 0.8;
		// all zeros give 0 to 0, which calcRange widens to -1 to 1.
		if (maxValue >= minValue) {
			double m = Math.max(Math.abs(maxValue), Math.abs(minValue));
			maxValue = m;
			minValue = -m;
		}
	}


	@Override
	protected void drawData(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		// With the symmetric range, this is the vertical middle of the padded area.
		float zeroY = valueToY(0);
		float stickWidth = getSlotWidth() - stickSpacing;
		int start = getDisplayStart();
		float lastX = 0;
		float lastDiffY = 0;
		float lastDeaY = 0;
		for (int i = start; i < getDisplayEnd(); i++) {
			MACDEntity entity = (MACDEntity) stickData.get(i);
			float left = getStickLeft(i);
			float macdY = valueToY(entity.getMacd());
			paint.setColor(entity.getMacd() >= 0 ? positiveStickColor : negativeStickColor);
			// The min/max order lets one rectangle call handle bars both above and below the zero
			// line.
			canvas.drawRect(left, Math.min(macdY, zeroY), left + stickWidth, Math.max(macdY, zeroY), paint);

			// Same value as getStickCenterX, computed from the left edge already fetched.
			float x = left + stickWidth / 2;
			float diffY = valueToY(entity.getDiff());
			float deaY = valueToY(entity.getDea());
			// The first stick only records its points; lines start at the second.
			if (i > start) {
				paint.setColor(diffLineColor);
				canvas.drawLine(lastX, lastDiffY, x, diffY, paint);
				paint.setColor(deaLineColor);
				canvas.drawLine(lastX, lastDeaY, x, deaY, paint);
			}
			lastX = x;
			lastDiffY = diffY;
			lastDeaY = deaY;
		}
	}


	public void setPositiveStickColor(int positiveStickColor) {
		this.positiveStickColor = positiveStickColor;
	}


	public void setNegativeStickColor(int negativeStickColor) {
		this.negativeStickColor = negativeStickColor;
	}


	public void setDiffLineColor(int diffLineColor) {
		this.diffLineColor = diffLineColor;
	}


	public void setDeaLineColor(int deaLineColor) {
		this.deaLineColor = deaLineColor;
	}

}
