/*
 * A ListView that adds a footer holding a progress spinner and a "no more" panel, and acts as its
 * own scroll listener. When a non-idle scroll reaches the last item and no load is pending, it
 * shows the spinner, sets isLoadingMore and calls the listener's onLoadMore. The caller must call
 * onLoadMoreComplete to allow the next load. Calling setCanLoadMore(false) shows the no-more panel
 * instead of loading.
 */
package com.yf.yfstock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yf.yfstock.R;
import com.yf.yfstock.news.CircularProgress;

/**
 * 自动加载更多的ListView
 */
public class AutoLoardMoreListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * True from the moment a load starts until onLoadMoreComplete, so the footer staying in view
	 * cannot fire repeated callbacks.
	 */
	private boolean isLoadingMore = false;
	private CircularProgress circularProgress;
	private LinearLayout noContent;
	/**
	 * Starts at 0, which is SCROLL_STATE_IDLE, so no load can fire before the first scroll-state
	 * change.
	 */
	private int mCurrentScrollState;
	private boolean mCanLoadMore = true;
	LoadMoreListener loadMoreListener;

	/**
	 * 设置是否可以加载
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.mCanLoadMore = canLoadMore;
		if (canLoadMore) {
			noContent.setVisibility(View.GONE);
		} else {
			noContent.setVisibility(View.VISIBLE);
		}
	}

	public AutoLoardMoreListView(Context context) {
		this(context, null);
	}

	public AutoLoardMoreListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoLoardMoreListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化底部的菊花
	 */
	private void init(Context context) {

		View footView = LayoutInflater.from(context).inflate(
				R.layout.moments_load_more_item, this, false);
		circularProgress = (CircularProgress) footView
				.findViewById(R.id.progressbar);
		noContent = (LinearLayout) footView.findViewById(R.id.tv_no_content);
		addFooterView(footView);
		// A later external setOnScrollListener would replace this listener and stop auto-loading.
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (loadMoreListener != null) {

			// totalItemCount includes the footer, so 3 rows plus the footer all on screen gives 4
			// == 4 and nothing loads.
			if (totalItemCount == visibleItemCount) {
				// 条目未占满屏幕时，隐藏底部的菊花和无更多提示
				circularProgress.setVisibility(View.GONE);
				noContent.setVisibility(View.GONE);
			} else {
				// totalItemCount表示的是ListView中item的总数量，
				// firstVisibleItem表示的是第一个可见item的位置下标，
				// visibleItemCount可见item的数量，
				boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
				// 如果底部的菊花已经出来，不再产生回调
				// 只有在滚动时（非空闲状态）才加载更多
				// SCROLL_STATE_IDLE,空闲状态
				// SCROLL_STATE_TOUCH_SCROLL
				// 手指触屏，但此时可能正在拖动或调整，不能当停止，一定是手指离开屏幕才是停止
				// SCROLL_STATE_FLING手指用力甩动之后,手指立刻离开屏幕不会马上停止,为fling状态
				if (!isLoadingMore && loadMore
						&& mCurrentScrollState != SCROLL_STATE_IDLE) {
					// With loading disabled, isLoadingMore stays false, so every further scroll to
					// the bottom shows the panel again rather than calling back.
					if (!mCanLoadMore) {
						// 提示无更多
						noContent.setVisibility(View.VISIBLE);
					} else {
						// 正在加载更多
						circularProgress.setVisibility(View.VISIBLE);
						noContent.setVisibility(View.GONE);
						// The flag is set before the callback, so a scroll event raised during
						// onLoadMore cannot start a second load.
						isLoadingMore = true;
						startLaodMore();
					}
				}
			}
		}
	}

	private void startLaodMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 记录当前的滚动状态
		mCurrentScrollState = scrollState;
	}

	/**
	 * 加载更多数据的回调接口
	 */
	interface LoadMoreListener {
		/**
		 * 加载更多数据的回调
		 */
		public void onLoadMore();
	}

	/**
	 * 设置加载更多数据时的回调
	 */
	public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
		// A null listener turns off all of onScroll, including the footer visibility changes.
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * 加载更多数据完成时调用
	 */
	public void onLoadMoreComplete() {
		// Must also be called after a failed load, or isLoadingMore stays true and no later load
		// ever fires.
		isLoadingMore = false;
		circularProgress.setVisibility(View.GONE);
	}
}
