/*
 * Draws four candles through MASlipCandleStickChart into a bitmap under Robolectric's native
 * graphics, then checks where the data area ends, the price range and its latitude titles, the
 * X-axis color inside the bottom border, and candle colors at points from the same value-to-y
 * formula.
 */
package cn.garnobex.androidcharts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.garnobex.androidcharts.common.Quadrant;
import cn.garnobex.androidcharts.entity.IStickEntity;
import cn.garnobex.androidcharts.entity.ListChartData;
import cn.garnobex.androidcharts.entity.OHLCEntity;
import cn.garnobex.androidcharts.view.MASlipCandleStickChart;

/**
 * 把几根K线画到 Bitmap 上，检查坐标轴代码所依赖的规则：数据区止于X轴和边框之上，
 * 纬线标题由显示范围内的最高、最低价得出，数值按 StockActivity2 的公式换算成 y。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDrawTest {

	private static final int WIDTH = 400;
	private static final int HEIGHT = 300;

	@Test
	public void drawsCandlesWithinTheRangeOfTheData() {
		// Lows reach 9.5 and highs 12.0, which set the expected range.
		List<IStickEntity> ohlc = new ArrayList<IStickEntity>();
		ohlc.add(new OHLCEntity(10.0, 11.0, 9.5, 10.5, 20240102L, 1000L, "1000", 0));
		ohlc.add(new OHLCEntity(10.5, 12.0, 10.0, 11.5, 20240103L, 1200L, "1200", 0));
		ohlc.add(new OHLCEntity(11.5, 11.8, 10.2, 10.4, 20240104L, 900L, "900", 0));
		ohlc.add(new OHLCEntity(11.0, 11.2, 10.6, 10.8, 20240105L, 800L, "800", 0));

		MASlipCandleStickChart chart = new MASlipCandleStickChart(RuntimeEnvironment.getApplication());
		// Five divisions of the 2.5 range give steps of 0.5 and six titles from 9.50 to 12.00.
		chart.setLatitudeNum(5);
		chart.setDisplayFrom(0);
		chart.setDisplayNumber(ohlc.size());
		chart.setPositiveStickBorderColor(Color.RED);
		chart.setPositiveStickFillColor(Color.RED);
		chart.setNegativeStickBorderColor(Color.GREEN);
		chart.setNegativeStickFillColor(Color.GREEN);
		chart.setStickData(new ListChartData<IStickEntity>(ohlc));
		chart.setAxisXColor(Color.BLUE);
		// Laying out first gives the chart its size before drawing.
		chart.layout(0, 0, WIDTH, HEIGHT);

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));

		// VerticalAxis 画到 高 - X轴高 - 边框 为止，数据区也在那里结束
		Quadrant quadrant = chart.getDataQuadrant();
		assertEquals(HEIGHT - chart.getAxisX().getHeight() - chart.getBorderWidth(), quadrant.getEndY(), 0.001f);

		// 范围为最低价 9.5 到最高价 12，分 5 格
		assertEquals(12.0, chart.getMaxValue(), 0.0001);
		assertEquals(9.5, chart.getMinValue(), 0.0001);
		assertArrayEquals(new String[] { "9.50", "10.00", "10.50", "11.00", "11.50", "12.00" },
				chart.getLatitudeTitles());

		// X 轴画在下边框之内
		assertEquals(Color.BLUE, bitmap.getPixel(WIDTH / 2, (int) (HEIGHT - chart.getBorderWidth() - 1)));

		// 第 2 根阳线和第 4 根阴线的实体中点
		assertEquals(Color.RED, pixelAt(bitmap, chart, 1, 11.0));
		// The red check above uses candle 1, which opens 10.5 and closes 11.5, at midpoint 11.0;
		// candle 3 opens 11.0 and closes 10.8, so it falls and is green at midpoint 10.9.
		assertEquals(Color.GREEN, pixelAt(bitmap, chart, 3, 10.9));
	}

	/** 第 index 根的中心 x，以及 value 对应的 y（与 StockActivity2 计算 YPosition 的公式相同） */
	private int pixelAt(Bitmap bitmap, MASlipCandleStickChart chart, int index, double value) {
		Quadrant quadrant = chart.getDataQuadrant();
		// Each candle gets an equal share of the padded width, with the stick spacing at the start
		// of its slot.
		float slot = quadrant.getPaddingWidth() / chart.getDisplayNumber();
		float x = quadrant.getPaddingStartX() + index * slot + chart.getStickSpacing() + (slot - chart.getStickSpacing()) / 2;
		// 11.0 lies 1.5 of the 2.5 range above the minimum, so its y sits 0.4 of the padded height
		// below the padded top.
		float y = (float) ((1 - (value - chart.getMinValue()) / (chart.getMaxValue() - chart.getMinValue()))
				* quadrant.getPaddingHeight() + quadrant.getPaddingStartY());
		return bitmap.getPixel((int) x, (int) y);
	}
}
