/*
 * Shows the holdings of one combination in a list with live prices. Each resume POSTs the
 * combination id and the current token. parseJsonDatas refills mListDatas and builds a
 * comma-joined list of suffixed codes, and initRealDatas requests quotes for those codes.
 * parseRealDatas then writes the prices into mListDatas by position. Every path, success or
 * failure, ends in initListener, which installs a fresh adapter over mListDatas and the item click
 * handler.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.StorageBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 组合主页----持仓
 */
@SuppressLint({"ValidFragment", "ClickableViewAccessibility"})
public class HomePageFragment2 extends Fragment {
	
    private View rootView; // contentView
	private TextView mTextView;
	private ListView mListView;

	private CommonAdapter<StorageBean> mAdapter;
	// Each row's profit and market value are added in convert every time that row is drawn, not
	// once per holding.
	private double allRate = 0;
	private double allPrice = 0;
	
	// Sent as "gid"; it stays 0 when the no-argument constructor is used.
	int mCombineId;
	StorageBean storageBean;
	// Shared by both parsers and the adapter; the adapter reads this same list, so clearing or
	// refilling it changes what is drawn.
	List<StorageBean> mListDatas = new ArrayList<StorageBean>();
	
	private ScrollView scrollView;

	public HomePageFragment2() {

	}

	public HomePageFragment2(int combineId) {
		mCombineId = combineId;
	}
	
	public HomePageFragment2(int combineId, ScrollView scrollView) {
		mCombineId = combineId;
		this.scrollView = scrollView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.charge_fragment2, container, false);
		initView();
		initListener();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Holdings are reloaded on every resume, not only when the view is created.
		initListDatas();
		MobclickAgent.onPageStart("组合主页持仓");
	}
	
	  @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("组合主页持仓");
	    }

	private void initView() {
		mTextView = (TextView) rootView.findViewById(R.id.storage_tv);
        mTextView.setVisibility(View.GONE);
        mListView = (ListView) rootView.findViewById(R.id.fragment_innerscrollview);
	}
	
	//*****************************************************************************************
	public void initListDatas() {
		
		RequestQueue mQueue = VolleyUtil.getInstance();
	    String url = String.format("https://api.example:30555/yfgp/zuhe/position.do");
	    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
	            new Response.Listener<String>() {
	                @Override
	                public void onResponse(String response) {
	                    LogUtil.i("Tag", "response -> " + response);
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
	            map.put("gid", mCombineId + "");
	            map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
	            return map;
	        }
	    };
	    mQueue.add(stringRequest);
	}
	
	private void parseJsonDatas(String string) {
		List<StorageBean> list = new ArrayList<StorageBean>();
		String codeList = "";
		try {
			JSONObject jsn = new JSONObject(string);
			int status = jsn.getInt("status");
			// Status 7 triggers a token update, but this response is still parsed below.
			if (7 == status) {
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			
			// An empty "data" string shows the no-records text. The getJSONArray call below then
			// throws, the catch swallows it, codeList stays empty, and initListener draws an empty
			// list.
			if (TextUtils.isEmpty(jsn.getString("data"))) {
				mTextView.setText("暂无持仓记录");
				mTextView.setVisibility(View.VISIBLE);
				mListDatas.clear();
			} else {
				mTextView.setVisibility(View.GONE);
			}
			JSONArray jsa = jsn.getJSONArray("data");
			// The list is cleared before refilling, so repeated resumes do not duplicate rows.
			mListDatas.clear();
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				int id = js.getInt("id");
				int combineId = js.getInt("gid");
				String combineName = js.getString("name");
				String code = js.getString("stockid");
				int ownVol = js.getInt("vol");
				int useVol = js.getInt("available");
				int freezeVol = js.getInt("frozen");
				double costPrice = js.getDouble("price");
				int curBuy = js.getInt("onway");
				// Rows are collected in a local list and added to mListDatas only after the whole
				// array parses. A failure partway leaves mListDatas empty.
				list.add(new StorageBean(id, combineId, combineName, code, ownVol, useVol, freezeVol, 0, costPrice, curBuy));
				
				// Codes starting with "6" get ".SS" and all others ".SZ"; e.g. "600000" adds
				// "600000.SS," and "000001" adds "000001.SZ,".
				if (code.subSequence(0, 1).equals("6")) {
					codeList += code + ".SS,";
				} else {
					codeList += code + ".SZ,";
				}
			}
			mListDatas.addAll(list);
            
		} catch(Exception e) {
		}
		// With no codes the quote request is skipped and the list is drawn as is.
		if (! TextUtils.isEmpty(codeList)) {
			// The trailing comma is dropped, e.g. "600000.SS,000001.SZ," becomes
			// "600000.SS,000001.SZ".
			initRealDatas(codeList.substring(0, codeList.length() - 1));
		} else {
			initListener();
		}
	}
	
	private void initRealDatas(final String code) {
		  
	    HttpRequestManager mReuestManager = HttpRequestManager.getInstance(getActivity());
	    String field = "prod_name,last_px,preclose_px,trade_status";
	    // This builds ...?en_prod_code=<codes>&fields=prod_name,last_px,preclose_px,trade_status.
	    String url = String.format(QuotationUrl.getInstance().getReal() + "/quote/v1/real?%s=%s&%s=%s", "en_prod_code", code, "fields", field);
	    JsonObjectRequest req = new JsonObjectRequest(url, 
	        null, 
	        new Response.Listener<JSONObject>() {
	           @Override
	           public void onResponse(JSONObject response) {
	               Log.d("Tag", "response.toString()=" + response.toString());
	               parseRealDatas(response.toString(), code);
	           }
	        }, 
	        new Response.ErrorListener() {
	           @Override
	           public void onErrorResponse(VolleyError error) {
	        	   Log.e("Tag", "response error" + error.getMessage(), error);
	        	   // On failure the token is updated and the list is still drawn, with prices not
	        	   // filled in from this request.
	        	   GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
	        	   initListener();
	           }
	        });
	    mReuestManager.addRequest(req);
	}
	
	private void parseRealDatas(String realDatas, String code) {
		try {
			// The codes were built in the same order as mListDatas, so index i here matches
			// holding i.
			String[] codeStr = code.split("[,]");
			JSONObject jsonObject = new JSONObject(realDatas.toString()).getJSONObject("data");
			JSONObject snapshotObject = new JSONObject(jsonObject.toString()).getJSONObject("snapshot");
			for(int i=0; i<codeStr.length; i++) {
				// A code missing from "snapshot" is skipped, and that holding keeps its previous
				// price.
				JSONArray itemArray = snapshotObject.optJSONArray(codeStr[i]);
				if(itemArray == null)
					continue;
				// Index 3 is used as the price. Index 4 is used instead when index 3 is 0 or
				// below, or when index 5 is "STOPT"; e.g. 0 at index 3 and 10.5 at index 4 gives
				// 10.5.
				double price = itemArray.getDouble(3);
				if(price <= 0)
					price = itemArray.getDouble(4);
				if("STOPT".equals(itemArray.getString(5)))
					price = itemArray.getDouble(4);
				mListDatas.get(i).setCurPrice(price);
			}
        	
        } catch (Exception mE) {
        }
		// The list is drawn even when parsing failed partway, with whatever prices were set.
		initListener();
	}

	private void initListener() {
		  // A new adapter is built on every call over the shared mListDatas, so the whole list is
		  // redrawn.
		  mListView.setAdapter(mAdapter = new CommonAdapter<StorageBean>(YFApplication.getInstance(),
		            mListDatas, R.layout.storage_item) {
		        @Override
		        public void convert(ViewHolder helper, StorageBean item) {
		            helper.setText(R.id.storage_name, item.getName());
		            helper.setText(R.id.storage_code, item.getCode());
		            // All volume fields are shown multiplied by 100, e.g. vol 5 displays 500.
		            helper.setText(R.id.storage_own_volume, "" + item.getOwnVolume() * 100);
		            helper.setText(R.id.storage_use_volume, "" + item.getUseVolume() * 100);
		            helper.setText(R.id.storage_freeze, "" + item.getFreezeVolume() * 100);
		            helper.setText(R.id.storage_cur_buy, "" + item.getCurBuy() * 100);
		            helper.setText(R.id.storage_cost_price, "" + item.getCostPrice());
		            helper.setText(R.id.storage_cur_price, new DecimalFormat("0.00").format(item.getCurPrice()));
		            // For example, current 11, cost 10 and vol 5 give total_rate (11-10)*5*100 =
		            // 500, rate 0.1 shown as "10.00%", and total_price 11*500 = 5500.
		            double total_rate = (item.getCurPrice() - item.getCostPrice()) * item.getOwnVolume() * 100;
		            double rate = (item.getCurPrice() - item.getCostPrice()) / item.getCostPrice();
		            double total_price = item.getCurPrice() * item.getOwnVolume() * 100;
		            allRate = allRate + total_rate;
		            allPrice = allPrice + total_price;
		            helper.setText(R.id.storage_total_rate, new DecimalFormat("0.00").format(total_rate));
		            // The two profit fields are coloured by the sign of total_rate.
		            if (total_rate < 0) {
		            	helper.setTextColor(R.id.storage_total_rate, ColorUtil.getColor(R.color.green));
		            	helper.setTextColor(R.id.storage_rate, ColorUtil.getColor(R.color.green));
		            } else if (total_rate == 0) {
		            	helper.setTextColor(R.id.storage_total_rate, ColorUtil.getColor(R.color.charge_grey));
		            	helper.setTextColor(R.id.storage_rate, ColorUtil.getColor(R.color.charge_grey));
		            } else {
		            	helper.setTextColor(R.id.storage_total_rate, ColorUtil.getColor(R.color.red));
		            	helper.setTextColor(R.id.storage_rate, ColorUtil.getColor(R.color.red));
		            }
		            // Without a price (0 or below), rate and market value show as zero and grey,
		            // overriding the colours set above.
		            if (item.getCurPrice() <= 0) {
		            	helper.setText(R.id.storage_rate, "0.00%");
		            	helper.setText(R.id.storage_total_price, "0.00");
		            	helper.setTextColor(R.id.storage_total_rate, ColorUtil.getColor(R.color.charge_grey));
		            	helper.setTextColor(R.id.storage_rate, ColorUtil.getColor(R.color.charge_grey));
		            } else {
		            	helper.setText(R.id.storage_rate, new DecimalFormat("0.00%").format(rate));
		            	helper.setText(R.id.storage_total_price, new DecimalFormat("0.00").format(total_price));
		            }
		            
		        }
		    });
		    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position,
		                long id) {
		        	if(!CommonUtil.isFastDoubleClick()) {
			        	String code;
						// The same suffix rule as in parseJsonDatas builds the code passed to
						// StockActivity with the value 1.
						if (mListDatas.get(position).getCode().subSequence(0, 1).equals("6")) {
							code = mListDatas.get(position).getCode() + ".SS";
						} else {
							code = mListDatas.get(position).getCode() + ".SZ";
						}
				    	StockActivity.actionStart(getActivity(), code, 1);
		        	}
		        }
		    });
	}
	
}
