/*
 * Lets the logged-in user enter an invitation code and submit it. determineInput checks the
 * network and that the box is not empty, shows a progress dialog and starts the POST in
 * fillInvitationCode, built from getParams_2. The response handler dismisses the dialog and passes
 * the body to parseResult, which turns the numeric status into a toast. The dialog field is shared
 * by these steps and is also dismissed in onDestroy.
 */
package com.yf.yfstock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 填写邀请码
 */
public class InputInvitationCode extends SwipeBackActivity {
    private EditText editText;
    /**
     * Created anew by createProgressDialog for each submit; both response paths dismiss it.
     */
    private CustomProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_invitation_code);
        editText = (EditText) findViewById(R.id.edt_invitation_code);
    }

    private void createProgressDialog() {
        mDialog = CustomProgressDialog.ctor(this, "请稍后...", true);
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed here so it does not outlive the activity's window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("输入邀请码");
        MobclickAgent.onResume(this);
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("输入邀请码");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, InputInvitationCode.class);
        context.startActivity(intent);
    }

    public void determineInput(View view) {
        // Without a network nothing is sent and a toast says why; an empty box is rejected before
        // the dialog appears.
        if (NetWorkUtils.isNetworkAvailable()) {
            if (TextUtils.isEmpty(editText.getText().toString())) {
                ToastUtils.showToast("请输入邀请码");
            } else {
                createProgressDialog();
                fillInvitationCode();
            }
        }else {
            ToastUtils.showToast(getResources().getString(R.string.not_network));
        }
      
    }

    private void fillInvitationCode() {
        HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/future/fillInvitationCode.do", getParams_2(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String result = new String(responseBody);
                        // The dialog closes before parsing; an empty body ends here with no toast
                        // at all.
                        mDialog.dismiss();

                        if (!TextUtils.isEmpty(result)) {
                            parseResult(result);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        mDialog.dismiss();
                        ToastUtils.showToast("操作失败，请重试");
                    }
                });
    }

    private void parseResult(String result) {
        int status;
        try {
            // A body that is not JSON shows the retry toast and stops; a missing status reads as 0
            // through getIntValue.
            status = JSON.parseObject(result).getIntValue("status");
        } catch (JSONException e) {
            ToastUtils.showToast("操作失败，请重试");
            return;
        }
        LogUtil.d("InvitationCode", "status = " + status);
        // 0 is success, Constants.FAILURE asks for a retry and 5 means the user was already
        // invited; 7 and every other value report an invalid code.
        switch (status) {
            case 0:
                ToastUtils.showToast("操作成功，对方成功获取优惠券");
                break;
            case Constants.FAILURE:
                ToastUtils.showToast("操作失败，请重试");
                break;
            case 5:
                ToastUtils.showToast("您已被邀请，不可重复邀请");
                break;
            case 7:
                ToastUtils.showToast("无效邀请码，请正确输入邀请码");
                break;
            default:
                ToastUtils.showToast("无效邀请码，请正确输入邀请码");
                break;
        }
    }

    public Map<String, String> getParams_2() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", AccountUtil.getId());
        // The code is trimmed before sending, so " AB12 " goes out as "AB12"; the user id and
        // session token accompany it.
        map.put("fillCode", editText.getText().toString().trim());
        map.put("token", PublicMethod.getCurrentToken(this));
        return map;
    }

    /**
     * 左上角返回按钮
     * @param v
     */
    public void back(View v) {
        finish();
    }
    
    @Override
    protected void leftBack() {
        // The swipe-back gesture closes the screen like the back button.
        this.finish();
    }
}
