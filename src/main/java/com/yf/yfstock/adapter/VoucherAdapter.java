/*
 * Lists coupons with their expiry time and keeps a summary TextView up to date. updateList swaps
 * in the given list and then counts coupons whose expiry text parses as "yyyy-MM-dd HH:mm:ss" and
 * that DateUtil.daysBetweenIsExprie flags. With none flagged the summary shows the total count,
 * otherwise it shows how many are flagged.
 */
package com.yf.yfstock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.CouponBean;
import com.yf.yfstock.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VoucherAdapter extends BaseAdapter {
	ArrayList<CouponBean> list = new ArrayList<CouponBean>();
	Context context;
	LayoutInflater inflater;

	private static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Summary TextView owned by the screen; checkIsExpire rewrites it on every updateList.
	 */
	private TextView tv_expire;

	public VoucherAdapter(Context context, TextView tv_expire) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.tv_expire = tv_expire;
	}

	public void updateList(ArrayList<CouponBean> list) {
		// Keeps the caller's list object itself rather than a copy, so later changes by the caller
		// show up here.
		this.list = list;
		notifyDataSetChanged();
		checkIsExpire();

	}

	/**
	 * 检查是否有即将过期的
	 */
	private void checkIsExpire() {
		int size = list.size();
		int num = 0;
		for (int i = 0; i < size; i++) {
			CouponBean couponBean = list.get(i);
			// An empty or unparseable expiry gives null, and that coupon is not counted as near
			// expiry.
			Date date = formatExpireTime(couponBean.expireTime);
			if (date != null) {
				if (DateUtil.daysBetweenIsExprie(date)) {
					num += 1;
				}

			}
		}

		// For example, 3 coupons with 1 flagged gives the near-expiry message with 1; with 0
		// flagged it gives the total-count message with 3.
		if (num == 0) {
			tv_expire.setText("共有" + size + "张股哥金券");
		} else {
			tv_expire.setText("有" + num + "张股哥金券即将到期");
		}

	}

	@SuppressLint("SimpleDateFormat")
	private Date formatExpireTime(String expireTime) {
		Date date = null;
		if (!TextUtils.isEmpty(expireTime)) {
			// A new formatter is made on each call, so nothing is shared between parses.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					DATA_FORMAT);
			try {
				date = simpleDateFormat.parse(expireTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return date;

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public CouponBean getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		ViewHolder holder = null;
		CouponBean couponBean = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.coupon_item, null);
			holder.rootView = (RelativeLayout) convertView
					.findViewById(R.id.rootView);
			holder.money_ammount = (TextView) convertView
					.findViewById(R.id.money_ammount);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tip1 = (TextView) convertView.findViewById(R.id.tip1);
			holder.experiments = (TextView) convertView
					.findViewById(R.id.experiments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the expiry line is filled; it shows the raw expireTime text as stored in the bean.
		holder.experiments.setText("有效期至" + couponBean.expireTime);
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rootView;
		TextView money_ammount;
		TextView title;
		TextView tip1;
		TextView experiments;
	}

}
