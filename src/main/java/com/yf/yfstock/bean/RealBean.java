/*
 * Holds one quote snapshot for a product, with every number kept as a String exactly as supplied,
 * so callers parse and format values themselves. Objects are filled by the full constructor, the
 * short constructor or the setters. Nothing here computes one field from another, so pxChange and
 * pxChangeRate are never checked against lastPx and preclosePx.
 */
package com.yf.yfstock.bean;

public class RealBean {

	private String prodName; //名称(带代码)
	
	/**
	 * Neither the constructors nor the setter check the array length or its contents, and the
	 * array is stored by reference rather than copied.
	 */
	private String [] bidGrp;	//买5档

	private String [] offerGrp;	// 卖5档

	private String lastPx; //最新价格
	
	private String preclosePx;	//昨收盘
	
	private String pxChange;	//涨跌
	
	private String pxChangeRate; //涨跌幅
	
	private String marketValue;		//流通市值
	
	private String dynRate;		//动态市盈率
	
	private String peRate;			//市盈率
	
	private String turnoverRatio;	//换手率
	
	private String type;			//块情况
	
	private String volAmount; //总金额 
	

	public RealBean() {
	}

	/**
	 * Stores every argument unchanged, nulls included; no field is derived from another here.
	 */
	public RealBean(String prodName, String[] bidGrp, String[] offerGrp,
			String lastPx,String preclosePx, String pxChange, String pxChangeRate, String marketValue,
			String dynRate, String peRate, String turnoverRatio, String type,
			String volAmount) {
		super();
		this.prodName = prodName;
		this.bidGrp = bidGrp;
		this.offerGrp = offerGrp;
		this.lastPx = lastPx;
		this.preclosePx=preclosePx;
		this.pxChange = pxChange;
		this.pxChangeRate = pxChangeRate;
		this.marketValue = marketValue;
		this.dynRate = dynRate;
		this.peRate = peRate;
		this.turnoverRatio = turnoverRatio;
		this.type = type;
		this.volAmount = volAmount;
	}
	
	

	/**
	 * Sets only the name, the two order-book arrays and the previous close. lastPx, the change
	 * fields and all other strings stay null until their setters run, so readers must handle null.
	 */
	public RealBean(String prodName, String[] bidGrp, String[] offerGrp,
			String preclosePx) {
		super();
		this.prodName = prodName;
		this.bidGrp = bidGrp;
		this.offerGrp = offerGrp;
		this.preclosePx = preclosePx;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/**
	 * Returns the stored array itself, so element changes made by a caller are seen by every other
	 * holder of this bean.
	 */
	public String[] getBidGrp() {
		return bidGrp;
	}

	public void setBidGrp(String[] bidGrp) {
		this.bidGrp = bidGrp;
	}

	public String[] getOfferGrp() {
		return offerGrp;
	}

	public void setOfferGrp(String[] offerGrp) {
		this.offerGrp = offerGrp;
	}

	public String getLastPx() {
		return lastPx;
	}

	public void setLastPx(String lastPx) {
		this.lastPx = lastPx;
	}
	
	

	public String getPreclosePx() {
		return preclosePx;
	}

	public void setPreclosePx(String preclosePx) {
		this.preclosePx = preclosePx;
	}

	public String getPxChange() {
		return pxChange;
	}

	public void setPxChange(String pxChange) {
		this.pxChange = pxChange;
	}

	public String getPxChangeRate() {
		return pxChangeRate;
	}

	public void setPxChangeRate(String pxChangeRate) {
		this.pxChangeRate = pxChangeRate;
	}

	public String getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	public String getDynRate() {
		return dynRate;
	}

	public void setDynRate(String dynRate) {
		this.dynRate = dynRate;
	}

	public String getPeRate() {
		return peRate;
	}

	public void setPeRate(String peRate) {
		this.peRate = peRate;
	}

	public String getTurnoverRatio() {
		return turnoverRatio;
	}

	public void setTurnoverRatio(String turnoverRatio) {
		this.turnoverRatio = turnoverRatio;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVolAmount() {
		return volAmount;
	}

	public void setVolAmount(String volAmount) {
		this.volAmount = volAmount;
	}
	
	
}
