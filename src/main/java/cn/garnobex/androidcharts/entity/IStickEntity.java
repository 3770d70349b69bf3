package cn.garnobex.androidcharts.entity;

/**
 * 柱形图（K线、成交量、MACD）中的一根柱子。
 */
public interface IStickEntity {

	long getDate();

	/**
	 * 买卖点标记：1 买入，2 卖出，3 买入后持有，4 卖出后空仓。
	 */
	void setBs(int bs);
}
