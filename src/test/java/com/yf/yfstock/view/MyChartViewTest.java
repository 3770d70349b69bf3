package com.yf.yfstock.view;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyChartViewTest {

	// 正值柱子从零轴向上画红色，负值柱子向下画绿色；零轴在 useHeight 的正值占比处
	@Test
	public void barsRiseAndHangFromTheZeroAxis() {
		MyChartView chart = new MyChartView(RuntimeEnvironment.getApplication());
		chart.setDataList(Arrays.asList(new MyChartEntity("一月", 80), new MyChartEntity("二月", -20)));
		chart.measure(View.MeasureSpec.makeMeasureSpec(402, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 402, 360);
		Bitmap bitmap = Bitmap.createBitmap(402, 360, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));

		// useHeight 300, zero axis at 300 * 80 / 100 = 240; slots of 400 / 5 = 80 px
		assertEquals(Color.rgb(255, 78, 86), bitmap.getPixel(120, 100));
		assertEquals(Color.rgb(46, 186, 128), bitmap.getPixel(280, 270));
		assertEquals(0, Color.alpha(bitmap.getPixel(120, 270)));
		assertEquals(0, Color.alpha(bitmap.getPixel(280, 100)));
	}
}
