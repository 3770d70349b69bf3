/*
 * Lists picked stocks with name, code, buy-in price, latest price, change percent and optional
 * info, and fetches latest prices for the whole list from a quote service. updateList copies the
 * beans in and calls getPriceAndupDown, which joins the codes with market suffixes and passes them
 * to initRealDatas. The Volley response is handled by parseRealDatas, which writes each bean's
 * price and redraws on the UI thread. requestCode holds the code string of the latest request so
 * that replies to older requests are dropped.
 */
package com.yf.yfstock.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.yf.yfstock.bean.TaticPickBean;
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
public class TaticMiddleAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter: updateList clears and refills it instead of keeping the caller's list.
	 */
	List<TaticPickBean> list = new ArrayList<TaticPickBean>();

	Context context;

	/**
	 * Code string of the newest price request; null when the list is empty.
	 */
	private String requestCode;

	public TaticMiddleAdapter(Context context) {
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

	public void updateList(List<TaticPickBean> list) {
		// A null list is ignored and the current rows stay. There is no direct redraw here; it
		// comes from getPriceAndupDown or from the request's reply.
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
			getPriceAndupDown();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TaticPickBean bean = list.get(position);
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
			viewHolder.updown = (TextView) convertView
					.findViewById(R.id.updown);
			viewHolder.info = (TextView) convertView
					.findViewById(R.id.info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(bean.Zqjc);
		viewHolder.code.setText(bean.Zqdm);
		
		// Day_Cjj 为0时改用 Mrj
		float buyInPrice = bean.Day_Cjj != 0 ? bean.Day_Cjj : bean.Mrj;
		viewHolder.buyInPrice.setText(buyInPrice + "");
		
		if (TextUtils.isEmpty(bean.Info)) {
			viewHolder.info.setVisibility(View.GONE);
		}else {
			viewHolder.info.setVisibility(View.VISIBLE);
			viewHolder.info.setText(bean.Info);
		}
		
		viewHolder.price.setText(bean.price + "");
		// Percent change of the latest price over the buy-in price; for example, buy-in 10 and
		// price 11 give (11 - 10) / 10 * 100 = 10. Before prices arrive, bean.price holds whatever
		// value it already had.
		double upDownRatio = (bean.price - buyInPrice)
				/ buyInPrice * 100;
		String upDownRatioStr = upDownRatio + "";
		upDownRatioStr = MainTab01.convert(upDownRatioStr);
		viewHolder.updown.setText(upDownRatioStr + "%");
		// Above zero, below zero and exactly zero each get their own text color.
		if (upDownRatio > 0) {
			viewHolder.updown.setTextColor(Color.parseColor("#ff4e56"));
		} else if (upDownRatio < 0) {
			viewHolder.updown.setTextColor(Color.parseColor(("#2eba80")));
		} else {
			viewHolder.updown.setTextColor(Color.parseColor(("#525252")));
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String c = bean.Zqdm+"";
				// Codes starting with "6" get ".SS" and all others get ".SZ"; for example,
				// "600000" becomes "600000.SS" and "000001" becomes "000001.SZ". getPriceAndupDown
				// uses the same rule.
				if (c.subSequence(0, 1).equals("6")) {
					c = c + ".SS";
				}else{
					c = c + ".SZ";
				}
				StockActivity.actionStart(context, c, 1);
			}
		});
		return convertView;
	}

	private void getPriceAndupDown() {
		String code = "";
		// Builds a comma-ended string in list order, such as "600000.SS,000001.SZ,"; keeping that
		// order is what lets parseRealDatas match codes to beans by index.
		for (int i = 0; i < list.size(); i++) {
			String stockCode = list.get(i).Zqdm;
			if (stockCode.subSequence(0, 1).equals("6")) {
				code = code + stockCode + ".SS,";
			} else {
				code = code + stockCode + ".SZ,";
			}
		}
		// 列表为空时没有可查询的代码
		if (code.length() == 0) {
			// Clearing requestCode makes any pending reply for an older list be ignored, and the
			// redraw shows the new rows without fetched prices.
			requestCode = null;
			notifyDataSetChanged();
			return;
		}
		// Drops the trailing comma.
		code = code.substring(0, code.length() - 1);
		initRealDatas(code);
	}

	private void initRealDatas(final String code) {
		// Set before sending, so only the reply to this request passes the check in onResponse.
		requestCode = code;
		HttpRequestManager httpRequestManager = HttpRequestManager
				.getInstance(YFApplication.getInstance()
						.getApplicationContext());
		// For "600000.SS,000001.SZ" the query becomes
		// en_prod_code=600000.SS,000001.SZ&fields=prod_name,last_px,preclose_px,trade_status after
		// the real-quote base address.
		String url = String
				.format(QuotationUrl.getInstance().getReal()
						+ "/quote/v1/real?%s=%s&%s=%s", "en_prod_code",
						code, "fields",
						"prod_name,last_px,preclose_px,trade_status");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A reply for an older code string is discarded, so a slow response cannot
						// write prices into a newer list.
						if (!code.equals(requestCode)) {
							return;
						}
						try {
							parseRealDatas(response.toString(), code);
						} catch (JSONException e) {
							// On a parse failure the rows are redrawn with the prices they already
							// hold.
							e.printStackTrace();
							notifyDataSetChanged();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the token is refreshed through GetTokenByHttp, the
						// error is logged and the rows are redrawn without new prices.
						GetTokenByHttp.getInstance(YFApplication.getInstance())
								.updateToken();
						LogUtil.e("Tag", "response error" + error.getMessage());
						notifyDataSetChanged();
					}
				});
		httpRequestManager.addRequest(jsonObjectRequest);
	}

	private void parseRealDatas(String realDatas, String code)
			throws JSONException {
		// Splits the code string back in the order it was built, so codeStr[i] belongs to
		// list.get(i).
		String[] codeStr = code.split("[,]");
		JSONObject ojData = new JSONObject(realDatas.toString())
				.getJSONObject("data");
		JSONObject jsJsonObject = new JSONObject(ojData.toString())
				.getJSONObject("snapshot");
		for (int i = 0; i < codeStr.length; i++) {
			double price = 0;
			// A code missing from the snapshot is skipped, and its bean keeps its old price.
			JSONArray jsonArry = jsJsonObject.optJSONArray(codeStr[i]);
			if (jsonArry == null) {
				continue;
			}
			// Element 3 is taken as the price. Element 4 is used instead when element 3 is zero or
			// below, or when element 5 equals "STOPT".
			price = jsonArry.getDouble(3);
			if (price <= 0)
				price = jsonArry.getDouble(4);

			if ("STOPT".equals(jsonArry.getString(5))) {
				price = jsonArry.getDouble(4);
			}

			list.get(i).price = price;
		}
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Posted through runOnUiThread, which requires the context to be an Activity.
				notifyDataSetChanged();
			}
		});
	}

	public static class ViewHolder {
		TextView code;
		TextView name;
		TextView buyInPrice;
		TextView price;
		TextView updown;
		TextView info;
	}

}
