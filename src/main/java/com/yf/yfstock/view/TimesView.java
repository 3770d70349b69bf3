/*
 * Draws an intraday minute chart. The upper panel shows two price lines around the previous close,
 * the lower panel shows per-minute volume bars, and touches show a crosshair or open a detail
 * screen. setTimesList stores the data, scans it for the largest price deviation (uperHalfHigh)
 * and the largest minute volume (lowerHigh), and requests a redraw. onDraw turns those values into
 * pixel scales, then runs refreshDatas, drawLines, drawTitles and drawDetails in that order. In
 * landscape, a drag or a one-second press sets showDetails and redraws the crosshair; in portrait,
 * lifting the finger opens StockActivity2. Several of these state changes are also posted on
 * EventBus.
 */
package com.yf.yfstock.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.R;
import com.yf.yfstock.StockActivity2;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.entity.TimesEntity;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.utils.DisPlayUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 分时图
 * 
 */
public class TimesView extends GridChart {
	private List<TimesEntity> timesList = new ArrayList<TimesEntity>();
	private float uperBottom;
	private float uperHeight;// 以px为单位,上图的高度
	private float lowerBottom;
	private float lowerHeight;
	private float dataSpacing;// 两根线的间距
	private double initialWeightedIndex;
	private float uperHalfHigh;
	private float lowerHigh;
	private long curVolume;
	private float uperRate;
	private float lowerRate;
	/**
	 * Fixes the horizontal scale at 240 slots whatever the list length. Entries past index 239 are
	 * neither scanned nor drawn.
	 */
	private final int DATA_MAX_COUNT = 240;// 一个交易日的分钟数
	private boolean showDetails;
	private float touchX;
	private Context mContext;
	String mStockCode;
	int mType;
	Boolean isLandScape = true;
	double mPreClosePrice;
	private LongPressRunnable longPressRunnable = new LongPressRunnable();
	TextView mCurTime;

	public TimesView(Context context) {
		super(context);
		init();
	}

	private void init() {
		super.setShowLowerChartTabs(false);
		super.setShowTopTitles(false);
		// The list is reset to null, so onDraw returns early until setTimesList supplies data.
		timesList = null;
		uperBottom = 0;
		uperHeight = 0;
		lowerBottom = 0;
		lowerHeight = 0;
		dataSpacing = 0;
		initialWeightedIndex = 0;
		uperHalfHigh = 0;
		lowerHigh = 0;
		uperRate = 0;
		lowerRate = 0;
		showDetails = false;
		touchX = 0;
	}

	public TimesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (timesList == null || timesList.size() <= 0) {
			return;
		}

		// The small offsets keep lines inside the grid borders drawn by the parent chart.
		uperBottom = UPER_CHART_BOTTOM - 2;
		uperHeight = getUperChartHeight() - 4;
		lowerBottom = getHeight() - 3;
		lowerHeight = getLowerChartHeight() - 2;
		// The multiply by 10 and divide by 10f only makes the result a float. A width of 964 gives
		// 960 / 240 = 4.0 px per minute.
		dataSpacing = (getWidth() - 4) * 10 / 10f / DATA_MAX_COUNT;

		if (uperHalfHigh > 0) {
			// The price range from close - uperHalfHigh to close + uperHalfHigh fills uperHeight.
			// With uperHeight 400 and uperHalfHigh 0.5, the rate is 400 px per price unit. At zero
			// the old rate stays, which starts at 0 and puts every point on uperBottom.
			uperRate = uperHeight / uperHalfHigh / 2;
		}

		if (lowerHigh > 0) {
			// The largest per-minute volume gets a bar exactly lowerHeight tall.
			lowerRate = lowerHeight / lowerHigh;
		}

		refreshDatas();
		drawLines(canvas);
		drawTitles(canvas);
		drawDetails(canvas);
	}

	private void refreshDatas() {
		TimesEntity fenshiData = timesList.get(timesList.size() - 1);
		// The last entry's time must have at least 12 characters. Characters 8–9 become the hour
		// and characters 10–11 become the minute.
		String day = fenshiData.getTime().substring(0, 4) + "-" + fenshiData.getTime().substring(4, 6) + "-" + fenshiData.getTime().substring(6, 8);
		String hour = fenshiData.getTime().substring(8, 10);
		String minutes = fenshiData.getTime().substring(10, 12);
		// In landscape only an event is posted. In portrait the time is written to mCurTime, which
		// must then be non-null.
		if (isLandScape) {
			EventBus.getDefault().post(SimpleEventBean.refreshTrendView);
		} else {
			mCurTime.setText(hour + ":" + minutes);
		}

	}

	private void drawDetails(Canvas canvas) {
		if (showDetails) {
			float totalWidth = getWidth();
			float rightEdge = 0;
			float leftEdge = 0;

			if (touchX < (totalWidth / 2)) {
				rightEdge = totalWidth - 4;
				leftEdge = totalWidth - 4 - 156;
			}
			Paint redPaint = new Paint();
			redPaint.setColor(getResources().getColor(R.color.news_divider_bg));
			redPaint.setStrokeWidth(2);

            Paint blackPaint = new Paint();
            blackPaint.setColor(Color.BLACK);

			// touchX is a raw screen X, so 2 px plus 8 dp are subtracted before dividing by the
			// slot width. At density 2 with a 4 px spacing, touchX 418 gives (418 - 2 - 16) / 4 =
			// 100.
			int touchIndex = (int) ((touchX - 2 - 8 * DisPlayUtils.getDisplayDensity()) / dataSpacing);
			if (touchIndex < timesList.size() && touchIndex >= 0) {
				EventBus.getDefault().post(SimpleEventBean.refreshTrendData);

				TimesEntity fenshiData = timesList.get(touchIndex);
				// The touched index is posted in an EventResult with code 19, alongside the plain
				// refreshTrendData event.
				EventResult event = new EventResult(19);
				event.setData(touchIndex);
				EventBus.getDefault().post(event);
				// 十字光标：按下处画的竖线和对应价格的横线
				canvas.drawLine(touchX-8 * DisPlayUtils.getDisplayDensity(), 2, touchX-8 * DisPlayUtils.getDisplayDensity(), UPER_CHART_BOTTOM, redPaint);
				// This uses the same formula as the weighted line in drawLines, so the horizontal
				// line passes through the touched point.
				float topPosition = (float) (uperBottom - (fenshiData.getWeightedIndex() + uperHalfHigh - initialWeightedIndex) * uperRate);
				canvas.drawLine(0, topPosition, getWidth(), topPosition, redPaint);
				canvas.drawLine(touchX-8 * DisPlayUtils.getDisplayDensity(), lowerBottom - lowerHeight, touchX-8 * DisPlayUtils.getDisplayDensity(), lowerBottom, redPaint);
			}

		}
		Log.i("Tag", "showDetail---------" + showDetails);
		// This event is posted on every landscape draw, reporting whether the crosshair is
		// currently shown.
		if (isLandScape) {
			if (showDetails) {
				EventBus.getDefault().post(SimpleEventBean.refreshShownView);
			} else {
				EventBus.getDefault().post(SimpleEventBean.refreshUnShownView);
			}
		}
	}

	private void drawTitles(Canvas canvas) {
		float totalWidth = getWidth();
		Paint titlePaint = new Paint();
		titlePaint.setTextSize(24);
		// 左下角的position
		titlePaint.setColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_green));
		// The bottom-left label is close - uperHalfHigh, with its percentage at the right. Close
		// 10 and half 0.5 give 9.5 and -5%; the top labels give 10.5 and 5%.
		canvas.drawText(new DecimalFormat("#.##").format(initialWeightedIndex - uperHalfHigh), 2, uperBottom, titlePaint);
		String precentText = new DecimalFormat("#.##%").format(-uperHalfHigh / initialWeightedIndex);
		// Text is right-aligned roughly, assuming each character is half the 24 px text size wide.
		canvas.drawText(precentText, totalWidth - 5 - (precentText.length() * 24 / 2), uperBottom, titlePaint);
		// 昨收价
		
		titlePaint.setColor(Color.parseColor("#aaaaaa"));
		// The previous close is drawn two grid rows above the bottom, which is the vertical middle
		// when the upper grid has four rows.
		canvas.drawText(new DecimalFormat("#.##").format(initialWeightedIndex), 2, uperBottom - 2 * getLatitudeSpacing(), titlePaint);

		// 左上角的position
		titlePaint.setColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_red));
		canvas.drawText(new DecimalFormat("#.##").format(initialWeightedIndex + uperHalfHigh), 2, 24, titlePaint);
		// 右上角百分比
		precentText = new DecimalFormat("#.##%").format(uperHalfHigh / initialWeightedIndex);
		canvas.drawText(precentText, totalWidth - 6 - (precentText.length() * 24 / 2), 24, titlePaint);

		// 时间刻度
		titlePaint.setColor(getResources().getColor(R.color.dark_grey));
		canvas.drawText("09:30", 2, uperBottom + 36, titlePaint);
		canvas.drawText("13:00", totalWidth / 2 - 24 - 2, uperBottom + 36, titlePaint);
		canvas.drawText("15:00", totalWidth - 2 - 60, uperBottom + 36, titlePaint);
	}

	private void drawLines(Canvas canvas) {
		float startX = 0;
		float startWhiteY = 0;
		float startYollowY = 0;
		Paint paint = new Paint();
		for (int index = 0; index < timesList.size(); index++) {
			if (index >= DATA_MAX_COUNT) {
				break;
			}

			TimesEntity fenshiData = timesList.get(index);
			// Each y is uperBottom - (value - (close - half)) * uperRate. Close 10, half 0.5, rate
			// 100, bottom 400 and value 10.2 give 400 - 70 = 330.
			float endWhiteY = (float) (uperBottom - (fenshiData.getNonWeightedIndex() + uperHalfHigh - initialWeightedIndex) * uperRate);
			float endYellowY = (float) (uperBottom - (fenshiData.getWeightedIndex() + uperHalfHigh - initialWeightedIndex) * uperRate);

			// A segment needs a previous point, so the first entry only seeds startX and the start
			// y values.
			if (index != 0) {
				paint.setStrokeWidth(2);
				paint.setColor(getResources().getColor(R.color.trend_line1));
				canvas.drawLine(startX, startWhiteY, dataSpacing * index + 3, endWhiteY, paint);
				paint.setColor(getResources().getColor(R.color.trend_line2));
				canvas.drawLine(startX, startYollowY, 3 + dataSpacing * index, endYellowY, paint);
			}
			// startX now holds this entry's x, so the volume bar below is drawn at the same x as
			// the price point.
			startX = 3 + dataSpacing * index;
			startWhiteY = endWhiteY;
			startYollowY = endYellowY;

			long volume = fenshiData.getVolume();
			if (index > 0) {
				TimesEntity lastFenshiData = timesList.get(index - 1);
				// Volumes are cumulative, so each bar is the difference from the previous minute.
				// The first bar uses the raw value.
				volume = fenshiData.getVolume() - lastFenshiData.getVolume();
			}

			paint.setStrokeWidth(2);
			if (index <= 0) {
				paint.setColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_red));
			} else {
				// The bar is red when the weighted value did not fall from the previous minute,
				// and green otherwise. The first bar is always red.
				if (fenshiData.getWeightedIndex() >= timesList.get(index - 1).getWeightedIndex()) {
					paint.setColor(DemoApplication.getInstance().getResources().getColor(R.color.kline_red));
				} else {
					paint.setColor(getResources().getColor(R.color.trend_green));
				}
			}
			canvas.drawLine(startX, lowerBottom, startX, lowerBottom - ((float) volume * lowerRate), paint);
		}

	}

	/**
	 * A null or empty list is ignored and earlier data stays. uperHalfHigh is not reset here, so
	 * it keeps the largest deviation seen across calls. The first entry counts toward it and seeds lowerHigh.
	 */
	public void setTimesList(Context context, List<TimesEntity> timesList, double preClosePrice, String stockCode, int type, TextView curTime, Boolean isLandScape) {
		// Only context, stock code, type, time view and orientation from a non-empty call are
		// stored; an empty call keeps all of them.
		if (timesList != null && timesList.size() > 0) {
			this.timesList = timesList;
            mContext = context;
			mStockCode = stockCode;
			mType = type;
			mCurTime = curTime;
			this.isLandScape = isLandScape;
			double weightedIndex;
			double nonWeightedIndex;
			TimesEntity landEntity = timesList.get(0);
			weightedIndex = landEntity.getWeightedIndex();
			nonWeightedIndex = landEntity.getNonWeightedIndex();
			long volume = landEntity.getVolume();
			mPreClosePrice = preClosePrice;
			// initialWeightedIndex is the previous close, not the first minute's value. Every y
			// and label is measured from it.
			initialWeightedIndex = preClosePrice;
			lowerHigh = volume;
			uperHalfHigh = (uperHalfHigh > Math.abs(nonWeightedIndex - initialWeightedIndex)) ? uperHalfHigh : (float) Math.abs(nonWeightedIndex - initialWeightedIndex);
			uperHalfHigh = (uperHalfHigh > Math.abs(weightedIndex - initialWeightedIndex)) ? uperHalfHigh : (float) Math.abs(weightedIndex - initialWeightedIndex);
			for (int index = 1; index < timesList.size(); index++) {
				if (index >= DATA_MAX_COUNT) {
					break;
				}
				TimesEntity fenshiData = timesList.get(index);
				weightedIndex = fenshiData.getWeightedIndex();
				nonWeightedIndex = fenshiData.getNonWeightedIndex();
				// lowerHigh takes the per-minute difference, the same value drawLines uses for bar
				// height, so the tallest bar fills the panel.
				volume = fenshiData.getVolume() - timesList.get(index - 1).getVolume();
				uperHalfHigh = (uperHalfHigh > Math.abs(nonWeightedIndex - initialWeightedIndex)) ? uperHalfHigh : (float) Math.abs(nonWeightedIndex - initialWeightedIndex);
				uperHalfHigh = (uperHalfHigh > Math.abs(weightedIndex - initialWeightedIndex)) ? uperHalfHigh : (float) Math.abs(weightedIndex - initialWeightedIndex);
				lowerHigh = (lowerHigh > volume ? lowerHigh : volume);
			}
			// postInvalidate lets this method be called from a non-UI thread.
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.i("Taggggg","dispatchTouchEvent = "+ev.getAction());
		if (longPressRunnable != null) {
			// Every event cancels a pending long press, including moves. The press only fires if
			// no further event arrives within one second of a single-finger down.
			removeCallbacks(longPressRunnable);
			if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (ev.getPointerCount() == 1)) {
				postCheckForLongTouch(ev.getX(), ev.getY());

			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showDetails = false;
                // A fresh press hides the crosshair but records the x, so a later long press draws
                // it at this position.
                touchX = ev.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:{
				if (isLandScape) {
					touchX = ev.getRawX();
					// Outside the data range the method returns false and showDetails stays
					// unchanged. At density 2 with spacing 4 and 100 entries, any touchX above 418
					// is rejected.
					if (timesList != null && (touchX < 2 + 8 * DisPlayUtils.getDisplayDensity() || touchX > getWidth() + 8 * DisPlayUtils.getDisplayDensity() || touchX > dataSpacing * timesList.size() + 8 * DisPlayUtils.getDisplayDensity() + 2)) {
						return false;
					}
					showDetails = true;
					postInvalidate();
				}
                break;}
			case MotionEvent.ACTION_UP:
				if (!isLandScape) {
					// The fast double-click check stops a quick second tap from opening
					// StockActivity2 twice.
					if (!CommonUtil.isFastDoubleClick()) {
							Intent intent = new Intent(mContext, StockActivity2.class);
							intent.putExtra("code",mStockCode);
							intent.putExtra("type",mType);
							intent.putExtra("pos",0);
							mContext.startActivity(intent);
					}
					return true;
				}else{
					showDetails = false;
					postInvalidate();
				}

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				showDetails = false;
				break;
			}
		}
		// super.dispatchTouchEvent is never called, so this view's own onTouchEvent does not run.
		// Every event handled here is reported as consumed.
		return true;
	}

	private void postCheckForLongTouch(float x, float y) {
		postDelayed(longPressRunnable, 1000);
	}

	/**
	 * Logs an analytics event, then shows the crosshair at the x recorded on the down event; this
	 * happens in either orientation.
	 */
	private class LongPressRunnable implements Runnable {
		public void run() {
			Log.i("Tag","showDetails："+showDetails);
			DemoApplication ctx = DemoApplication.getInstance();
			UMUtil.onEvent(ctx.getApplicationContext(), ctx.getApplicationContext().getString(R.string.stock_trend_action_up));
			showDetails = true;
			postInvalidate();
		}
	}
}
