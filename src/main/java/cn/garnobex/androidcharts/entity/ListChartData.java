/*
 * Exposes only size and indexed get, both passed straight to the wrapped list, which GridChart
 * holds as stickData.
 */
package cn.garnobex.androidcharts.entity;

import java.util.List;

/**
 * 图表的数据集，包着调用方的 List（不复制，调用方之后对 List 的改动图表都能看到）。
 */
public class ListChartData<T> {

	private List<T> datas;

	public ListChartData(List<T> datas) {
		this.datas = datas;
	}

	public int size() {
		return datas.size();
	}

	public T get(int index) {
		return datas.get(index);
	}
}
