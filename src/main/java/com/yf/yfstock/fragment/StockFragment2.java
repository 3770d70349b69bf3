/*
 * Shows a stock's regular announcements as a list, using the same cache-then-network pattern with
 * "_gg" keys. onCreateView binds the views and cache helper and calls getCacheValue, which parses
 * cached text at once and calls initNewsDatas when there is no cache or comparisonStockTime asks
 * for a refresh. The success callback of initNewsDatas stamps a fetch time and passes the response
 * to parseNoticeData. parseNoticeData builds NewsBean items, caches the raw text, sets the adapter
 * and both click handlers, and writes each item's content on a background thread. The code field
 * must be set through the one-argument constructor before the view is created.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.NewsContentActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.StockFragment2ListActivity;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.bean.NewsBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.http.JsonObjectRequest;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告
 * 
 */
@SuppressLint("ValidFragment")
public class StockFragment2 extends Fragment {

	private List<NewsBean> newsList;
	private ListView mListView;
	private View v;
    private RelativeLayout mRl;

	/**
	 * Stock code such as 123456.SH; initNewsDatas may rewrite it to 123456.SS, and later keys then
	 * use that form.
	 */
	String code;
    private CacheUtil mCacheUtils;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.stock_fragment2, container, false);
		mListView = (ListView) v.findViewById(R.id.stock_fragment2_list);
        mRl = (RelativeLayout) v.findViewById(R.id.stock_fragment2_more);
        mCacheUtils = CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext());

        getCacheValue();
		return v;
	}

	public StockFragment2() {

	}

	/**
	 * Sets the stock code that every later step relies on; the empty constructor leaves it null.
	 */
	public StockFragment2(String code) {
		this.code = code;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, closed by onPageEnd in onPause.
        MobclickAgent.onPageStart("股票公告");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("股票公告");
    }

    private void getCacheValue() {
        String jsonString = "";
        String lasttime = "";
        //获取缓存值
        jsonString = mCacheUtils.getString(code + "_gg");

        //获取当前时间 缓存 并做对比 是否进行 联网
        lasttime = mCacheUtils.getString(code + "_gg_t");

        // Empty cache means the network is the only source; otherwise cached items are shown first
        // and a network fetch follows only when comparisonStockTime returns true for the stored
        // time.
        if (TextUtils.isEmpty(jsonString)){
            //没有缓存数据 直接去网络
            initNewsDatas();
        }else{
            //先拿本地信息填充listview
            try {
                parseNoticeData(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            //看一下是否需要更新
            boolean needupadte = DateUtil.comparisonStockTime(lasttime);
            if(needupadte){
                //重新联网获取最新数据
                initNewsDatas();
            }
        }
    }

    private void initNewsDatas() {
        HttpRequestManager hrm = HttpRequestManager.getInstance(getActivity());


        // Requires a dot in code, or split throws ArrayIndexOutOfBoundsException. Example:
        // 123456.SH becomes 123456.SS, while 123456.SZ stays unchanged.
        String markPostfix = code.split("[.]")[1];
        if ("SH".equals(markPostfix)){
            code = code.split("[.]")[0]+".SS";
        }
        String url = String.format("https://open.hs.net/info/v2/news/company_regular_announcement?%s=%s&%s=%s", "prod_code", code,"start_id",0);
        //定期公告
        JsonObjectRequest jor = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The time is stored before parsing, so it is recorded even if parsing
                        // then fails.
                        mCacheUtils.putString(code+"_gg_t", DateUtil.getFormatCommentTime());
                        try {
                            parseNoticeData(response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request leaves the cache and the list as they were.
                        Log.e("Tag", "response error" + error.getMessage(), error);
                    }
                });


        hrm.addRequest(jor);
    }

    protected void parseNoticeData(String response) throws JSONException {
        // Expects data[0]["20103003"][0][code] to hold the items; a missing key or empty array
        // throws JSONException, which callers catch and print.
        JSONObject jsonObject = new JSONObject(response);

        JSONArray jsonArray2 = jsonObject.getJSONArray("data");

        JSONObject object = jsonArray2.getJSONObject(0);
        JSONArray jsonArray3 = object.getJSONArray("20103003");
        JSONObject jsonObject2 = jsonArray3.getJSONObject(0);


        JSONArray jsonArray = jsonObject2.getJSONArray(code);
        newsList = new ArrayList<NewsBean>();
        final List<NewsBean> list = new ArrayList<NewsBean>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            String date = jsonObject1.getString("date");
            String id = jsonObject1.getString("id");
            String title = jsonObject1.getString("title");
            String content = jsonObject1.getString("content");
            // Four-argument constructor: only date, id, title and content are taken from each
            // entry.
            NewsBean b = new NewsBean(date, id, title, content);
            list.add(b);
        }

        newsList.addAll(list);
        //缓存数据
        mCacheUtils.putString(code+"_gg",response);
        mRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockFragment2ListActivity.actionStart(getActivity(), code);
            }
        });

        mListView.setAdapter(new CommonAdapter<NewsBean>(DemoApplication
                .getInstance().getApplicationContext(), newsList,
                R.layout.stock_fragment2_item) {
            public void convert(ViewHolder helper, NewsBean item) {
                // For a yyyy-MM-dd date this yields MM-dd; the row is those 5 chars, two spaces
                // and the title, so the spans 0 to 5 and 7 to the end colour the date and the
                // title.
                String subString = item.getDate().substring(5, 10);
                String sum = subString + "  " + item.getTitle();
                SpannableStringBuilder spb = new SpannableStringBuilder(sum);

                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(
                        getActivity().getResources().getColor(R.color.bar_bg));
                ForegroundColorSpan redSpan = new ForegroundColorSpan(
                        getActivity().getResources().getColor(
                                R.color.hot_text));

                spb.setSpan(yellowSpan, 0, 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spb.setSpan(redSpan, 7, sum.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                helper.setBuildText(R.id.stock_fragment2_title, spb);
            }

        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 indexes newsList directly because the adapter wraps that same list; here
                // the title is passed before getOrgName.
                NewsContentActivity.actionStart(getActivity(),
                        newsList.get(arg2).getTitle(), newsList.get(arg2)
                                .getOrgName(), newsList.get(arg2).getId(),code.split("[.]")[0]);
            }
        });

            //做数据缓存处理
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Background write of each item's content under the name number_id, using the
                    // list from this parse.
                    for (int i = 0; i < list.size(); i++) {
                        CombineUtil.writeText(list.get(i).getContent(), code.split("[.]")[0]+"_"+list.get(i).getId());
                    }
                }
            }).start();

    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
