/*
 * Holds one period's financial indicators as plain strings. You can fill it field by field after
 * the no-argument constructor, or all at once through the ten-argument constructor. No value is
 * parsed, checked or converted, so each getter returns exactly the text its setter or the
 * constructor received, null included. Arithmetic or comparison on these values needs parsing by
 * the caller first.
 */
package com.yf.yfstock.bean;

public class FinancialIndexBean {
	
	    /**
	     * Kept as text rather than a date type, so any sorting by date depends on the string
	     * format the caller supplies.
	     */
	    private String date;
	    private String eps;
	    private  String netProfitRatio;
	    private String roe;
	    private String operatingRevenueYoy;
	    private String netProfitYoy;
	    private String netProfitMom;
	    private String totalYoy;
	    private String totalMom;
	    private String profitMom;
	    
	/**
	 * Leaves every field null until a setter fills it.
	 */
	public FinancialIndexBean(){
		
	}
	
		/**
		 * All ten parameters are Strings, so swapping two arguments, say eps and roe, still
		 * compiles and stores each value in the other's field.
		 */
		public FinancialIndexBean(String date, String eps,
				String netProfitRatio, String roe,
				String operatingRevenueYoy, String netProfitYoy,
				String netProfitMom, String totalYoy, String totalMom,
				String profitMom) {
			super();
			this.date = date;
			this.eps = eps;
			this.netProfitRatio = netProfitRatio;
			this.roe = roe;
			this.operatingRevenueYoy = operatingRevenueYoy;
			this.netProfitYoy = netProfitYoy;
			this.netProfitMom = netProfitMom;
			this.totalYoy = totalYoy;
			this.totalMom = totalMom;
			this.profitMom = profitMom;
		}

		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getEps() {
			return eps;
		}
		public void setEps(String eps) {
			this.eps = eps;
		}
		public String getNetProfitRatio() {
			return netProfitRatio;
		}
		public void setNetProfitRatio(String netProfitRatio) {
			this.netProfitRatio = netProfitRatio;
		}
		public String getRoe() {
			return roe;
		}
		public void setRoe(String roe) {
			this.roe = roe;
		}
		public String getOperatingRevenueYoy() {
			return operatingRevenueYoy;
		}
		public void setOperatingRevenueYoy(String operatingRevenueYoy) {
			this.operatingRevenueYoy = operatingRevenueYoy;
		}
		public String getNetProfitYoy() {
			return netProfitYoy;
		}
		public void setNetProfitYoy(String netProfitYoy) {
			this.netProfitYoy = netProfitYoy;
		}
		public String getNetProfitMom() {
			return netProfitMom;
		}
		public void setNetProfitMom(String netProfitMom) {
			this.netProfitMom = netProfitMom;
		}
		public String getTotalYoy() {
			return totalYoy;
		}
		public void setTotalYoy(String totalYoy) {
			this.totalYoy = totalYoy;
		}
		public String getTotalMom() {
			return totalMom;
		}
		public void setTotalMom(String totalMom) {
			this.totalMom = totalMom;
		}
		public String getProfitMom() {
			return profitMom;
		}
		public void setProfitMom(String profitMom) {
			this.profitMom = profitMom;
		}
	    
	    

}
