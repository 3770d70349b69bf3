/*
 * Data operations: author info, paged comments, and posting a comment with a result listener.
 */
package com.yf.yfstock.news;

public interface NewsDetailModel {
    void getNewsUserInfo(int author);
    void getNewsCommmentData(long newsId, int pageNow);
    void requestComment(String articleId, String parentId, String commentContent, NewsDetailDataListener listener);
}
