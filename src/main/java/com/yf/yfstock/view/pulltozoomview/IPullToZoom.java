package com.yf.yfstock.view.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {
	/**
	 * 获取PullRoot
	 * @return
	 */
	public T getPullRootView();
	/**
	 * 获取HeaderView
	 * @return
	 */
	public View getHeaderView();
	/**
	 * 获取ZoomView
	 * @return
	 */
	public View getZoomView();
	/**
	 * 是否可以下拉放大
	 * @return
	 */
	public boolean isPullToZoomEnabled();
	/**
	 * 是否滑动到最顶部
	 * @return
	 */
	public boolean isHideHeader();
	/**
	 * 是否处于放大状态
	 * @return
	 */
	public boolean isZooming();
	/**
	 * 是否视差滚动
	 * @return
	 */
	public boolean isParallax();
	
	/**
	 * 处理属性
	 * @param attrs
	 */
	public void handleStyledAttributes(TypedArray attrs);
}
