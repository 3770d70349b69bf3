package com.yf.yfstock.appbase.util;

/**
 * 懒加载单例：第一次 get 时用参数 create 出实例，以后都返回同一个
 *
 * @param <T> 实例类型
 * @param <P> create 所需参数类型
 */
public abstract class Singleton<T, P> {
	private volatile T mInstance;

	protected abstract T create(P p);

	public final T get(P p) {
		if (mInstance == null) {
			synchronized (this) {
				if (mInstance == null) {
					mInstance = create(p);
				}
			}
		}
		return mInstance;
	}
}
