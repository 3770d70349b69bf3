/*
 * A ListView with a footer spinner that asks a listener for more rows when the user scrolls to the
 * bottom, and that fades in a title TextView as the list scrolls. The view registers itself as its
 * own scroll listener only in setTitleBar, so both title fading and load-more work only after
 * setTitleBar is called. onScroll works out a scroll offset with getScrollY and passes it to
 * changeTitleBarBackground. isLoadingMore lets only one load run at a time, until
 * onLoadMoreComplete clears it and hides the spinner.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.yfstock.R;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener loadMoreListener;
    private CircularProgress circularProgress;
    /**
     * Set when a load starts and cleared only by onLoadMoreComplete, which blocks repeat
     * onLoadMore calls while one is pending.
     */
    private boolean isLoadingMore = false;
    /**
     * When false, scrolling to the bottom no longer starts a load.
     */
    private boolean mCanLoadMore = true;
    private String title;
    private TextView textTitle;

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CustomListView(Context context) {
        this(context, null);
    }

    //控制是否能够加载更多
    public void setCanLoadMore(boolean canLoadMore) {
        this.mCanLoadMore = canLoadMore;

    }

    private void startLaodMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void onLoadMoreComplete() {
        isLoadingMore = false;

        circularProgress.setVisibility(View.GONE);
    }


    /**
     * Starts at 0, which is SCROLL_STATE_IDLE, so scroll callbacks from layout before any user
     * scroll cannot start a load.
     */
    private int mCurrentScrollState;

    private void init(Context context) {
        View footView = LayoutInflater.from(context).inflate(
                R.layout.load_more_item2, this, false);
        circularProgress = (CircularProgress) footView.findViewById(R.id.progressbar);
        addFooterView(footView);
    }

    /**
     * 设置头部TitleBar
     *
     * @param mTitle
     * @param title
     */
    public void setTitleBar(TextView mTitle, String title) {
        this.title = title;
        this.textTitle = mTitle;
        // This call to super is the only place the scroll listener is set.
        super.setOnScrollListener(this);
    }

    /**
     * 改变TitleBar的背景颜色和显示文字
     *
     * @param listView
     * @param scollY
     */
    private void changeTitleBarBackground(AbsListView listView, int scollY) {
        // The title's alpha rises linearly between 0 and 360 pixels: at scrollY 180, f is 0.5 and
        // alpha is (int)127.5 = 127. Above 360 the title is fully opaque, and at 10 or less it is
        // hidden and transparent.
        if (scollY > 10 && scollY <= 360) {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(title);
            if (scollY <= 360 && scollY >= 0) {
                float f = scollY / 360f;
                int alpha = (int) (255 * f);
                textTitle.setTextColor(Color.argb(alpha, 255, 255, 255));
                textTitle.invalidate();
            }
        } else if (scollY > 360) {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(title);
            textTitle.setTextColor(Color.argb(255, 255, 255, 255));
        } else if (scollY <= 10) {
            textTitle.setVisibility(View.GONE);
            textTitle.setTextColor(Color.argb(0, 255, 255, 255));
        }
    }



    /**
     * 获取当前的scollY
     *
     * @param listView
     * @return
     */
    public synchronized int getScrollY(AbsListView listView) {
        // The offset assumes every row is as tall as the first visible child: with first visible
        // position 3, row height 100 and top -40, it returns 40 + 300 = 340.
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        changeTitleBarBackground(view, getScrollY(view));

        if (null != loadMoreListener) {
            // When every item, footer included, fits on screen, there is nothing to load, so the
            // spinner is hidden.
            if(totalItemCount == visibleItemCount){
                //隐藏 动画 底部 更多 提示
                circularProgress.setVisibility(View.GONE);
            }else {
                // True once the last visible item reaches the end, for example first 10 plus 5
                // visible against a total of 15.
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
                // A load starts only when none is pending, the end is visible, the user is
                // scrolling rather than idle, and loading is enabled.
                if (!isLoadingMore && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE && mCanLoadMore) {
                    circularProgress.setVisibility(View.VISIBLE);
                    isLoadingMore = true;
                    startLaodMore();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mCurrentScrollState = scrollState;
    }


    public interface OnLoadMoreListener {
        public void onLoadMore();
    }



}
