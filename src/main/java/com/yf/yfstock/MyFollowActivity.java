/*
 * Shows the signed-in user's followed orders for one portfolio. On create it registers for bus
 * events, reads the portfolio id from the intent and posts a form request through the shared
 * Volley queue. The response callback hides the spinner, parses the JSON into beans and builds a
 * fresh adapter whose rows carry a cancel button and open the portfolio when tapped. Each
 * RefreshOrderEvent repeats the request, and the bus registration lasts from onCreate to
 * onDestroy.
 */
package com.yf.yfstock;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.MyFollowBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.event.RefreshOrderEvent;
import com.yf.yfstock.listhome.FreeListHome;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的跟单
 */

public class MyFollowActivity extends FragmentActivity {

    /**
     * Portfolio id sent as the gid form field. It is read once in onCreate and falls back to 2
     * when the intent has no gid extra.
     */
    private int combineId;

    private TextView mHintText;
    private ProgressBar mProgressBar;
    private ListView mListView;

    /**
     * A new instance replaces this on every parsed response; the old adapter is not updated in
     * place.
     */
    private CommonAdapter<MyFollowBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the first request so that any RefreshOrderEvent posted later
        // reloads the list. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.my_follow_layout);
        combineId = getIntent().getIntExtra("gid", 2);
        initView();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page label is ended in onPause, so the two calls bracket the time this screen
        // is visible.
        MobclickAgent.onPageStart("我的跟单");
        MobclickAgent.onResume(this);
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的跟单");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    private void initView () {
        mHintText = (TextView)findViewById(R.id.my_follow_hint);
        mProgressBar = (ProgressBar) findViewById(R.id.my_follow_pro);
        mListView = (ListView) findViewById(R.id.my_follow_list);
    }
    private void initDatas () {
        // Each call enqueues a fresh POST, and every response that arrives rebuilds the list on
        // its own.
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://stock-api.example:30555/yfgp/zuhe/queryfollow.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("Tag", "response -> " + response);
                        // Volley delivers this callback on the main thread, so views can be
                        // changed directly here.
                        mProgressBar.setVisibility(View.GONE);
                        parseFollowData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the hint is shown; the list keeps whatever adapter it
                // already had.
                LogUtil.e("Tag", "response error===" + error.getMessage());

                mHintText.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "0");
                map.put("gid", "" + combineId);
                map.put("token", PublicMethod.getCurrentToken(MyFollowActivity.this));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
    private void parseFollowData (String json) {
        // Collects the rows parsed so far. If parsing throws midway, the rows before the failure
        // are still shown.
        List<MyFollowBean> list = new ArrayList<MyFollowBean>();
        try {
            JSONObject root = new JSONObject(json);
            int status = root.getInt("status");
            // A status of 7 starts a token refresh, but parsing goes on, so any data that came
            // back is still listed.
            if (7 == status) { // token 失效
                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
            }
            // The hint is shown when the string form of the data field is empty and hidden
            // otherwise.
            if (TextUtils.isEmpty(root.getString("data"))) {
                mHintText.setVisibility(View.VISIBLE);
            } else {
                mHintText.setVisibility(View.GONE);
            }
            JSONArray dataArray = root.getJSONArray("data");
            for(int i = 0; i < dataArray.length(); i++) {
                JSONObject order = dataArray.getJSONObject(i);
                int gid = order.getInt("gid");
                int subGid = order.getInt("subgid");
                double asset = order.getDouble("amount");
                JSONObject accounts = order.getJSONObject("accounts");
                int userId = accounts.getInt("userid");
                String gname = accounts.getString("gname");
                String name = "";
                String imgUrl = "";
                // User details are optional. If the user object or its fields are missing, name
                // and image stay empty strings and the row is still added.
                try {
                    JSONObject user = accounts.getJSONObject("user");
                    name = user.getString("userName");
                    imgUrl = user.getString("headImage");
                } catch (Exception e) {}

                list.add(new MyFollowBean(gid, subGid, userId, gname, name, imgUrl, asset));
            }
        } catch (Exception e) {
            mHintText.setVisibility(View.VISIBLE);
        }
        mAdapter = new CommonAdapter<MyFollowBean>(YFApplication.getInstance(), list, R.layout.my_follow_item) {

            @Override
            public void convert(ViewHolder helper, MyFollowBean item) {
                helper.setLoaderImageBitmap(R.id.my_follow_item_img, item.getImgSrc());
                helper.setText(R.id.my_follow_item_name, item.getName());
                helper.setText(R.id.my_follow_item_user, item.getUserName());
                helper.setText(R.id.my_follow_item_asset, "" + item.getAssets());
                helper.setCancelOnClick(R.id.my_follow_cancel_btn,mContext, item.getGid(), "" + item.getSubGid(), getSupportFragmentManager());
            }
        };
        mListView.setAdapter(mAdapter);
        // The row position indexes straight into list, which is the same list the adapter was
        // built on, so each tap matches its row.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the portfolio screen with the followed gid and the owner's user id as a
                // string.
                FreeListHome.actionStart(MyFollowActivity.this, list.get(position).getGid(), "" + list.get(position).getUserId());
            }
        });
    }

    /**
     * Bound from the layout as a click handler and behaves like the system back key.
     */
    public void showBack (View v) {
        onBackPressed();
    }

    /**
     * EventBus calls this on the main thread for every RefreshOrderEvent, and the whole request
     * and list rebuild run again.
     */
    public void onEventMainThread(RefreshOrderEvent event) {
        Log.i("Tag", "event=" + event.isUpdate());
        initDatas();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
