/*
 * Shows the current account's subscriptions in a list and opens a user's page when a row is
 * tapped. onCreate registers with EventBus and then calls initDatas, which POSTs the account id
 * and token with Volley. Both a successful response and, on network failure, the last cached
 * response go through parseJsonDatas. That method builds MasterBean rows, toggles the empty-state
 * layout, caches a parsed response under "sub_data" and installs a fresh adapter. A refreshSub
 * event repeats the whole load.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.yf.yfstock.bean.MasterBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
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

public class SubscriberActivity extends Activity {
    private String curUserId;
    String userIdStr;
    List<MasterBean> masterList = new ArrayList<>();

    /**
     * Puts the id under the "userId" extra, which onCreate reads back into curUserId.
     */
    public static void actionStart(Context context, String id) {
        Intent intent = new Intent(context, SubscriberActivity.class);
        intent.putExtra("userId", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscriber_layout);
        // Registration happens before the first load so a refreshSub event can reach
        // onEventMainThread at once; it stays registered until the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        curUserId = getIntent().getStringExtra("userId");
        initView();
        initDatas();
    }
    private ListView mListView;
    /**
     * Empty-state layout; parseJsonDatas shows it when no row survives parsing and hides it
     * otherwise.
     */
    private LinearLayout mNextLl;
    private void initView() {
        mListView = (ListView) findViewById(R.id.sub_list);
        mNextLl = (LinearLayout) findViewById(R.id.sub_ll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so each visible period is recorded
        // as one page session.
        MobclickAgent.onPageStart("我的订阅");
        MobclickAgent.onResume(this);
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的订阅");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    /**
     * Replaced by a new adapter on every parse rather than updated in place.
     */
    CommonAdapter<MasterBean> mAdapter;
    /**
     * The request is asynchronous, and both Volley callbacks end up in parseJsonDatas. Repeated
     * calls, for example from refresh events, each queue an independent request, and the last
     * response to arrive decides what is shown.
     */
    private void initDatas() {
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://api.example:30555/yfgp/zuhe/queryinterest.do");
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
                LogUtil.e("Tag", "response error===" + error.getMessage());
                // On any Volley error the last response stored under "sub_data" is replayed, so
                // the list shows the earlier data instead of staying blank; with no cached value
                // nothing changes on screen.
                String mResult = CacheUtil.getInstance(DemoApplication.applicationContext).getString("sub_data");
                if (!TextUtils.isEmpty(mResult)) {
                    parseJsonDatas(mResult);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("userid", AccountUtil.getId());
                map.put("token", PublicMethod.getCurrentToken(SubscriberActivity.this));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Any JSON exception is swallowed, and everything after the try block still runs on whatever
     * rows were collected. A partly read response therefore still shows its rows, and the
     * visibility and adapter are set even when parsing fails.
     */
    private void parseJsonDatas(String string) {
        List<MasterBean> list = new ArrayList<>();
        boolean parsed = false;
        try {
            JSONObject jsn = new JSONObject(string);
            int status = jsn.getInt("status");
            if (status == 0) {
                // getString returns an array's JSON text, so this branch only matches a "data"
                // value that is literally empty. In that case parsed becomes true, the
                // getJSONArray call below throws, and the catch leaves the list empty, so the
                // empty layout shows and this response is still cached.
                if (TextUtils.isEmpty(jsn.getString("data"))) {
                    mNextLl.setVisibility(View.VISIBLE);
                    parsed = true;
                } else {
                    mNextLl.setVisibility(View.GONE);
                }
                JSONArray jsa = jsn.getJSONArray("data");
                for (int i = 0; i < jsa.length(); i++) {
                    JSONObject js = jsa.getJSONObject(i);
                    int gid = js.getInt("gid");
                    JSONObject jsb = js.getJSONObject("accounts");
                    int attr = jsb.getInt("attr");
                    String combineName = jsb.getString("gname");
                    int userId = jsb.getInt("userid");
                    int baseId = jsb.getInt("optigid");
                    String imgUrl = "";
                    String name = "";
                    // A record without a "user" object keeps empty strings for the image and name
                    // instead of dropping the whole record.
                    try {
                        JSONObject jsb1 = jsb.getJSONObject("user");
                        imgUrl = jsb1.getString("headImage");
                        name = jsb1.getString("userName");
                    }catch (Exception e){

                    }
                    // Records with attr 7 are left out. For example, three entries where one has
                    // attr 7 produce two rows.
                    if (7 != attr)
                        list.add(new MasterBean("",gid, combineName, 0.0, userId, 0, 0, 0, name, imgUrl, "", baseId));
                }
                parsed = true;
            }
            // Status 7 yields no rows, and a token refresh is started; this method does not retry
            // the request afterwards.
            if (7 == status) {
                GetTokenByHttp.getInstance(YFApplication.getInstance())
                        .updateToken();
            }
        } catch (Exception e) {

        }
        // Decided by the final row count, so it overrides the visibility set inside the status-0
        // branch. An all-attr-7 response shows the empty layout even though "data" was not empty.
        if(list.size()<1){
            mNextLl.setVisibility(View.VISIBLE);
        }else {
            mNextLl.setVisibility(View.GONE);
        }
        // Only responses that reached the parsed state are cached, so failed or non-zero-status
        // replies never overwrite the last good copy used by the error path.
        if (parsed && !TextUtils.isEmpty(string)){
            CacheUtil.getInstance(DemoApplication.getInstance().getApplicationContext()).putString("sub_data", string);
        }
        mListView.setAdapter(mAdapter = new CommonAdapter<MasterBean>(getApplicationContext(), list,
                R.layout.subscriber_item) {

            @Override
            public void convert(ViewHolder helper, MasterBean item) {
                helper.setText(R.id.sub_name, item.getName());
                helper.setText(R.id.sub_user, item.getUserName());
                helper.setLoaderImageBitmap(R.id.sub_touxiang, item.getUserImg());
                helper.setOnSub(R.id.sub_cancel, mContext, item.getGid());
            }

        });
        // The position indexes the same local list handed to the adapter, so row positions and
        // list entries line up.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                OthersPCActivity.actionStart(SubscriberActivity.this, "" + list.get(arg2).getUserId());
            }
        });
    }

    /**
     * EventBus delivers this on the main thread, which is required because initDatas ends in view
     * updates.
     */
    public void onEventMainThread(SimpleEventBean event) {
        if (event == SimpleEventBean.refreshSub) {
            initDatas();
        }
    }

    public void showBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
