/*
 * Shows a portfolio's percentage return over a chosen window of 7, 30, 180 or 360 points next to
 * an index series, and picks a text verdict by comparing their sums. A tab click starts a chain of
 * requests. queryBaseScore fetches the portfolio series, and parseBaseScore turns it into dayRate
 * and calls setkLinesDatas. parseDPData then adds the index rate to the same entries and either
 * draws the chart or, when attr is 5 and mOptigid is nonzero, calls queryScore, whose parser draws
 * the chart and sets the verdict. The fields rate_5, rate_6, rate_dp, dayRate, startDate and
 * countLength carry state between these steps, so each step relies on the previous one having run.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.entity.TimesEntity;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.view.IncomeView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needed because the fragment declares a constructor with arguments besides the empty one.
 */
@SuppressLint("ValidFragment")
public class StatFragment extends Fragment implements android.view.View.OnClickListener {

	private View v;
	private LinearLayout mButton1, mButton2, mButton3, mButton4, optLl, zdLl;
	public TextView qtText, ssText, bnText, ynText, runTime,zdInfoText,zdHint,ggncText,zdText,ncText;
	public TextView statHint;
	IncomeView mIncomeView;
	/**
	 * Sums of percentage rates over the last 30 points, or over all points when there are 30 or
	 * fewer. parseBaseScore adds to rate_5 or rate_6, parseDPData adds to rate_dp and parseScore
	 * adds to rate_6.
	 */
	double rate_5 = 0, rate_6 = 0, rate_dp = 0;
	/**
	 * Chart points for the current window. parseBaseScore rebuilds the list, then parseDPData and
	 * parseScore fill in its entries by list position.
	 */
	protected List<TimesEntity> dayRate;
	protected List<TimesEntity> avgDayRate;
	Context mContext;
	int gid;
	/**
	 * Length of the last base response's data array; it bounds the outer loop in parseScore.
	 */
	int countLength = 0;
	String createTime;
	/**
	 * Date of the window's first point with every non-digit removed by getNumbers; it is sent as
	 * start_date and matched against the second series in parseScore.
	 */
	String startDate;
	/**
	 * Window size for the selected tab: 7, 30, 180 or 360 points.
	 */
	private int curRateNum;
	int mOptigid, attr;
	double init;

	public StatFragment() {

	}

	/**
	 * These values live only in fields and not in fragment arguments, so an instance built by the
	 * empty constructor keeps gid and mOptigid at 0 and createTime null.
	 */
	public StatFragment(Context context, int id, int optigid, int attr,
			String createtime, double init) {
		mContext = context;
		gid = id;
		mOptigid = optigid;
		createTime = createtime;
		this.attr = attr;
		this.init = init;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive posted EventResult objects; it is paired
		// with unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.stat_fragment, container, false);

		// initView must run first, because setTabSelection writes to the views it looks up.
		initView();
		// Starts on the third tab, so the first load covers a 180-point window.
		setTabSelection(2);

		return v;
	}

	private void initView() {
		qtText = (TextView) v.findViewById(R.id.stat_tab_tv1);
		ssText = (TextView) v.findViewById(R.id.stat_tab_tv2);
		bnText = (TextView) v.findViewById(R.id.stat_tab_tv3);
		ynText = (TextView) v.findViewById(R.id.stat_tab_tv4);
		mIncomeView = (IncomeView) v.findViewById(R.id.stat_income);
		runTime = (TextView) v.findViewById(R.id.stat_run_time);
		statHint = (TextView) v.findViewById(R.id.stat_hint);
		mButton1 = (LinearLayout) v.findViewById(R.id.stat_tab_1);
		mButton2 = (LinearLayout) v.findViewById(R.id.stat_tab_2);
		mButton3 = (LinearLayout) v.findViewById(R.id.stat_tab_3);
		mButton4 = (LinearLayout) v.findViewById(R.id.stat_tab_4);
		optLl = (LinearLayout) v.findViewById(R.id.stat_opt_ll);
		zdLl = (LinearLayout)v.findViewById(R.id.free_zd_ll);
		zdInfoText = (TextView)v.findViewById(R.id.free_zd_info);
		zdHint = (TextView)v.findViewById(R.id.free_zd_hint);
		zdText = (TextView)v.findViewById(R.id.free_zd);
		ncText = (TextView)v.findViewById(R.id.free_nc);
		ggncText = (TextView)v.findViewById(R.id.free_ggnc);

		mButton1.setOnClickListener(this);
		mButton2.setOnClickListener(this);
		mButton3.setOnClickListener(this);
		mButton4.setOnClickListener(this);

		// onEventMainThread can later replace this day count.
		runTime.setText("（运行"
				+ DateUtil.getRunTime(createTime) + "天）");

		// The if-else below decides the final visibility: the panel shows only when attr is 5 and
		// mOptigid is nonzero.
		if (mOptigid == 0 || mOptigid == gid || 5 != attr)
			optLl.setVisibility(View.GONE);
		if (5 == attr && mOptigid != 0)
			optLl.setVisibility(View.VISIBLE);
		else
			optLl.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing; this start call pairs with the end call in onPause under the same
		// page name.
		MobclickAgent.onPageStart("组合主页统计");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组合主页统计");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stat_tab_1:
			setTabSelection(0);
			break;
		case R.id.stat_tab_2:
			setTabSelection(1);
			break;
		case R.id.stat_tab_3:
			setTabSelection(2);
			break;
		case R.id.stat_tab_4:
			setTabSelection(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0=7天，1=30天，2=180天，3=360天
	 */
	private void setTabSelection(int index) { // EventResult中的data用于标记计算的日期长度
		// Each call posts an event with id 25 whose data is the tab index as a string. With an
		// index outside 0 to 3, the tabs are still reset and the event is posted without data, and
		// no request is made.
		EventResult result = new EventResult(25);
		// Clearing all four tabs first leaves only the selected one highlighted.
		resetBtn();
		switch (index) {
		case 0:
			result.setData("0");
			mButton1.setBackgroundResource(R.color.robot_voice_key);
			qtText.setTextColor(YFApplication.getInstance()
					.getResources().getColor(R.color.white));
			curRateNum = 7;
			queryBaseScore();
			break;
		case 1:
			result.setData("1");
			mButton2.setBackgroundResource(R.color.robot_voice_key);
			ssText.setTextColor(YFApplication.getInstance()
					.getResources().getColor(R.color.white));
			curRateNum = 30;
			queryBaseScore();
			break;
		case 2:
			result.setData("2");
			mButton3.setBackgroundResource(R.color.robot_voice_key);
			bnText.setTextColor(YFApplication.getInstance()
					.getResources().getColor(R.color.white));
			curRateNum = 180;
			queryBaseScore();
			break;
		case 3:
			result.setData("3");
			mButton4.setBackgroundResource(R.color.robot_voice_key);
			ynText.setTextColor(YFApplication.getInstance()
					.getResources().getColor(R.color.white));
			curRateNum = 360;
			queryBaseScore();
			break;
		default:
			break;
		}
		EventBus.getDefault().post(result);
	}

	private void resetBtn() {
		mButton1.setBackgroundResource(R.color.white);
		mButton2.setBackgroundResource(R.color.white);
		mButton3.setBackgroundResource(R.color.white);
		mButton4.setBackgroundResource(R.color.white);
		qtText.setTextColor(YFApplication.getInstance()
				.getResources().getColor(R.color.robot_voice_key));
		ssText.setTextColor(YFApplication.getInstance()
				.getResources().getColor(R.color.robot_voice_key));
		bnText.setTextColor(YFApplication.getInstance()
				.getResources().getColor(R.color.robot_voice_key));
		ynText.setTextColor(YFApplication.getInstance()
				.getResources().getColor(R.color.robot_voice_key));
	}

	/**
	 * Posts to the same endpoint as queryBaseScore but sends mOptigid instead of gid. It is
	 * reached only from parseDPData, and its response feeds parseScore.
	 */
	private void queryScore() {
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://api.portfolio.example:30555/yfgp/zuhe/queryscore.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "yuan response -> " + response);
						parseScore(response);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", error.getMessage());
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Volley calls getParams when the request is sent, so the token is read at send
				// time and sent as form fields.
				map.put("gid", "" + mOptigid);
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	private void queryBaseScore() {
		
		// The sums are zeroed here because the parsers later in the chain only add to them;
		// without this, a second tab click would add onto the previous window's totals.
		rate_5 = 0;
		rate_6 = 0;
		rate_dp = 0;
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://api.portfolio.example:30555/yfgp/zuhe/queryscore.do");
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "base response -> " + response);
						parseBaseScore(response);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", error.getMessage());
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gid", "" + gid);
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Any exception, such as a missing field or an empty array, skips the remaining steps, so
	 * setkLinesDatas is not called and the chart keeps its earlier data.
	 */
	private void parseBaseScore(String json) {
		try {
			JSONObject jsn = new JSONObject(json);
			int status = jsn.getInt("status");
			// Status 7 triggers a token refresh, but parsing still continues with this response.
			if (7 == status) {
				// token已过期，更新token
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			// If data is an empty string, the hint is shown and getJSONArray on the next line
			// throws, which ends parsing.
			if (TextUtils.isEmpty(jsn.getString("data"))) {
				statHint.setVisibility(View.VISIBLE);
			}
			JSONArray jsa = jsn.getJSONArray("data");
			List<TimesEntity> list = new ArrayList<TimesEntity>();
			dayRate = new ArrayList<TimesEntity>();
			Double baseData = jsa.getJSONObject(0).getDouble("total");
			dayRate.clear();
			startDate = getNumbers(jsa.getJSONObject(0).getString("date").substring(0, 10));
			// The panel needs more than one point and also needs attr 5 with a nonzero mOptigid.
			if (jsa.length() > 1) {
				if (5 == attr && mOptigid != 0)
					zdLl.setVisibility(View.VISIBLE);
				else
					zdLl.setVisibility(View.GONE);
			}else{
				zdLl.setVisibility(View.GONE);
			}
			countLength = jsa.length();
			// The whole series fits the window, so every point is used with the first one as base.
			// Example: totals 100, 103 and 98 give rates 0.0, 3.0 and -2.0, each rounded to two
			// decimals by formatting and reparsing.
			if(jsa.length() <= curRateNum){
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject js = jsa.getJSONObject(i);
					double curData = js.getDouble("total");
					String date = js.getString("date").substring(0, 10);
					double rate = Double
							.parseDouble(new DecimalFormat("0.00")
									.format((curData - baseData) / baseData * 100));
					// Only the last 30 points count toward the sums. With 45 points, indexes 15 to
					// 44 are added; with 30 or fewer, all are. attr 5 adds to rate_5, any other
					// value adds to rate_6.
					if (jsa.length() <= 30) {
						if (5 == attr)
							rate_5 += rate;
						else
							rate_6 += rate;
					} else {
						if (i >= jsa.length() - 30) {
							if (5 == attr)
								rate_5 += rate;
							else
								rate_6 += rate;
						}
					}

					// In this case the rate goes into the fourth TimesEntity argument; in every
					// other case it goes into the second.
					if (5 == attr && mOptigid != 0) {
						if (5 == attr)
							list.add(new TimesEntity(date, 0, 0, rate));
						else
							list.add(new TimesEntity(date, rate, 0, 0));
					} else {
						list.add(new TimesEntity(date, rate, 0, 0));
					}
				}
				
				
				dayRate.addAll(list);
				// Requests as many index points as the series holds, starting from its first date.
				setkLinesDatas(jsa.length(),startDate);				
			}else{
				// The series is longer than the window, so the last curRateNum points are used and
				// the first of them becomes the base. Example: with 200 points and curRateNum 180,
				// indexes 20 to 199 are charted and indexes 170 to 199 go into the sums.
				startDate = getNumbers(jsa.getJSONObject(jsa.length() - curRateNum)
						.getString("date").substring(0, 10));
				baseData = jsa.getJSONObject(jsa.length() - curRateNum).getDouble("total");
				for (int i = jsa.length() - curRateNum; i < jsa.length(); i++) {
					JSONObject js = jsa.getJSONObject(i);
					double curData = js.getDouble("total");
					String date = js.getString("date").substring(0, 10);
					double rate = Double
							.parseDouble(new DecimalFormat("0.00")
									.format((curData - baseData) / baseData * 100));
					// In this branch the sums grow only when attr is 5 and mOptigid is nonzero; in
					// other cases the point is added to the list without touching rate_5 or
					// rate_6.
					if (5 == attr && mOptigid != 0) {
						list.add(new TimesEntity(date, 0, 0, rate));
						if (jsa.length() <= 30) {
							if (5 == attr)
								rate_5 += rate;
							else
								rate_6 += rate;
						} else {
							if (i >= jsa.length() - 30) {
								if (5 == attr)
									rate_5 += rate;
								else
									rate_6 += rate;
							}
						}
					} else {
						list.add(new TimesEntity(date, rate, 0, 0));
					}
				}
				
				
				dayRate.addAll(list);
				setkLinesDatas(curRateNum, startDate);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the series fetched for mOptigid from the point whose date matches startDate and writes
	 * its percent change into dayRate by position. It then draws the chart and picks the verdict
	 * text from rate_6, rate_5 and rate_dp.
	 */
	private void parseScore(String json) {
		try {
			JSONObject jsn = new JSONObject(json);
			int status = jsn.getInt("status");
			if (7 == status) {
				// token已过期，更新token
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
			JSONArray jsa = jsn.getJSONArray("data");
			// init stays the base when no date matches; tag then stays 0 and the series is read
			// from its start.
			Double baseData = init;

			int tag = 0;
			int k = 0;
			// 仅遍历校验数据，计算结果未使用
			for (int i = 0; i < countLength; i++) {
				for (int j = i; j < jsa.length(); j++) {
					JSONObject js = jsa.getJSONObject(j);
					double curData = js.getDouble("total");
					double rate = Double
							.parseDouble(new DecimalFormat("0.00")
									.format((curData - baseData) / baseData * 100));
				}
			}

			for (int i = 0; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				String time = getNumbers(js.getString("date").substring(0, 10));
				if (startDate.equals(time)){
					baseData = js.getDouble("total");
					tag = i;
					break;
				}
			}
			
			// k advances through dayRate alongside the series, so at most dayRate.size() points
			// are used. Example: with the match at index 12 and 180 chart points, indexes 12 to
			// 191 fill entries 0 to 179. The last-30 test here uses positions in the whole series.
			for (int i = tag; i < jsa.length(); i++) {
				JSONObject js = jsa.getJSONObject(i);
				double curData = js.getDouble("total");
				double rate = Double
						.parseDouble(new DecimalFormat("0.00")
								.format((curData - baseData) / baseData * 100));
				if (k < dayRate.size()) {
					if (jsa.length() <= 30) {
						rate_6 += rate;
					} else {
						if (i >= jsa.length() - 30) {
							rate_6 += rate;
						}
					}
					// The weighted index is set only for attr 5, while rate_6 grows for every
					// attr.
					if (5 == attr)
						dayRate.get(k).setWeightedIndex(rate);
					k++;
				}

			}

		} catch (Exception e) {

		}
		// This runs outside the try, so the chart is redrawn even when parsing failed partway,
		// using whatever dayRate holds.
		mIncomeView.setTimesList(dayRate, 0, 1);

		LogUtil.i("Tag", "rate_6 = " + rate_6 + " rate_5=" + rate_5 + " rate_dp=" + rate_dp);
		// Branches are tried in order and the first match picks the verdict string; every branch
		// shows both suggestion labels with the same texts. Example: rate_6 -5, rate_5 2 and
		// rate_dp 3 match the first branch, and since neither rate_dp nor rate_5 is negative,
		// zd_info1_2 is used.
		if(rate_6 < rate_5 && rate_5 < rate_dp){
			if(rate_dp < 0){
				zdInfoText.setText(ColorUtil.getString(R.string.zd_info1_3));
				zdHint.setText("建议使用以下功能，加以改进：");
				zdText.setText("智能诊股");
				ncText.setText("策略选股");
				zdText.setVisibility(View.VISIBLE);
				ncText.setVisibility(View.VISIBLE);
			}else if(rate_5 < 0){
				zdInfoText.setText(ColorUtil.getString(R.string.zd_info1_1));
				zdHint.setText("建议使用以下功能，加以改进：");
				zdText.setText("智能诊股");
				ncText.setText("策略选股");
				zdText.setVisibility(View.VISIBLE);
				ncText.setVisibility(View.VISIBLE);
			}else{
				zdInfoText.setText(ColorUtil.getString(R.string.zd_info1_2));
				zdHint.setText("建议使用以下功能，加以改进：");
				zdText.setText("智能诊股");
				ncText.setText("策略选股");
				zdText.setVisibility(View.VISIBLE);
				ncText.setVisibility(View.VISIBLE);
			}
		}else if(rate_6 > rate_5 && rate_5 >= rate_dp){
			if(rate_6 < 0){
				zdInfoText.setText(ColorUtil.getString(R.string.zd_info2_1));
				zdHint.setText("建议使用以下功能，加以改进：");
				zdText.setText("智能诊股");
				ncText.setText("策略选股");
				zdText.setVisibility(View.VISIBLE);
				ncText.setVisibility(View.VISIBLE);
			}else{
				zdInfoText.setText(ColorUtil.getString(R.string.zd_info2_2));
				zdHint.setText("建议使用以下功能，加以改进：");
				zdText.setText("智能诊股");
				ncText.setText("策略选股");
				zdText.setVisibility(View.VISIBLE);
				ncText.setVisibility(View.VISIBLE);
			}
		}else if(rate_6 == rate_5 && rate_5 > rate_dp){
			zdInfoText.setText(ColorUtil.getString(R.string.zd_info4_1));
			zdHint.setText("建议使用以下功能，加以改进：");
			zdText.setText("智能诊股");
			ncText.setText("策略选股");
			zdText.setVisibility(View.VISIBLE);
			ncText.setVisibility(View.VISIBLE);
		}else if(rate_6 == rate_5 && rate_5 < rate_dp){
			zdInfoText.setText(ColorUtil.getString(R.string.zd_info5_1));
			zdHint.setText("建议使用以下功能，加以改进：");
			zdText.setText("智能诊股");
			ncText.setText("策略选股");
			zdText.setVisibility(View.VISIBLE);
			ncText.setVisibility(View.VISIBLE);
		}else if(rate_dp >= rate_6 && rate_6 > rate_5){
			zdInfoText.setText(ColorUtil.getString(R.string.zd_info3_1));
			zdHint.setText("建议使用以下功能，加以改进：");
			zdText.setText("智能诊股");
			ncText.setText("策略选股");
			zdText.setVisibility(View.VISIBLE);
			ncText.setVisibility(View.VISIBLE);
		}else if(rate_5 > rate_dp && rate_6 < rate_dp){
			zdInfoText.setText(ColorUtil.getString(R.string.zd_info6_1));
			zdHint.setText("建议使用以下功能，加以改进：");
			zdText.setText("智能诊股");
			ncText.setText("策略选股");
			zdText.setVisibility(View.VISIBLE);
			ncText.setVisibility(View.VISIBLE);
		}else if(rate_6 >= rate_dp && rate_dp >= rate_5){
			zdInfoText.setText(ColorUtil.getString(R.string.zd_info4_1));
			zdHint.setText("建议使用以下功能，加以改进：");
			zdText.setText("智能诊股");
			ncText.setText("策略选股");
			zdText.setVisibility(View.VISIBLE);
			ncText.setVisibility(View.VISIBLE);
		}else{
			zdInfoText.setText(ColorUtil.getString(R.string.zd_info7_1));
			zdHint.setText("建议使用以下功能，加以改进：");
			zdText.setText("智能诊股");
			ncText.setText("策略选股");
			zdText.setVisibility(View.VISIBLE);
			ncText.setVisibility(View.VISIBLE);
		}
		// With one point or none there is no curve, so the hint is shown.
		if (dayRate.size() <= 1) {
			statHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * count is the number of candles requested and startDate the digits-only date of the window's
	 * first point; the other query pairs are fixed.
	 */
	private void setkLinesDatas(int count,String startDate) {
		HttpRequestManager manager = HttpRequestManager
				.getInstance(mContext);
		String url = String
				.format(QuotationUrl.getInstance().getKline() +"/quote/v1/kline?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
						"get_type", "offset",
						"candle_mode", "1", "prod_code",
						"399300.SZ", "candle_period",
						6, "data_count", count, "start_date", startDate);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
				null, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.i("Tag", "kLines=" + response.toString());
						try {
							// A JSONException here is only printed, so dayRate keeps the portfolio
							// rates without index values and nothing is drawn.
							parseDPData(response.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Tag",
								"response error == " + error.getMessage(),
								error);
					}
				});
		manager.addRequest(jsonObjectRequest);
	}

	/**
	 * Each candle is an array whose element at index 1 is used as its value. Rates are percent
	 * changes from the first candle, summed into rate_dp over the last 30 candles and written into
	 * dayRate by position. Example: values 4000 and 4040 give rates 0.0 and 1.0.
	 */
	private void parseDPData(String json) throws JSONException {
		JSONObject jsn = new JSONObject(json);
		JSONObject jsData = jsn.getJSONObject("data");
		JSONObject jdata = new JSONObject(jsData.toString()).getJSONObject("candle");

		JSONArray jsonArray2 = jdata.getJSONArray("399300.SZ");
		Double baseDPData = jsonArray2.getJSONArray(0).getDouble(1);

		for (int i = 0; i < jsonArray2.length(); i++) {
			double curDPData = jsonArray2.getJSONArray(i).getDouble(1);
			double dpRate = Double.parseDouble(new DecimalFormat("0.00")
					.format((curDPData - baseDPData) / baseDPData * 100));
			if (jsonArray2.length() <= 30)
				rate_dp += dpRate;
			else {
				if (i >= jsonArray2.length() - 30) {
					rate_dp += dpRate;
				}
			}
			// The index series can be longer or shorter than dayRate, so only matching positions
			// are filled.
			if (i < dayRate.size()) {
				dayRate.get(i).setNonWeightedIndex(dpRate);
			}
		}
		// With attr 5 and a nonzero mOptigid, drawing waits for queryScore's response. Otherwise
		// the chart is drawn here with last argument 0 instead of the 1 used in parseScore, and no
		// verdict is set.
		if (5 == attr && mOptigid != 0) {
			queryScore();
		} else {
			mIncomeView.setTimesList(dayRate, 0, 0);
			if (dayRate.size() <= 1) {
				statHint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted EventResult; id 20 carries a day
	 * count that replaces the run-time text set in initView.
	 */
	public void onEventMainThread(EventResult result) {
		switch (result.getId()) {
		case 20:
			runTime.setText("（运行" + result.getData() + "天）");
			break;
		}
	}
	
    /**
     * Removes every non-digit character, so "a1-b2 3" becomes "123"; dates from both series are
     * compared in this form regardless of their separators.
     */
    public String getNumbers(String content) { 
        Pattern pattern = Pattern.compile("[^0-9]"); 
        return pattern.matcher(content).replaceAll("").trim();
    }

}
