/*
 * Declares the home page calls that start loading banner, portfolio lists and cached data.
 */
package com.yf.yfstock.home;

public interface HomePagePresenter {
    void startGetBannerData();

    void startGetPayCombinationData();

    void startGetPayCombinationSucessData();

    void startGetFineCombinationData();

    void startPraseCacheData(int type, String jsonData);

}
