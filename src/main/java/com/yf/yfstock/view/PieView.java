/*
 * Draws PieHelper slices and toggles a selected slice on tap. setDate assigns cumulative start
 * angles; onDraw draws each slice, pushing the selected one outward along its bisector, with an
 * optional percent label; onTouchEvent turns a tap into an angle, finds the slice holding it,
 * changes selectedIndex through selectedPie and then tells the listener. Angles are kept clockwise
 * from twelve o'clock and shifted by -90 only for Canvas.
 */
package com.yf.yfstock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yf.yfstock.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 饼图（资金流向）：第 i 块用颜色 pie_i，从 12 点方向顺时针排列。
 * 点一块选中它（向外移出一点）并通知 OnPieClickListener；再点选中的那块取消选中，通知 NO_SELECTED_INDEX。
 */
public class PieView extends View {
	/** 没有选中的块 */
	public static final int NO_SELECTED_INDEX = -999;
	/** 选中的块沿半径移出的距离占半径的比例 */
	private static final float SELECTED_OFFSET_RATE = 0.06f;
	private static final int[] PIE_COLORS = { R.color.pie_0, R.color.pie_1, R.color.pie_2, R.color.pie_3, R.color.pie_4,
			R.color.pie_5 };

	public interface OnPieClickListener {
		void onPieClick(int position);
	}

	private ArrayList<PieHelper> pieList = new ArrayList<PieHelper>();
	private int selectedIndex = NO_SELECTED_INDEX;
	private boolean showPercentLabel = true;
	private OnPieClickListener onPieClickListener;

	public PieView(Context context) {
		super(context);
	}

	public PieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置各块，按顺序从 12 点方向排起 */
	public void setDate(ArrayList<PieHelper> pieList) {
		// Percents are not checked: 50, 30 and 20 give starts 0, 180 and 288; a total under 100
		// leaves an empty wedge and one over 100 runs past 360.
		this.pieList = pieList;
		float start = 0;
		for (PieHelper pie : pieList) {
			pie.setStartDegree(start);
			start += pie.getSweepDegree();
		}
		postInvalidate();
	}

	/**
	 * Redraws without calling the click listener.
	 */
	public void selectedPie(int index) {
		selectedIndex = index;
		postInvalidate();
	}

	public void showPercentLabel(boolean show) {
		showPercentLabel = show;
		postInvalidate();
	}

	public void setOnPieClickListener(OnPieClickListener listener) {
		onPieClickListener = listener;
	}

	/** 半径留出选中块移出的距离 */
	private float getRadius() {
		// A 224×300 view gives 112 / 1.12 = 100, so a selected slice moved out by 6 reaches 106,
		// inside the 112 available.
		return Math.min(getWidth(), getHeight()) / 2f / (1 + SELECTED_OFFSET_RATE * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = getRadius();
		Paint piePaint = new Paint();
		piePaint.setAntiAlias(true);
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(radius / 7);
		textPaint.setTextAlign(Paint.Align.CENTER);
		DecimalFormat format = new DecimalFormat("0.0");
		for (int i = 0; i < pieList.size(); i++) {
			PieHelper pie = pieList.get(i);
			// Canvas 的 0 度在 3 点方向，12 点方向为 -90 度
			double middle = Math.toRadians(pie.getStartDegree() + pie.getSweepDegree() / 2 - 90);
			float offset = i == selectedIndex ? radius * SELECTED_OFFSET_RATE : 0;
			float x = cx + (float) Math.cos(middle) * offset;
			float y = cy + (float) Math.sin(middle) * offset;
			piePaint.setColor(getResources().getColor(PIE_COLORS[i % PIE_COLORS.length]));
			RectF rect = new RectF(x - radius, y - radius, x + radius, y + radius);
			canvas.drawArc(rect, pie.getStartDegree() - 90, pie.getSweepDegree(), true, piePaint);
			if (showPercentLabel && pie.getSweepDegree() > 0) {
				// The label sits 65 percent of the way out along the bisector; adding a third of
				// the text size lowers the baseline to roughly center it there.
				canvas.drawText(format.format(pie.getPercent()) + "%", x + (float) Math.cos(middle) * radius * 0.65f,
						y + (float) Math.sin(middle) * radius * 0.65f + textPaint.getTextSize() / 3, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			// Hits are tested against the unshifted circle, so the part of a selected slice pushed
			// beyond it does not respond.
			if (Math.sqrt(dx * dx + dy * dy) > getRadius()) {
				return true;
			}
			// 换成从 12 点方向顺时针量的 0～360 度
			float degree = (float) Math.toDegrees(Math.atan2(dy, dx)) + 90;
			// With y pointing down, atan2 gives 0 at three o'clock and grows clockwise; straight
			// up is -90 + 90 = 0, upper-left is -135 + 90 = -45, wrapped below to 315.
			if (degree < 0) {
				degree += 360;
			}
			for (int i = 0; i < pieList.size(); i++) {
				if (pieList.get(i).contains(degree)) {
					// Tapping the selected slice clears it; a tap in an empty wedge matches no
					// slice and changes nothing.
					selectedPie(i == selectedIndex ? NO_SELECTED_INDEX : i);
					if (onPieClickListener != null) {
						onPieClickListener.onPieClick(selectedIndex);
					}
					break;
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
