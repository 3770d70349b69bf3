/*
 * Fetches the user's invitation code on the shared executor and posts it on the default EventBus
 * as an InvitationBean. Only the user id is sent, with no token. An empty or "TimeOut" reply,
 * non-JSON text, or any status other than 0 ends the task with nothing posted.
 */
package com.yf.yfstock.asynctask;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.bean.InvitationBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.HttpChatUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 获取邀请码
 */
public class GetInvitationCodeTask {



    /**
     * 执行任务
     */
    public void execute() {
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = "https://api.example:30555/yfgp/future/getInvitationCode.do";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userId", AccountUtil.getId());

                String result = HttpChatUtil.sendPost(url, params);

                if (TextUtils.isEmpty(result) || result.equals("TimeOut")) {
                    // 网络超时或错误
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = JSON.parseObject(result);
                } catch (JSONException e) {
                    // 返回内容无法解析
                    return;
                }
                // getIntValue gives 0 for a missing "status" field, so such a reply is treated as
                // success and its "data" is parsed.
                int status = jsonObject.getIntValue("status");
                switch (status) {
                    // 获取邀请码
                    case 0:
                        String invitationData = jsonObject.getString("data");
                        // The "data" text is parsed a second time into the bean. It is posted with
                        // no wrapper event, so subscribers match on InvitationBean itself.
                        InvitationBean invitationBean = JSON.parseObject(invitationData, InvitationBean.class);
                        EventBus.getDefault().post(invitationBean);
                        break;
                }
            }
        });
    }
}
