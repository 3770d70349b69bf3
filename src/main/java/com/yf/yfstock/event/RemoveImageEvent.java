/*
 * Carries the list index of an image removed during preview, fixed at construction.
 */
package com.yf.yfstock.event;

/**
 * 预览时删除了一张已选图片, index 为它在已选列表中的位置
 */
public class RemoveImageEvent {

	private int index;

	public RemoveImageEvent(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
