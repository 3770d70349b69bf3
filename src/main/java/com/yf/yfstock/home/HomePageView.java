package com.yf.yfstock.home;

import java.util.List;

/**
 * 描述：首页数据请求结果回调
 */
public interface HomePageView {

    /**
     * type tells which presenter request the result belongs to.
     */
    void updataError(int type, Throwable error);

    <T> void updataSucess(int type, String jsonData, List<T> beans);

}
