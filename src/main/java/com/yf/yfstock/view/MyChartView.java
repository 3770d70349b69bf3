package com.yf.yfstock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 表示柱状图工具类
 * 
 */
public class MyChartView extends View {
	/**
     * The default latitude number.
     */
    public static final int DEFAULT_LATITUDE_NUM = 3;
    // 数据源
    private  List<MyChartEntity> datasList;

    // 象形图文字列表
    String[] myTitles = new String[5];

    // 象形图形的相关属性
    int viewHeight; // 视图的高
    int viewWidth; // 视图的宽
    int bottomHeight; // 显示底部文字区域高度
    int useHeight; // 柱形图显示区域高度

    private int DATA_MAX_COUNT = 10;
    // 活动变化的占比率(一个点代表的值)
    private float rate;
    //正的最大值
    private int positiveHighValue;
    //负的最大值
    private int negativeHighValue;
    
    public MyChartView(Context context) {
        super(context);
        init();
    }

    public MyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Initialization.
     */
    private void init() {
        // 60 px strip at the bottom reserved for the time labels.
        bottomHeight = 60;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.setBackgroundColor(Color.WHITE);
                
        viewHeight = getHeight();
        viewWidth = getWidth();
        
        useHeight = viewHeight - bottomHeight;

        // 画边框
        drawBorders(canvas, useHeight, viewWidth);

        //计算比率
        if (positiveHighValue + negativeHighValue > 0) {
            // Pixels per unit: both extremes share the usable height less 3 px. E.g. useHeight
            // 300, max +80, max -20: 297 / 100 = 2.97 px. With all amounts zero, rate keeps its
            // last value.
            rate = (useHeight-3) / (float) (positiveHighValue + negativeHighValue);
        }
        
        // 画线
        drawLines(canvas);

    }
    
    private void drawBorders(Canvas canvas,int useHeight,int viewWidth){
    	
    	 // 画边框
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(1);
        //顶部
        canvas.drawLine(1, 1, viewWidth - 1, 1, paint);
        //左边
        canvas.drawLine(1, 1, 1, viewHeight - 1, paint);
        //右边
        canvas.drawLine(viewWidth - 1, viewHeight - 1, viewWidth - 1, 1, paint);
        //底部
        canvas.drawLine(viewWidth - 1, viewHeight - 1, 1, viewHeight - 1, paint);
    }
    
    /**
     * 画线
     * 
     * @param canvas
     */

    private void drawLines(Canvas canvas) {
	    // The zero axis sits at the positive share of useHeight, in integer arithmetic: 300 * 80 /
	    // 100 = 240 px from the top. With no data nothing is drawn; with both maxima zero the
	    // axis sits at the bottom.
	    if (datasList == null) {
	        return;
	    }
	    Paint paint = new Paint();
	    //设置起始点位置
        float topHeight = (negativeHighValue + positiveHighValue) == 0 ? useHeight : useHeight*positiveHighValue / (negativeHighValue + positiveHighValue);//起始y
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setColor((255 << 24) | (197 << 16) | (197 << 8) | 197);
        //画X轴
        canvas.drawLine(1,  topHeight, viewWidth , topHeight, paint);

        // The width is split into 2n + 1 equal slots; bar i fills slot 2i+1, so bars and gaps
        // alternate. E.g. width 402 and 4 items: 400 / 9 ≈ 44.4 px per slot.
        float unitRow = (float)(viewWidth - 2) / (datasList.size()*2 + 1);
        //预设的区域
        for (int i = 0; i < datasList.size() && i < DATA_MAX_COUNT; i++) {
            MyChartEntity chartData = datasList.get(i);

	          //文字设置
	        paint.setTextAlign(Paint.Align.CENTER);
	        paint.setTextSize(20);

	        // Positive bars rise from the axis by asset * rate; the value is written 20 px below
	        // the axis.
	        if (chartData.getAsset() >= 0) {
	        	paint.setColor((255 << 24) | (255 << 16) | (78 << 8) | 86);
	        	canvas.drawRect(1 + (i * 2 + 1) * unitRow, topHeight - chartData.getAsset() * rate + 1, unitRow * (i * 2 + 2), topHeight - 1, paint);
	        	canvas.drawText("" + chartData.getAsset(), 1 + (i * 2 + 1) * unitRow + (unitRow / 2), topHeight + 20, paint);
	        	canvas.drawText(chartData.getTime(), 1 + (i * 2 + 1) * unitRow + (unitRow / 2), viewHeight - 1, paint);
	        } else {
	        	// Negative bars hang below the axis and show their absolute value 4 px above it.
	        	paint.setColor((255 << 24) | (46 << 16) | (186 << 8) | 128);
	        	canvas.drawRect(1 + (i * 2 + 1) * unitRow, topHeight + 1, unitRow * (i * 2 + 2), topHeight + (0 - chartData.getAsset()) * rate + 1, paint);
	        	canvas.drawText("" + (0 - chartData.getAsset()), 1 + (i * 2 + 1) * unitRow + (unitRow / 2), topHeight - 4, paint);
	        	canvas.drawText(chartData.getTime(), 1 + (i * 2 + 1) * unitRow + (unitRow / 2), viewHeight - 1, paint);
	        }
        }
    }

    /**
     * 设置数据并计算正负最大值
     * 
     * @param dataList
     */
    public void setDataList(List<MyChartEntity> dataList) {
        // Null or empty input is ignored and the previous data kept.
        if (dataList != null && dataList.size() > 0) {
            this.datasList = dataList;
            DATA_MAX_COUNT =  datasList.size();
            // The maxima are recomputed for each new list; negativeHighValue holds
            // a magnitude.
            positiveHighValue = 0;
            negativeHighValue = 0;
            for (int i = 0; i < dataList.size() && i < DATA_MAX_COUNT; i++) {
            	MyChartEntity fenshiData = dataList.get(i);
                int asset = fenshiData.getAsset();
                myTitles[0] = fenshiData.getTime();

                if (asset >= 0) {
                	positiveHighValue = positiveHighValue > asset ? positiveHighValue : asset;
                } else {
                	negativeHighValue = negativeHighValue > (0 - asset) ? negativeHighValue : (0 - asset);
                }
            }

            // 刷新数据 onDraw
            postInvalidate();
        }
    }
}
