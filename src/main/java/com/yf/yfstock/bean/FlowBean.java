/*
 * Immutable pair of money flowing in and out, in yuan.
 */
package com.yf.yfstock.bean;

public class FlowBean {

	private long flowIn;	// 流入(元)
	private long flowOut;	// 流出(元)

	public FlowBean(long flowIn, long flowOut) {
		this.flowIn = flowIn;
		this.flowOut = flowOut;
	}

	public long getFlowIn() {
		return flowIn;
	}

	public long getFlowOut() {
		return flowOut;
	}
}
