/*
 * Extends ListView so that scrolling to the bottom asks an owner-supplied listener for more rows,
 * with a footer showing loading or a message, and fades a title bar's background in as the first
 * row scrolls off. The view becomes its own scroll listener only in setTitleBar, so both
 * behaviours need that call. isLoadingMore blocks repeat requests until the owner calls one of the
 * three completion methods.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.yfstock.R;

/**
 * 滑动到底部时加载更多，并随滚动改变标题栏背景
 *
 */
public class MomentsLoadMoreListView extends ListView implements
		AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * True from the moment onLoadMore fires until a completion method resets it, so one scroll to
	 * the bottom sends only one request.
	 */
	private boolean isLoadingMore = false;
	private View mFootView;
	private OnMomentsLoadMoreListener loadMoreListener;
	/**
	 * The owner's listener is kept here rather than registered, because this view holds the real
	 * listener slot and relays events.
	 */
	private OnScrollListener mOnScrollListener;
	private LinearLayout loading;
	private LinearLayout noContent;
	private TextView tvDes;
	private Context mContext;
	private RelativeLayout titleBar;
	private int headerHeight;

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public MomentsLoadMoreListView(Context context) {
		this(context, null);
	}

	public MomentsLoadMoreListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public MomentsLoadMoreListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * When false, reaching the bottom shows the message row instead of calling the load-more
	 * listener.
	 */
	private boolean mCanLoadMore = true;

	public void setCanLoadMore(boolean canLoadMore) {
		this.mCanLoadMore = canLoadMore;
		if (canLoadMore) {
			noContent.setVisibility(View.GONE);
		} else {
			// Not clickable, so only the no-network state leads to the settings screen.
			noContent.setClickable(false);
			tvDes.setText(mContext.getString(R.string.no_more_data));
			noContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super: setTitleBar gives the base slot to this view, and onScroll and
		// onScrollStateChanged pass events on to this one.
		this.mOnScrollListener = l;
	}

	private void startLaodMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}

	}

	/**
	 * 设置加载更多的监听器
	 *
	 * @param loadMoreListener
	 */
	public void setOnLoadMoreListener(OnMomentsLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * 将加载更多置为false，以备下次加载
	 */
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		loading.setVisibility(View.GONE);
	}

	/**
	 * 在没有网络的情况下，让无内容item有点击事件。跳转到系统设置界面
	 */
	public void onLoadMoreNoNetWork() {
		isLoadingMore = false;
		noContent.setClickable(true);
		noContent.setVisibility(View.VISIBLE);
		tvDes.setText(mContext.getString(R.string.not_network));
		loading.setVisibility(View.GONE);
	}

	public void onLoadMoreFailure() {
		isLoadingMore = false;
		noContent.setClickable(false);
		noContent.setVisibility(View.VISIBLE);
		tvDes.setText(mContext.getString(R.string.load_failure));
		loading.setVisibility(View.GONE);
	}

	private void init(Context context) {
		mContext = context;
		mFootView = LayoutInflater.from(context).inflate(
				R.layout.moments_load_more_item, this, false);
		loading = (LinearLayout) mFootView.findViewById(R.id.loading);
		noContent = (LinearLayout) mFootView.findViewById(R.id.tv_no_content);
		noContent.setOnClickListener(this);
		tvDes = (TextView) mFootView.findViewById(R.id.tv_des);
		addFooterView(mFootView);
	}

	public void setTitleBar(RelativeLayout titelBar) {
		this.titleBar = titelBar;
		// Only here does this view register with the base ListView, so onScroll and the load-more
		// check run only once a title bar is set.
		super.setOnScrollListener(this);
	}

	private void changeTitleBarBackground(AbsListView view, int firstVisibleItem) {
		if (firstVisibleItem == 0) {
			View firstVisibleItemView = view.getChildAt(0);
			if (firstVisibleItemView != null) {
				// Negated because the first row's top goes negative as it scrolls up; for example,
				// a 200-pixel header scrolled by 50 gives top 50, alpha 0.25 and an alpha byte of
				// 63.
				int top = -firstVisibleItemView.getTop();
				headerHeight = firstVisibleItemView.getHeight();
				if (top <= headerHeight && top >= 0) {
					float alpha = (float) top / headerHeight;
					titleBar.setBackgroundColor(Color.argb(
							(int) (alpha * 255), 228, 77, 66));
					titleBar.invalidate();
				}
			}
		} else if (firstVisibleItem >= 1) {
			// Once the first row is off screen, the bar is fully opaque.
			titleBar.setBackgroundColor(Color.argb(255, 228, 77, 66));
		}
	}
	/**
	 * 当前滚动状态
	 */
	private int mCurrentScrollState;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem <= 1){
			changeTitleBarBackground(view, firstVisibleItem);
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		if (loadMoreListener == null) {
			return;
		}
		mFootView.setVisibility(View.VISIBLE);
		// 列表不满一页时隐藏底部布局
		if (totalItemCount == visibleItemCount) {
			// 隐藏加载更多
			mFootView.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.GONE);
			noContent.setVisibility(View.GONE);
		} else {

			// 判断是否滑动到底部
			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
			// 未在加载中、已到底部且正在滚动时
			if (!isLoadingMore && loadMore
					&& mCurrentScrollState != SCROLL_STATE_IDLE) {
				// 无法加载更多时显示noContent布局
				if (!mCanLoadMore) {
					noContent.setVisibility(View.VISIBLE);
				} else {
					loading.setVisibility(View.VISIBLE);
					noContent.setVisibility(View.GONE);
					// Set before calling out, so a scroll event raised during onLoadMore cannot
					// start a second load; for example, first row 10 plus 5 visible reaching a
					// total of 15 triggers it once.
					isLoadingMore = true;
					startLaodMore();
				}
			}
		}
	}

	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	/**
	 * 当滚动状态改变时回调
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored for onScroll, which starts loading only while the list is moving, not during an
		// idle layout pass.
		this.mCurrentScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onClick(View v) {
		// Reached only from the footer's message row; it opens the system settings screen for the
		// no-network case.
		Intent intent_settings = new Intent("android.settings.SETTINGS");
		mContext.startActivity(intent_settings);
	}

	public interface OnMomentsLoadMoreListener {
		void onLoadMore();
	}
}
