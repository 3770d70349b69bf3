package com.yf.yfstock.home;

import android.view.View;

/**
 *  @description: 布局条目容器中的控件事件处理
 */
public interface ItemViewsCallBack {

    /**
     *  把布局条目的View传给开发者,由开发者自己使用findViewById找到控件
     * @param view 布局条目view
     * @param contentType 内容类型
     */
    void findWidgetViews(View view, int contentType);

    /**
     *  为布局条目填充数据
     * @param position 当前条目位置
     * @param contentType 内容类型
     */
    void fillData(int position, int contentType);
}
