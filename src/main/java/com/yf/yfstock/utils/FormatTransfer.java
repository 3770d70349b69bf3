package com.yf.yfstock.utils;

/**
 * 字节序转换：int 与 byte[] 之间的高字节在前 / 低字节在前转换
 */
public class FormatTransfer {

	/**
	 * 将 int 转为高字节在前（高位在低地址）的 byte 数组
	 */
	public static byte[] toHH(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) (n >> 24 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[3] = (byte) (n & 0xff);
		return b;
	}

	/**
	 * 将低字节在前的 byte 数组转为 int
	 */
	public static int lBytesToInt(byte[] b) {
		int s = 0;
		for (int i = 0; i < 3; i++) {
			if (b[3 - i] >= 0) {
				s = s + b[3 - i];
			} else {
				s = s + 256 + b[3 - i];
			}
			s = s * 256;
		}
		if (b[0] >= 0) {
			s = s + b[0];
		} else {
			s = s + 256 + b[0];
		}
		return s;
	}
}
