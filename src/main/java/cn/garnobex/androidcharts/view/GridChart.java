/*
 * Base view for stick charts. onDraw recomputes the visible value range through the subclass's
 * calcValueRange, then paints border, grid, axes, the subclass's data, titles and crosshair in
 * that order, so later layers lie on top. The visible window (displayFrom, displayNumber) is
 * shared state that moveLeft/Right, the zoom methods and getSelectedIndex read and change. Every x
 * position comes from getStickLeft and every y from valueToY, and both are tied to dataQuadrant,
 * so subclasses should map through them rather than compute coordinates themselves.
 */
package cn.garnobex.androidcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.List;

import cn.garnobex.androidcharts.R;
import cn.garnobex.androidcharts.axis.HorizontalAxis;
import cn.garnobex.androidcharts.axis.IAxis;
import cn.garnobex.androidcharts.axis.VerticalAxis;
import cn.garnobex.androidcharts.common.CrossLines;
import cn.garnobex.androidcharts.common.Quadrant;
import cn.garnobex.androidcharts.entity.DateValueEntity;
import cn.garnobex.androidcharts.entity.IStickEntity;
import cn.garnobex.androidcharts.entity.LineEntity;
import cn.garnobex.androidcharts.entity.ListChartData;

/**
 * 网格图基类：边框、坐标轴、经纬线及其标题、十字光标，以及可滑动、缩放的显示范围
 * （从 displayFrom 起显示 displayNumber 根，displayTo 为最后一根的下一个下标）。
 * 数据区按 padding 以内的部分换算：最大值在顶部，最小值在底部；
 * 每根占 paddingWidth / displayNumber 宽，左侧留 stickSpacing 的间隔。
 * 数据为 stickData（每根一个）和画在其上的 linesData（均线等），子类画其所有。
 */
public abstract class GridChart extends View {

	public static final float DEFAULT_BORDER_WIDTH = 1f;

	public static final int DEFAULT_BORDER_COLOR = Color.LTGRAY;

	public static final int DEFAULT_GRID_COLOR = Color.LTGRAY;

	public static final int DEFAULT_LATITUDE_NUM = 4;

	public static final int DEFAULT_LONGITUDE_NUM = 3;

	public static final int DEFAULT_FONT_COLOR = Color.GRAY;

	public static final float DEFAULT_FONT_SIZE = 20f;

	public static final int DEFAULT_DISPLAY_NUMBER = 60;

	public static final int DEFAULT_MIN_DISPLAY_NUMBER = 20;

	public static final float DEFAULT_STICK_SPACING = 1f;

	/** 每次缩放增减的根数 */
	public static final int ZOOM_STEP = 4;

	/** 缩放时保持不动的位置：中间、最左一根、最右一根 */
	public static final int ZOOM_BASE_LINE_CENTER = 0;

	public static final int ZOOM_BASE_LINE_LEFT = 1;

	public static final int ZOOM_BASE_LINE_RIGHT = 2;


	protected float borderWidth = DEFAULT_BORDER_WIDTH;

	protected int borderColor = DEFAULT_BORDER_COLOR;

	protected int gridColor = DEFAULT_GRID_COLOR;

	/** 纬线（横线）把数据区分成的份数 */
	protected int latitudeNum = DEFAULT_LATITUDE_NUM;

	/** 经线（竖线）把数据区分成的份数 */
	protected int longitudeNum = DEFAULT_LONGITUDE_NUM;

	protected boolean displayLatitude = true;

	protected boolean displayLongitude = true;

	protected boolean displayLatitudeTitle = true;

	protected boolean displayLongitudeTitle = false;

	protected int latitudeFontColor = DEFAULT_FONT_COLOR;

	protected float latitudeFontSize = DEFAULT_FONT_SIZE;

	/**
	 * Built in field initializers, so an override of createAxisX or createAxisY runs before the
	 * subclass's own fields are set and must not rely on them.
	 */
	protected IAxis axisX = createAxisX();

	protected IAxis axisY = createAxisY();

	/**
	 * Shared with CrossLines and used for every coordinate mapping; subclasses replace it through
	 * createDataQuadrant.
	 */
	protected Quadrant dataQuadrant = createDataQuadrant();

	protected CrossLines crossLines = new CrossLines();

	/**
	 * Null until the first touch. While it is null, no crosshair or cross value is drawn and
	 * getSelectedIndex falls back to the last visible stick.
	 */
	protected PointF touchPoint;

	/**
	 * Index of the leftmost slot. After setDisplayFrom it may be negative or past the data,
	 * because only getDisplayStart and getDisplayEnd clamp it.
	 */
	protected int displayFrom = 0;

	/**
	 * Slot count, which sets the slot width even when fewer sticks remain to fill it.
	 */
	protected int displayNumber = DEFAULT_DISPLAY_NUMBER;

	protected int minDisplayNumber = DEFAULT_MIN_DISPLAY_NUMBER;

	/**
	 * One of the ZOOM_BASE_LINE codes; any other value behaves like LEFT in zoomTo.
	 */
	protected int zoomBaseLine = ZOOM_BASE_LINE_CENTER;

	protected float stickSpacing = DEFAULT_STICK_SPACING;

	/**
	 * Subclasses cast its items to their own entity type, so the list must hold that type.
	 */
	protected ListChartData<IStickEntity> stickData;

	protected List<LineEntity<DateValueEntity>> linesData;

	/** 显示范围内数据的最大、最小值，每次绘制时重算 */
	protected double maxValue;

	protected double minValue;


	public GridChart(Context context) {
		super(context);
	}


	public GridChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public GridChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	protected IAxis createAxisX() {
		return new HorizontalAxis(this, IAxis.AXIS_X_POSITION_BOTTOM);
	}


	protected IAxis createAxisY() {
		return new VerticalAxis(this, IAxis.AXIS_Y_POSITION_LEFT);
	}


	protected Quadrant createDataQuadrant() {
		return new Quadrant(this);
	}


	/** 数据的总根数：默认为 stickData 的根数 */
	protected int getDataSize() {
		// Null data counts as empty, so the range and index helpers give empty loops.
		return stickData == null ? 0 : stickData.size();
	}


	/** 第 index 根的日期 */
	protected long getDateAt(int index) {
		// index must be inside stickData; drawLongitudeTitles passes only indices within the
		// display range.
		return stickData.get(index).getDate();
	}


	/** 在 maxValue、minValue 中计入显示范围内的数据（调用 includeValue） */
	protected abstract void calcValueRange();


	protected abstract void drawData(Canvas canvas);


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The range must be ready before anything that uses valueToY or the latitude titles.
		calcRange();
		drawBorder(canvas);
		if (displayLatitude) {
			drawLatitudeLines(canvas);
		}
		if (displayLongitude) {
			drawLongitudeLines(canvas);
		}
		axisX.draw(canvas);
		axisY.draw(canvas);
		// Data is painted over the grid and axes; titles and crosshair come after it, so they lie
		// on top.
		drawData(canvas);
		if (displayLatitudeTitle) {
			drawLatitudeTitles(canvas);
		}
		if (displayLongitudeTitle) {
			drawLongitudeTitles(canvas);
		}
		crossLines.draw(canvas, dataQuadrant, touchPoint);
		drawCrossValue(canvas);
	}


	/** 没有数据时范围为 0，最大最小值相同时上下各放宽 1，避免除以 0 */
	private void calcRange() {
		// The bounds start inverted so that the first includeValue sets both; if nothing is
		// included, max stays below min.
		maxValue = -Double.MAX_VALUE;
		minValue = Double.MAX_VALUE;
		calcValueRange();
		if (maxValue < minValue) {
			maxValue = 0;
			minValue = 0;
		}
		// e.g. a single value of 5 gives the range 4 to 6.
		if (maxValue == minValue) {
			maxValue += 1;
			minValue -= 1;
		}
	}


	protected void includeValue(double value) {
		if (value > maxValue) {
			maxValue = value;
		}
		if (value < minValue) {
			minValue = value;
		}
	}


	protected void drawBorder(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centered on the rectangle's edge, so insetting by half the width keeps the
		// whole border inside the view; e.g. width 2 draws from 1 to width - 1.
		float half = borderWidth / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
	}


	protected Paint gridPaint() {
		Paint paint = new Paint();
		paint.setColor(gridColor);
		paint.setStrokeWidth(1);
		// Dashes of 4 px with gaps of 4 px.
		paint.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));
		return paint;
	}


	protected void drawLatitudeLines(Canvas canvas) {
		Paint paint = gridPaint();
		// Interior lines only: latitudeNum 4 draws 3 lines at 1/4, 2/4 and 3/4 of the padded
		// height, and the padded top and bottom get no line.
		for (int i = 1; i < latitudeNum; i++) {
			float y = dataQuadrant.getPaddingStartY() + dataQuadrant.getPaddingHeight() * i / latitudeNum;
			canvas.drawLine(dataQuadrant.getStartX(), y, dataQuadrant.getEndX(), y, paint);
		}
	}


	protected void drawLongitudeLines(Canvas canvas) {
		Paint paint = gridPaint();
		// Same spacing rule across the padded width; longitudeNum 3 gives 2 lines.
		for (int i = 1; i < longitudeNum; i++) {
			float x = dataQuadrant.getPaddingStartX() + dataQuadrant.getPaddingWidth() * i / longitudeNum;
			canvas.drawLine(x, dataQuadrant.getStartY(), x, dataQuadrant.getEndY(), paint);
		}
	}


	/**
	 * 纬线标题：第 i 条纬线（自下而上）的值为 min + (max - min) * i / latitudeNum，
	 * 例如范围 10～12、分 4 份时为 10.00、10.50、11.00、11.50、12.00。
	 */
	public String[] getLatitudeTitles() {
		// latitudeNum + 1 entries: index 0 is minValue and the last one is maxValue.
		String[] titles = new String[latitudeNum + 1];
		for (int i = 0; i <= latitudeNum; i++) {
			titles[i] = formatTitle(minValue + (maxValue - minValue) * i / latitudeNum);
		}
		return titles;
	}


	protected String formatTitle(double value) {
		// Always two decimals, rounded with DecimalFormat's default HALF_EVEN mode.
		return new DecimalFormat("0.00").format(value);
	}


	protected void drawLatitudeTitles(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(latitudeFontColor);
		paint.setTextSize(latitudeFontSize);
		String[] titles = getLatitudeTitles();
		for (int i = 0; i <= latitudeNum; i++) {
			// Counted from the bottom: i = 0 sits on the padded bottom edge at minValue, and i =
			// latitudeNum sits on the padded top at maxValue.
			float y = dataQuadrant.getPaddingStartY() + dataQuadrant.getPaddingHeight()
					- dataQuadrant.getPaddingHeight() * i / latitudeNum;
			// 最上面的标题画在线下方，其余画在线上方，都留在数据区内
			if (i == latitudeNum) {
				y += latitudeFontSize;
			} else {
				y -= 2;
			}
			// Left aligned, 2 px inside the padded area.
			canvas.drawText(titles[i], dataQuadrant.getPaddingStartX() + 2, y, paint);
		}
	}


	/**
	 * 经线标题：经线处那一根的日期。12 位以上的日期（分钟K）显示 HH:mm，8 位的显示 yyyy-MM-dd。
	 */
	protected void drawLongitudeTitles(Canvas canvas) {
		int start = getDisplayStart();
		int end = getDisplayEnd();
		// With nothing visible there is no index to label, and getDateAt would be given an index
		// outside the data.
		if (end <= start) {
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(latitudeFontColor);
		paint.setTextSize(latitudeFontSize);
		// Labels sit 2 px above the bottom of the data area, inside it.
		float y = dataQuadrant.getEndY() - 2;
		for (int i = 0; i <= longitudeNum; i++) {
			// Spreads labels from the first to the last visible stick; e.g. start 0, end 60 and
			// longitudeNum 3 pick 0, 19, 39 and 59.
			int index = start + (end - 1 - start) * i / longitudeNum;
			// The outer labels are aligned inward, so they do not spill past the padded edges.
			if (i == 0) {
				paint.setTextAlign(Paint.Align.LEFT);
			} else if (i == longitudeNum) {
				paint.setTextAlign(Paint.Align.RIGHT);
			} else {
				paint.setTextAlign(Paint.Align.CENTER);
			}
			float x = dataQuadrant.getPaddingStartX() + dataQuadrant.getPaddingWidth() * i / longitudeNum;
			canvas.drawText(formatDate(getDateAt(index)), x, y, paint);
		}
	}


	protected String formatDate(long date) {
		String s = String.valueOf(date);
		// Takes digits by position in the decimal string: digits 9 to 12 become HH:mm, and the
		// first eight become yyyy-MM-dd.
		if (s.length() >= 12) {
			return s.substring(8, 10) + ":" + s.substring(10, 12);
		} else if (s.length() >= 8) {
			return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
		}
		// Shorter numbers are shown unchanged.
		return s;
	}


	/** 显示横向光标时，在左侧用 popup_blue 底标出光标处的数值 */
	protected void drawCrossValue(Canvas canvas) {
		if (touchPoint == null || !crossLines.isDisplayCrossYOnTouch()) {
			return;
		}
		float y = touchPoint.y;
		// Outside the padded height the inverse mapping falls outside the value range, so no label
		// is drawn.
		if (y < dataQuadrant.getPaddingStartY() || y > dataQuadrant.getPaddingStartY() + dataQuadrant.getPaddingHeight()) {
			return;
		}
		// Inverse of valueToY; e.g. range 10 to 12, padded top 4, padded height 200 and touch y 54
		// give 12 - 50 / 200 * 2 = 11.5.
		double value = maxValue - (y - dataQuadrant.getPaddingStartY()) / dataQuadrant.getPaddingHeight() * (maxValue - minValue);
		String text = formatTitle(value);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(latitudeFontSize);
		float left = dataQuadrant.getStartX();
		float width = paint.measureText(text) + 8;
		Drawable bg = getResources().getDrawable(R.drawable.popup_blue);
		// The background is the text size plus 4 px above and below, centered on the touch y.
		bg.setBounds((int) left, (int) (y - latitudeFontSize / 2 - 4), (int) (left + width), (int) (y + latitudeFontSize / 2 + 4));
		bg.draw(canvas);
		canvas.drawText(text, left + 4, y + latitudeFontSize / 2 - 2, paint);
	}


	/** 画线（如均线），点在每根的中心 */
	protected void drawLines(Canvas canvas, List<LineEntity<DateValueEntity>> lines) {
		if (lines == null) {
			return;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		for (LineEntity<DateValueEntity> line : lines) {
			List<DateValueEntity> data = line.getLineData();
			paint.setColor(line.getLineColor());
			// Each line is clipped to both the display window and its own length, so a short list
			// simply stops early.
			int start = getDisplayStart();
			int end = Math.min(getDisplayEnd(), data.size());
			float lastX = 0;
			float lastY = 0;
			for (int i = start; i < end; i++) {
				float x = getStickCenterX(i);
				float y = valueToY(data.get(i).getValue());
				// Segments join consecutive points; the first visible point only starts the path,
				// so a single point draws nothing.
				if (i > start) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}


	protected void includeLines(List<LineEntity<DateValueEntity>> lines) {
		if (lines == null) {
			return;
		}
		for (LineEntity<DateValueEntity> line : lines) {
			List<DateValueEntity> data = line.getLineData();
			// Same clipping as drawLines, so the range covers exactly what is drawn.
			int end = Math.min(getDisplayEnd(), data.size());
			for (int i = getDisplayStart(); i < end; i++) {
				includeValue(data.get(i).getValue());
			}
		}
	}


	/** 数值对应的 y：maxValue 在 paddingStartY，minValue 在 paddingStartY + paddingHeight */
	protected float valueToY(double value) {
		// e.g. range 10 to 12, padded top 4 and padded height 200: the value 11 maps to 0.5 * 200
		// + 4 = 104.
		return (float) ((1 - (value - minValue) / (maxValue - minValue)) * dataQuadrant.getPaddingHeight()
				+ dataQuadrant.getPaddingStartY());
	}


	/** 每根所占的宽度（含间隔） */
	protected float getSlotWidth() {
		// e.g. padded width 600 and 60 sticks give 10 px per slot, of which stickSpacing 1 is the
		// gap.
		return dataQuadrant.getPaddingWidth() / displayNumber;
	}


	/** 第 index 根柱子的左边（间隔留在左侧） */
	protected float getStickLeft(int index) {
		// Relative to displayFrom, so index displayFrom starts at the padded left; e.g. with slot
		// 10 and spacing 1, index displayFrom + 2 gives paddingStartX + 21.
		return dataQuadrant.getPaddingStartX() + (index - displayFrom) * getSlotWidth() + stickSpacing;
	}


	protected float getStickCenterX(int index) {
		// Middle of the drawn body, which is the slot width minus the spacing; with slot 10 and
		// spacing 1 it is left + 4.5.
		return getStickLeft(index) + (getSlotWidth() - stickSpacing) / 2;
	}


	/** 实际绘制的第一根 */
	protected int getDisplayStart() {
		// displayFrom can be negative after setDisplayFrom, so it is clamped to 0 here.
		return Math.max(displayFrom, 0);
	}


	/** 实际绘制的最后一根的下一个下标 */
	protected int getDisplayEnd() {
		// Clamped to the data size, so a window reaching past the data stops at the last stick;
		// with no data it is 0 and the drawing loops do nothing.
		return Math.min(getDisplayTo(), getDataSize());
	}


	/** 触摸点 x 处的那一根；还没有触摸点时为显示的最后一根 */
	public int getSelectedIndex() {
		int index;
		if (touchPoint == null) {
			index = getDisplayEnd() - 1;
		} else {
			// Integer division by the slot width picks the slot under the finger; e.g. x 55 with
			// paddingStartX 4 and slot 10 gives displayFrom + 5.
			index = displayFrom + (int) ((touchPoint.x - dataQuadrant.getPaddingStartX()) / getSlotWidth());
		}
		// Clamped into getDisplayStart to getDisplayEnd - 1; when nothing is visible the lower
		// clamp applies last, so getDisplayStart comes back.
		if (index > getDisplayEnd() - 1) {
			index = getDisplayEnd() - 1;
		}
		if (index < getDisplayStart()) {
			index = getDisplayStart();
		}
		return index;
	}


	/** 向左（更早的数据）移动一根 */
	public void moveLeft() {
		// Stops at the first stick; postInvalidate asks for a redraw and may be called off the UI
		// thread.
		if (displayFrom > 0) {
			displayFrom--;
			postInvalidate();
		}
	}


	/** 向右（更新的数据）移动一根 */
	public void moveRight() {
		// Moves only while the window's right end is still before the last stick, so the last slot
		// stays filled.
		if (displayFrom + displayNumber < getDataSize()) {
			displayFrom++;
			postInvalidate();
		}
	}


	/** 放大：少显示 ZOOM_STEP 根，不少于 minDisplayNumber */
	public void zoomIn() {
		// e.g. 60 goes to 56; at 22 with a minimum of 20 it goes to 20, and at 20 it stays.
		int number = Math.max(displayNumber - ZOOM_STEP, minDisplayNumber);
		if (number < displayNumber) {
			zoomTo(number);
		}
	}


	/** 缩小：多显示 ZOOM_STEP 根，不多于数据总数 */
	public void zoomOut() {
		// Bounded by the data size, so with fewer sticks than displayNumber nothing changes; e.g.
		// 40 sticks and 60 shown.
		int number = Math.min(displayNumber + ZOOM_STEP, getDataSize());
		if (number > displayNumber) {
			zoomTo(number);
		}
	}


	private void zoomTo(int number) {
		// change is positive when zooming in. CENTER shifts the left edge by half of it, RIGHT by
		// all of it to keep the right edge fixed, and LEFT leaves displayFrom alone; e.g. 60 to 56
		// at CENTER raises displayFrom by 2.
		int change = displayNumber - number;
		if (zoomBaseLine == ZOOM_BASE_LINE_CENTER) {
			displayFrom += change / 2;
		} else if (zoomBaseLine == ZOOM_BASE_LINE_RIGHT) {
			displayFrom += change;
		}
		displayNumber = number;
		// The end clamp runs before the 0 clamp, so when the data is shorter than the window the
		// window starts at 0; e.g. 30 sticks and 56 shown give -26 and then 0.
		if (displayFrom > getDataSize() - number) {
			displayFrom = getDataSize() - number;
		}
		if (displayFrom < 0) {
			displayFrom = 0;
		}
		postInvalidate();
	}


	public float getBorderWidth() {
		return borderWidth;
	}


	public IAxis getAxisX() {
		return axisX;
	}


	public IAxis getAxisY() {
		return axisY;
	}


	public Quadrant getDataQuadrant() {
		return dataQuadrant;
	}


	public CrossLines getCrossLines() {
		return crossLines;
	}


	public PointF getTouchPoint() {
		return touchPoint;
	}


	/**
	 * Only stores the point; the crosshair moves at the next draw.
	 */
	public void setTouchPoint(PointF touchPoint) {
		this.touchPoint = touchPoint;
	}


	public void setAxisXColor(int color) {
		axisX.setLineColor(color);
	}


	public void setAxisYColor(int color) {
		axisY.setLineColor(color);
	}


	public void setAxisXPosition(int position) {
		axisX.setPosition(position);
	}


	public void setLatitudeNum(int latitudeNum) {
		// Used as a divisor for the grid lines and titles, so it must be positive.
		this.latitudeNum = latitudeNum;
	}


	public void setLongitudeNum(int longitudeNum) {
		// Used as a divisor for the meridians and their titles, so it must be positive.
		this.longitudeNum = longitudeNum;
	}


	public void setDisplayLatitude(boolean displayLatitude) {
		this.displayLatitude = displayLatitude;
	}


	public void setDisplayLatitudeTitle(boolean displayLatitudeTitle) {
		this.displayLatitudeTitle = displayLatitudeTitle;
	}


	public void setDisplayLongitudeTitle(boolean displayLongitudeTitle) {
		this.displayLongitudeTitle = displayLongitudeTitle;
	}


	public void setLatitudeFontColor(int latitudeFontColor) {
		this.latitudeFontColor = latitudeFontColor;
	}


	public void setCrossLinesColor(int color) {
		crossLines.setColor(color);
	}


	public void setDisplayCrossXOnTouch(boolean display) {
		crossLines.setDisplayCrossXOnTouch(display);
	}


	public void setDisplayCrossYOnTouch(boolean display) {
		crossLines.setDisplayCrossYOnTouch(display);
	}


	public int getDisplayFrom() {
		return displayFrom;
	}


	/** 只记下起点，不按数据裁剪：调用方常在设置数据之前先设置显示范围 */
	public void setDisplayFrom(int displayFrom) {
		this.displayFrom = displayFrom;
	}


	public int getDisplayNumber() {
		return displayNumber;
	}


	public void setDisplayNumber(int displayNumber) {
		// Not clamped to minDisplayNumber or to the data size; it must be positive, since every x
		// position divides by it.
		this.displayNumber = displayNumber;
	}


	public int getDisplayTo() {
		// Exclusive end of the window before clamping to the data; getDisplayEnd applies that
		// clamp.
		return displayFrom + displayNumber;
	}


	public void setMinDisplayNumber(int minDisplayNumber) {
		this.minDisplayNumber = minDisplayNumber;
	}


	public void setZoomBaseLine(int zoomBaseLine) {
		this.zoomBaseLine = zoomBaseLine;
	}


	public float getStickSpacing() {
		return stickSpacing;
	}


	public double getMaxValue() {
		// Values from the last onDraw; before the first draw they are 0.
		return maxValue;
	}


	public double getMinValue() {
		return minValue;
	}


	public ListChartData<IStickEntity> getStickData() {
		return stickData;
	}


	public void setStickData(ListChartData<IStickEntity> stickData) {
		// Only stores the reference; no redraw is requested and the window is not adjusted to the
		// new size.
		this.stickData = stickData;
	}


	public List<LineEntity<DateValueEntity>> getLinesData() {
		return linesData;
	}


	public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
		this.linesData = linesData;
	}

}
