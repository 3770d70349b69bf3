/*
 * Shows account transaction records, one row per ComsumeRecordBean, each with a title, start time,
 * outcome label and signed amount. Callers replace the whole data set through updateList, which
 * triggers a redraw. getView then takes each row's outcome label from the record's status code,
 * and its title and amount sign from its trade type. Rows reuse inflated views through a
 * ViewHolder kept in the view's tag.
 */
package com.yf.yfstock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.ComsumeRecordBean;

import java.util.ArrayList;

public class ComsumeAdapter extends BaseAdapter {
	
	/**
	 * The adapter's own copy of the records. updateList refills it rather than keeping the
	 * caller's list, so later changes to the caller's list are not seen until updateList is called
	 * again.
	 */
	ArrayList<ComsumeRecordBean> list = new ArrayList<ComsumeRecordBean>();
	LayoutInflater inflater;
	Context context;
	public ComsumeAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Clears before adding, so the call replaces the rows rather than appending. An empty ls
	 * leaves no rows, and a null ls makes addAll throw.
	 */
	public void updateList(ArrayList<ComsumeRecordBean> ls){
		list.clear();
		list.addAll(ls);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ComsumeRecordBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parents) {
		final ComsumeRecordBean comsumeRecordBean = list.get(position);
		ViewHolder holder ;
		// A fresh row inflates the layout and caches its four TextViews in the tag, while a
		// recycled row takes them back from the tag. Every field below must therefore be set on
		// each call, or the previous record's text would remain.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comsume_record_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.title); 
			holder.time =(TextView) convertView.findViewById(R.id.time);
			holder.result = (TextView)convertView.findViewById(R.id.result);
			holder.ammount = (TextView) convertView.findViewById(R.id.ammount);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(comsumeRecordBean.timeStart);
		// Codes 0 and 5 share one label, and 3, 4, 6 and any unlisted code share another. For
		// example, status 7 lands in default and shows the same text as status 3.
		switch (comsumeRecordBean.status) {
		case 0:
			holder.result.setText("成功");
			break;
		case 1:
			holder.result.setText("处理中");
			break;
		case 2:
			holder.result.setText("时间过期");
			break;
		case 3:
		case 4:
		case 6:
			holder.result.setText("失败");
			break;
		case 5:
			holder.result.setText("成功");
			break;
		default:
			holder.result.setText("失败");
			break;
		}
		// The trade type picks both the title and the sign before the amount: "+" for money in and
		// "-" for money out. Types 4, 5 and 7 share one title. Unlisted types such as 13 fall to
		// default, which shows "+" and uses the record's body as the title.
		switch (comsumeRecordBean.tradeType) {
		case 0:
			holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("充值");
			break;
		case 1:
			holder.ammount.setText("-"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("打赏");
			break;
		case 2:
			holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("获得打赏");
			break;
		case 3:
			holder.ammount.setText("-"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("提现");
			break;
		case 4:
			holder.ammount.setText("-"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("发红包");
			break;
		case 5:
			holder.ammount.setText("-"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("发红包");
			break;
		case 6:
			holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("抢红包");
			break;
		case 7:
			holder.ammount.setText("-"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("发红包");
			break;
		case 8:
			holder.ammount.setText("-"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("付款");
			break;	
		case 9:
			holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("收款");
			break;	
		case 10:
			holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("等待对方收款");
			break;
		case 11:
			holder.ammount.setText("-"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("微信支付");
			break;	
		case 12:
			holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("支付宝支付");
			break;	
		case 14:
			holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("系统返回");
			break;
		// Only this type shows feeLeft instead of feeTotal.
		case 16:
			holder.ammount.setText("-"+comsumeRecordBean.feeLeft+"元");
			holder.title.setText("召集组合");
			break;
		case 18:
			holder.ammount.setText("-"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("现金购买会员");
			break;
		case 19:
			holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("付费组合失败返还");
			break;
		case 20:
			holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("订阅付费组合取消返还");
			break;
			case 21:
			holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("收到付费组合订阅费");
			break;
				
		case 17:
			holder.ammount.setText("-"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText("订阅付费组合");
			break;
			case 23:
				holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
				holder.title.setText("付费组合红包");
			break;
		default:
			holder.ammount.setText("+"+comsumeRecordBean.feeTotal+"元");
			holder.title.setText(comsumeRecordBean.body);
			break;
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView title;
		TextView time;
		TextView result;
		TextView ammount;
	}
}
