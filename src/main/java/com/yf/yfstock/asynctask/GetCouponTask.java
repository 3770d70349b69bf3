/*
 * Fetches the user's coupons on the shared executor and posts them on the default EventBus as an
 * ArrayList of CouponBean. The token comes from getCurrentTokenBySpace, and the work branches on
 * the reply's status. Status 0 posts the list parsed from "data", and status 2 posts an empty
 * list. Any other status, an empty or "TimeOut" reply, or non-JSON text posts nothing.
 */
package com.yf.yfstock.asynctask;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.bean.CouponBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠券
 */
public class GetCouponTask {

    /**
     * 执行任务
     *
     * @param context 上下文对象
     */
    public void execute(final Context context) {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = "https://api.example:30555/yfgp/future/getCoupon.do";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userId", AccountUtil.getId());
                String token = PublicMethod.getCurrentTokenBySpace(context);
                params.put("token", token);

                String result = HttpChatUtil.sendPost(url, params);

                if (TextUtils.isEmpty(result) || result.equals("TimeOut")) {
                    // 网络超时或错误
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = JSON.parseObject(result);
                } catch (JSONException e) {
                    // 返回内容不是JSON
                    return;
                }
                // getIntValue gives 0 when "status" is absent, so a reply without that field takes
                // the success branch.
                int status = jsonObject.getIntValue("status");
                switch (status) {
                    // 获取优惠券
                    case 0:
                        String couponData = jsonObject.getString("data");
                        // Both branches post an ArrayList<CouponBean>, so one subscriber method
                        // receives either case. The cast relies on parseArray producing an
                        // ArrayList.
                        ArrayList<CouponBean> couponBeanList = (ArrayList<CouponBean>) JSON.parseArray(couponData, CouponBean.class);
                        EventBus.getDefault().post(couponBeanList);
                        break;
                    // 暂无优惠券
                    case 2:
                        // A new empty list is posted rather than nothing, giving subscribers the
                        // same event type as the success case.
                        EventBus.getDefault().post(new ArrayList<CouponBean>());
                        break;
                }
            }
        });
    }
}
