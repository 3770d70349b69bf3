/*
 * Shows the signed-in user's portfolio combinations as a pull-to-refresh list. It POSTs the user
 * id and token to the server, then parses the JSON reply into CombineBean rows. The rows are
 * sorted by status and raise time, and the raw reply is cached so a failed request can replay the
 * last good one. The adapter labels each row as recruiting, running, succeeded or failed, and
 * shows a section header above the first succeeded and first failed row. EventBus events and the
 * swipe gesture start the same refreshCombine path again.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.ChargeHome;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.listhome.ChargeHomeActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised by the new Double(...) calls in DelComparator.
 */
@SuppressLint("UseValueOf")
public class CombineFragment2 extends Fragment {
	
	private View v;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView mListView;
	private LinearLayout hintLl;
	/**
	 * Rebuilt from scratch on every parse, so no adapter state survives between refreshes.
	 */
	CommonAdapter<CombineBean> mAdapter;
	String curUser;
	int isOpt;
	int count;
	int isShownOpt = 0;

	int z_count = 0;//用于展示一次 '组合运行'的title
	int f_count = 0;//用于展示一次 '组合失败'title
	int s_count = 0;//用于展示一次 '组合成功'title

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Paired with the unregister in onDestroy; the onEventMainThread handlers below get events
	    // only between these two calls.
	    EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.combine_fragment2, container,false);
		
		// initView must run before refreshCombine, because the network callbacks touch
		// swipeRefreshLayout, hintLl and mListView.
		initView();
		refreshCombine();
		initListener();
		
		return v;
	}

	private void initView() {
		
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.combine_swipe);
		//设置刷新时动画的颜色，可以设置4个
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
		android.R.color.holo_orange_light, android.R.color.holo_green_light);
		hintLl = (LinearLayout) v.findViewById(R.id.combine_hint_ll);
		mListView = (ListView) v.findViewById(R.id.combine_listview);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("组合");
	}

	private void refreshCombine() {
		curUser = AccountUtil.getName();
		
		initAddToServer();
		
	}



	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("组合");
	}


	private void initAddToServer() {
		
		// Requests go through the shared Volley queue, and their callbacks arrive on the main
		// thread, so they may touch views directly.
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://api.example:30555/yfgp/zuhe/queryraisezuhe.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						LogUtil.i("Tag", "charge response -> "+response);
						// The spinner is stopped in both the success and the error callback, so a
						// refresh never leaves it running.
						swipeRefreshLayout.setRefreshing(false);
						parseJsonDatas(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("Tag", "response error===" + error.getMessage());
						swipeRefreshLayout.setRefreshing(false);
						//显示缓存
						String mResult = CacheUtil.getInstance(DemoApplication.applicationContext).getString("combine_charge_data");
						if(!TextUtils.isEmpty(mResult)){
							parseJsonDatas(mResult);
						}
						
					}
				}) {

			@Override
			protected Map<String, String> getParams() { 
				Map<String, String> map = new HashMap<String, String>();
				// Sent as form fields; the token comes from PublicMethod and is renewed elsewhere
				// when the server answers with status 7.
				map.put("userid", AccountUtil.getId());
				map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
				
				return map;
			}

		};
		mQueue.add(stringRequest);
	}
	
	private void parseJsonDatas(String result) {
		// Final because the adapter and both click listeners capture it and index into it by row
		// position.
		final List<CombineBean> list = new ArrayList<CombineBean>();
		
		try{
			// An empty reply returns here before any caching or adapter swap, so the list already
			// shown is kept.
			if(TextUtils.isEmpty(result)){
				return;
			}
			JSONObject js = new JSONObject(result);
			int status = js.getInt("status");
			// Status 7 asks for a token renewal, but parsing still goes on with whatever data came
			// back.
			if (7 == status)
			{
				//重新获取token
				GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
			}
					
			if(TextUtils.isEmpty(js.getString("data"))){
				hintLl.setVisibility(View.VISIBLE);
			}else{
				hintLl.setVisibility(View.GONE);
				
			}
			// If "data" is not an array this throws into the catch below; the list stays empty and
			// an empty adapter is still installed.
			JSONArray jsn = js.getJSONArray("data");

			for (int i = 0; i < jsn.length(); i++) {
				JSONObject data = jsn.getJSONObject(i);
				int combineId = data.getInt("gid");
				String combineName = data.getString("gname");
				double income = data.getDouble("total");
				int del = data.getInt("del");
				String raiseTime = data.getString("raisetime");
				String endTime = data.getString("endtime");
				double init = data.getDouble("init");
				
				LogUtil.i("Tag", "init0 = "+init);
				
				CombineBean m = new CombineBean(combineId, combineName, income, del,raiseTime, endTime, init);
				list.add(m);
			}
		}catch(Exception e){
					
		}
		// Puts running rows (del 0) first, then succeeded (2), then failed (3, 4); convert relies
		// on this order for its section headers.
		Collections.sort(list, new DelComparator());

	    // Every non-empty reply is cached, including one replayed from the cache and one with
	    // status 7.
	    if(!TextUtils.isEmpty(result))
	    	CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).putString("combine_charge_data", result);
		
		
		z_count = 0;//用于展示一次 '组合运行'的title
		f_count = 0;//用于展示一次 '组合失败'title
		s_count = 0;//用于展示一次 '组合成功'title
		mAdapter = new CommonAdapter<CombineBean>(YFApplication.getInstance().getApplicationContext(), list,R.layout.combine_item2) {
			
			@Override
			public void convert(ViewHolder helper, CombineBean item){
				double init = item.getInit();
				// The row's index in the sorted list; the counters are rebuilt from the rows above
				// it.
				int pos = list.indexOf(item);
				// The counts are recomputed for each row because ListView binds rows in any order
				// while scrolling, so counts carried over from the last bound row would be wrong.
				z_count = 0; f_count = 0; s_count = 0;
				for (int i = 0; i < pos; i++) {
					int d = list.get(i).getDel();
					if (d == 0) z_count++; else if (d == 2) s_count++; else if (d == 3 || d == 4) f_count++;
				}
				
				LogUtil.i("Tag", "init1 = "+init);
				helper.setText(R.id.item2_name, item.getName());// 组合名字
				
				// Percentage change from the starting value, for example init 100000 and total
				// 112340 give 12.34. An init of 0 makes a non-finite double rather than throwing.
				helper.setText(R.id.item2_income,new DecimalFormat("0.00").format((item.getIncome()-init)/init*100)); // 涨跌幅
				
				// Loss is green, gain is red and no change is grey; a failed row later forces grey
				// anyway.
				if ( (item.getIncome() - init) < 0) {//根据涨跌刷新颜色
					helper.setTextColor(R.id.item2_income, getResources().getColor(R.color.green));
					helper.setTextColor(R.id.item2_income_hint, getResources().getColor(R.color.green));
				} else if ((item.getIncome() - init)  > 0) {
					helper.setTextColor(R.id.item2_income, getResources().getColor(R.color.red));
					helper.setTextColor(R.id.item2_income_hint, getResources().getColor(R.color.red));
				} else {
					helper.setTextColor(R.id.item2_income, getResources().getColor(R.color.charge_grey));
					helper.setTextColor(R.id.item2_income_hint, getResources().getColor(R.color.charge_grey));
					
				}
				
				if (item.getDel() == 0) {//进行中
					z_count++;
					helper.setVisibility(R.id.item2_ll, View.GONE);
					// DateUtil.getProgress(raisetime) returning 0 marks the recruiting phase, with
					// a countdown to the raise time; any other value is running, with a countdown
					// to the end time.
					if (0 == DateUtil.getProgress(item.getRaisetime())) {
						helper.setText(R.id.item2_type, "召集中");// 组合状态
						helper.setTextColor(R.id.item2_type, ColorUtil.getColor(R.color.com_yellow3));	
						
						helper.setVisibility(R.id.item2_time1, View.VISIBLE);
						helper.setVisibility(R.id.item2_time2, View.VISIBLE);
						helper.setText(R.id.item2_time1, "剩余");
						helper.setText(R.id.item2_time2, DateUtil.getCurToEnd(item.getRaisetime()));
					}else{
						helper.setText(R.id.item2_type, "运作中");// 组合状态
						helper.setTextColor(R.id.item2_type, ColorUtil.getColor(R.color.charge_yz));	
						
						helper.setVisibility(R.id.item2_time1, View.VISIBLE);
						helper.setVisibility(R.id.item2_time2, View.VISIBLE);
						helper.setText(R.id.item2_time1, "剩余");
						helper.setText(R.id.item2_time2, DateUtil.getCurToEnd(item.getEndtime()));
					}
				} else if (3 == item.getDel() || 4 == item.getDel()){//失败
					
					// With sorted dels [0,0,2,3,4], row 3 sees z=2, s=1, f=0 and shows the header,
					// while row 4 sees f=1 and hides it. If every row has failed, z and s stay 0
					// and no header appears.
					if (0 == f_count && (0 < z_count || 0 < s_count )) {//第一次展示'组合失败'
						helper.setVisibility(R.id.item2_ll, View.VISIBLE);
						f_count++;
					} else {
						helper.setVisibility(R.id.item2_ll, View.GONE);
					}
					helper.setText(R.id.item2_type, "失败");// 组合状态
					helper.setTextColor(R.id.item2_type, ColorUtil.getColor(R.color.charge_grey));	
					
					helper.setVisibility(R.id.item2_time1, View.GONE);
					helper.setVisibility(R.id.item2_time2, View.GONE);
					// Failed rows override the gain or loss colour set above.
					helper.setTextColor(R.id.item2_income, getResources().getColor(R.color.charge_grey));
					helper.setTextColor(R.id.item2_income_hint, getResources().getColor(R.color.charge_grey));
					
				}else if(2 == item.getDel()){//成功
					// The success header shows only when running rows sit above it, so a list that
					// starts with succeeded rows has no header.
					if (0 == s_count && 0 < z_count) {//第一次展示'组合成功'
						helper.setVisibility(R.id.item2_ll, View.VISIBLE);
						s_count++;
					} else {
						helper.setVisibility(R.id.item2_ll, View.GONE);
					}
					helper.setText(R.id.item2_type, "成功");// 组合状态
					helper.setTextColor(R.id.item2_type, ColorUtil.getColor(R.color.red));	
					
					helper.setVisibility(R.id.item2_time1, View.GONE);
					helper.setVisibility(R.id.item2_time2, View.GONE);
				}
			}
		};
		mListView.setAdapter(mAdapter);
		
		//设置ListView监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)//position 是点击位置
					{

						// A logged-out user is sent to the login screen instead of any detail
						// page.
						if(!AccountUtil.getLastUserLogoutStaus()){
							/**判断是进入组合详情页还是进入进行中页面*/
							if ( 0 == list.get(position).getDel() && 1 == DateUtil.getProgress(list.get(position).getRaisetime())) {
								ChargeHomeActivity.actionStart(getActivity(),list.get(position).getId(),list.get(position).getDel());
							} else {
								ChargeHome.actionStart(getActivity(),list.get(position).getId());
							}							
						}else{
							LoginRegistActivity.actionStart(getActivity());
						}																							
					}
				});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				// 			取消组合
				if (3 == list.get(position).getDel() || 4 == list.get(position).getDel()) {
					CancelDialogFragment mDialog = new CancelDialogFragment(getActivity(), 4, list.get(position).getId(),list.get(position).getAttr());
					mDialog.show(getActivity().getSupportFragmentManager(), "delete");
				}
				
				// Always returns true, so a long press never also fires the normal click, even on
				// rows that show no dialog.
				return true;
			}
		});
		

	
	}
	
	/**
	 * Orders rows by del first, then by raise time using DateUtil.getProgress in both directions.
	 */
	static class DelComparator implements Comparator
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        public int compare(Object object1, Object object2)
        {// 实现接口中的方法
        	CombineBean p1 = (CombineBean) object1; // 强制转换
        	CombineBean p2 = (CombineBean) object2;
            // The int del values are boxed as Double only to compare them; for ints this gives the
            // same order as a plain int comparison.
            int byDel = new Double(p1.getDel()).compareTo(new Double(p2.getDel()));
            if (byDel != 0) return byDel;
            // When getProgress gives the same answer in both directions, the rows count as equal.
            // Otherwise the row whose check returns 0 sorts after the other.
            boolean firstLater = DateUtil.getProgress(p1.getRaisetime(), p2.getRaisetime()) == 0;
            boolean secondLater = DateUtil.getProgress(p2.getRaisetime(), p1.getRaisetime()) == 0;
            return firstLater == secondLater ? 0 : (firstLater ? 1 : -1);
        }
    }


	/**组合开启时间降序排放*/
	static class TimeComparator implements Comparator
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        /**
         * Returns null when the bean or its raise time is null, or when the text does not match
         * yyyy-MM-dd HH:mm:ss.
         */
        private Date getBirthday(CombineBean m) {
            Date d = null;
            try {
                if (m != null && m.getRaisetime()!= null) {
                    d = sdf.parse(m.getRaisetime());
                }
            } catch (ParseException e) {
            }
            return d;
        }

		@Override
		public int compare(Object lhs, Object rhs) {
            Date d1 = getBirthday((CombineBean) lhs);
            Date d2 = getBirthday((CombineBean) rhs);
            // Rows with an unparseable raise time sort before all dated rows, and dated rows run
            // newest first because d2 is compared to d1.
            if (d1 == null && d2 == null) {
                return 0;
            }

            if (d1 == null) {
                return -1;
            }

            if (d2 == null) {
                return  1;
            }
			return d2.compareTo(d1);
		}
    }

	public void onEventMainThread(EventResult result) {
		switch (result.getId()) {
		// Event id 17 refreshes at once.
		case 17://刷新组合列表
			
    		refreshCombine();
			break;
		// Event id 22 refreshes after 800 ms, and only when its data is "1"; any other data is
		// ignored.
		case 22://延迟刷新组合列表
			if("1".equals(result.getData()))
			new Handler().postDelayed(new Runnable() {
				public void run() {
					refreshCombine();

				}
				
			}, 800);
			break;
		default:
			break;
		}
	}

	
	public void onEventMainThread(SimpleEventBean event) {
		// Compared by identity, so only the refreshCombine constant starts a refresh.
		if (event == SimpleEventBean.refreshCombine) {
			refreshCombine();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the bus from calling into a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}


	private void initListener() {
		// 下拉刷新
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh()  {
				// A zero delay still defers the work to a later message on the main thread. The
				// spinner is forced on there and cleared again by the request callbacks.
				new Handler().postDelayed(new Runnable() {
					 @Override
				     public void run() {
				       swipeRefreshLayout.setRefreshing(true);
				       refreshCombine() ;
					   }
				  },0);
				}
			});
	}
}
