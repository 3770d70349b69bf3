/*
 * A ListView that measures to the full height of all its rows and carries one footer whose text
 * says whether more items can load.
 */
package com.yf.yfstock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.yfstock.R;

/**
 * 此方案不支持宽度,只支持高度
 *
 */
public class NoScrollListview extends ListView{

	View footView;
	private TextView msg;
	
	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){     
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so with AT_MOST the
		// list sizes itself to all its rows instead of scrolling inside a smaller height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);    
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private void init(Context context) {
		footView = LayoutInflater.from(context).inflate(R.layout.xscroller_footer, this, false);
		msg = (TextView)footView.findViewById(R.id.msg);
		addFooterView(footView);
	}
	
	/** 
	 * 有更多词条时可以加载更多数据 
	 */  
	public void setCanLoardMore(boolean canLoardMore) {
		// Re-adds the footer if setNoDynamic removed it, so this call also undoes setNoDynamic.
		if (getFooterViewsCount() < 1) {
			addFooterView(footView);
		}
		if(canLoardMore){
			msg.setText("正在加载更多");
		}else {
			msg.setText("没有啦~~");
		}
	}

	/** 
	 * 词条拉去完毕的种种情况都没有,则移除加载更多按钮 
	 */  
	public void setNoDynamic() {
		removeFooterView(footView);
	}

}
