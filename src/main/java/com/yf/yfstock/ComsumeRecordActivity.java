/*
 * Lists the signed-in user's fee records. onCreate turns off the XListView header, footer and pull
 * refresh, attaches an empty ComsumeAdapter, and calls getData. getData posts the user id and
 * token, filters the returned records, and hands the kept ones to mAdapter.updateList.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.yf.yfstock.adapter.ComsumeAdapter;
import com.yf.yfstock.bean.ComsumeRecordBean;
import com.yf.yfstock.friends.XListView;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ComsumeRecordActivity extends Activity {

    XListView listView;
    ComsumeAdapter mAdapter;
    Activity context;
    String accountId;

    public static void actionStart(Context context){
        Intent  intent = new Intent(context, ComsumeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comsume_record);
        super.onCreate(savedInstanceState);
        listView = (XListView) findViewById(R.id.list);
        listView.hideHeader();
        listView.hideFooter();
        listView.setPullRefreshEnable(false);
        context = this;
        accountId = AccountUtil.getGoldId();
        // The adapter starts empty and only getData's success path fills it.
        mAdapter = new ComsumeAdapter(context);
        listView.setAdapter(mAdapter);
        getData();
    }

    void getData(){
        String url = "https://stockserver.example:30555/yfgp/cash/getownorder.do";
        HashMap<String,String> params = new HashMap<>();
        params.put("userId",AccountUtil.getId());
        // Sends the second space-separated part of the stored token. A token with no space makes
        // index 1 throw ArrayIndexOutOfBoundsException, which ends onCreate.
        String token = GetTokenByHttp.getInstance(context).getToken().split(" ")[1];
        params.put("token",token);
        // Only onSuccess with a JSON object body is overridden here, so a failed request leaves
        // the list empty with no message.
        HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The length check skips "[]" (two characters) and shorter strings, so an
                    // empty array leaves the adapter as it was.
                    if (response.getInt("status") == 0 && response.getString("data").length() > 2) {
                        ArrayList<ComsumeRecordBean> tempData = (ArrayList<ComsumeRecordBean>) JSON.parseArray( response.getString("data"), ComsumeRecordBean.class);
                        ArrayList<ComsumeRecordBean> list = new ArrayList<>();
                        // Trade type 16 is judged by the remaining fee, all others by the total fee
                        for(ComsumeRecordBean bean:tempData){
                            if(bean.tradeType == 16){
                                // Records with a zero or negative value are dropped; for example,
                                // a type-16 record with feeLeft 0 is hidden even if its feeTotal
                                // is positive.
                                if(bean.feeLeft>0){
                                    list.add(bean);
                                }
                            }else {
                               if(bean.feeTotal > 0){
                                   list.add(bean);
                               }
                            }
                        }
                        mAdapter.updateList(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The handler's default success handling runs even when parsing above failed.
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    public void back(View v){
        finish();
    }
}
