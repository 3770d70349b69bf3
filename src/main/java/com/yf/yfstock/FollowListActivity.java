/*
 * Lists the follow entries for one group and opens an entry when it is tapped. onCreate reads the
 * group id, finds the views and calls queryFollowData, which posts the request on a queue this
 * activity owns. parseFollowData turns the response into MasterBean rows, binds a fresh
 * CommonAdapter and sets the click handler. The queue is created lazily and stopped in onDestroy.
 */
package com.yf.yfstock;

import android.app.Activity;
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
import com.android.volley.toolbox.Volley;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.MasterBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.listhome.FreeListHome;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowListActivity extends Activity {

    List<MasterBean> masterList = new ArrayList<MasterBean>();
    CommonAdapter<MasterBean> mAdapter;
    private ListView mListView;
    private LinearLayout mNextLl;
    /**
     * Read from the "gid" extra, falling back to 2 when it is absent.
     */
    private int curGid;
    String userIdStr;
    /**
     * Built from this activity's context on first request and stopped in onDestroy, which halts
     * its dispatcher threads.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_list_layout);
        curGid=getIntent().getIntExtra("gid",2);
        initView();
        queryFollowData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("跟单列表"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("跟单列表");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    private void initView(){
        mListView= (ListView) findViewById(R.id.follow_list);
        mNextLl= (LinearLayout) findViewById(R.id.follow_ll);
    }

    private void queryFollowData() {

        // Created on first use and reused by any later call.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
        }
        String url=String.format("https://api.example:30555/yfgp/zuhe/queryfollow.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("Tag", "response -> " + response);
                        parseFollowData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("Tag", "response error===" + error.getMessage());
                        // On error the empty view is shown; any list already bound stays as it
                        // was.
                        mNextLl.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the token is read at send time.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "1");
                map.put("gid",curGid+"");
                map.put("token",PublicMethod.getCurrentToken(FollowListActivity.this));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    private void parseFollowData(String json){
        // Final so the click listener below indexes the same rows the adapter shows.
        final List<MasterBean> list=new ArrayList<MasterBean>();
        try{
            JSONObject jsn=new JSONObject(json);
            int status=jsn.getInt("status");
            if(Constants.TOKEN_ERROR==status){
                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
            }
            // The empty view is shown when "data" is absent, is not an array, or has no entries.
            if(jsn.optJSONArray("data") != null && jsn.optJSONArray("data").length() > 0){
                mNextLl.setVisibility(View.GONE);
            }else{
                mNextLl.setVisibility(View.VISIBLE);
            }
            // getJSONArray throws when "data" is missing, jumping to the catch with an empty list.
            // An entry that fails partway ends the loop, but rows added before it are still shown.
            JSONArray jsa=jsn.getJSONArray("data");
            for(int i=0;i<jsa.length();i++){
                JSONObject js=jsa.getJSONObject(i);
                // The entry's subgid, not the page's gid, becomes the bean's group id that a tap
                // passes to FreeListHome.
                int gid=js.getInt("subgid");
                double asset=js.getDouble("amount");
                JSONObject js1=js.getJSONObject("accounts");
                int userId=js1.getInt("userid");
                String gname=js1.getString("gname");
                String name="",imgUrl="";
                // A missing "user" object leaves the name and image blank but keeps the row.
                try{
                JSONObject js2=js1.getJSONObject("user");
                name=js2.getString("userName");
                imgUrl=js2.getString("headImage");
            }catch (Exception e){
            }
                list.add(new MasterBean(null,gid,gname,asset,userId,0,0,0,name,imgUrl,null,0));
            }
        }catch (Exception e){

        }
        // A new adapter is built from each response's list, replacing any earlier one rather than
        // merging rows.
        mListView.setAdapter(mAdapter=new CommonAdapter<MasterBean>(getApplicationContext(),list,R.layout.follow_list_item) {
            @Override
            public void convert(ViewHolder helper, MasterBean item) {
                helper.setText(R.id.follow_item_name,item.getName());
                helper.setLoaderImageBitmap(R.id.follow_item_img,item.getUserImg());
                helper.setText(R.id.follow_item_user,item.getUserName());
                helper.setText(R.id.follow_item_asset,item.getIncome()+"");
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped entry's group id together with its owner's id as a string.
                FreeListHome.actionStart(FollowListActivity.this,list.get(position).getGid(),list.get(position).getUserId()+"");
            }
        });

    }

    public void showBack(View view){
        onBackPressed();
    }
}
