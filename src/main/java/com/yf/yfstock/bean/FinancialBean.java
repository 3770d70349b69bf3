/*
 * Holds one period's financial figures as strings, in three groups: income, balance sheet and cash
 * flow. Each filling constructor sets one group, and the first two also set date, so an object
 * normally carries a single group with the other fields null. Values are kept as text with no
 * parsing or checks, so callers must convert them before doing any arithmetic.
 */
package com.yf.yfstock.bean;

public class FinancialBean {
	
	/**
	 * Set by the income and balance constructors. The cash-flow constructor leaves it null, so
	 * setDate is needed to attach a period there.
	 */
	private String date;
	private String basicEps; 	//基本每股收益
	private String openIncome;  //营业收入
	private String mainRate;	//主营业务利润率
	private String otherIncome;	//其他利润
	private String investIncome; //投资收益率
	private String netProfit;	//净利润
	
	private String naps;		//每股净资产
	private String totalNonCurAssets;	//非流动资产合计
	private String totalCurAssets;		//流动资产合计
	private String totalAssets;			//总资产
	private String totalCurLiability;	//流动负债合计
	private String totalLiability;		//总负债
	private String totalEquity;			//所有者权益(或股东权益)合计
	
	private String cashFlowps;			//每股经营现金
	private String operateCashFlow; 	//营业现金净流量
	private String investCashFlow;		//投资现金净流量
	private String financeCashFlow;		//融资现金净流量
	
	/**
	 * Leaves every field null for filling through setters.
	 */
	public FinancialBean(){
		super();
	}
	/**
	 * All parameters are Strings, so the count alone picks the overload: seven fills this income
	 * group, eight fills the balance group, and four fills cash flow.
	 */
	public FinancialBean(String nDate,				//时间
						String nBasicEps,			//收益
						String nOpenIncome,			//营业收入
						String nMainRate,			//主营业务利润率
						String nOtherIncome,		//其他利润
						String nInvestIncome,		//投资收益率
						String nNetProfit){			//净利润
		super();
		this.date = nDate;
		this.basicEps = nBasicEps;
		this.openIncome = nOpenIncome;
		this.mainRate = nMainRate;
		this.otherIncome = nOtherIncome;
		this.investIncome = nInvestIncome;
		this.netProfit = nNetProfit;
	}
	/**
	 * The eight-string form fills date and the balance figures, leaving the income and cash-flow
	 * fields null.
	 */
	public FinancialBean(String nDate,				//时间
			String nNaps,						//每股净资产
			String nNonCurAssets,				//非流动资产合计
			String nCurAssets,					//流动资产合计
			String nTotalAssets,				//总资产
			String nCurLiability,				//流动负债合计
			String nTotalLiability,				//总负债
			String nTotlaEquity){				//所有者权益(或股东权益)合计
		super();
		this.date = nDate;
		this.naps = nNaps;
		this.totalNonCurAssets = nNonCurAssets;
		this.totalCurAssets = nCurAssets;
		this.totalAssets = nTotalAssets;
		this.totalCurLiability = nCurLiability;
		this.totalLiability = nTotalLiability;
		this.totalEquity = nTotlaEquity;
	}
	/**
	 * The four-string form does not set date, and the income and balance groups stay null.
	 */
	public FinancialBean(String nCashFlowps,				//每股现金流
			String nOperateCashFlow, 						//营业现金净流量
			String nInvestCashFlow,							//投资现金净流量
			String nFinanceCashFlow){						//融资现金净流量
		super();
		this.cashFlowps = nCashFlowps;
		this.operateCashFlow = nOperateCashFlow;
		this.investCashFlow = nInvestCashFlow;
		this.financeCashFlow = nFinanceCashFlow;
	}
	/**
	 * The accessors only read and write single fields. None derives one figure from another; for
	 * example, totalAssets is never compared with current plus non-current assets.
	 */
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getBasicEps() {
		return basicEps;
	}
	public void setBasicEps(String basicEps) {
		this.basicEps = basicEps;
	}
	public String getOpenIncome() {
		return openIncome;
	}
	public void setOpenIncome(String openIncome) {
		this.openIncome = openIncome;
	}
	public String getMainRate() {
		return mainRate;
	}
	public void setMainRate(String mainRate) {
		this.mainRate = mainRate;
	}
	public String getOtherIncome() {
		return otherIncome;
	}
	public void setOtherIncome(String otherIncome) {
		this.otherIncome = otherIncome;
	}
	public String getInvestIncome() {
		return investIncome;
	}
	public void setInvestIncome(String investIncome) {
		this.investIncome = investIncome;
	}
	public String getNetProfit() {
		return netProfit;
	}
	public void setNetProfit(String netProfit) {
		this.netProfit = netProfit;
	}
	/**
	 * The balance-group accessors start here. They return null on objects built by the income or
	 * cash-flow constructors unless set afterwards.
	 */
	public String getNaps() {
		return naps;
	}
	public void setNaps(String naps) {
		this.naps = naps;
	}
	public String getTotalNonCurAssets() {
		return totalNonCurAssets;
	}
	public void setTotalNonCurAssets(String totalNonCurAssets) {
		this.totalNonCurAssets = totalNonCurAssets;
	}
	public String getTotalCurAssets() {
		return totalCurAssets;
	}
	public void setTotalCurAssets(String totalCurAssets) {
		this.totalCurAssets = totalCurAssets;
	}
	public String getTotalAssets() {
		return totalAssets;
	}
	public void setTotalAssets(String totalAssets) {
		this.totalAssets = totalAssets;
	}
	public String getTotalCurLiability() {
		return totalCurLiability;
	}
	public void setTotalCurLiability(String totalCurLiability) {
		this.totalCurLiability = totalCurLiability;
	}
	public String getTotalLiability() {
		return totalLiability;
	}
	public void setTotalLiability(String totalLiability) {
		this.totalLiability = totalLiability;
	}
	public String getTotalEquity() {
		return totalEquity;
	}
	public void setTotalEquity(String totalEquity) {
		this.totalEquity = totalEquity;
	}
	/**
	 * The cash-flow group accessors start here. These fields are filled only by the four-string
	 * constructor or by the setters.
	 */
	public String getCashFlowps() {
		return cashFlowps;
	}
	public void setCashFlowps(String cashFlowps) {
		this.cashFlowps = cashFlowps;
	}
	public String getOperateCashFlow() {
		return operateCashFlow;
	}
	public void setOperateCashFlow(String operateCashFlow) {
		this.operateCashFlow = operateCashFlow;
	}
	public String getInvestCashFlow() {
		return investCashFlow;
	}
	public void setInvestCashFlow(String investCashFlow) {
		this.investCashFlow = investCashFlow;
	}
	public String getFinanceCashFlow() {
		return financeCashFlow;
	}
	public void setFinanceCashFlow(String financeCashFlow) {
		this.financeCashFlow = financeCashFlow;
	}
}
