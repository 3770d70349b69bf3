/*
 * Callbacks a model uses to return user info, comment data and results of posting a comment.
 */
package com.yf.yfstock.news;

public interface NewsDetailDataListener {
    void onUserInfo(String mUserName,String mHeadImg);
    void onCommentData(String result);
    void onInsertCommentResult(String result);
}
