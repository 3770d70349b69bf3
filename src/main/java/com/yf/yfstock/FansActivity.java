/*
 * Shows a list of users fetched from the server for one group id, which arrives as the "gid" extra
 * set by actionStart. onCreate sends the first request through initDatas. The Volley response goes
 * to parseJsonDatas, which builds MasterBean rows, hands them to the adapter and sets the empty
 * view and the load-more footer. Reaching the end of the list fires the load-more listener, which
 * calls loadNextPage when the network is up. loadNextPage advances pageNow and requests again.
 * refreshFlag and pageNow together mark the first load, so only that response clears the adapter's
 * existing rows.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.FreeFansListAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.MasterBean;
import com.yf.yfstock.news.LoadMoreListView;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansActivity extends Activity {

    List<MasterBean> fansData = new ArrayList<MasterBean>();
    FreeFansListAdapter mAdapter;
    private LoadMoreListView mListView;
    private LinearLayout mNextLl;
    /**
     * Set to 1 before the first request and reset to 0 once the first page has replaced the
     * adapter's data.
     */
    private  int refreshFlag=0;
    /**
     * Offset that grows by 20 for each load-more request; 0 means the first page.
     */
    private int pageNow=0;
    private Handler handler;
    ProgressBar mProgressBar;
    public int curGid;
    String userIdStr;

    /**
     * Callers start the screen here so the group id always arrives under the "gid" key that
     * onCreate reads.
     */
    public static void actionStart(Context context,int gid) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("gid",gid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler=new Handler();
        setContentView(R.layout.fans_layout);
        // Without a "gid" extra the screen falls back to group 2.
        curGid= getIntent().getIntExtra("gid", 2);
        mListView= (LoadMoreListView) findViewById(R.id.fans_list);
        mNextLl= (LinearLayout) findViewById(R.id.fans_ll);
        mProgressBar= (ProgressBar) findViewById(R.id.fans_pro);
        // Load-more stays off until a response has been handled, so the footer cannot start a
        // second request before the first page arrives.
        mListView.setCanLoadMore(false);
        refreshFlag=1;
        // The request goes out before mAdapter is created a few lines below. Volley delivers
        // responses on the main thread, which is still busy in onCreate at this point, so
        // parseJsonDatas always finds the adapter set.
        initDatas();
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(NetWorkUtils.isNetworkAvailable()) {
                    loadNextPage();
                }else{
                    // No request is sent; the list is only told that loading failed for lack of
                    // network.
                    mListView.onLoadMoreNoNetWork();
                }
            }
        });
        mAdapter=new FreeFansListAdapter(FansActivity.this,fansData);
        mListView.setAdapter(mAdapter);
    }

    private void loadNextPage(){
        // The 500 ms delay runs on the main-thread Handler, so pageNow changes on the same thread
        // where parseJsonDatas reads it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNow+=20;
                // Example: after 5000 load-mores pageNow is 100000 and still loads; the next step,
                // to 100020, turns loading off and closes the footer instead.
                if(pageNow<=100000){
                    initDatas();
                }else{
                    mListView.setCanLoadMore(false);
                    mListView.onLoadMoreComplete();
                }
            }
        },500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one given to onPageEnd in onPause so the two calls
        // pair up.
        MobclickAgent.onPageStart("组合订阅"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("组合订阅");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    /**
     * POSTs type "2", the group id and the current token as form fields. Volley calls getParams
     * when it builds the body, so the token is read at send time, not when this method runs.
     */
    private void initDatas() {
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url=String.format("https://api.example:30555/yfgp/zuhe/queryfollow.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("Tag", "response -> " + response);
                        parseJsonDatas(response);
                        mProgressBar.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("Tag", "response error===" + error.getMessage());
                        // On any network or server error the empty view is shown and the spinner
                        // hidden; the rows already in the list stay as they were.
                        mNextLl.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "2");
                map.put("gid",curGid+"");
                map.put("token", PublicMethod.getCurrentToken(FansActivity.this));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    private  void parseJsonDatas(String json){
        // Final so that the item-click listener set at the end can read the rows of this response.
        final List<MasterBean> list=new ArrayList<MasterBean>();
        try{
            JSONObject jsn=new JSONObject(json);
            int status=jsn.getInt("status");
            // An expired-token status starts a token refresh, but parsing still carries on with
            // whatever this response holds.
            if(Constants.TOKEN_ERROR==status){
               GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
            }
            // getString throws if "data" is absent, which jumps to the empty catch and leaves list
            // empty.
            if(!TextUtils.isEmpty(jsn.getString("data"))){
                mNextLl.setVisibility(View.GONE);
            }else{
                mNextLl.setVisibility(View.VISIBLE);
            }
            JSONArray jsa=jsn.getJSONArray("data");
            for(int i=0;i<jsa.length();i++){
                JSONObject js=jsa.getJSONObject(i);
                int userId=js.getInt("userId");
                String name=js.getString("userName");
                String hxId=js.getString("easemobId");
                String imgUrl=js.getString("headImage");
                String brief=js.getString("userBrief");
                int ownhb=0;
                // A missing or non-integer "member" leaves ownhb at 0 instead of dropping the
                // whole row.
                try{
                    ownhb=js.getInt("member");
                }catch (Exception e){
                }
                list.add(new MasterBean(hxId,userId,name,imgUrl,ownhb,brief));
            }
        }catch (Exception e){

        }

        // Only the first response after onCreate takes this branch: it clears the old rows, resets
        // refreshFlag and scrolls to the top. Later responses have pageNow above 0 and go straight
        // to refreshData.
        if(refreshFlag==1&&pageNow==0) {
            mAdapter.getListData().clear();
            refreshFlag=0;
            mListView.setCanLoadMore(false);
            mAdapter.refreshData(list);
            mListView.setSelection(0);
        }else{
            mAdapter.refreshData(list);
        }
        // Closes the load-more footer whether or not parsing succeeded.
        mListView.onLoadMoreComplete();
        if(list.size()<20){
            mListView.setCanLoadMore(false);
        }else{
            mListView.setCanLoadMore(false);
        }
        // The listener is replaced on every response and sees only that response's list. If that
        // list is empty, taps do nothing; otherwise the position is checked against the adapter's
        // full data before the user's page opens.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(list.size()>0&&position<mAdapter.getListData().size()){
                    OthersPCActivity.actionStart(FansActivity.this, mAdapter.getListData().get(position).getUserId()+"");
                }
            }
        });

    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute requires; acts
     * like the system back key.
     */
    public void showBack(View view){
        onBackPressed();
    }
}
