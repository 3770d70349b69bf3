/*
 * A ListView whose footer shows either a loading row or a message row, and which asks an
 * OnLoadMoreListener for more data when the user scrolls onto the last item. init registers the
 * view as its own scroll listener through super. The overridden setOnScrollListener only stores a
 * client listener, which onScroll calls first, so both run. isLoadingMore blocks repeat requests
 * until the caller reports back through onLoadMoreComplete, onLoadMoreNoNetWork or
 * onLoadMoreFailure.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.yfstock.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener,View.OnClickListener{

	private OnLoadMoreListener	loadMoreListener;
	private LinearLayout		loading;
	private boolean				isLoadingMore	= false;
	private boolean				mCanLoadMore	= true;
	private LinearLayout noContent;
	private TextView tvDes;
	/**
	 * Kept for reading message strings and starting the settings activity.
	 */
	private Context    mContext	= null;

	public LoadMoreListView(Context context)
	{
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	@Override
	public boolean performClick()
	{
		return super.performClick();
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter);

	}

	// 控制是否能够加载更多
	public void setCanLoadMore(boolean canLoadMore)
	{
		this.mCanLoadMore = canLoadMore;
		// true hides the message row; false shows the unclickable "no more data" message straight
		// away.
		if (canLoadMore)
		{
			noContent.setVisibility(View.GONE);
		}else {
			noContent.setClickable(false);
			tvDes.setText(mContext.getString(R.string.no_more_data));
			noContent.setVisibility(View.VISIBLE);
		}
	}
	private OnScrollListener		mOnScrollListener;

	@Override
	public void setOnScrollListener(OnScrollListener l)
	{
		// Storing the listener instead of passing it to super keeps this class as the scroll
		// listener the list actually calls.
		mOnScrollListener = l;
	}
	
	private OnRollListener onRollListener ;
	/**
	 * Told true when scrolling goes idle and false when any other scroll state begins.
	 */
	public void setOnIsRollListener(OnRollListener l){
		onRollListener = l;
	}

	private void startLaodMore()
	{
		if (null != loadMoreListener)
		{
			loadMoreListener.onLoadMore();
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener)
	{
		this.loadMoreListener = loadMoreListener;
	}

	public void onLoadMoreComplete()
	{
		isLoadingMore = false;
		loading.setVisibility(View.GONE);
	}
	public void onLoadMoreNoNetWork()
	{
		isLoadingMore = false;
		// Only this state makes the message row clickable, so a tap opens the system settings.
		noContent.setClickable(true);
		noContent.setVisibility(View.VISIBLE);
		tvDes.setText(mContext.getString(R.string.not_network));
		loading.setVisibility(View.GONE);
	}
	
	public void onLoadMoreFailure()
	{
		isLoadingMore = false;
		noContent.setClickable(false);
		noContent.setVisibility(View.VISIBLE);
		tvDes.setText(mContext.getString(R.string.load_failure));
		loading.setVisibility(View.GONE);
	}

	/**
	 * Starts at 0, SCROLL_STATE_IDLE, so no load can start before the user first scrolls.
	 */
	private int	mCurrentScrollState;

	private void init(Context context)
	{
		mContext = context;
		View footView = LayoutInflater.from(context).inflate(R.layout.load_more_item, this, false);
		loading = (LinearLayout) footView.findViewById(R.id.loading);
		noContent = (LinearLayout) footView.findViewById(R.id.tv_no_content);
		noContent.setOnClickListener(this);
		tvDes = (TextView) footView.findViewById(R.id.tv_des);
		addFooterView(footView);
		// Calls super because this class's own override only stores the listener and would not
		// register it.
		super.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, 
			int visibleItemCount, int totalItemCount)
	{

		if (null != mOnScrollListener)
		{
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		// 滑动至底部
		if (null != loadMoreListener)
		{
			// When everything fits on screen, both footer rows are hidden and no load starts.
			if (totalItemCount == visibleItemCount)
			{
				loading.setVisibility(View.GONE);
				noContent.setVisibility(View.GONE);
			} else
			{
				// True once the last visible item reaches the end, for example first 10 plus 5
				// visible against a total of 15.
				boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
					
				if (!isLoadingMore && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE)
				{
					// With loading disabled, the message row is shown instead and the method
					// returns without asking for data.
					if (!mCanLoadMore && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE)
					{
						noContent.setVisibility(View.VISIBLE);
						return;
					} else
					{
					loading.setVisibility(View.VISIBLE);
					noContent.setVisibility(View.GONE);
					// The flag is set before calling the listener, so a scroll event during the
					// callback cannot start a second load.
					isLoadingMore = true;
					startLaodMore();
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		mCurrentScrollState = scrollState;
		if(scrollState == SCROLL_STATE_IDLE){
			if(onRollListener != null){
				onRollListener.onIsRoll(true);
			}
		}else{
			if(onRollListener != null){
				onRollListener.onIsRoll(false);
			}
		}
		
	}

	public interface OnLoadMoreListener
	{
		public void onLoadMore();
	}
	public interface OnRollListener
	{
		 void onIsRoll(boolean isRoll);
	}

	// 点击底部提示打开系统设置
	@Override
	public void onClick(View v)
	{
		// This action string is the one for the main system settings screen.
		Intent intent =  new Intent("android.settings.SETTINGS");
		mContext.startActivity(intent);
	}

}
