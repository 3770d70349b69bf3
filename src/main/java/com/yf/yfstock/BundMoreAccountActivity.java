/*
 * Shows which third-party accounts (QQ through QZone, Sina Weibo, WeChat) are linked to the user's
 * phone-based account and lets the user link another. onCreate copies the saved phone and account
 * names from AccountUtil into fields, finds the views, then fills them and sets the bound flags.
 * Tapping a row opens a confirmation dialog if that platform is bound, or otherwise authorizes
 * through ShareSDK. Both the stored-credentials path and the onComplete callback start a
 * BundMoreAccount task, which posts the link to the server and on success saves the name and ID
 * and updates the row.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.chatuidemo.Constant;
import com.mob.tools.utils.UIHandler;
import com.yf.yfstock.fragment.CustomDialog;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BundMoreAccountActivity extends Activity implements View.OnClickListener,
        PlatformActionListener, Handler.Callback {
    /**
     * Rows the user taps to bind or unbind; onClick picks the platform from the row's view id.
     */
    private RelativeLayout ll_qq, ll_sina, ll_weChat;
    private TextView qq_text, sina_text, weChat_text, phone_text;
    /**
     * These flags decide in onClick between the unbind dialog and authorization; they become true
     * in putDataIntoView when a saved name is non-empty, or after a successful bind.
     */
    boolean bundedQQ = false;
    boolean bundedWeChat = false;
    boolean bundedSina = false;
    /**
     * Copies of the saved account values, filled by loadBundStatus and kept in step with
     * AccountUtil by setLocalDataAndRefreshUi.
     */
    String phone = "";
    String qName = "";
    String qId = "";
    String weName = "";
    String weId = "";
    String sinaName = "";
    String sinaId = "";
    String headUri = "";
    /**
     * Shared by the three unbind confirmation dialogs built in onClick.
     */
    CustomDialog.AlertListener mydialogListener = new CustomDialog.AlertListener() {
        @Override
        public void onClickOK(String phoneStr) {

        }

        @Override
        public void onClickCancel() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and loadBundStatus must run
        // before putDataIntoView, which reads the fields it fills.
        setContentView(R.layout.activity_boundmore_third);
        loadBundStatus();
        initView();
        putDataIntoView();
        super.onCreate(savedInstanceState);
    }

    public void back(View v) {
        finish();
    }

    private void initView() {
        ll_qq = (RelativeLayout) findViewById(R.id.ll_qq);
        ll_qq.setOnClickListener(this);
        ll_sina = (RelativeLayout) findViewById(R.id.ll_sina);
        ll_sina.setOnClickListener(this);
        ll_weChat = (RelativeLayout) findViewById(R.id.ll_weChat);
        ll_weChat.setOnClickListener(this);
        phone_text = (TextView) findViewById(R.id.phone_text);
        qq_text = (TextView) findViewById(R.id.qq_text);
        sina_text = (TextView) findViewById(R.id.sina_text);
        weChat_text = (TextView) findViewById(R.id.weChat_text);
    }

    /**
     * Bound state is judged by the names, not the IDs: if AccountUtil.getQName() returned null or
     * "", the QQ row keeps its layout text, bundedQQ stays false, and a tap on it starts
     * authorization.
     */
    private void putDataIntoView() {
        if (!TextUtils.isEmpty(phone)) {
            phone_text.setText(phone);
        }
        if (!TextUtils.isEmpty(qName)) {
            bundedQQ = true;
            qq_text.setText(qName);

        }
        if (!TextUtils.isEmpty(weName)) {
            bundedWeChat = true;
            weChat_text.setText(weName);
        }
        if (!TextUtils.isEmpty(sinaName)) {
            bundedSina = true;
            sina_text.setText(sinaName);
        }
    }

    private void loadBundStatus() {
        phone = AccountUtil.getPhone();
        qName = AccountUtil.getQName();
        qId = AccountUtil.getQId();
        sinaId = AccountUtil.getSinaId();
        sinaName = AccountUtil.getSinaName();
        weId = AccountUtil.getWeChatId();
        weName = AccountUtil.getWeChatName();
    }

    @Override
    public void onClick(View view) {
        // Each case follows one rule: a bound platform gets a confirmation dialog, while an
        // unbound one is authorized through a new ShareSDK Platform of that type, QZone standing
        // for QQ.
        switch (view.getId()) {
            case R.id.ll_sina:
                if (bundedSina) {
                    Toast.makeText(this, "解绑Sina", Toast.LENGTH_SHORT).show();
                    CustomDialog dialog = new CustomDialog("解绑后将无法用新浪登录",
                            null, "确定", "取消", false,
                            mydialogListener);
                    dialog.show(getFragmentManager(), "EditNameDialog");
                } else {
                    Platform plat = new SinaWeibo(this);
                    authorize(plat);
                }
                break;
            case R.id.ll_weChat:
                if (bundedWeChat) {
                    Toast.makeText(this, "解绑WeChat", Toast.LENGTH_SHORT).show();
                    CustomDialog dialog = new CustomDialog("解绑后将无法用微信登录",
                            null, "确定", "取消", false,
                            mydialogListener);
                    dialog.show(getFragmentManager(), "EditNameDialog");
                } else {
                    Platform plat = new Wechat(this);
                    authorize(plat);
                }
                break;
            case R.id.ll_qq:
                if (bundedQQ) {
                    Toast.makeText(this, "解绑qq", Toast.LENGTH_SHORT).show();
                    CustomDialog dialog = new CustomDialog("解绑后将无法用QQ登录",
                            null, "确定", "取消", false,
                            mydialogListener);
                    dialog.show(getFragmentManager(), "EditNameDialog");
                } else {
                    Platform plat = new QZone(this);
                    authorize(plat);
                }
                break;
        }
    }

    /**
     * Binding is reached in two ways. If the platform already holds valid authorization and a
     * stored user ID, the bind task starts at once from the stored ID, name and icon, and the
     * return skips the listener setup. Otherwise showUser asks for the user, and the result
     * arrives in onComplete, onCancel or onError.
     */
    private void authorize(Platform plat) {
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                // 平台已授权，直接用已有账号信息绑定
                UIHandler.sendEmptyMessage(Constant.MSG_USERID_FOUND, this);
                // getImformation only posts MSG_LOGIN for the login toast; its userId and userInfo
                // arguments are not read.
                getImformation(plat.getName(), userId, null);
                Log.d("AUTHOR", "NAME:" + plat.getDb().getUserName());
                Log.d("AUTHOR", "ICON:" + plat.getDb().getUserIcon());
                Log.d("AUTHOR", "ID:" + plat.getDb().getUserId());
                String thirdAccountId = plat.getDb().getUserId();
                String thirdAccountIcon = plat.getDb().getUserIcon();
                String thirdAccountName = plat.getDb().getUserName();
                String phone = AccountUtil.getPhone();
                new BundMoreAccount(this, phone, thirdAccountId, thirdAccountName, thirdAccountIcon, plat.getName()).execute();
                return;
            }
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        // showUser(null) requests the signed-in user's own profile, so the callbacks report it
        // with action Platform.ACTION_USER_INFOR, which each of them checks.
        plat.showUser(null);
    }

    /**
     * UIHandler delivers the message to this activity's handleMessage.
     */
    private void getImformation(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = Message.obtain();
        msg.what = Constant.MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);

    }

    /**
     * Maps each message code to a short toast; returning false reports the message as not
     * consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Constant.MSG_USERID_FOUND: {
                Toast.makeText(this, "发现userID", Toast.LENGTH_SHORT).show();
            }
            break;
            case Constant.MSG_LOGIN: {
                Toast.makeText(this, "正在登陆", Toast.LENGTH_SHORT).show();
            }
            break;
            case Constant.MSG_AUTH_CANCEL: {
                Toast.makeText(this, "验证取消", Toast.LENGTH_SHORT).show();
            }
            break;
            case Constant.MSG_AUTH_ERROR: {
                Toast.makeText(this, "验证错误", Toast.LENGTH_SHORT).show();
            }
            break;
            case Constant.MSG_AUTH_COMPLETE: {
                Toast.makeText(this, "验证完成", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(Constant.MSG_AUTH_CANCEL, this);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(Constant.MSG_AUTH_COMPLETE, this);
            getImformation(platform.getName(), platform.getDb().getUserId(), hashMap);
        }
        String thirdAccountId = platform.getDb().getUserId();
        String thirdAccountIcon = platform.getDb().getUserIcon();
        String phone = AccountUtil.getPhone();
        String thirdAccountName = platform.getDb().getUserName();
        new BundMoreAccount(this, phone, thirdAccountId, thirdAccountName, thirdAccountIcon, platform.getName()).execute();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Only user-info failures get a toast, but the stack trace is printed for every error.
        if (i == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(Constant.MSG_AUTH_ERROR, this);
        }
        throwable.printStackTrace();

    }

    /**
     * Posts one phone-to-third-party link off the main thread and reports the outcome as a
     * Constant code. It holds the context weakly for its toasts, but as an inner class it updates
     * the activity's views and fields directly.
     */
    class BundMoreAccount extends AsyncTask<Void, Void, Integer> {
        WeakReference<Context> weakReference;
        String phoneNum;
        String thirdId;
        String name;
        String platName;
        String icon;
        String type;

        public BundMoreAccount(Context context, String phone, String third_id, String thirdName, String icon, String platName) {
            weakReference = new WeakReference<Context>(context);
            phoneNum = phone;
            thirdId = third_id;
            name = thirdName;
            this.platName = platName;
            this.icon = icon;
            // Server type label: QZone maps to "QQ", SinaWeibo to "微博", and any other name, WeChat
            // included, falls through to "微信".
            if (platName.equals(QZone.NAME)) {
                type = "QQ";
            } else if (platName.equals(SinaWeibo.NAME)) {
                type = "微博";
            } else {
                type = "微信";
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Only phone, ID, type and name are sent; platName is kept for
            // setLocalDataAndRefreshUi.
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phoneNum);
            params.put("thirdAccountId", thirdId);
            params.put("type", type);
            params.put("thirdAccountName", name);
            String url = "https://stock-api.example:30555/yfgp/loginByThirdAppAccount/validatePhoneWhenDSFDL.do";
            String data = HttpChatUtil.sendPost(url, params);
            // A null or empty reply, or the literal "timeOut" returned by HttpChatUtil, counts as
            // a network problem.
            if (TextUtils.isEmpty(data) || data.equals("timeOut")) {
                return Constant.NET_PROBLEM;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                String status = jsonObject.getString("status");
                // Status "0" means bound and "1" a refusal. Any other status, a missing status key
                // or malformed JSON all end at FAIL.
                if (status.compareTo("1") == 0) {
                    return Constant.FAIL;
                } else if (status.compareTo("0") == 0) {
                    return Constant.BUNDLE_SUCC;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Constant.FAIL;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // If the context has been collected, no toast is shown and the local state is left
            // unchanged.
            if (weakReference.get() == null)
                return;
            switch (integer) {
                case Constant.BUNDLE_SUCC:
                    Toast.makeText(weakReference.get(), "绑定成功", Toast.LENGTH_SHORT).show();
                    setLocalDataAndRefreshUi();
                    break;
                case Constant.FAIL:
                    Toast.makeText(weakReference.get(), "未知错误，绑定失败", Toast.LENGTH_SHORT).show();
                    break;
                case Constant.NET_PROBLEM:
                    Toast.makeText(weakReference.get(), "网络有问题，稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.onPostExecute(integer);
        }

        /**
         * Saves the new link through AccountUtil, shows the name in the matching row and sets the
         * bound flag, so a later tap on that row opens the unbind dialog instead of authorizing
         * again. A platName that matches none of the three changes nothing.
         */
        void setLocalDataAndRefreshUi() {
            if (platName.equals(Wechat.NAME)) {
                AccountUtil.setWeChatId(thirdId);
                AccountUtil.setWechatName(name);
                weChat_text.setText(name);
                weName = name;
                weId = thirdId;
                bundedWeChat = true;
            } else if (platName.equals(SinaWeibo.NAME)) {
                AccountUtil.setSinaId(thirdId);
                AccountUtil.setSinaName(name);
                sina_text.setText(name);
                sinaName = name;
                sinaId = thirdId;
                bundedSina = true;
            } else if (platName.equals(QZone.NAME)) {
                AccountUtil.setQQId(thirdId);
                AccountUtil.setQQname(name);
                qq_text.setText(name);
                qName = name;
                qId = thirdId;
                bundedQQ = true;
            }
        }
    }
}
