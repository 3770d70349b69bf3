/*
 * Fetches the gold account on the shared executor, taking the token through the application
 * context, and posts the result wrapped in a GoldAccountEvent on the default EventBus. execute
 * only forwards to doInBackground, which queues the work and returns without waiting. Status 0
 * posts the parsed account. Status -4 asks GetTokenByHttp to refresh the token and does not repeat
 * this request. Any other status, a null parse result or a JSON error ends with nothing posted.
 */
package com.yf.yfstock.asynctask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.bean.GoldAccountJSONBeen;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 获取金币账户信息的task
 */
public class GetGoldAccountTask {

    public void execute() {
        doInBackground();
    }

    /**
     * The varargs are ignored and nothing is returned; the body runs on ExecutorManager's pool,
     * not on an AsyncTask.
     */
    protected void doInBackground(Void... params) {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = "https://api.example:30555/yfgp/account/getaccount.do";
                HashMap<String, String> params = new HashMap<String, String>();
                String token = PublicMethod.getCurrentTokenBySpace(YFApplication.getInstance().getApplicationContext());
                params.put("token", token);
                params.put("userId", AccountUtil.getId());
                // The reply is not screened for empty or "TimeOut" text here. A null or empty
                // reply gives null from parseObject, which the check below stops. Other text that
                // is not JSON ends in the JSONException catch.
                String jsonStr = HttpChatUtil.sendPost(url, params);
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSON.parseObject(jsonStr);
                    if (jsonObject == null) {
                        return;
                    }

                    int status = jsonObject.getIntValue("status");
                    switch (status) {
                        // 获取
                        case 0:
                            String accountData = jsonObject.getString("data");
                            GoldAccountJSONBeen account = JSON.parseObject(accountData, GoldAccountJSONBeen.class);
                            EventBus.getDefault().post(new GoldAccountEvent(account));
                            break;
                        // 过期
                        case -4:
                            // Only the token is refreshed and no event is posted, so the caller
                            // has to run the task again to get the account.
                            GetTokenByHttp.getInstance(YFApplication.getInstance().getApplicationContext()).updateToken();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 金币账户改变的事件
     */
    public class GoldAccountEvent {
        /**
         * Holds the parsed account as given, which is null if "data" was missing. The event is an
         * inner class, so the run method creates it through the enclosing task instance.
         */
        GoldAccountJSONBeen bean;

        public GoldAccountEvent(GoldAccountJSONBeen accountBeen) {
            bean = accountBeen;
        }

        public GoldAccountJSONBeen getGoldAccount() {
            return bean;
        }
    }

}
