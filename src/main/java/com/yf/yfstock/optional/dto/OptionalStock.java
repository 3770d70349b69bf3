/*
 * A serializable record for one watch-list stock: code, name, ordering key, and quote figures such
 * as price, change, previous close, volume, turnover, high, low, amplitude, turnover rate, volume
 * ratio, P/E and P/B. Every value is kept as a string, so formatting such as the percent sign in
 * the change ratio travels with the data. Callers must parse a value before doing arithmetic with
 * it. Because it is Serializable, an instance can be put into an Intent or Bundle as an extra.
 */
package com.yf.yfstock.optional.dto;

import java.io.Serializable;

public class OptionalStock implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stockCode;	// 股票代码, 带市场后缀
	private String stockName;
	private String index;	// 数据库中的排序标记
	private String nowPrice;	// 现价
	private String ratio;	// 涨跌幅, 带 %
	private String ratioNumb;	// 涨跌额
	private String preClose;	// 昨收
	private String ammount;	// 成交量
	private String balance;	// 成交额
	private String high;
	private String low;
	private String amplitude;	// 振幅
	private String turnover;	// 换手率
	private String vol;	// 量比
	private String pe_rate;	// 市盈率
	private String pb_rate;	// 市净率

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public void setRatioNumb(String ratioNumb) {
		this.ratioNumb = ratioNumb;
	}

	public String getPreClose() {
		return preClose;
	}

	public void setPreClose(String preClose) {
		this.preClose = preClose;
	}

	public String getAmmount() {
		return ammount;
	}

	public void setAmmount(String ammount) {
		this.ammount = ammount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getAmplitude() {
		return amplitude;
	}

	public void setAmplitude(String amplitude) {
		this.amplitude = amplitude;
	}

	public String getTurnover() {
		return turnover;
	}

	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}

	public String getVol() {
		return vol;
	}

	public void setVol(String vol) {
		this.vol = vol;
	}

	public String getPe_rate() {
		return pe_rate;
	}

	public void setPe_rate(String pe_rate) {
		this.pe_rate = pe_rate;
	}

	public String getPb_rate() {
		return pb_rate;
	}

	public void setPb_rate(String pb_rate) {
		this.pb_rate = pb_rate;
	}
}
