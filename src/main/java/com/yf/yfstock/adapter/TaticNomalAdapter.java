/*
 * Shows recommended stocks with their buy-in price, current price and percentage change, and fills
 * in current prices from a live quote request. updateList copies the given beans, redraws at once
 * with the prices the beans already hold, then builds a comma-joined code string and sends it to
 * the quote service. latestCodes remembers the code string of the newest request; a reply for any
 * other string is dropped, so a slow reply cannot write prices into a list that has since changed.
 * Parsed prices go into each bean's priceNow by position and the list is redrawn on the UI thread.
 * Tapping a row opens StockActivity for that stock.
 */
package com.yf.yfstock.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yf.yfstock.R;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.TaticNoamlBean;
import com.yf.yfstock.fragment.MainTab01;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.QuotationUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class TaticNomalAdapter extends BaseAdapter {

	Context context;
	List<TaticNoamlBean> list = new ArrayList<TaticNoamlBean>();
	/**
	 * Code string of the newest quote request, or null when the list is empty; parseRealDatas
	 * compares replies against it.
	 */
	private String latestCodes;

	public TaticNomalAdapter(Context context) {
		super();
		this.context = context;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null argument is ignored and keeps the current rows; otherwise the list is redrawn before
	 * the quote request starts, so rows first show the beans' own priceNow.
	 */
	public void updateList(List<TaticNoamlBean> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
			getPriceAndupDown();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TaticNoamlBean bean = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.middle_item_pick, null);
			viewHolder = new ViewHolder();
			viewHolder.code = (TextView) convertView.findViewById(R.id.code);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.buyInPrice = (TextView) convertView
					.findViewById(R.id.buyInPrice);
			viewHolder.updown = (TextView) convertView.findViewById(R.id.updown);
			viewHolder.info = (TextView) convertView.findViewById(R.id.info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(bean.stockName);
		viewHolder.code.setText(bean.stockId + "");
		float buyInPrice = bean.price;
		viewHolder.buyInPrice.setText(buyInPrice + "");

		viewHolder.info.setVisibility(View.GONE);
		viewHolder.price.setText(bean.priceNow + "");
		// For example, buy-in 10.0 and priceNow 11.0 gives (11 - 10) / 10 * 100 = 10.0; the text
		// is then passed through MainTab01.convert and "%" is appended.
		double upDownRatio = (bean.priceNow - buyInPrice) / buyInPrice * 100.0F;
		String updownStr = upDownRatio + "";
		updownStr = MainTab01.convert(updownStr);
		viewHolder.updown.setText(updownStr + "%");

		// Rise, fall and exactly zero each get their own text color.
		if (upDownRatio > 0) {
			viewHolder.updown
					.setTextColor(Color.parseColor("#ff4e56"));
		} else if (upDownRatio < 0) {
			viewHolder.updown
					.setTextColor(Color.parseColor("#2eba80"));
		} else {
			viewHolder.updown
					.setTextColor(Color.parseColor("#525252"));
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = bean.stockId + "";
				// Codes whose first character is "6" get the ".SS" suffix and all others get
				// ".SZ", the same rule getPriceAndupDown uses.
				if (code.subSequence(0, 1).equals("6")) {
					code = code + ".SS";
				} else {
					code = code + ".SZ";
				}
				StockActivity.actionStart(context, code, 1);
			}
		});

		return convertView;
	}

	/**
	 * 获得股票推荐中当前价格和涨跌幅
	 */
	private void getPriceAndupDown() {
		// Cleared first so that, when the list is empty, a reply still in flight no longer matches
		// and is discarded.
		latestCodes = null;
		if (list.isEmpty()) {
			return;
		}
		String codes = "";
		for (int i = 0; i < list.size(); i++) {
			String code = list.get(i).stockId + "";
			if (code.subSequence(0, 1).equals("6")) {
				codes = codes + code + ".SS" + ",";
			} else {
				codes = codes + code + ".SZ" + ",";
			}
		}
		// Drops the trailing comma, e.g. "600000.SS,000002.SZ," becomes "600000.SS,000002.SZ".
		codes = codes.substring(0, codes.length() - 1);
		latestCodes = codes;
		initRealDatas(codes);
	}

	/**
	 * 请求列表中股票的实时行情
	 */
	private void initRealDatas(final String code) {
		HttpRequestManager mHttpRequestManager = HttpRequestManager
				.getInstance(YFApplication.getInstance()
						.getApplicationContext());
		// Asks for name, last price, previous close and trade status for every code in one
		// request.
		String url = String.format(QuotationUrl.getInstance().getReal()
				+ "/quote/v1/real?%s=%s&%s=%s", "en_prod_code", code, "fields",
				"prod_name,last_px,preclose_px,trade_status");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							parseRealDatas(response.toString(), code);
						} catch (JSONException e) {
							e.printStackTrace();
							// Redraws with whatever prices were written before parsing failed.
							notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request triggers a token refresh and is only logged; rows keep
						// their previous prices.
						GetTokenByHttp.getInstance(YFApplication.getInstance())
								.updateToken();
						LogUtil.e("Tag", "response error" + error.getMessage());
					}
				});
		mHttpRequestManager.addRequest(jsonObjectRequest);
	}

	private void parseRealDatas(String realDatas, String code)
			throws JSONException {
		// Because the string matches latestCodes, the list still yields the same codes in the same
		// order, so codeStr[i] belongs to list item i.
		if (!code.equals(latestCodes)) {
			return;
		}
		String[] codeStr = code.split("[,]");
		org.json.JSONObject jsonObject = new JSONObject(realDatas.toString())
				.getJSONObject("data");
		org.json.JSONObject snapshotObject = new JSONObject(jsonObject.toString())
				.getJSONObject("snapshot");
		for (int i = 0; i < codeStr.length; i++) {
			JSONArray stockArray = snapshotObject.optJSONArray(codeStr[i]);
			if (stockArray == null) {
				continue;
			}
			// Uses element 3 of the stock's array, falling back to element 4 when element 3 is
			// zero or negative or when element 5 is "STOPT". Codes missing from the snapshot leave
			// that bean's priceNow unchanged.
			double price = stockArray.getDouble(3);
			if (price <= 0) {
				price = stockArray.getDouble(4);
			}
			if ("STOPT".equals(stockArray.getString(5))) {
				price = stockArray.getDouble(4);
			}
			list.get(i).priceNow = (float) price;

		}

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				notifyDataSetChanged();

			}
		});
	}

	public static class ViewHolder {
		TextView code;
		TextView name;
		TextView price;
		TextView buyInPrice;
		TextView info;
		TextView updown;
	}

}
