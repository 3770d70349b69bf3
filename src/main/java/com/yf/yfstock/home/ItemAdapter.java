/*
 * Builds the child views of a bound HomePageItemView container from a list of items, inflating one
 * layout per item. An ItemViewsCallBack finds the widgets in each inflated view and fills them.
 * bindView must run before notifyDataSetChanged, which otherwise throws, and setData only stores
 * the list without redrawing. notifyDataSetChanged clears the container and adds a fresh view for
 * every item. A Handler runnable reposts itself every second and rebuilds the container while
 * isPlay is true; start and stop control that loop. A click on any child passes its item, position
 * and content type to the container's click listener.
 */
package com.yf.yfstock.home;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 项布局及数据适配器
 */
public class ItemAdapter<T> {

    private Context mContext;
    private int mLayoutResoures;
    //回调接口
    private ItemViewsCallBack mViewsCallBack;
    //数据源
    private List<T> mListData;
    //当前用于加载数据的容器
    private HomePageItemView mItemView;
    //当前条目的内容类型
    private int mContentType;

    /**
     * A Handler built without a Looper uses the constructing thread's Looper, so the adapter must
     * be created on a thread that has one, such as the main thread.
     */
    private Handler handler =new Handler();
    private boolean isPlay=false;
    //每秒重新发送自身，滚动时刷新一次数据
    private  final Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // The next tick is posted before isPlay is checked, so setIsRoll(false) only skips the
            // refreshes; the loop keeps running until stop() removes it.
            handler.postDelayed(this,1000);
            if(isPlay){
                notifyDataSetChanged();
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param layoutResId  条目布局
     * @param viewsCallBack 回调函数
     */
    public ItemAdapter(Context context, int layoutResId, ItemViewsCallBack viewsCallBack) {
        mContext = context;
        mLayoutResoures = layoutResId;
        mViewsCallBack = viewsCallBack;
    }

    /**
     * 绑定容器
     *
     * @param view
     * @param contentType
     */
    public void bindView(HomePageItemView view, int contentType) {
        if (view == null) {
            throw new NullPointerException("HomePageItemView is null...");
        }
        mItemView = view;
        mContentType = contentType;
    }

    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    public T getItem(int position) {
        if (mListData == null) {
            return null;
        }
        // Only the upper bound is checked here; a negative position reaches List.get, which throws
        // IndexOutOfBoundsException.
        if (position >= mListData.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return mListData.get(position);
    }

    public List<T> getData() {
        // Returns the stored list itself, so changes a caller makes to it change the adapter's
        // data; it is null only before the first setData.
        return mListData == null ? null : mListData;
    }

    public void setData(List<T> data) {
        // A null list is replaced by an empty one, so after any setData call getCount returns 0
        // instead of working from a null list.
        if (data == null) {
            data = new ArrayList<>();
        }
        Log.d("ItemAdapter", "项数：" + data.size());
        mListData = data;
    }

    /**
     * 获取每一项的布局条目绑定数据
     *
     * @param position
     * @return
     */
    public View getView(final int position) {
        // A new view is inflated with no parent on every call, so its layout params come from the
        // addView call in notifyDataSetChanged.
        View mChildView = View.inflate(mContext, mLayoutResoures, null);

        mChildView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after the views were
                // built still receives clicks; position is the index captured when this view was
                // built.
                HomePageItemView.OnHomePageItemClickListener onHomePageItemClickListener = mItemView.getHomePageItemClickListener();
                if (onHomePageItemClickListener != null) {
                    if (mListData != null) {
                        T mDataBean = mListData.get(position);
                        //把数据传给回调接口
                        if (mDataBean != null) {
                            mItemView.getHomePageItemClickListener().onItemClick(mListData.get(position), position, mContentType);
                        }
                    }
                }

            }
        });
        //把布局条目的控件及要处理的数据放入回调接口的方法中
        mViewsCallBack.findWidgetViews(mChildView, mContentType);
        // findWidgetViews runs first so the callback holds this view's widgets before fillData
        // fills them; fillData receives only the position and content type.
        mViewsCallBack.fillData(position, mContentType);
        return mChildView;
    }


    /**
     * This only toggles the flag read by the runnable; it neither posts nor removes the runnable.
     */
    public void setIsRoll(boolean isroll){
        isPlay=isroll;
    }

    public void start(){
        isPlay=true;
        // Pending callbacks are removed first so repeated start calls leave one tick in the queue;
        // run() then refreshes at once and schedules the next tick.
        handler.removeCallbacks(runnable);
        runnable.run();
    }


    public void stop(){
        isPlay=false;
        handler.removeCallbacks(runnable);
    }


    public void notifyDataSetChanged() {
        if (mItemView == null) {
            throw new NullPointerException("HomepageItemView is null,please bind view...");
        }
        // Every child of the container is removed, including views not added by this adapter.
        mItemView.removeAllViews();
        if (mListData != null && mListData.size() != 0) {
            LinearLayout.LayoutParams layoutParams;
            // Horizontally, width 0 with weight 1 splits the width evenly, so 4 items each get a
            // quarter; vertically, each item takes the full width. One params object is shared by
            // all children.
            if (mItemView.getOrientation() == LinearLayout.HORIZONTAL) {
                layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
            } else {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            for (int i = 0; i < mListData.size(); i++) {
                Log.d("ItemAdapter", "总项数：" + mListData.size() + "--当前：" + i);
                View child = getView(i);
                if (child == null) {
                    throw new NullPointerException("childView is null...");
                }
                //把布局条目添加布局容器
                mItemView.addView(child, i, layoutParams);
            }
        }
    }
}
