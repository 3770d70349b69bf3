/*
 * Contract for loading the four home-page sections and parsing cached responses; each call reports
 * through a ResultListener with a type naming the section, plus the raw response and parsed list
 * on success.
 */
package com.yf.yfstock.home;

import java.util.List;

public interface HomePageModel
{
    public void getBannerData(final ResultListener listener);
    public void getPayCombinationData(final ResultListener listener);
    public void getPayCombinationSucessData(final ResultListener listener);
    public void getFineCombinationData(final ResultListener listener);
    public void parseCacheData(int type, String result, final ResultListener listener);
    public static interface ResultListener
    {
        public <T> void onSucess(int type, String response, List<T> data);
        public void onFailure(int type, Throwable e);
    }
}
