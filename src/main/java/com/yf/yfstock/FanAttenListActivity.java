/*
 * Shows a paged list of either the followers or the followed users of one user id. actionStart
 * passes the id and direction as extras. onCreate reads them in getIntentData, builds the list and
 * adapter in initView, then refresh loads page 1. Scrolling to the end goes through the listener
 * to loardMore for the next page. The XListView loading flag keeps requests from overlapping and
 * is cleared by stopLoading in every callback.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.FanAttenAdapter;
import com.yf.yfstock.bean.FanAttenListUser;
import com.yf.yfstock.friends.XListView;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FanAttenListActivity extends Activity{
	public static final int DIRECTION_SEE_FAN = 0;	//看的是粉丝列表
	public static final int DIRECTION_SEE_ATTEN =1;	//看的是关注列表
	TextView title;
	XListView mListView;
	FanAttenAdapter mAdapter;
	
	private Activity context;
	List<FanAttenListUser> data = new ArrayList<FanAttenListUser>();
	
	//加载更多相关
	int pageNow =0;
	/**
	 * A page returning fewer than this many users ends load-more.
	 */
	final int EVERY_PAGE_NUM =10;
	
	public static void actionStart(Context context,int id,int direction){
		context.startActivity(new Intent(context, FanAttenListActivity.class)
		.putExtra("id", id)
		.putExtra("direction", direction));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fanattenlist);
		context = this;
		getIntentData();
		initView();
		refresh();
		super.onCreate(savedInstanceState);
	}
	
	private void refresh() {
		// Skipped while a request is pending; the flag set here is cleared by stopLoading in the
		// response callbacks.
		if(!mListView.isLoadingData()){
			mListView.setLoadingData(true);
			pageNow = 1;
			getData(FLAG_REFRESH);
			// Refreshing restarts paging, so load-more is allowed again even if an earlier short
			// page disabled it.
			mListView.setCanLoardMore(true);
		}
	}
	
	
	private void loardMore(){
		if(!mListView.isLoadingData()&&mListView.canLoardMore()){
			mListView.setLoadingData(true);
			pageNow++;
			getData(FLAG_LOARD_MORE);
		}
	}
	
	private void getData(final int flag){
		String url = null;
		// The direction chooses the endpoint: followed users for DIRECTION_SEE_ATTEN, followers
		// for any other value.
		if(currentDirection == DIRECTION_SEE_ATTEN){	//看关注
			url = "https://api.example:30555/yfgp/userAttention/myattentionlist.do";
		}else{											//看粉丝
			url = "https://api.example:30555/yfgp/userAttention/attentminelist.do";
		}
		HashMap<String, String> params =new HashMap<String, String>();
		params.put("userId", currentUserId+"");
		params.put("pageNow",pageNow+"");
		HttpChatUtil.AsncPostObject(url, params,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				mListView.stopLoading();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				mListView.stopLoading();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Status 0 parses and shows the page, status 1 only disables load-more, and
					// other statuses change nothing; stopLoading still runs after a caught
					// JSONException.
					if(response.getInt("status")==0){
						ArrayList<FanAttenListUser> tempList =(ArrayList<FanAttenListUser>) JSON.parseArray(response.getString("data"), FanAttenListUser.class);
						reLoadListView(tempList,flag);
						// For example, 7 users end paging, while 10 users hide the footer and
						// allow another page.
						if(tempList.size()<EVERY_PAGE_NUM){
							mListView.setCanLoardMore(false);
						}else{
							mListView.hideFooter();
						}
					}else if (response.getInt("status")==1) {
						mListView.setCanLoardMore(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
				mListView.stopLoading();
			}
		});
	}
	
	protected void reLoadListView(ArrayList<FanAttenListUser> tempList, int flag) {
		// A refresh replaces the adapter's contents; a load-more appends to them.
		if(flag==FLAG_REFRESH){
			mAdapter.updateList(tempList);
		}else{
			mAdapter.loardMore(tempList);
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_text);
		mListView = (XListView) findViewById(R.id.list);
		mAdapter = new FanAttenAdapter(context,currentDirection,currentUserId);
		mListView.setAdapter(mAdapter);
		
		// isPhoneOwner chooses between the own-list titles and the other-user titles.
		if(isPhoneOwner){
			if(currentDirection == DIRECTION_SEE_ATTEN){
				title.setText("我的关注");
			}else{
				title.setText("我的粉丝");
			}
		}else{
			if(currentDirection == DIRECTION_SEE_ATTEN){
				title.setText("TA的关注");
			}else{
				title.setText("TA的粉丝");
			}
		}
		
		/**
		 * 设置监听
		 */
		mListView.hideHeader();
		mListView.hideFooter();
		// Pull-to-refresh is off, so new pages come only from the scroll check below.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row reaches the end of the list; the loading checks
				// here and in loardMore stop repeated requests while the user keeps scrolling.
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						&& mListView.isPullingDown() == false && !mListView.isLoadingData()) {
					listener.onLoadMore();

				}
			}
		});
		
		
	}
	
	private final int FLAG_REFRESH =0;
	private final int FLAG_LOARD_MORE =1;
	
	/**
	 * Defaults that getIntentData overwrites from the extras before initView uses them.
	 */
	private int currentDirection = DIRECTION_SEE_FAN;
	private int currentUserId;
	private boolean isPhoneOwner =false;
	
	private void getIntentData(){
		currentUserId = getIntent().getIntExtra("id", 0);
		currentDirection = getIntent().getIntExtra("direction", DIRECTION_SEE_FAN);
		// Owner only when a user is logged in and the ids match; the short-circuit means getId is
		// parsed only for a logged-in user, and a non-numeric id throws.
		if(AccountUtil.getLastUserLogoutStaus()==false
                && currentUserId == Integer.parseInt(AccountUtil.getId())){
    		isPhoneOwner = true;
    	}else{
    		isPhoneOwner =false;
    	}
	}
	
	public void back(View v){
		finish();
	}
	
	private XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Waits three seconds, then refreshes when the network is up, or else only stops the
			// refresh indicator.
			if (NetWorkUtils.isNetworkAvailable()) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refresh();
					}
				}, 3000);
			} else {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mListView.stopRefresh();
					}
				}, 3000);
			}
		}

		@Override
		public void onLoadMore() {
			loardMore();
		}
	};
	Handler handler = new Handler();
	
	@Override
    protected void onResume() {
        //统计
        MobclickAgent.onPageStart("粉丝和关注列表");
        MobclickAgent.onResume(this);
        MobileClickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        //统计
        MobclickAgent.onPageEnd("粉丝和关注列表");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
        super.onPause();
    }
}
