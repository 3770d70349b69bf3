/*
 * A ListView with a pull-down refresh header and a tappable load-more footer, driven by flags the
 * caller must reset. Dragging down while the list top is showing reveals the header. Lifting the
 * finger then calls onRefresh once, and no further refresh fires until stopRefresh or stopLoading
 * runs. Tapping the footer calls onLoadMore while loading is enabled and more data exists.
 */
package com.yf.yfstock.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.yfstock.R;

/**
 * 可下拉刷新、上拉加载更多的ListView。
 * 头部在下拉时显示“正在刷新”，松手后回调 onRefresh；底部显示加载状态，点击时回调 onLoadMore。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final View mHeaderView;
	private final TextView mHeaderMsg;
	private final View mFooterView;
	private final TextView mFooterMsg;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable;
	private boolean mPullingDown;
	private boolean mRefreshing;
	private boolean mLoadingData;
	private boolean mCanLoardMore = true;
	/**
	 * Raw Y of the touch-down point; -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The header reuses the footer layout with a refreshing message, is added as
		// non-selectable and starts hidden.
		mHeaderView = inflater.inflate(R.layout.xscroller_footer, this, false);
		mHeaderMsg = (TextView) mHeaderView.findViewById(R.id.msg);
		mHeaderMsg.setText("正在刷新...");
		addHeaderView(mHeaderView, null, false);
		mFooterView = inflater.inflate(R.layout.xscroller_footer, this, false);
		mFooterMsg = (TextView) mFooterView.findViewById(R.id.msg);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until setPullLoadEnable(true) and a listener have been set, and also
				// after setCanLoardMore(false).
				if (mPullLoadEnable && mCanLoardMore && mListener != null) {
					mFooterMsg.setText("正在加载更多");
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(mFooterView, null, false);
		mHeaderView.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	/** 隐藏头部 */
	public void hideHeader() {
		mHeaderView.setVisibility(View.GONE);
	}

	/** 隐藏底部 */
	public void hideFooter() {
		mFooterView.setVisibility(View.GONE);
	}

	/** 显示底部 */
	public void setFooterViewShow() {
		mFooterMsg.setText("加载更多");
		mFooterView.setVisibility(View.VISIBLE);
	}

	public boolean isLoadingData() {
		return mLoadingData;
	}

	public void setLoadingData(boolean loadingData) {
		mLoadingData = loadingData;
	}

	public boolean canLoardMore() {
		return mCanLoardMore;
	}

	/** 有更多数据时可以加载更多；没有时底部显示“没有啦” */
	public void setCanLoardMore(boolean canLoardMore) {
		mCanLoardMore = canLoardMore;
		if (!canLoardMore) {
			mFooterMsg.setText("没有啦~~");
			mFooterView.setVisibility(View.VISIBLE);
		}
	}

	public boolean isPullingDown() {
		return mPullingDown;
	}

	/** 刷新、加载结束 */
	public void stopLoading() {
		mLoadingData = false;
		stopRefresh();
		stopLoadMore();
	}

	public void stopRefresh() {
		mPullingDown = false;
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	/**
	 * Resets the text only while more data exists, so the no-more message from
	 * setCanLoardMore(false) stays.
	 */
	public void stopLoadMore() {
		if (mCanLoardMore) {
			mFooterMsg.setText("加载更多");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down point starts measuring from itself.
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			// Measured from the down point, not the previous move: down at 300 and a move to 320
			// gives 20 > 0, so the header shows. Position 0 is the header row, so this holds
			// whenever the list top is visible.
			if (mPullRefreshEnable && getFirstVisiblePosition() == 0 && ev.getRawY() - mLastY > 0) {
				mPullingDown = true;
				mHeaderView.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// mRefreshing blocks a second onRefresh until stopRefresh clears it.
			if (mPullingDown && !mRefreshing && mListener != null) {
				mRefreshing = true;
				mListener.onRefresh();
			}
			break;
		}
		// Always passed on, so ListView still scrolls normally.
		return super.onTouchEvent(ev);
	}
}
