/*
 * Shows one strategy combination's stock pool. onCreateView inflates a list and an empty-state
 * text, then initListDatas posts a form request through the shared Volley queue. The reply is
 * parsed in the listener into TaticNoamlBean items for TaticNomalAdapter. The combination id comes
 * from the one-argument constructor; with the empty constructor mCombineId stays 0 and is sent as
 * gid 0.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.TaticNomalAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.TaticNoamlBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述: 策略组合主页----股票池
 */
@SuppressLint("ValidFragment")
public class MetaFragment4 extends Fragment {

	private View rootView;
	private TextView mTextView;
	private ListView mListView;
	private TaticNomalAdapter mAdapter;
	int mCombineId;

	public MetaFragment4() {

	}

	/**
	 * Only this constructor sets the id; an instance made through the empty constructor sends gid
	 * 0.
	 */
	public MetaFragment4(int combineId) {
		mCombineId = combineId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.meta_fragment4, container, false);
		mTextView = (TextView) rootView.findViewById(R.id.storage_tv);
		// Hidden at start so nothing shows while the request is pending; parseJsonDatas shows it
		// only when the reply holds no stocks.
		mTextView.setVisibility(View.GONE);
		mListView = (ListView) rootView.findViewById(R.id.fragment_innerscrollview);
		mListView.setAdapter(mAdapter = new TaticNomalAdapter(getActivity()));
		// Every onCreateView builds a new adapter and sends a new request, so the list is filled
		// only from the latest reply.
		initListDatas();
		return rootView;
	}

	public void initListDatas() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = "https://stock-server.example:30555/yfgp/portforlio/querystrategy.do";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "pool response -> " + response);
						parseJsonDatas(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// userId is added only while the last user has not logged out, so a logged-out
				// request carries just gid, type and token.
				if (!AccountUtil.getLastUserLogoutStaus()) {
					map.put("userId", AccountUtil.getId() + "");
				}
				map.put("gid", mCombineId + "");
				// 策略组合的股票池，与高级版策略选股同类
				map.put("type", "1");
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	private void parseJsonDatas(String string) {
		try {
			JSONObject jsn = new JSONObject(string);
			// getInt throws if status is missing or not a number, which skips to the catch and
			// leaves the list and text unchanged.
			int status = jsn.getInt("status");
			// Status 7 starts a token update, but parsing of this same reply still goes on.
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			String data = jsn.optString("data");
			// An empty or absent data field counts as no stocks, the same as an empty array.
			List<TaticNoamlBean> list = TextUtils.isEmpty(data) ? null
					: com.alibaba.fastjson.JSON.parseArray(data, TaticNoamlBean.class);
			if (list == null || list.isEmpty()) {
				mTextView.setText("暂无股票");
				mTextView.setVisibility(View.VISIBLE);
			} else {
				mTextView.setVisibility(View.GONE);
				// Hands the parsed items to the adapter, then notifyDataSetChanged redraws the
				// rows.
				mAdapter.updateList(list);
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}
}
