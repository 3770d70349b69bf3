/*
 * Holds one row of ranking or sector data. Its numbers are boxed so that a value never supplied
 * stays null instead of reading as 0. Two private helpers turn values into display text. format
 * gives two decimals, and formatBig scales large counts into 万 or 亿 units. Both return the NONE
 * placeholder for null. The amplitude and turnover getters add a percent sign, and the code getter
 * drops the market suffix.
 */
package com.yf.yfstock.entity;

import java.text.DecimalFormat;

/**
 * 涨跌榜、行业、概念板块的一行行情, 由行情排行数据逐项填入。
 * 数值可能未填(null), *_format 和 *_isNull 为显示用的文字, 未填时为 "--"
 */
public class UpsAndDownEntity {

	/**
	 * Both helpers return this shared placeholder, so every display getter shows the same text for
	 * a missing value.
	 */
	private static final String NONE = "--";

	private String stock_code;	// 股票代码, 带市场后缀, 如 600000.SS
	private String prod_name;
	/**
	 * A boxed Double keeps "not supplied" distinct from a real 0.00.
	 */
	private Double last_px;	// 最新价
	private Double px_change_rate;	// 涨跌幅(%)
	private Double preclose_px;	// 昨收
	private Double high_px;
	private Double low_px;
	/**
	 * These are Long because share counts and money amounts can exceed the int range.
	 */
	private Long business_amount;	// 成交量(股)
	private Long business_balance;	// 成交额(元)
	private Double amplitude;	// 振幅(%)
	private Double turnover_ratio;	// 换手率(%)
	private Double vol_ratio;	// 量比
	private Double pe_rate;	// 市盈率
	private Double dyn_pb_rate;	// 市净率
	private String setConcept_plate_code;	// 板块代码
	private String concept_plate_name;	// 板块名称
	private Double concept_plate_change_rate;	// 板块涨跌幅(%)
	private int type;	// 所属列表的类型

	private static String format(Double value) {
		// A new DecimalFormat is built on each call because a shared instance is not thread-safe.
		// "0.00" rounds half-even and always prints two decimals, e.g. 10.126 gives "10.13" and 5
		// gives "5.00".
		return value == null ? NONE : new DecimalFormat("0.00").format(value);
	}

	/**
	 * 成交量、成交额: 过万以 "万" 、过亿以 "亿" 为单位
	 */
	private static String formatBig(Long value) {
		if (value == null) {
			return NONE;
		}
		DecimalFormat df = new DecimalFormat("0.00");
		// Math.abs puts negative amounts on the same scale. The 亿 test must come first, because
		// any value that reaches it would also pass the 万 test.
		if (Math.abs(value) >= 100000000L) {
			// For example, 123456789 becomes 1.23456789, which prints as "1.23亿".
			return df.format(value / 100000000.0) + "亿";
		}
		if (Math.abs(value) >= 10000L) {
			// For example, 56789 becomes 5.6789, which prints as "5.68万". Just below the 亿 line,
			// 99999999 rounds up to "10000.00万" rather than switching units.
			return df.format(value / 10000.0) + "万";
		}
		// Values below 10000 print as the raw integer with no decimals, e.g. 9999 prints as
		// "9999".
		return String.valueOf(value);
	}

	public String getStock_code() {
		return stock_code;
	}

	public void setStock_code(String stock_code) {
		this.stock_code = stock_code;
	}

	/**
	 * 不带市场后缀的股票代码, 如 600000
	 */
	public String getStockSplite_code() {
		// Splits on a literal dot (the regex [.]) and keeps the part before it. A code without a
		// dot comes back whole, and null stays null.
		return stock_code == null ? null : stock_code.split("[.]")[0];
	}

	public String getProd_name() {
		return prod_name;
	}

	public void setProd_name(String prod_name) {
		this.prod_name = prod_name;
	}

	public Double getLast_px() {
		return last_px;
	}

	public void setLast_px(Double last_px) {
		this.last_px = last_px;
	}

	public String getLast_px_format() {
		return format(last_px);
	}

	public Double getPx_change_rate() {
		return px_change_rate;
	}

	public void setPx_change_rate(Double px_change_rate) {
		this.px_change_rate = px_change_rate;
	}

	/**
	 * 涨跌幅, 保留两位小数, 不带 % 和正号
	 */
	public String getPx_change_rate_format() {
		return format(px_change_rate);
	}

	public Double getPreclose_px() {
		return preclose_px;
	}

	public void setPreclose_px(Double preclose_px) {
		this.preclose_px = preclose_px;
	}

	/**
	 * The *_isNull getters return display text, not a boolean: the two-decimal value, or the
	 * placeholder when the field was never set.
	 */
	public String getPreclose_px_isNull() {
		return format(preclose_px);
	}

	public void setHigh_px(Double high_px) {
		this.high_px = high_px;
	}

	public String getHigh_px_isNull() {
		return format(high_px);
	}

	public void setLow_px(Double low_px) {
		this.low_px = low_px;
	}

	public String getLow_px_isNull() {
		return format(low_px);
	}

	public void setBusiness_amount(Long business_amount) {
		this.business_amount = business_amount;
	}

	public String getBusiness_amount_format() {
		return formatBig(business_amount);
	}

	public void setBusiness_balance(Long business_balance) {
		this.business_balance = business_balance;
	}

	public String getBusiness_balance_format() {
		return formatBig(business_balance);
	}

	public void setAmplitude(Double amplitude) {
		this.amplitude = amplitude;
	}

	public String getAmplitude_isNull() {
		// Null is checked before calling format so the placeholder is not followed by a percent
		// sign.
		return amplitude == null ? NONE : format(amplitude) + "%";
	}

	public void setTurnover_ratio(Double turnover_ratio) {
		this.turnover_ratio = turnover_ratio;
	}

	public String getTurnover_ratio_isNull() {
		return turnover_ratio == null ? NONE : format(turnover_ratio) + "%";
	}

	public void setVol_ratio(Double vol_ratio) {
		this.vol_ratio = vol_ratio;
	}

	public String getVol_ratio_isNull() {
		return format(vol_ratio);
	}

	public void setPe_rate(Double pe_rate) {
		this.pe_rate = pe_rate;
	}

	public String getPe_rate_isNull() {
		return format(pe_rate);
	}

	public void setDyn_pb_rate(Double dyn_pb_rate) {
		this.dyn_pb_rate = dyn_pb_rate;
	}

	public String getDyn_pb_rate_isNull() {
		return format(dyn_pb_rate);
	}

	public String getSetConcept_plate_code() {
		return setConcept_plate_code;
	}

	public void setSetConcept_plate_code(String setConcept_plate_code) {
		this.setConcept_plate_code = setConcept_plate_code;
	}

	public String getConcept_plate_name() {
		return concept_plate_name;
	}

	public void setConcept_plate_name(String concept_plate_name) {
		this.concept_plate_name = concept_plate_name;
	}

	public Double getConcept_plate_change_rate() {
		return concept_plate_change_rate;
	}

	public void setConcept_plate_change_rate(Double concept_plate_change_rate) {
		this.concept_plate_change_rate = concept_plate_change_rate;
	}

	public String getConcept_plate_change_rate_format() {
		return format(concept_plate_change_rate);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
