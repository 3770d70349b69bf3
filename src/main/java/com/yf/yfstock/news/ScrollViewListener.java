/*
 * Receives a view's current horizontal and vertical scroll offsets.
 */
package com.yf.yfstock.news;

public interface ScrollViewListener {  
    void onScroll(int scrollX, int scrollY); 

}
