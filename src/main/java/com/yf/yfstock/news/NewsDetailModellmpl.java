/*
 * Sends three asynchronous POST requests for a news detail screen: the author's profile, one page
 * of comments, and posting a comment. Author and comment-list results go to the listener given at
 * construction; a post result goes to the listener passed with that call. The comment requests add
 * the current account id from AccountUtil. Failed author and comment-list requests produce no
 * callback at all, so callers must not wait on them.
 */
package com.yf.yfstock.news;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 资讯详情的数据：作者信息、评论列表(分页)、发表评论。结果原样交给 NewsDetailDataListener。
 */
public class NewsDetailModellmpl implements NewsDetailModel {
	/**
	 * Receives the author info and the raw comment JSON; the Context passed beside it is not kept.
	 */
	private NewsDetailDataListener mListener;

	public NewsDetailModellmpl(Context context, NewsDetailDataListener listener) {
		mListener = listener;
	}

	/**
	 * 作者的用户名和头像；取不到时不回调
	 */
	@Override
	public void getNewsUserInfo(int author) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(author));
		HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/user/selectUserSuper.do", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						JSONObject jsonObject = JSON.parseObject(new String(responseBody));
						// Only status 0 with a data object goes on; anything else ends the method
						// without calling the listener.
						if (jsonObject.getIntValue("status") != 0 || jsonObject.getJSONObject("data") == null) {
							return;
						}
						JSONObject user = jsonObject.getJSONObject("data").getJSONObject("user");
						// A missing user object also produces no callback.
						if (user != null) {
							mListener.onUserInfo(user.getString("userName"), user.getString("headImage"));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * 评论列表，pageNow 为页码
	 */
	@Override
	public void getNewsCommmentData(long newsId, int pageNow) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("articleId", String.valueOf(newsId));
		params.put("pageNow", String.valueOf(pageNow));
		params.put("userId", AccountUtil.getId());
		HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/articlecomment/getcomment.do", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The body is handed over unparsed, so the listener does its own JSON
						// handling, including any status field.
						mListener.onCommentData(new String(responseBody));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

	/**
	 * 发表评论，parentId 为回复的评论 id(为空时是直接评论)
	 */
	@Override
	public void requestComment(String articleId, String parentId, String commentContent,
			final NewsDetailDataListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId);
		// A null parentId leaves the key out, which marks a top-level comment rather than a reply.
		if (parentId != null) {
			params.put("parentId", parentId);
		}
		params.put("commentContent", commentContent);
		params.put("userId", AccountUtil.getId());
		HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/articlecomment/insertcomment.do", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						listener.onInsertCommentResult(new String(responseBody));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// A network or HTTP failure is reported as a JSON body with status -1, so
						// the listener can parse success and failure the same way.
						listener.onInsertCommentResult("{\"status\":-1}");
					}
				});
	}
}
