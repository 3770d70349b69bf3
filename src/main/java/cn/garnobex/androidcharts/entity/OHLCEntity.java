/*
 * One candlestick sample. MASlipCandleStickChart uses high and low for the value range and the
 * wick, open and close for the body and its color, and bs for the buy or sell badge. Only bs can
 * change after construction, through setBs.
 */
package cn.garnobex.androidcharts.entity;

/**
 * K线（蜡烛图）的一根：开高低收、日期、成交量、成交额和买卖点标记。
 */
public class OHLCEntity implements IStickEntity {

	private double open;
	private double high;
	private double low;
	private double close;
	private long date;
	/** 成交量（手） */
	private long amount;
	/** 成交额 */
	private String balance;
	/**
	 * In the candle chart, 1 draws a buy badge, 2 draws a sell badge, and any other value draws
	 * nothing.
	 */
	private int bs;

	public OHLCEntity(double open, double high, double low, double close, long date, long amount, String balance, int bs) {
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.date = date;
		this.amount = amount;
		this.balance = balance;
		this.bs = bs;
	}

	public double getOpen() {
		return open;
	}

	public double getHigh() {
		return high;
	}

	public double getLow() {
		return low;
	}

	public double getClose() {
		return close;
	}

	public long getDate() {
		return date;
	}

	public long getAmount() {
		return amount;
	}

	public String getBalance() {
		return balance;
	}

	public int getBs() {
		return bs;
	}

	public void setBs(int bs) {
		this.bs = bs;
	}
}
