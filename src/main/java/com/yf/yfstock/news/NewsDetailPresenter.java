/*
 * Actions the view requests: load author info, load a comment page, post a comment.
 */
package com.yf.yfstock.news;

public interface NewsDetailPresenter {
    void startGetNewsUserInfo(int author);
    void startGetNewCommentData(long newsId, int pageNow);
    void startInsertComment(String articleId, String parentId, String commentContent);
}
