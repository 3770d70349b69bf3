/*
 * Shows the account's saved articles in a list with pull-to-refresh. getCollectionData posts the
 * account id, and resolveData parses the reply into CollectBean rows held in the adapter. Tapping
 * a row opens the address stored in its ctitle, when there is one. Long-pressing a row records its
 * position and opens a one-option dialog, whose click deletes that entry on the server and then
 * from the list. isEmptyCollection is the common end step: it shows or hides the empty-list text
 * and stops the refresh spinner.
 */
package com.yf.yfstock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.MyCollectionAdapter;
import com.yf.yfstock.bean.CollectBean;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.news.WebViewActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的收藏
 */
public class MyCollection extends SwipeBackActivity implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

	private ListView mListView;
	private SwipeRefreshLayout refreshLayout;
	private List<CollectBean> listData = new ArrayList<CollectBean>();
	private MyCollectionAdapter adapter;
	private TextView mTvNotCollection;
	/**
	 * Set to 1 by a pull-to-refresh so the next successful parse clears the old rows before adding
	 * the new ones. It stays 1 until such a parse happens.
	 */
	private int refresh_flag = 0;// 下拉刷新Flag
	private Dialog dialog;
	/**
	 * Row chosen by the last long press, read later when the dialog option is clicked.
	 */
	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("资讯文章收藏页");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("资讯文章收藏页");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);

	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		mListView = (ListView) findViewById(R.id.lstv_my_collection_list);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		PublicMethod.initSwipeRefreshColor(refreshLayout);
		refreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		adapter = new MyCollectionAdapter(this, listData);
		mTvNotCollection = (TextView) findViewById(R.id.tv_not_collection);
		mListView.setAdapter(adapter);
		getCollectionData();
	}

	/**
	 * 删除收藏的文章
	 * 
	 * @param position
	 */
	private void deleteCollectAriticel(final int position) {
		String url = "https://api.stockapp.example:30555/yfgp/collection/deletecollection.do";
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", adapter.getListData().get(position).getId() + "");
		// The bean is captured before the request and removed by identity, not by index, so the
		// right row is removed even if the list shifts before the reply.
		final CollectBean bean = adapter.getListData().get(position);
		HttpChatUtil.AsyncPost(url, map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				JSONObject jsonObject = JSON.parseObject(new String(responseBody));
				int status = jsonObject.getIntValue("status");
				// Only status 0 removes the row. Any other status in a successful reply leaves the
				// list as it was, with no message.
				if (status == 0) {
					ToastUtils.showToast("已取消收藏");
					adapter.getListData().remove(bean);
					adapter.notifyDataSetChanged();
					isEmptyCollection();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast("取消收藏失败");
			}
		});

	}

	/**
	 * 获取收藏列表
	 */
	private void getCollectionData() {
		String url = "https://api.stockapp.example:30555/yfgp/collection/getcollection.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		HttpChatUtil.AsyncPost(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				resolveData(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				refreshLayout.setRefreshing(false);
			}
		});

	}

	/**
	 * 检查是否为空
	 */
	private void isEmptyCollection() {
		// Also called after every parsed reply, so the empty-state text tracks both deletes and
		// loads.
		if (adapter.getListData().size() == 0) {
			mTvNotCollection.setVisibility(View.VISIBLE);
		} else {
			mTvNotCollection.setVisibility(View.GONE);
		}
		refreshLayout.setRefreshing(false);

	}

	/**
	 * 解析数据
	 */
	private void resolveData(String result) {
		// An empty body returns without stopping the refresh spinner.
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject = JSON.parseObject(result);
			int status = jsonObject.getIntValue("status");
			if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("data"))) {
				List<CollectBean> collectBeans = new ArrayList<CollectBean>();
				collectBeans = JSON.parseArray(jsonObject.getString("data"), CollectBean.class);
				// On the first load the list starts empty and the batch is just added. After a
				// pull-to-refresh the old rows are cleared first, so entries are not doubled.
				if (refresh_flag == 1) {
					adapter.getListData().clear();
					refresh_flag = 0;
				}
				adapter.refreshData(collectBeans);
				isEmptyCollection();
			} else {
				isEmptyCollection();
			}
		}
	}

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MyCollection.class);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String url = adapter.getListData().get(position).getCtitle();
		// ctitle is treated as comma-separated text, and the part after the first comma is opened.
		// For example, "Title,http..." opens the "http..." part; a ctitle without "http" only
		// shows a toast.
		if (url.contains("http")) {
			WebViewActivity.actionStart(MyCollection.this, adapter.getListData().get(position).getCtitle().split(",")[1]);
		}else{
			ToastUtils.showToast("此内容不支持查看详情");
		}
	}

	@Override
	public void onRefresh() {
		refresh_flag = 1;
		getCollectionData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		currentPosition = position;
		// This activity is passed to the dialog as its click listener, so its onClick handles the
		// "取消收藏" option.
		dialog = DialogUtils.singleSelectDialog(MyCollection.this, this, "取消收藏");
		return true;
	}

	@Override
	public void onClick(View arg0) {
		// Deletes the row recorded by the last long press, then closes the dialog.
		deleteCollectAriticel(currentPosition);
		dialog.dismiss();
	}

	@Override
	protected void leftBack() {
		finish();
		
	}
}
