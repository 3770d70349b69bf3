/*
 * Shows the user's portfolios from the server so one can be picked and submitted for optimisation.
 * Each resume, pull-to-refresh or RefreshOrderEvent posts the user id to the query endpoint.
 * parseComData then turns the JSON "data" array into CombineBean rows, caches the raw text under
 * "my_zh", and rebuilds the adapter and both click listeners. When the request fails, the cached
 * text is parsed instead. With the "tag" extra at 1, which is also the default, a confirm button
 * is shown and row taps move the selection in curPosition; the button passes that row's id to
 * optCombine, which stores the outcome in the "yf" preferences.
 */
package com.yf.yfstock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.event.RefreshOrderEvent;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombineActivity extends FragmentActivity
{

    private TextView confirmBtn;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    /**
     * Rebuilt on every successful parse; its convert callback reads curPosition to draw the
     * selected or unselected marker on each row.
     */
    CommonAdapter<CombineBean> mAdapter;
    /**
     * Today's date as yyyy-MM-dd, captured once in onCreate and used as the end point in
     * getDateBetween.
     */
    String curDate;
    String curUser;
    private SwipeRefreshLayout swipeRefreshLayout;
    List<CombineBean> combineList = new ArrayList<CombineBean>();
    /**
     * Launch mode read from the "tag" extra; 1, including the default when the extra is absent,
     * turns on selection mode in initView.
     */
    private int mTag = 0;
    /**
     * Index of the selected row; starting at 0 makes the first row selected by default. It is not
     * reset when the list reloads, so the confirm handler checks it against the new list size.
     */
    private int curPosition = 0;
    /**
     * 1 when rows can be selected and optimised, 0 when a tap may open the login screen instead;
     * derived from mTag in initView.
     */
    private int isOpt = 0;

    public CancelDialogFragment mDialog;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.mTag = getIntent().getIntExtra("tag", 1);
        // Registration happens before the layout is set; onDestroy holds the matching unregister,
        // and RefreshOrderEvent reaches onEventMainThread only in between.
        EventBus.getDefault().register(this);
        setContentView(R.layout.combine_layout);
        // The date is taken once, so getDateBetween keeps measuring against this day even if the
        // screen stays open past midnight.
        Date dt = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        curDate = sf.format(dt);
        initView();
    }

    private void initView()
    {
        this.swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.ac_combine_swipe));
        this.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        this.mListView = ((ListView) findViewById(R.id.ac_combine_listview));
        this.mProgressBar = ((ProgressBar) findViewById(R.id.ac_combine_pro));
        this.mTextView = ((TextView) findViewById(R.id.ac_combine_hint));
        this.confirmBtn = ((TextView) findViewById(R.id.confirm_btn));
        // Decides both the mode flag and the button visibility. For example, tag 2 hides the
        // button and makes row taps go to the login check instead of selecting.
        if(1 == this.mTag) {
            isOpt = 1;
            this.confirmBtn.setVisibility(View.VISIBLE);
        }else{
            isOpt = 0;
            this.confirmBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Single reload entry point used by onResume, pull-to-refresh and RefreshOrderEvent.
     */
    private void initListDatas()
    {
        initAddToServer();
    }

    public void onResume()
    {
        MobclickAgent.onPageStart("优化组合");
        // Only the MobclickAgent session call is skipped in debug mode; the page-start and
        // MobileClickAgent calls always run.
        if (!Config.isDebugMode)
        {
            MobclickAgent.onResume(this);
        }
        MobileClickAgent.onResume(this);
        super.onResume();
        this.curUser = AccountUtil.getName();
        this.mTextView.setVisibility(View.GONE);
        // The progress bar shown here is hidden by either the success or the error callback of the
        // request that initListDatas sends.
        this.mProgressBar.setVisibility(View.VISIBLE);
        initListDatas();
        // Runs on every resume and replaces the previously set refresh listener rather than adding
        // a second one.
        initListener();
    }

    protected void onPause()
    {
        // Mirrors onResume, with the same debug-mode gate on the MobclickAgent session call.
        if (!Config.isDebugMode) {
            MobclickAgent.onPause(this);
        }
        MobileClickAgent.onPause(this);
        MobclickAgent.onPageEnd("优化组合");
        super.onPause();
    }

    /**
     * Volley delivers both callbacks on the main thread, so parseComData can touch the views
     * directly.
     */
    private void initAddToServer()
    {
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://stockserver.example:30555/yfgp/zuhe/queryfreezuhe.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        LogUtil.i("Tag", "response -> " + response);
                        parseComData(response);

                        mProgressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Fall back to the last cached response when the request fails
                String mResult = CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).getString("my_zh");
                // An empty or missing cache skips parsing, so the list keeps whatever it showed
                // before and only the spinner is hidden.
                if(!TextUtils.isEmpty(mResult))
                {
                    parseComData(mResult);
                }
                mProgressBar.setVisibility(View.GONE);
                LogUtil.e("Tag", error.getMessage());
            }
        })
        {
            // Volley calls getParams when it builds the POST body, so the user id is read at send
            // time rather than when the request is created.
            protected Map<String, String> getParams()
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * A missing key or malformed JSON throws JSONException, which is only printed. In that case
     * the previous adapter and listeners stay in place and the cache is not overwritten, because
     * the cache write comes after the loop.
     */
    private void parseComData(String result)
    {
        try
        {
            if(!TextUtils.isEmpty(result))
            {
                JSONObject combineDatas = new JSONObject(result);
                JSONArray jsn = combineDatas.getJSONArray("data");

                final List<CombineBean> list = new ArrayList<CombineBean>();
                for (int i = 0; i < jsn.length(); i++)
                {
                    JSONObject data = jsn.getJSONObject(i);
                    int combineId = data.getInt("gid");
                    String combineName = data.getString("gname");
                    double income = data.getDouble("total");
                    double init = data.getDouble("init");
                    String runTime = data.getString("createtime");
                    int gzNum = data.getInt("gznum");
                    int gtNum = data.getInt("gtnum");
                    // Only gid, gname, total, init, createtime, gznum and gtnum come from the
                    // server; total is passed in the income slot and the remaining constructor
                    // arguments are fixed values.
                    list.add(new CombineBean(combineId, combineName, income, "", gzNum, gtNum,runTime,1,0,init,0.0));
                }
                if(!TextUtils.isEmpty(result))
                {
                    // Because this write follows a full parse, the fallback in onErrorResponse
                    // only ever reads text that has already parsed once.
                    CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).putString("my_zh", result);
                }
                this.mAdapter = new CommonAdapter<CombineBean>(DemoApplication.getInstance().getApplicationContext(), list, R.layout.combine_item_new)
                {
                    @Override
                    public void convert(ViewHolder helper, CombineBean item)
                    {
                        double init = item.getInit();
                        helper.setText(R.id.combine_name, item.getName());
                        // Shows the return relative to init; for example, total 11000 and init
                        // 10000 give 0.1, formatted as "10.00%". With init 0 the double division
                        // yields an infinite or NaN value instead of throwing.
                        helper.setText(R.id.combine_item_income, new DecimalFormat("0.00%").format((item.getIncome() - init) / (init)));
                        helper.setText(R.id.combine_sub, item.getSubNum() + "人");
                        helper.setText(R.id.combine_follow_num, item.getFollowNum() + "人");
                        // Losses are drawn green and gains red; when total equals init, neither
                        // branch sets a colour.
                        if ((item.getIncome()-init) < 0.0)
                        {
                            helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.green));
                        }
                        else if ((item.getIncome()-init) > 0.0)
                        {
                            helper.setTextColor(R.id.combine_item_income, getResources().getColor(R.color.red));
                        }
                        helper.setVisibility(R.id.hint_ll, View.GONE);
                        helper.setVisibility(R.id.combine_sel, View.VISIBLE);
                        // The selection marker is shown in both modes; the row whose adapter
                        // position equals curPosition gets com_yes.
                        if (mAdapter.getPosition() == curPosition)
                        {
                            helper.setBackgroundResource(R.id.combine_sel, R.drawable.com_yes);
                        } else
                        {
                            helper.setBackgroundResource(R.id.combine_sel, R.drawable.com_no);
                        }
                    }
                };
                // Bound even when the button is hidden. The size check covers a stale index: if
                // row 4 was selected and a reload returns 3 items, nothing is sent.
                confirmBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (curPosition < list.size())
                        {
                            optCombine(list.get(curPosition).getId());
                        }
                    }
                });
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
                    {
                        // In selection mode a tap only moves curPosition and redraws the rows.
                        // Otherwise it opens the login screen when AccountUtil reports the last
                        // user as logged out, and does nothing more.
                        if(1 == isOpt) {
                            curPosition = position;
                            mAdapter.notifyDataSetChanged();
                        }else {
                            if(AccountUtil.getLastUserLogoutStaus())
                            {
                                LoginRegistActivity.actionStart(CombineActivity.this);
                            }
                        }
                    }
                });
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user id, the chosen gid and the current token. The response status decides the
     * toast and the "isopt" preference value, and status 0 also closes this screen.
     */
    private void optCombine(int gid)
    {
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://stockserver.example:30555/yfgp/zuhe/createOpti.do");
        Log.i("Tag", "url===" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        LogUtil.i("Tag", "response -> " + response);
                        try
                        {
                            JSONObject jsn = new JSONObject(response);
                            int status = jsn.getInt("status");
                            SharedPreferences sharedPreferences = CombineActivity.this.getSharedPreferences("yf", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // On success, "isopt" is set to 1 and written with commit(), the
                            // screen is left, and SimpleEventBean.refreshCombine is posted for
                            // other subscribers.
                            if(0 == status) {
                                ToastUtils.showToast("优化成功");
                                editor.putInt("isopt", 1);
                                editor.commit();
                                onBackPressed();
                                EventBus.getDefault().post(SimpleEventBean.refreshCombine);
                            } else if(15 == status)
                            {
                                ToastUtils.showToast("已创建优化组合");
                                editor.putInt("isopt", 0);
                                editor.commit();
                            }else if(Constants.TOKEN_ERROR == jsn.getInt("status"))
                            {
                                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                                ToastUtils.showToast("优化失败，请重试");

                            }
                            else{
                                ToastUtils.showToast("优化失败，请重试");
                            }
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            // Network failures only show a toast and leave the "isopt" preference untouched.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtil.e("Tag", error);
                ToastUtils.showToast("网络异常");
            }
        })
        {
            protected Map<String, String> getParams()
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());
                map.put("gid", "" + gid);
                map.put("token", PublicMethod.getCurrentToken(CombineActivity.this));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Returns the number of whole days from date to curDate as a string. Both are parsed at local
     * midnight and the millisecond gap is divided by 86,400,000 with truncation; for example, a
     * date three days before today gives "3", and a later date gives a negative count. Text that
     * does not parse throws ParseException.
     */
    private String getDateBetween(String date) throws ParseException
    {
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");

        long from=sdf.parse(date).getTime();
        long to=sdf.parse(curDate).getTime();
        long days= ((to-from) / (1000 * 60 * 60 * 24));
        Log.i("Tag","days = "+days);
        return ""+days;
    }

    /**
     * With greenrobot EventBus, the onEventMainThread name makes delivery happen on the UI thread,
     * so reloading the list here is allowed.
     */
    public void onEventMainThread(RefreshOrderEvent event)
    {
        initListDatas();
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Must pair with the register in onCreate; without it the bus would keep a reference to
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }


    public void showBack(View paramView)
    {
        onBackPressed();
    }

    private void initListener()
    {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A zero delay only defers the work to the next main-loop pass. The refresh
                // spinner is stopped right away, before the new request completes.
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        curUser = AccountUtil.getName();
                        swipeRefreshLayout.setRefreshing(false);
                        mTextView.setVisibility(View.GONE);
                        initListDatas();
                    }
                }, 0);
            }
        });
    }

}
