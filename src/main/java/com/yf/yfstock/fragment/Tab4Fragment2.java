/*
 * Shows the stock positions held in one combination (identified by mCombineId) as a list with
 * cost, current price and profit figures. Loading starts from an EventBus event or a swipe
 * refresh. initListDatas POSTs for the positions, and parseJsonDatas fills mListDatas, caches the
 * raw reply per combination and builds a comma-joined code list. initRealDatas then asks the quote
 * server for those codes, and parseRealDatas writes each price into the row at the same index
 * before installing a new adapter. That adapter computes each row's figures when it is bound.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.StorageBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restored through the no-arg constructor plus the saved bundle, since the two-argument
 * constructor puts nothing into the fragment arguments.
 */
@SuppressLint("ValidFragment")
public class Tab4Fragment2 extends Fragment {

    private View v;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView mListView;
    StorageBean storageBean;
    CommonAdapter<StorageBean> mAdapter;
    /**
     * Row order must match the order of codes sent to the quote request, because parseRealDatas
     * sets prices by index.
     */
    List<StorageBean> mListDatas = new ArrayList<>();
    private TextView mTextView;
    private ProgressBar mProgressBar;
    /**
     * Sent as "gid" in the position request, and part of the cache key "chicang_data" + id.
     */
    private int mCombineId;
    /**
     * allRate and allPrice are summed in convert each time a row is bound, and reset to zero only
     * by a swipe refresh.
     */
    private double allRate = 0;
    private double allPrice = 0;
    /**
     * The value 5 switches which views get click handlers in convert.
     */
    private int mAttr;

    public Tab4Fragment2() {

    }

    /**
     * These values live only in fields, so onSaveInstanceState is what carries them across
     * re-creation.
     */
    public Tab4Fragment2(int id, int attr) {
        mCombineId = id;
        mAttr = attr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCombineId = savedInstanceState.getInt("gid");
            mAttr = savedInstanceState.getInt("attr");
        }

        // Paired with unregister in onDestroy, so events are received from creation until
        // destruction.
        EventBus.getDefault().register(this);
    }

    /**
     * The combination id and attr are saved, so a fragment rebuilt through the no-arg constructor gets them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("gid", mCombineId);
        outState.putInt("attr", mAttr);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab4_fragment2, container, false);

        initView();
        initListener();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so the analytics start and end
        // calls match.
        MobclickAgent.onPageStart("组合持仓");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("组合持仓");
    }

    /**
     * The spinner shows only while "chicang_type" is still empty in the cache, meaning no position
     * reply has been parsed yet. Only AnalogTab2 triggers a load, 800 ms after the event; other
     * events only adjust visibility.
     */
    public void onEventMainThread(SimpleEventBean event) {
        mTextView.setVisibility(View.GONE);

        String mResult = CacheUtil.getInstance().getString("chicang_type");
        if (!TextUtils.isEmpty(mResult)) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        if (event == SimpleEventBean.AnalogTab2) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    initListDatas();
                }
            }, 800);
        }
    }

    private void initView() {
        mTextView = (TextView) v.findViewById(R.id.storage_tv);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.storage_swipe);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        mTextView.setVisibility(View.GONE);
        mListView = (ListView) v.findViewById(R.id.storage_list);

        mProgressBar = (ProgressBar) v.findViewById(R.id.storage_pro);
    }

    /**
     * Success parses the reply. Failure hides the spinners and re-parses the last reply cached for
     * this combination, if there is one.
     */
    private void initListDatas() {

        RequestQueue mQueue = VolleyUtil.getInstance();

        // With no format arguments, String.format returns the string unchanged.
        String url = String.format("https://quote-server.example:30555/yfgp/zuhe/position.do");
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "tab2 response -> " + response);
                // Parsing runs before the spinner is hidden, and it may go on to start the quote
                // request.
                parseJsonDatas(response);
                swipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", error.getMessage());
                swipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);

                // fall back to the last cached positions
                String mResult = CacheUtil.getInstance(DemoApplication.applicationContext).getString("chicang_data" + mCombineId);
                if (!TextUtils.isEmpty(mResult)) {
                    parseJsonDatas(mResult);
                }
            }
        }) {
            // Volley calls this when it builds the request body, so the token is read at send
            // time, not when the request is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("gid", "" + mCombineId);
                map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
                return map;
            }
        };

        mQueue.add(stringRequest);
    }

    /**
     * Status 7 only triggers a token refresh; parsing continues with the same reply. When "data"
     * is empty, getJSONArray below throws, and the empty catch ends the method, leaving only the
     * empty message and the cleared list.
     */
    private void parseJsonDatas(String string){
        try {
            String codeList = "";

            JSONObject jsn = new JSONObject(string);
            int status = jsn.getInt("status");
            if (7 == status) {
                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
            }

            if (TextUtils.isEmpty(jsn.getString("data"))) {
                mTextView.setText("暂无持仓记录");
                mTextView.setVisibility(View.VISIBLE);

                // Storing the empty data value keeps the spinner visible on the next
                // SimpleEventBean.
                CacheUtil.getInstance().putString("chicang_type", jsn.getString("data"));

                mListDatas.clear();
                mAdapter.notifyDataSetChanged();

            }else{
                mTextView.setVisibility(View.GONE);
            }

            JSONArray jsa = jsn.getJSONArray("data");
            List<StorageBean> list = new ArrayList<>();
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

                // The current price starts at 0 and is filled in later by parseRealDatas.
                list.add(new StorageBean(id, combineId, combineName, code, ownVol, useVol, freezeVol, 0, costPrice, curBuy));

                // codes starting with 6 are Shanghai, the rest Shenzhen
                if (code.subSequence(0, 1).equals("6")) {
                    codeList += code;
                    codeList += ".SS,";
                } else {
                    codeList += code;
                    codeList += ".SZ,";
                }
            }
            // Any non-empty value tells onEventMainThread that positions have loaded.
            CacheUtil.getInstance().putString("chicang_type", "1");

            mListDatas.clear();
            mListDatas.addAll(list);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

            // Reached only when parsing got this far without an exception, so the cache holds a
            // reply that parsed.
            if (!TextUtils.isEmpty(string)) {
                CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).putString("chicang_data" + mCombineId, string);
            }

            // Drops the trailing comma. With no positions, no quote request is sent and no adapter
            // is built here.
            if (!TextUtils.isEmpty(codeList)) {
                initRealDatas(codeList.substring(0, codeList.length() - 1));
            }
        } catch (Exception e) {

        }
    }

    /**
     * GETs snapshot quotes for the comma-joined codes. A reply is parsed into row prices. An error
     * stops the refresh spinner and requests a token update.
     */
    private void initRealDatas(final String code) {
        HttpRequestManager manager = HttpRequestManager.getInstance(YFApplication.getInstance().getApplicationContext());

        // For two codes the query reads
        // en_prod_code=600000.SS,000001.SZ&fields=prod_name,last_px,preclose_px,trade_status.
        String url = String.format(QuotationUrl.getInstance().getReal() + "/quote/v1/real?%s=%s&%s=%s",
                "en_prod_code", code, "fields", "prod_name,last_px,preclose_px,trade_status");
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.i("Tag", "response.toString()=" + response.toString());
                swipeRefreshLayout.setRefreshing(false);
                try {
                    parseRealDatas(response.toString(), code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);

                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();

                LogUtil.e("Tag", "response error" + error.getMessage());
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, listener, errorListener);
        manager.addRequest(jsonObjectRequest);

    }

    /**
     * Reads data.snapshot, where each code maps to an array. The price comes from index 3, or from
     * index 4 when index 3 is not positive. For example, [.., 0, 10.5, ..] gives 10.5.
     */
    private void parseRealDatas(String realDatas, String code) throws JSONException {
        // codeStr[i] lines up with mListDatas[i] because codes were appended in list order.
        String codeStr[] = code.split("[,]");
        JSONObject jsonObject = new JSONObject(realDatas.toString()).getJSONObject("data");
        jsonObject = new JSONObject(jsonObject.toString()).getJSONObject("snapshot");
        for (int i = 0; i < codeStr.length; i++) {
            JSONArray quote = jsonObject.optJSONArray(codeStr[i]);
            // A code missing from the snapshot is skipped, and its row keeps price 0.
            if (quote == null) {
                continue;
            }
            double price = quote.getDouble(3);
            if (price <= 0) {
                price = quote.getDouble(4);
            }
            // suspended stocks use the previous close
            if ("STOPT".equals(quote.getString(5))) {
                price = quote.getDouble(4);
            }
            mListDatas.get(i).setCurPrice(price);
        }

        // A new adapter is built on every quote reply, replacing the previous one.
        mListView.setAdapter(mAdapter = new CommonAdapter<StorageBean>(YFApplication.getInstance(), mListDatas, R.layout.storage_item) {

            @Override
            public void convert(ViewHolder helper, final StorageBean item) {
                helper.setText(R.id.storage_name, item.getName());
                helper.setText(R.id.storage_code, item.getCode());
                // Volumes are shown multiplied by 100, so a vol of 3 displays as 300.
                helper.setText(R.id.storage_own_volume, "" + item.getOwnVolume() * 100);
                helper.setText(R.id.storage_use_volume, "" + item.getUseVolume() * 100);
                helper.setText(R.id.storage_freeze, "" + item.getFreezeVolume() * 100);
                helper.setText(R.id.storage_cur_buy, "" + item.getCurBuy() * 100);
                helper.setText(R.id.storage_cost_price, new DecimalFormat("0.00").format(item.getCostPrice()));
                helper.setText(R.id.storage_cur_price, new DecimalFormat("0.00").format(item.getCurPrice()));

                // For cost 10.00, current 11.00 and vol 3: total_rate = 1 × 3 × 100 = 300.00, rate
                // = 0.1, shown as "10.00%", and total_price = 11 × 300 = 3300.00.
                double total_rate = (item.getCurPrice() - item.getCostPrice()) * item.getOwnVolume() * 100;
                double rate = (item.getCurPrice() - item.getCostPrice()) / item.getCostPrice();
                double total_price = item.getCurPrice() * item.getOwnVolume() * 100;

                allRate = allRate + total_rate;
                allPrice = allPrice + total_price;

                helper.setText(R.id.storage_total_rate, new DecimalFormat("0.00").format(total_rate));
                // A loss is shown in green, zero in grey and a gain in red, on both the amount and
                // the percentage.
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

                // Without a price, the rate and total read zero in grey, while the total_rate text
                // keeps its computed value. For cost 10, vol 1 and price 0 that is -1000.00.
                if (item.getCurPrice() <= 0) {
                    helper.setText(R.id.storage_rate, "0.00%");
                    helper.setText(R.id.storage_total_price, "0.00");
                    helper.setTextColor(R.id.storage_total_rate, ColorUtil.getColor(R.color.charge_grey));
                    helper.setTextColor(R.id.storage_rate, ColorUtil.getColor(R.color.charge_grey));
                }else {
                    helper.setText(R.id.storage_rate, new DecimalFormat("0.00%").format(rate));
                    helper.setText(R.id.storage_total_price, new DecimalFormat("0.00").format(total_price));
                }

                LogUtil.i("Tag", "mAdapter.getPosition() = " + mAdapter.getPosition());

                // For attr 5, only the bottom layout opens the stock; otherwise the stock row
                // opens it and the detail area opens a dialog.
                if (5 != mAttr) {
                    // The row is looked up through mAdapter.getPosition() in mListDatas, not
                    // through the bound item.
                    helper.setOnStockClick(R.id.storage_stock_rl, getActivity(), mListDatas.get(mAdapter.getPosition()).getCode());
                }

                if (5 != mAttr) {
                    helper.setOnDialogClick(R.id.storage_detail_ll, getActivity(), mListDatas.get(mAdapter.getPosition()).getName() + "(" + mListDatas.get(mAdapter.getPosition()).getCode() + ")", mListDatas.get(mAdapter.getPosition()).getCombineId(), getActivity().getFragmentManager());
                } else {
                    helper.setOnStockClick(R.id.ly_main_tab_bottom, getActivity(), mListDatas.get(mAdapter.getPosition()).getCode());
                }
            }
        });
    }

    /**
     * The Handler post with a 0 ms delay runs the reload on a later pass of the main loop. The
     * totals are cleared before reloading.
     */
    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        allRate = 0;
                        allPrice = 0;
                        initListDatas();
                    }
                }, 0);
            }
        });
    }

    /**
     * Event id 18 reloads the position list; every other id is ignored.
     */
    public void onEventMainThread(EventResult result) {
        switch (result.getId()) {
            // 刷新持仓列表
            case 18:
                initListDatas();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
