/*
 * Shows one portfolio's account summary as a seven-row list and wires buy and sell buttons that
 * open AnalogBuyActivity. initListData posts a Volley request, and parseJsonDatas handles the
 * reply: it fills the list, caches the raw reply under "asset_data" plus gid, and sets the button
 * listeners. If the request fails, the cached copy under the same key is parsed instead. Reloads
 * come from pull-to-refresh, from an EventBus SimpleEventBean.AnalogTab1 event after 800 ms, or
 * from an EventResult with id 18. The buttons check mAttr, del and raiseTime, and the static
 * useAssets holds the available funds from the latest parse of any instance.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.AnalogBuyActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.AssetBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.DecimalUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 组合详情 -- 账户明细
 * 
 */
@SuppressLint("ValidFragment")
public class Tab4Fragment1 extends Fragment {
    private View v;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView mListView;
    private ProgressBar pb;
    private Button mBuyBtn, mSellBtn;
    /**
     * Labels in the same order as the seven AssetBean rows built in parseJsonDatas, so index 0 to
     * 6 must stay aligned with those adds.
     */
    String[] nameStr = new String[] { "总资产", "持股市值", "可用资金", "冻结资金", "订阅量", "跟单量", "创建时间" };
    private int mAttr, optiGid;
    public int gtnum;
    private RelativeLayout mFollowRl, followRl;
    private LinearLayout buyLl;
    /**
     * Static, so every instance shares it: each successful parse overwrites it, and the buy
     * handler sends whatever the last parse stored.
     */
    public static double useAssets; // 可用资金
    private TextView hint;
    private int gid;
    /**
     * Compared with 0, 2 and 3 in the button handlers; no other value changes their outcome.
     */
    private int del;
    String raiseTime = "";
    String gname = "";

    public Tab4Fragment1() {

    }

    /**
     * These values are not put into the fragment arguments, so after recreation they come back
     * only through onSaveInstanceState and onCreate.
     */
    public Tab4Fragment1(int id, int attr, int del) {
        this.gid = id;
        this.mAttr = attr;
        this.del = del;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only when the fragment is rebuilt; a fresh instance keeps the constructor values.
        if (savedInstanceState != null) {
            gid = savedInstanceState.getInt("gid");
            mAttr = savedInstanceState.getInt("attr");
            del = savedInstanceState.getInt("del");
        }
        // Registration is needed for both onEventMainThread handlers to receive events; onDestroy
        // removes it.
        EventBus.getDefault().register(this);
    }

    /**
     * gid, attr and del are saved, so a fragment rebuilt through the no-arg constructor gets them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("gid", gid);
        outState.putInt("attr", mAttr);
        outState.putInt("del", del);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab4_fragment1, container, false);
        initView();
        // The spinner stays visible until parseJsonDatas or the error listener hides it.
        pb.setVisibility(View.VISIBLE);
        hint.setVisibility(View.GONE);
        // Must come after initView, because the request callbacks use swipeRefreshLayout, pb and
        // hint.
        initListData();
        initListener();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("组合详情"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("组合详情"); //结束统计
    }

    public void onEventMainThread(SimpleEventBean event) {
        if (event == SimpleEventBean.AnalogTab1) {
            // Reloads 800 ms later; the Handler is created on the main thread, because this
            // handler runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initListData();
                }
            }, 800);
        }
    }

    // 接收事件
    public void onEventMainThread(EventResult result) {
        // Only id 18 triggers a reload; every other id is ignored.
        switch (result.getId()) {
            case 18:
                initListData();
                break;
        }
    }

    // 初始化资产信息
    private void initListData() {
        RequestQueue mQueue = VolleyUtil.getInstance();
        // String.format with no arguments returns the URL unchanged.
        String url = String.format("https://api.yfstock.example:30555/yfgp/zuhe/account.do");
        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("Tag", "tab1 account response -> "
                                + response);
                        swipeRefreshLayout.setRefreshing(false);
                        parseJsonDatas(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", "response error===" + error.getMessage());
                swipeRefreshLayout.setRefreshing(false);
                // 请求失败时，从缓存读数据
                String mResult = CacheUtil.getInstance(
                        DemoApplication.applicationContext).getString(
                        "asset_data" + gid);
                // With no cached copy, the list keeps its previous rows and only the spinner is
                // hidden.
                if (!TextUtils.isEmpty(mResult)) {
                    parseJsonDatas(mResult);
                }
                pb.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The request sends the user id, the gid as a decimal string, and the current
                // token as POST form fields.
                map.put("userid", AccountUtil.getId());
                map.put("gid", gid + "");
                map.put("token", PublicMethod.getCurrentToken(getActivity()));
                return map;
            };
        };
        mQueue.add(stringRequest);
    }

    /**
     * Builds the rows only after every field has been read, so an exception while reading leaves
     * the list empty; the catch block still lets the adapter and listeners be set.
     */
    private void parseJsonDatas(String string) {
        List<AssetBean> mAssetDatas = new ArrayList<AssetBean>();
        try {
            // Returns before the adapter and listeners are set, so an empty input leaves the
            // screen as it was.
            if (TextUtils.isEmpty(string)) {
                return;
            }
            JSONObject jsb = new JSONObject(string);
            int status = jsb.getInt("status");

            // Status 7 asks for a token update and then shows the cached copy instead. If there is
            // no cache, the hint is shown and this reply is still parsed below.
            if (7 == status) {
                GetTokenByHttp.getInstance(YFApplication.getInstance())
                        .updateToken();
                String mResult = CacheUtil.getInstance(
                        DemoApplication.applicationContext).getString(
                        "asset_data" + gid);
                if (!TextUtils.isEmpty(mResult)) {
                    parseJsonDatas(mResult);
                    return;
                } else {
                    hint.setVisibility(View.VISIBLE);
                }
            }
            pb.setVisibility(View.GONE);
            // A missing data key makes getString throw. An empty data value with no cache makes
            // getJSONObject below throw. Both cases end in the catch block, which shows the hint.
            if (TextUtils.isEmpty(jsb.getString("data"))) {
                UMUtil.onEvent("account_empty");
                String mResult = CacheUtil.getInstance(
                        DemoApplication.applicationContext).getString(
                        "asset_data" + gid);
                if (!TextUtils.isEmpty(mResult)) {
                    parseJsonDatas(mResult);
                    return;
                }
            } else {
                hint.setVisibility(View.GONE);
            }
            JSONObject jsn = jsb.getJSONObject("data");
            double assets = jsn.getDouble("total");// 总资产
            double stockValue = jsn.getDouble("stock");// 股票市值
            double useAsset = jsn.getDouble("available");// 可用资金
            gname = jsn.getString("gname");// 组合名称
            useAssets = useAsset;
            double frozenAsset = jsn.getDouble("frozen");// 冻结资金
            int gznum = jsn.getInt("gznum");// 订阅量
            gtnum = jsn.getInt("gtnum");// 跟单量
            String creatTime = jsn.getString("createtime");// 创建时间
            raiseTime = jsn.getString("raisetime");
            // The server value replaces the constructor value, so the buttons use it from now on;
            // initView only ever saw the earlier value.
            mAttr = jsn.getInt("attr");
            if (5 == mAttr) {
                buyLl.setVisibility(View.GONE);
                // Read only for attr 5; optiGid is not used elsewhere in this class.
                optiGid = jsn.getInt("optigid");
            }

            // Stores the total under "total_" plus gid, formatted by DecimalUtil.
            CombineUtil.saveDatas("total_" + gid, DecimalUtil.getValue(assets));

            // The pattern "0.00" always gives two decimals, for example 12345.678 becomes
            // "12345.68".
            mAssetDatas.add(new AssetBean(nameStr[0], new DecimalFormat(
                    "0.00").format(assets)));
            mAssetDatas.add(new AssetBean(nameStr[1], new DecimalFormat(
                    "0.00").format(stockValue)));
            mAssetDatas.add(new AssetBean(nameStr[2], new DecimalFormat(
                    "0.00").format(useAsset)));
            mAssetDatas.add(new AssetBean(nameStr[3], new DecimalFormat(
                    "0.00").format(frozenAsset)));
            mAssetDatas.add(new AssetBean(nameStr[4], gznum + ""));
            mAssetDatas.add(new AssetBean(nameStr[5], gtnum + ""));
            mAssetDatas.add(new AssetBean(nameStr[6], creatTime + ""));
            // The raw string is cached only after every field has parsed, so a reply that throws
            // never replaces a good cached copy.
            if (!TextUtils.isEmpty(string)) {
                CacheUtil.getInstance(
                        DemoApplication.getInstance()
                                .getApplicationContext()).putString(
                        "asset_data" + gid, string);
            }
        } catch (Exception e) {
            LogUtil.e("Tag", "account parse error===" + e.getMessage());
            pb.setVisibility(View.GONE);
            hint.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every parse, which replaces the previous rows.
        mListView.setAdapter(new CommonAdapter<AssetBean>(YFApplication
                .getInstance(), mAssetDatas, R.layout.asset_item) {
            @Override
            public void convert(ViewHolder helper, AssetBean item) {
                helper.setText(R.id.asset_item_name, item.getName());
                helper.setText(R.id.asset_item_value, item.getValue());

            }
        });

        // 买入
        mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: attr 7, del 0 and DateUtil.getProgress(raiseTime) 0 gives the toast; attr
                // 7 with del 2 or 3 also gives the toast; anything else, such as attr 5 with del
                // 2, opens the trade screen.
                if (7 == mAttr && del == 0 && DateUtil.getProgress(raiseTime) == 0) { //等待运作
                    ToastUtils.showToast("运作中方能进行操作");
                } else if (7 == mAttr && (del == 2 || del == 3)) {
                    ToastUtils.showToast("运作中方能进行操作");
                } else {
                    // Starts a reload, but the intent below carries useAssets from the previous
                    // parse, because the reply arrives later.
                    initListData();
                    Intent intent = new Intent(getActivity(), AnalogBuyActivity.class);
                    intent.putExtra("title", gname);
                    intent.putExtra("gid", gid);
                    intent.putExtra("asset", useAssets);
                    // Type 1 marks a buy here, and the sell button sends type 3.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });

        // 卖出
        mSellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (7 == mAttr && del == 0 && DateUtil.getProgress(raiseTime) == 0) { //等待运作
                    ToastUtils.showToast("运作中方能进行操作");
                } else if (7 == mAttr && (del == 2 || del == 3)) {
                    ToastUtils.showToast("运作中方能进行操作");
                } else {
                    // Unlike buy, sell sends no asset extra and starts no reload.
                    Intent intent = new Intent(getActivity(), AnalogBuyActivity.class);
                    intent.putExtra("title", gname);
                    intent.putExtra("gid", gid);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            }
        });

    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) v
                .findViewById(R.id.asset_swipe);
        // 设置下拉刷新时进度圈的颜色变换
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mListView = (ListView) v.findViewById(R.id.asset_listview);
        pb = (ProgressBar) v.findViewById(R.id.analog_pro);
        hint = (TextView) v.findViewById(R.id.analog_hint_tv);
        mBuyBtn = (Button) v.findViewById(R.id.analog_buy);
        mSellBtn = (Button) v.findViewById(R.id.analog_sell);
        mFollowRl = (RelativeLayout) v.findViewById(R.id.tab4_frag_rl2);
        followRl = (RelativeLayout) v.findViewById(R.id.tab4_frag_rl3);
        buyLl = (LinearLayout) v.findViewById(R.id.sell_ll);
        // Uses the mAttr known when the view is created. Attr 5 hides sell_ll and tab4_frag_rl2,
        // attr 7 hides tab4_frag_rl2 and tab4_frag_rl3, and other values leave all three shown.
        if (5 == mAttr) {
            buyLl.setVisibility(View.GONE);
            mFollowRl.setVisibility(View.GONE);
        }
        if (7 == mAttr) {
            mFollowRl.setVisibility(View.GONE);
            followRl.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a delay of 0 the reload runs on the next pass of the main-thread queue, not
                // inside the refresh callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        // The hint is cleared so that a failed parse of the new reply can show it
                        // again.
                        hint.setVisibility(View.GONE);
                        initListData();
                    }
                }, 0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
