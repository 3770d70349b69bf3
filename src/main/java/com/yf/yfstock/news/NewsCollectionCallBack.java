/*
 * Receives the results of NewsCollection's add and remove bookmark requests.
 */
package com.yf.yfstock.news;

public interface NewsCollectionCallBack {
	void onCollectionSucess(String data);
	void onCollectionFailure();

	void onCancelCollectionSucess(String data);
	void onCancelCollectionFailure();

}
