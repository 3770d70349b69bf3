/*
 * Sends add and remove requests for a news bookmark by asynchronous POST and reports the outcome
 * through the NewsCollectionCallBack set beforehand. Adding passes on the caller's parameters and
 * hands over the raw response body on success; removing sends only the id and also checks the JSON
 * status field.
 */
package com.yf.yfstock.news;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.utils.HttpChatUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 新闻收藏相关
 *
 */
public class NewsCollection {
	/**
	 * This must be set before either request, because the response handlers call it without a null
	 * check.
	 */
	private NewsCollectionCallBack mNewsCollectionCallBack;

	public void setOnNewsCollectionCallBack(NewsCollectionCallBack newsCollectionCallBack) {
		this.mNewsCollectionCallBack = newsCollectionCallBack;
	}

	public void collectionNews(Map<String, String> params) {
		String url = "https://api.example:30555/yfgp/collection/insertcollection.do";
		HttpChatUtil.AsyncPost(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				// Any HTTP success counts here; the body is passed on unparsed for the caller to
				// inspect.
				mNewsCollectionCallBack.onCollectionSucess(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				mNewsCollectionCallBack.onCollectionFailure();
			}
		});
	}

	public void cancleCollecitonNews(int id) {
		String url = "https://api.example:30555/yfgp/collection/deletecollection.do";
		Map<String, String> params = new HashMap<>();
		params.put("id", String.valueOf(id));
		HttpChatUtil.AsyncPost(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				// Parses the whole body as a JSON object; a status of 0 means the bookmark was
				// removed.
				JSONObject jsonObject = JSON.parseObject(new String(responseBody));
				int status = jsonObject.getIntValue("status");
				// Any other status is reported to the caller as a failure.
				if (status == 0) {
					mNewsCollectionCallBack.onCancelCollectionSucess(new String(responseBody));
				} else {
					mNewsCollectionCallBack.onCancelCollectionFailure();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				mNewsCollectionCallBack.onCancelCollectionFailure();
			}
		});
	}
}
