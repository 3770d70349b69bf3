/*
 * Pairs two ComsumeRecordBean references, tryBean and pay; each stays null until assigned.
 */
package com.yf.yfstock.bean;

public class TaticScribeBean {
	public ComsumeRecordBean tryBean;
	public ComsumeRecordBean pay;
}
