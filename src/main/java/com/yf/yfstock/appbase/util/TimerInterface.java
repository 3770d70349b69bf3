/*
 * Receives each timer firing with the remaining count and flag.
 */
package com.yf.yfstock.appbase.util;

/**
 * 计时循环器,每隔一段时间返回
 */
public interface TimerInterface {

    void onTime(int times, String flag);
}
