/*
 * Receives an EventResult so client code can handle the outcome.
 */
package com.yf.yfstock.appbase.util;

public interface EventCallback {
    /**
     * 事件处理的结果回调，供客户端程序回调处理具体业务
     *
     * @param result
     */
    public void onEventResult(EventResult result);
}
