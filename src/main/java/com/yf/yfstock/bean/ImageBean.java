/*
 * Serializable holder of one coordinate pair as two public ints.
 */
package com.yf.yfstock.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
	public int x;//起始坐标
    public int y;
}
