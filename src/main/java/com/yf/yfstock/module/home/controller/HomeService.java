/*
 * Builds cache file names such as home_fragment_3 from a request type.
 */
package com.yf.yfstock.module.home.controller;

public class HomeService {

    private static final String CACHE_PREFIX = "home_fragment";

    public static String getCacheFile(int requestType){
        return CACHE_PREFIX + "_" + requestType;
    }

}
