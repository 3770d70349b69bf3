/*
 * Carries a NewsEntity together with a list position and an int message code. The constructor
 * takes msgCode before position, which is the reverse of the field order, so callers must pass the
 * arguments in that order.
 */
package com.yf.yfstock.event;

import com.yf.yfstock.entity.NewsEntity;

public class ArticlePraiseEvent {
    private NewsEntity newsEntity;
    private int position;
    private int msgCode;
    public ArticlePraiseEvent(NewsEntity newsEntity,int msgCode,int position){
        this.newsEntity=newsEntity;
        this.position=position;
        this.msgCode=msgCode;
    }
    public NewsEntity getNewsEntity(){return newsEntity;}
    public int getPosition(){return position;}
    public int getMsgCode(){return msgCode;}
}
