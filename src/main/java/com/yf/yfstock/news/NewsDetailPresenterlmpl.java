/*
 * Connects the news detail view to its model. Requests go from the view through the start methods
 * to NewsDetailModellmpl. Results come back through the NewsDetailDataListener callbacks, which
 * pass the raw strings on to the view. The presenter registers itself as listener both in the
 * model's constructor and on every requestComment call.
 */
package com.yf.yfstock.news;

import android.content.Context;

public class NewsDetailPresenterlmpl implements NewsDetailPresenter, NewsDetailDataListener {
    private NewsDetailModel mNewsDetailModel;
    private NewsDetailView mNewsDetailView;

    public NewsDetailPresenterlmpl(Context context, NewsDetailView newsDetailView) {
        mNewsDetailView = newsDetailView;
        // The model is given this presenter as its listener, so its callbacks arrive at the
        // on-methods below.
        mNewsDetailModel = new NewsDetailModellmpl(context, this);
    }

    @Override
    public void startGetNewsUserInfo(int author) {
        mNewsDetailModel.getNewsUserInfo(author);
    }

    @Override
    public void startGetNewCommentData(long newsId, int pageNow) {
        mNewsDetailModel.getNewsCommmentData(newsId, pageNow);
    }

    @Override
    public void onUserInfo(String mUserName, String mHeadImg) {
        mNewsDetailView.setUserInfo(mUserName, mHeadImg);
    }

    @Override
    public void onCommentData(String result) {
        mNewsDetailView.setCommentData(result);
    }

    @Override
    public void startInsertComment(String articleId, String parentId, String commentContent) {
        mNewsDetailModel.requestComment(articleId, parentId, commentContent, this);
    }

    @Override
    public void onInsertCommentResult(String result) {
        mNewsDetailView.setInsertCommentData(result);
    }
}
