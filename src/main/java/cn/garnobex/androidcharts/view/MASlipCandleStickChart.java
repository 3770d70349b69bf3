/*
 * Draws candlesticks under moving-average lines. The range covers the visible highs and lows and
 * the line values, so no wick or line leaves the padded area. Each visible stick then gets a wick,
 * a body and an optional buy or sell badge, and the lines are drawn after all sticks. Every stick
 * must be an OHLCEntity.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.garnobex.androidcharts.R;
import cn.garnobex.androidcharts.entity.OHLCEntity;

/**
 * 可滑动的K线图（蜡烛图）带均线。收盘不低于开盘为阳线（positive），否则为阴线（negative）；
 * 买点（bs 为 1）在最低价下方标“买”，卖点（bs 为 2）在最高价上方标“卖”。
 */
public class MASlipCandleStickChart extends GridChart {

	private int positiveStickBorderColor = Color.RED;

	private int positiveStickFillColor = Color.RED;

	private int negativeStickBorderColor = Color.GREEN;

	private int negativeStickFillColor = Color.GREEN;


	public MASlipCandleStickChart(Context context) {
		super(context);
	}


	public MASlipCandleStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public MASlipCandleStickChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/** 范围取显示的K线的最高、最低价，以及均线在这段的值 */
	@Override
	protected void calcValueRange() {
		for (int i = getDisplayStart(); i < getDisplayEnd(); i++) {
			OHLCEntity entity = (OHLCEntity) stickData.get(i);
			includeValue(entity.getHigh());
			includeValue(entity.getLow());
		}
		// The lines count toward the range, so an average that lies outside the candle range still
		// fits.
		includeLines(linesData);
	}


	@Override
	protected void drawData(Canvas canvas) {
		// Two paints are reused for every stick and recolored per candle: fill for the body, and
		// border for the wick and outline.
		Paint fill = new Paint();
		Paint border = new Paint();
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(1);
		// The body width is the slot minus the gap; e.g. slot 10 and spacing 1 give 9.
		float stickWidth = getSlotWidth() - stickSpacing;
		for (int i = getDisplayStart(); i < getDisplayEnd(); i++) {
			OHLCEntity entity = (OHLCEntity) stickData.get(i);
			float left = getStickLeft(i);
			float centerX = left + stickWidth / 2;
			float openY = valueToY(entity.getOpen());
			float closeY = valueToY(entity.getClose());
			float highY = valueToY(entity.getHigh());
			float lowY = valueToY(entity.getLow());
			// Equal open and close counts as positive.
			if (entity.getClose() >= entity.getOpen()) {
				fill.setColor(positiveStickFillColor);
				border.setColor(positiveStickBorderColor);
			} else {
				fill.setColor(negativeStickFillColor);
				border.setColor(negativeStickBorderColor);
			}
			// 影线
			canvas.drawLine(centerX, highY, centerX, lowY, border);
			// 实体；开收相同时画一条横线
			float top = Math.min(openY, closeY);
			float bottom = Math.max(openY, closeY);
			// Bodies under 1 px tall, including equal open and close, are drawn as a single line
			// at the top.
			if (bottom - top < 1) {
				canvas.drawLine(left, top, left + stickWidth, top, border);
			} else {
				// Fill first, then the border, so the outline lies over the fill.
				canvas.drawRect(left, top, left + stickWidth, bottom, fill);
				canvas.drawRect(left, top, left + stickWidth, bottom, border);
			}
			if (entity.getBs() == 1) {
				// The buy badge starts 2 px below the lower end of the wick.
				drawBsMark(canvas, R.drawable.popup_red, "买", centerX, lowY + 2);
			} else if (entity.getBs() == 2) {
				// The top is placed so that the badge, latitudeFontSize + 4 tall, ends 2 px above
				// the upper end of the wick.
				drawBsMark(canvas, R.drawable.popup_green, "卖", centerX, highY - 2 - latitudeFontSize - 4);
			}
		}
		// The lines are drawn after all sticks, so they lie on top.
		drawLines(canvas, linesData);
	}


	/** 以 top 为上边、centerX 为中心画一个带字的小气泡 */
	private void drawBsMark(Canvas canvas, int drawableId, String text, float centerX, float top) {
		// A square badge one font size plus 4 px on each side; e.g. font 20 gives 24.
		float size = latitudeFontSize + 4;
		Drawable bg = getResources().getDrawable(drawableId);
		bg.setBounds((int) (centerX - size / 2), (int) top, (int) (centerX + size / 2), (int) (top + size));
		bg.draw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(latitudeFontSize * 0.8f);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline at three quarters of the badge height, with text at 0.8 of the font size,
		// places the character near the middle.
		canvas.drawText(text, centerX, top + size * 0.75f, paint);
	}


	public void setPositiveStickBorderColor(int positiveStickBorderColor) {
		this.positiveStickBorderColor = positiveStickBorderColor;
	}


	public void setPositiveStickFillColor(int positiveStickFillColor) {
		this.positiveStickFillColor = positiveStickFillColor;
	}


	public void setNegativeStickBorderColor(int negativeStickBorderColor) {
		this.negativeStickBorderColor = negativeStickBorderColor;
	}


	public void setNegativeStickFillColor(int negativeStickFillColor) {
		this.negativeStickFillColor = negativeStickFillColor;
	}

}
