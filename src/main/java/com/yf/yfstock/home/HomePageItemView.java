/*
 * A LinearLayout that holds click and long-click listeners for one home-page item and lets an
 * ItemAdapter bind itself to it. setAdapter passes this view and a section type to the adapter's
 * bindView, and the getters expose the listeners to code that handles clicks on the item.
 */
package com.yf.yfstock.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HomePageItemView extends LinearLayout
{

    public HomePageItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    public HomePageItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public HomePageItemView(Context context)
    {
        super(context);
    }
    private OnHomePageItemClickListener mItemClickListener;
    private OnHomePageItemLongClickListener itemLongClickListener;
    public interface OnHomePageItemClickListener
    {
        /**
         * Receives the clicked item as a generic object with its position and section type, so the
         * handler must cast it to the matching bean.
         */
        public <T> void onItemClick(T object, int position, int type);
    }
    public interface OnHomePageItemLongClickListener
    {
        public void onLongItemClick(int position, int type);
    }
    public OnHomePageItemClickListener getHomePageItemClickListener()
    {
        return mItemClickListener;
    }
    public OnHomePageItemLongClickListener getHomePageItemLongClickListener()
    {
        return itemLongClickListener;
    }
    public void setOnHomePageItemClickListener(OnHomePageItemClickListener itemClickListener)
    {
        mItemClickListener = itemClickListener;
    }
    public void setOnHomePageItemLongClickListener(OnHomePageItemLongClickListener longClickListener)
    {
        itemLongClickListener = longClickListener;
    }
    /**
     * The type given here is passed on to bindView so the adapter can tell sections apart.
     */
    public <T> void setAdapter(ItemAdapter<T> itemAdapter, int type)
    {
        itemAdapter.bindView(this, type);
    }
}
