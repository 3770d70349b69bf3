/*
 * Display callbacks for author info, comment data and the result of posting a comment.
 */
package com.yf.yfstock.news;

public interface NewsDetailView {
    void setUserInfo(String mUserName,String mHeadImg);
    void setCommentData(String result);
    void setInsertCommentData(String result);
}
