/*
 * Carries either a MomentsBean, or a retry flag with a list position, depending on which
 * constructor is used. The fields the chosen constructor does not set keep Java defaults: a null
 * bean, or false and 0.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.bean.MomentsBean;

public class DynamicEvent {
    MomentsBean momentsBean;
    private boolean isRetry;
    private int position;
    public DynamicEvent(MomentsBean momentsBean) {
        this.momentsBean = momentsBean;
    }

    public DynamicEvent(boolean isRetry,int position){
        this.position=position;
        this.isRetry=isRetry;
    }

    public boolean getIsRetry(){return isRetry;}
    public int getPosition(){return position;}

    public MomentsBean getMomentsBean() {
        return momentsBean;
    }
}
