/*
 * Mutable record of one stock position tied to a combineId, with volumes as ints and prices as
 * doubles, set through the full constructor or the setters. No method compares the volumes, so
 * nothing keeps useVolume or freezeVolume within ownVolume.
 */
package com.yf.yfstock.bean;

public class StorageBean {

	private int id;
	
	private int combineId;
	
	private String name;
	
	private String code;
	
	private int ownVolume;
	
	private int useVolume;
	
	private int freezeVolume;
	
	/**
	 * curPrice and costPrice are kept separately, and no profit figure is derived from them here.
	 */
	private double curPrice;
	
	private double costPrice;
	
	private int curBuy;
	
	/**
	 * Leaves every int and double at 0 and name and code null.
	 */
	public StorageBean(){
		
	}

	/**
	 * Arguments map by position: useColume is stored in useVolume and buyVol in curBuy, so callers
	 * must pass values in the declared order. Values are stored unchecked, negatives included.
	 */
	public StorageBean(int id, int combineId, String name, String code,
			int ownVolume, int useColume, int freezeVolume, double curPrice,
			double costPrice, int buyVol) {
		super();
		this.id = id;
		this.combineId = combineId;
		this.name = name;
		this.code = code;
		this.ownVolume = ownVolume;
		this.useVolume = useColume;
		this.freezeVolume = freezeVolume;
		this.curPrice = curPrice;
		this.costPrice = costPrice;
		this.curBuy = buyVol;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCombineId() {
		return combineId;
	}

	public void setCombineId(int combineId) {
		this.combineId = combineId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getOwnVolume() {
		return ownVolume;
	}

	public void setOwnVolume(int ownVolume) {
		this.ownVolume = ownVolume;
	}

	public int getUseVolume() {
		return useVolume;
	}

	public void setUseVolume(int useVolume) {
		this.useVolume = useVolume;
	}

	public int getFreezeVolume() {
		return freezeVolume;
	}

	public void setFreezeVolume(int freezeVolume) {
		this.freezeVolume = freezeVolume;
	}

	public double getCurPrice() {
		return curPrice;
	}

	public void setCurPrice(double curPrice) {
		this.curPrice = curPrice;
	}

	public double getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(double costPrice) {
		this.costPrice = costPrice;
	}

	public int getCurBuy() {
		return curBuy;
	}

	public void setCurBuy(int curBuy) {
		this.curBuy = curBuy;
	}
	
	
}
