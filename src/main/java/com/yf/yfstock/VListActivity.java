/*
 * Shows a list of users requested by a Volley POST with limit 20. Each reply that parses fully is
 * cached, and when the request fails the cached reply is shown instead. Parsing builds BigVBean
 * items, sets the adapter and opens the tapped user's page. The change button plays an animation
 * and requests the list again. Page views are reported to MobclickAgent from onResume to onPause.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.adapter.VListAdapter;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.BigVBean;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VListActivity extends Activity {
	CommonAdapter<BigVBean> mAdapter;
	private ListView mListView;
	private ImageView change;
	public static void actionStart(Context context) {
		android.content.Intent intent = new android.content.Intent(context,VListActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_list);
		mListView = (ListView) findViewById(R.id.v_lv);
		change = (ImageView) findViewById(R.id.change_v);
		initVDatas();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same page name so the analytics can pair the start and
		// end of each visit.
		MobclickAgent.onPageStart("大V推荐");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("大V推荐");
		MobclickAgent.onPause(this);
	}

	public void showBack(View view) {
		onBackPressed();
	}

	/**
	 * Each call queues a new request; getParams adds userId only when the logout status is false,
	 * so a logged-out user gets the list without it.
	 */
	public void initVDatas() {
		HttpRequestManager manager = HttpRequestManager.getInstance(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://api.example:30555/yfgp/user/getvuserlist.do", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("Tag", "v response = " + response);
						parseVDatas(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("Tag", "v error = " + error);
						// On a network error the last cached reply, if non-empty, is parsed
						// instead; with no cache the list keeps what it already showed.
						String mResult = CacheUtil.getInstance(DemoApplication.applicationContext)
				                .getString("LIST_V");
						if(!TextUtils.isEmpty(mResult)){
							parseVDatas(mResult);
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				if(!AccountUtil.getLastUserLogoutStaus()) {
					map.put("userId", AccountUtil.getId());
				}
				map.put("limit", "20");
				return map;
			}
		};
		manager.addRequest(stringRequest);
	}

	/**
	 * A missing key or invalid JSON throws inside the try, and the catch only logs it, so the
	 * earlier adapter stays in place.
	 */
	private void parseVDatas(String string) {
		try {
			List<BigVBean> list = new ArrayList<BigVBean>();
			JSONObject jso = new JSONObject(string);
			JSONArray jsa = jso.getJSONArray("data");
			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				int userId = js.getInt("userId");
				String headImage = js.getString("headImage");
				String userName = js.getString("userName");
				int amCount = js.getInt("amCount");
				int dynCount = js.getInt("dynCount");
				int attent = js.getInt("attent");
				BigVBean vData = new BigVBean(userId, headImage, userName,
						amCount, dynCount, attent);
				list.add(vData);
			}
			// The cache is written only after every entry has parsed, so a malformed reply never
			// replaces a good cached one; parsing the cache fallback writes the same string back.
			if(!TextUtils.isEmpty(string)){
				CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext())
				.putString("LIST_V",string);
			}
			mListView.setAdapter(new VListAdapter(this, list, mListView));
			// The listener reads the same list the adapter shows, so position arg2 maps to the
			// tapped user, whose id is passed on as a string.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication
							.getInstance().getApplicationContext().getString(R.string.v_click));
					OthersPCActivity.actionStart(VListActivity.this, list.get(arg2).getUserId()
							+ "");
				}
			});
		} catch (Exception e) {
			Log.e("Tag", "v parse error", e);
		}
		// Set outside the try so the refresh button works even after a parse failure; it is
		// assigned again on each parse.
		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(VListActivity.this, 
						R.anim.moments_refresh_big_v);
				change.startAnimation(animation);
				initVDatas();
			}
		});
	}

}
