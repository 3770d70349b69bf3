/*
 * Shows chat rooms in a pull-to-refresh list and opens the room that is tapped. onCreate starts
 * the refresh spinner and, when the network is up, requests the list after a 500 ms delay; every
 * pull-to-refresh repeats the same request. A status 0 response replaces the adapter's data
 * through notifyData. A successful load, an empty body, an error status and a failed request each
 * stop the spinner.
 */
package com.yf.yfstock;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.bean.ChatRoomBean;
import com.yf.yfstock.home.HomePageChatRoomAdapter;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ChatRoomMoreList extends SwipeBackActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {

	private ListView moreList;
	private TextView mTitle;
	private SwipeRefreshLayout swipeRefreshLayout;
	private HomePageChatRoomAdapter mAdapter;
	/**
	 * Handed to the adapter once. Later loads go through notifyData, and clicks read the adapter's
	 * getListData rather than this list.
	 */
	private List<ChatRoomBean> mData = new ArrayList<ChatRoomBean>();
	/**
	 * Created with the activity, so the delayed first load runs on the main thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room_list);
		
		moreList = (ListView) findViewById(R.id.more_list);
		moreList.setOnItemClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.robot_refresh);
		PublicMethod.initSwipeRefreshColor(swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		mTitle.setText("聊天室列表");
		
		mAdapter = new HomePageChatRoomAdapter(this, mData);
		moreList.setAdapter(mAdapter);
		start();

		// When offline, the stop is posted to the same view queue as the start, so it runs after
		// start's setRefreshing(true) and the spinner ends up off.
		if (NetWorkUtils.isNetworkAvailable()) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initChatRoomDatas();
				}
			}, 500);

		} else {
			swipeRefreshLayout.post(new Runnable() {

				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(false);
				}
			});

		}
		

	}

	private void start() {
		// Posted to the view rather than called directly, so it runs once the view has been
		// attached.
		swipeRefreshLayout.post(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
	}

	private void initChatRoomDatas() {
		String url = "https://stockapp.example:30555/yfgp/chatroom/getSYCR.do";
		HttpChatUtil.AsyncPostNoParams(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform's default charset.
				String result = new String(responseBody);
				if (!TextUtils.isEmpty(result)) {
					parseChatRoomDatas(result);
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	private void parseChatRoomDatas(String result) {
		com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
		int status = jsonObject.getIntValue("status");
		if (status == 0) {
			// The "data" array becomes ChatRoomBean rows, which replace the rows shown in the
			// list.
			List<ChatRoomBean> chatRoomBeans = JSONObject.parseArray(jsonObject.getString("data"), ChatRoomBean.class);
			mAdapter.notifyData(chatRoomBeans);
			swipeRefreshLayout.setRefreshing(false);
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}

	}

	@Override
	protected void leftBack() {
		finish();
	}

	@Override
	public void onRefresh() {
		initChatRoomDatas();
	}

	/**
	 * Only the back view registers this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the room whose id is in the tapped row of the adapter's current list.
		ChatUtils.goChatRoom(this, mAdapter.getListData().get(position).getRoomId());
	}

}
