/*
 * Fetches the user's cash account on a shared background executor and posts it on the default
 * EventBus as a CashAccountBean. The request carries the account id and the token from
 * getCurrentToken. If the reply is empty, is "TimeOut" or fails to parse, the task ends with
 * nothing posted, so subscribers receive no event.
 */
package com.yf.yfstock.asynctask;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.bean.CashAccountBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 获取流动资金账户信息
 */
public class GetCashAccountTask {

    /**
     * 执行任务
     */
    public void execute(final Context context) {
        // execute only queues the work and returns without waiting for the request.
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = "https://api.example:30555/yfgp/cash/getcashaccount.do";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userId", AccountUtil.getId());
                String token = PublicMethod.getCurrentToken(context);
                params.put("token", token);

                String result = HttpChatUtil.sendPost(url, params);

                if (TextUtils.isEmpty(result) || result.equals("TimeOut")) {
                    // 网络超时或错误
                    return;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    String cashData = jsonObject.getString("data");
                    // Only the "data" field is read, and its JSON text is parsed a second time
                    // into the bean. The outer status field is not consulted before posting.
                    CashAccountBean cashAccountBean = JSON.parseObject(cashData, CashAccountBean.class);
                    EventBus.getDefault().post(cashAccountBean);
                } catch (Exception e) {
                }
            }
        });
    }
}
