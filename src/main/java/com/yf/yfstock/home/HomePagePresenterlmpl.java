/*
 * Forwards each start request to a HomePageModelmpl built from the context, passing itself as the
 * result listener, and relays the model's success and failure callbacks unchanged to the
 * HomePageView.
 */
package com.yf.yfstock.home;

import android.content.Context;

import java.util.List;

/**
 * 描述：首页数据请求中间控制类
 */
public class HomePagePresenterlmpl implements HomePagePresenter,
        HomePageModel.ResultListener {

    private HomePageModel mHomePageModel;
    private HomePageView mHomePagerView;

    public HomePagePresenterlmpl(Context context, HomePageView homePagerView) {
        mHomePagerView = homePagerView;
        mHomePageModel = new HomePageModelmpl(context);
    }

    @Override
    public void startGetBannerData() {
        mHomePageModel.getBannerData(this);
    }

    @Override
    public void startGetPayCombinationData() {
        mHomePageModel.getPayCombinationData(this);
    }

    @Override
    public void startGetPayCombinationSucessData() {
        mHomePageModel.getPayCombinationSucessData(this);
    }

    @Override
    public void startGetFineCombinationData() {
        mHomePageModel.getFineCombinationData(this);
    }

    @Override
    public void onFailure(int type, Throwable error) {
        mHomePagerView.updataError(type, error);
    }

    @Override
    public <T> void onSucess(int type, String jsonData, List<T> beans) {
        mHomePagerView.updataSucess(type, jsonData, beans);
    }

    @Override
    public void startPraseCacheData(int type, String jsonData) {
        // Passes this as the listener, so whatever the model reports for cached JSON reaches the
        // view through the same onSucess and onFailure path as a request.
        mHomePageModel.parseCacheData(type, jsonData, this);
    }
}
