/*
 * Compares cache keys in three passes over the fields in the fixed order id, eId, userName, phone.
 * Any non-empty value shared in the same position makes the keys equal. Otherwise, the first
 * position both keys fill decides by string order. Failing that, the key whose first filled field
 * comes earlier sorts first.
 */
package com.yf.yfstock.entity;

import android.text.TextUtils;

/**
 * 用户缓存的键: 用户 id、环信 id、用户名、手机号, 查找时可只填其中一项, 其余为 ""。
 * 两个键有一项相同(且不为空)即视为同一用户; 否则按 id、环信 id、用户名、手机号中
 * 第一项两者都有的排序, 缓存中的键都带 id, 所以按 id 查找总能找到。
 */
public class SuperBeanCashKey implements Comparable<SuperBeanCashKey> {

	private String id;
	private String eId;
	private String userName;
	private String phone;

	public SuperBeanCashKey(String id, String eId, String userName, String phone) {
		this.id = id;
		this.eId = eId;
		this.userName = userName;
		this.phone = phone;
	}

	public String getId() {
		return id;
	}

	public String geteId() {
		return eId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	private String[] values() {
		return new String[] { id, eId, userName, phone };
	}

	@Override
	public int compareTo(SuperBeanCashKey another) {
		String[] mine = values();
		String[] others = another.values();
		for (int i = 0; i < mine.length; i++) {
			// One shared field is enough: ("7","","ann","") and ("8","","ann","") compare equal
			// through userName even though their ids differ.
			if (!TextUtils.isEmpty(mine[i]) && mine[i].equals(others[i])) {
				return 0;
			}
		}
		for (int i = 0; i < mine.length; i++) {
			if (!TextUtils.isEmpty(mine[i]) && !TextUtils.isEmpty(others[i])) {
				// The order is text order, not numeric: with nothing shared, "10".compareTo("9")
				// is negative, so id "10" sorts before "9".
				return mine[i].compareTo(others[i]);
			}
		}
		// This is reached only when no position is filled on both sides. For example, ("", "",
		// "bob", "") gives 2 and ("", "e1", "", "") gives 1, so the result 1 puts the
		// userName-only key after the eId-only key.
		return firstFilled(mine) - firstFilled(others);
	}

	/**
	 * Returns the index of the first non-empty field, or 4 when every field is empty, so an
	 * all-empty key sorts after any key with a value.
	 */
	private static int firstFilled(String[] values) {
		for (int i = 0; i < values.length; i++) {
			if (!TextUtils.isEmpty(values[i])) {
				return i;
			}
		}
		return values.length;
	}
}
