/*
 * Fetches the integral account as an AsyncTask and stores its level and id in AccountUtil instead
 * of posting an event. doInBackground takes the raw token from GetTokenByHttp and sends its second
 * space-separated part with the user id. On status 0 it parses the whole reply into
 * IntegralJSONBeen; on -4 it requests a token refresh. The raw reply text is the result, or ""
 * when there is no token or no reply.
 */
package com.yf.yfstock.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.bean.IntegralJSONBeen;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;

import java.util.HashMap;

/**
 * 获取积分账户的异步任务
 */
public class GetIntegralAccountTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        String url = "https://api.example:30555/yfgp/integral/getintegral.do";
        HashMap<String, String> httpParams = new HashMap<>();
        GetTokenByHttp httpTokenUtil = GetTokenByHttp.getInstance(YFApplication.getInstance().getApplicationContext());
        String token = httpTokenUtil.getToken();
        String jsonStr = "";
        if (token != null) {
            // The stored token is split on spaces and its second part is sent; for example, "x y"
            // sends "y". A token with no space throws ArrayIndexOutOfBoundsException, which the
            // JSONException catch below does not cover.
            token = token.split(" ")[1];
            httpParams.put("token", token);
            httpParams.put("userId", AccountUtil.getId());
            jsonStr = HttpChatUtil.sendPost(url, httpParams);

            if (jsonStr == null || TextUtils.isEmpty(jsonStr)) {
                return "";
            }

            try {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                int status = jsonObject.getIntValue("status");
                switch (status) {
                    //获取
                    case 0:
                        // The full reply is parsed, not just "data", because IntegralJSONBeen
                        // holds the data object as its own field. If that field is missing, the
                        // next line throws NullPointerException.
                        IntegralJSONBeen integralJsonBeen = JSON.parseObject(jsonStr, IntegralJSONBeen.class);
                        AccountUtil.setIntegralLevel(integralJsonBeen.data.integralLevel);
                        AccountUtil.setIntegralId(integralJsonBeen.data.integralId);
                        break;
                    //过期
                    case -4:
                        httpTokenUtil.updateToken();
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Any status other than 0 or -4 still returns the reply text. onPostExecute is not
        // overridden here, so this class makes no use of the result.
        return jsonStr;
    }


}
