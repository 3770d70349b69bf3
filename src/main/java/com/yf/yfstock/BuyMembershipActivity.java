/*
 * Screen for buying a senior membership with paid plans or coupons. initViews wires the five plan
 * rows, their image buttons and the upgrade button to onClick, shows the refresh spinner, and then
 * fetches the coupon list and the membership status together. Plans 1–4 go through startUpgrade to
 * PayEmptyBoxActivity with request code 1235. Its result reaches onActivityResult, which calls
 * either the no-password or the password update request. Plan 5 needs at least ten coupons and a
 * confirm dialog; it then calls useCoupon and then the no-password update. Fields such as
 * selectType, monthAdd, moneyToGive, couponBeans and progressDialog carry state between these
 * asynchronous steps.
 */
package com.yf.yfstock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.bean.CouponBean;
import com.yf.yfstock.bean.MembershipBean;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 *购买高级会员页面
 */
@SuppressWarnings("deprecation")
public class BuyMembershipActivity extends SwipeBackActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * The chosen plan: 0 means none is chosen yet, 1–4 are the 1, 3, 6 and 12-month plans, and 5
     * is the coupon exchange. startUpgrade rejects any value outside 1..5 with a toast.
     */
    private int selectType = 0;
    private static final String COUPON_ONE_MONTH_DESCRIPTION = "股哥高级用户1个月";
    private static final String COUPON_THREE_MONTH_DESCRIPTION = "股哥高级用户3个月";
    private static final String COUPON_SIX_MONTH_DESCRIPTION = "股哥高级用户6个月";
    private static final String COUPON_TWELVE_MONTH_DESCRIPTION = "股哥高级用户12个月";

    /**
     * Price of each plan. startUpgrade copies it into moneyToGive, which is handed to the payment
     * screen and later sent as feeTotal on the password route.
     */
    private static final int COUPON_ONE_MONTH_MONEY = 800;
    private static final int COUPON_THREE_MONTH_MONEY = 2100;
    private static final int COUPON_SIX_MONTH_MONEY = 4000;
    private static final int COUPON_TWELVE_MONTH_MONEY = 8000;
    private TextView couponCount;
    /**
     * Size of the last fetched coupon list. Plan 5 needs at least 10, and getCouponIds uses this
     * value as the upper bound of its loop.
     */
    private int currentCouponCount = 0;
    private ImageButton memberImgB1;
    private ImageButton memberImgB2;
    private ImageButton memberImgB3;
    private ImageButton memberImgB4;
    private ImageButton memberImgB5;
    private RelativeLayout memberChose05;
    /**
     * Set by startUpgrade and read later, after the payment screen returns, by the payment
     * requests. These values persist from the last selection.
     */
    private int moneyToGive=0;
    /**
     * Only sent when it is non-zero. The coupon confirm path forces it to 1 before exchanging
     * coupons.
     */
    private int  monthAdd=  0;//会员增加月份
    private String memberShipType;
    /**
     * Stays null until a getCouponCount call succeeds with status 0. The coupon confirm path
     * checks it before use.
     */
    private ArrayList<CouponBean> couponBeans = null;
    /**
     * Confirm dialog for plan 5. This activity is its click listener, so its tv_cancle and
     * tv_determine buttons arrive in onClick.
     */
    private Dialog dialog;
    /**
     * Replaced on every showDialog call. Each request callback dismisses whichever instance was
     * shown last.
     */
    private CustomProgressDialog progressDialog;
    private Button upgrade;//升级按钮
    private TextView messageRemind;
    private SwipeRefreshLayout refreshLayout;//刷新显示区域

    public static void actionStart(Context context){
        context.startActivity(new Intent(context, BuyMembershipActivity.class));
    }


    /**
     * 获取金币券的数量
     */
    private void getCouponCount() {
        // Posts the user id and token. On status 0 the data array is parsed into CouponBean
        // objects, and couponBeans and currentCouponCount are replaced. For example, seven coupons
        // produce the text with count 7 shown in gray.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", AccountUtil.getId());
        map.put("token", PublicMethod.getCurrentToken(this));
        HttpChatUtil.AsyncPost("https://api.stock-app.example:30555/yfgp/future/getCoupon.do", map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    int status = jsonObject.getIntValue("status");
                    if (status == 0) {
                        // The spinner is stopped here only on status 0 and in onFailure. Any other
                        // status leaves it to the membership request.
                        refreshLayout.setRefreshing(false);
                        couponBeans = (ArrayList<CouponBean>) JSON.parseArray(jsonObject.getString("data"), CouponBean.class);
                        currentCouponCount = couponBeans.size();
                        couponCount.setTextColor(getResources().getColor(R.color.contact_item_text));
                        couponCount.setText("已有金券  " + currentCouponCount + "张");
                        // A count of 0 keeps the colour set just above. A count from 1 to 9 turns
                        // gray. A count of 10 or more, enough for plan 5, keeps the normal colour.
                        if (currentCouponCount > 0&& currentCouponCount < 10) {
                            couponCount.setTextColor(getResources().getColor(R.color.gray));
                        } else if(currentCouponCount >= 10){
                            couponCount.setTextColor(getResources().getColor(R.color.contact_item_text));
                        }
                    } else {
                        couponCount.setTextColor(getResources().getColor(R.color.gray));
                        couponCount.setText("暂无股哥金券");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                refreshLayout.setRefreshing(false);
                couponCount.setTextColor(getResources().getColor(R.color.gray));
                couponCount.setText("暂无股哥金券");
            }
        });
    }
    /**
     *获取是否是高级会员
     */
   private void getIsSeniorMember(){
       // Reuses the update endpoint with monthAdd fixed to "0". The reply carries the membership
       // dates, which praseResult turns into the banner and button text.
       Map<String,String> map = new HashMap<String, String>();
       map.put("userId",AccountUtil.getId());
       map.put("monthAdd", "0");
       map.put("token",PublicMethod.getCurrentToken(this));
       HttpChatUtil.AsyncPost("https://api.stock-app.example:30555/yfgp/future/updateMem.do",map,new AsyncHttpResponseHandler(){
           @Override
           public void onSuccess(int i, Header[] headers, byte[] bytes) {
               String result = new String(bytes);
               if (!TextUtils.isEmpty(result)) {
                   praseResult(result);
               }
           }

           @Override
           public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
               refreshLayout.setRefreshing(false);
           }
       });
   }

    /**
     * 解析会员信息并更新界面
     * @param result
     */
    private void praseResult(String result) {
        // Only status 0 changes the UI. The branches run in order, so the expired branch is
        // reached only when the active test has failed.
        JSONObject jsonObject = JSON.parseObject(result);
        int status = jsonObject.getIntValue("status");
        if (status == 0) {
            refreshLayout.setRefreshing(false);
            MembershipBean membershipBean = JSONObject.parseObject(jsonObject.getString("data"), MembershipBean.class);
            String consumeTime = membershipBean.getConsumeTime();
            String expireTime = membershipBean.getExpireTime();
            // Active means both times are non-empty, they differ, and DateUtil.compareTime accepts
            // expireTime.
            if (isSeniorMember(consumeTime,expireTime)) {//如果是会员
                messageRemind.setVisibility(View.VISIBLE);
                messageRemind.setBackgroundResource(R.color.member_ship_message2);
                messageRemind.setText("您已是高级用户(" + formatTime(consumeTime) + "-" + formatTime(expireTime) + ")");
                upgrade.setText("充值");
            } else if(isExpireTime(consumeTime,expireTime)) {//如果过期
                messageRemind.setVisibility(View.VISIBLE);
                messageRemind.setBackgroundResource(R.color.member_ship_message);
                messageRemind.setText("高级用户已经失效，请您充值。");
                upgrade.setText("充值");
            }else {//不是高级用户
                upgrade.setText("升级");
            }
        }
    }

    /**
     * 格式化时间
     * @param time
     */
    private String formatTime(String time) {
        // Keeps the first 10 characters and turns '-' into '.'. Empty or null input gives "". A
        // non-empty string shorter than 10 characters makes substring throw.
        return TextUtils.isEmpty(time) ? "" : time.substring(0, 10).replaceAll("-", ".");
    }
    /**
     *判断是否是高级会员
     */
    private boolean isSeniorMember(String consumeTime,String expireTime) {
            return !TextUtils.isEmpty(consumeTime) && !TextUtils.isEmpty(expireTime) && !consumeTime.equals(expireTime) && DateUtil.compareTime(expireTime);
    }

    /**
     *判断是否过期
     */
    private boolean isExpireTime(String consumeTime, String expireTime){
        return !TextUtils.isEmpty(consumeTime) && !TextUtils.isEmpty(expireTime) && !consumeTime.equals(expireTime);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buymembership);
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        // Each row and its image button share one onClick case, so tapping either one selects the
        // same plan.
        upgrade = (Button) findViewById(R.id.btn_upgrade);
        upgrade.setOnClickListener(this);
        couponCount = (TextView) findViewById(R.id.tv_coupon_count);
        messageRemind = (TextView) findViewById(R.id.tv_message);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        PublicMethod.initSwipeRefreshColor(refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        findViewById(R.id.memberChose01).setOnClickListener(this);
        findViewById(R.id.memberChose02).setOnClickListener(this);
        findViewById(R.id.memberChose03).setOnClickListener(this);
        findViewById(R.id.memberChose04).setOnClickListener(this);
        // Only row 5 is kept in a field. Rows 1–4 just get a listener.
        memberChose05 = (RelativeLayout) findViewById(R.id.memberChose05);
        memberChose05.setOnClickListener(this);

        memberImgB1 = (ImageButton) findViewById(R.id.memberImgB1);
        memberImgB2 = (ImageButton) findViewById(R.id.memberImgB2);
        memberImgB3 = (ImageButton) findViewById(R.id.memberImgB3);
        memberImgB4 = (ImageButton) findViewById(R.id.memberImgB4);
        memberImgB5 = (ImageButton) findViewById(R.id.memberImgB5);

        memberImgB1.setOnClickListener(this);
        memberImgB2.setOnClickListener(this);
        memberImgB3.setOnClickListener(this);
        memberImgB4.setOnClickListener(this);
        memberImgB5.setOnClickListener(this);
        // start() queues a runnable that turns the spinner on. Without a network, the runnable
        // below is queued after it on the same view, so it runs later and turns the spinner off
        // again.
        start();
        if (NetWorkUtils.isNetworkAvailable()) {
            getCouponCount();
            getIsSeniorMember();
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });

        }
    }

    public void back(View v) {
        finish();
    }

    /**
     * 标记选择的升级类型
     * @param index
     */
    private void markSelectType(int index) {
        // Clears every highlight first, so at most one plan shows as selected. An index outside
        // 1..5 leaves all plans cleared and selectType unchanged.
        resetImageButton();
        switch (index) {
            case 1:
                memberImgB1.setImageResource(R.drawable.select_senior_member_type_selector);
                selectType = 1;
                break;
            case 2:
                memberImgB2.setImageResource(R.drawable.select_senior_member_type_selector);
                selectType = 2;
                break;
            case 3:
                memberImgB3.setImageResource(R.drawable.select_senior_member_type_selector);
                selectType = 3;
                break;
            case 4:
                memberImgB4.setImageResource(R.drawable.select_senior_member_type_selector);
                selectType = 4;
                break;
            case 5:
                memberImgB5.setImageResource(R.drawable.select_senior_member_type_selector);
                selectType = 5;
                break;
        }
    }

    /**
     * 重置所有的选择按钮
     */
    private void resetImageButton() {
        memberImgB1.setImageResource(R.drawable.select_senior_member_type_normal);
        memberImgB2.setImageResource(R.drawable.select_senior_member_type_normal);
        memberImgB3.setImageResource(R.drawable.select_senior_member_type_normal);
        memberImgB4.setImageResource(R.drawable.select_senior_member_type_normal);
        memberImgB5.setImageResource(R.drawable.select_senior_member_type_normal);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1235 from startUpgrade is handled. Any other result code, such as a cancel,
        // is ignored. The password route reads the password from the PASS_KEY extra.
        switch (requestCode){
            case 1235://升级会员请求
                if(resultCode== PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS){//无密码支付
                    showDialog();
                    memberShipeConsumptionUnwantedPassword();
                } else if(resultCode== PayEmptyBoxActivity.RESULT_PAY_WITH_PASS){//有密码支付
                    showDialog();
                    memberShipeConsumptionWantPassword(data.getStringExtra(PayEmptyBoxActivity.PASS_KEY));
                }
                break;
        }
    }

    /**
     *正在升级dialog
     */
    private void showDialog(){
        progressDialog = new CustomProgressDialog(this, "正在升级高级用户...");
        progressDialog.show();
    }

    /**
     *升级开始
     * @param selectType
     */
    private void startUpgrade(int selectType) {
        // Example: selectType 2 sets monthAdd 3, moneyToGive 2100 and the 3-month description, and
        // then opens the payment screen with code 1235. Plan 5 returns early after showing the
        // confirm dialog, so the payment screen is never opened for it.
        if(selectType >0  && selectType<=5) {
            switch (selectType) {//选择升级的类型
                case 1:
                    monthAdd = 1;
                    moneyToGive = COUPON_ONE_MONTH_MONEY;
                    memberShipType = COUPON_ONE_MONTH_DESCRIPTION;
                    break;
                case 2:
                    monthAdd = 3;
                    moneyToGive = COUPON_THREE_MONTH_MONEY;
                    memberShipType = COUPON_THREE_MONTH_DESCRIPTION;
                    break;
                case 3:
                    monthAdd = 6;
                    moneyToGive = COUPON_SIX_MONTH_MONEY;
                    memberShipType = COUPON_SIX_MONTH_DESCRIPTION;
                    break;
                case 4:
                    monthAdd = 12;
                    moneyToGive = COUPON_TWELVE_MONTH_MONEY;
                    memberShipType = COUPON_TWELVE_MONTH_DESCRIPTION;
                    break;
                case 5:
                    dialog = DialogUtils.determineDialog(this, this, getString(R.string.determine_exchange_member_ship),false);
                    return;
            }
            PayEmptyBoxActivity.actionStartForResult(this,moneyToGive,memberShipType,memberShipType,1235);
        }else {
            ToastUtils.showToast(getString(R.string.select_upgrard_type));
        }
    }

    /**
     *使用金券升级
     */
    private void upgradeMemberShipForCoupon() {
        // Sends the selected coupon ids with consumeType "1" and the one-month description. On
        // status 0 it chains into the no-password update, which sends the monthAdd of 1 set by the
        // confirm click.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AccountUtil.getId());
        params.put("couponIdStr", getCouponIds());
        params.put("consumeType", "1");
        params.put("consumeInfo", COUPON_ONE_MONTH_DESCRIPTION);
        params.put("token", PublicMethod.getCurrentToken(this));
        HttpChatUtil.AsyncPost("https://api.stock-app.example:30555/yfgp/future/useCoupon.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                if (!TextUtils.isEmpty(result)) {
                    int status = JSON.parseObject(result).getIntValue("status");
                    switch (status) {
                        case 0:
                            memberShipeConsumptionUnwantedPassword();
                            break;
                        case 4:
                            progressDialog.dismiss();
                            ToastUtils.showToast(getString(R.string.opration_faile));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                ToastUtils.showToast(getString(R.string.opration_faile));
            }
        });
    }

    /**
     *获取升级传递的coupon的id，从后往前取最多10张未过期的
     */
    private String getCouponIds() {
        // Walks the list from last to first and keeps coupons whose expireTime passes
        // DateUtil.compareTime, stopping at 10. Example: valid ids 3, 5 and 9 at positions 0–2
        // give "9,5,3". If none are valid it returns "".
        StringBuffer buffer = new StringBuffer();
        int count = 0;
        for (int i = currentCouponCount - 1; i >= 0; i--) {
            if(DateUtil.compareTime(couponBeans.get(i).expireTime)){
                buffer.append(couponBeans.get(i).id + ",");
                count++;
                if(count == 10){
                    break;
                }
            }
        }
        if (buffer.length() == 0) {
            return "";
        }
        // Drops the trailing comma left by the loop.
        return buffer.toString().substring(0, buffer.length() - 1);
    }

    /**
     *无密码支付
     */
    private void memberShipeConsumptionUnwantedPassword(){
        // Posts to the same endpoint as the status check, but with the chosen month count.
        // monthAdd is left out when it is 0.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId",AccountUtil.getId());
        if(monthAdd!=0) {
            params.put("monthAdd", monthAdd + "");
        }
        params.put("token",PublicMethod.getCurrentToken(this));
        HttpChatUtil.AsyncPost("https://api.stock-app.example:30555/yfgp/future/updateMem.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                if (!TextUtils.isEmpty(result)) {
                    int status = JSON.parseObject(result).getIntValue("status");
                    switch (status) {
                        case 0:
                            progressDialog.dismiss();
                            // On success the progress dialog is closed before the success screen
                            // opens.
                            UpgradeMemberShipSucessActivity.actionStart(BuyMembershipActivity.this);
                            break;
                        case 4:
                            progressDialog.dismiss();
                            ToastUtils.showToast(getString(R.string.opration_faile));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                ToastUtils.showToast(getString(R.string.upgrard_faile));
            }
        });
    }

    /**
     *有密码支付
     */
    private void memberShipeConsumptionWantPassword(String password){
        // Sends the price, month count and the password from the payment screen. Status 0 opens
        // the success screen; 3, 4 and 8 each show their own toast.
        Map<String,String> params = new HashMap<String,String>();
        params.put("userId",AccountUtil.getId());
        params.put("feeTotal",moneyToGive+"");
        if(monthAdd!=0) {
            params.put("monthAdd", monthAdd + "");
        }
        params.put("password", password);
        params.put("token",PublicMethod.getCurrentToken(this));
        HttpChatUtil.AsyncPost("https://api.stock-app.example:30555/yfgp/cash/updateMem.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                if (!TextUtils.isEmpty(result)) {
                    int status = JSON.parseObject(result).getIntValue("status");
                    switch (status) {
                        case 0:
                            UpgradeMemberShipSucessActivity.actionStart(BuyMembershipActivity.this);
                            break;
                        case 4:
                            ToastUtils.showToast(getString(R.string.opration_faile));
                            break;
                        case 3:
                            ToastUtils.showToast(getString(R.string.balance));
                            break;
                        case 8:
                            ToastUtils.showToast(getString(R.string.password_error));
                            break;
                    }
                    // Placed after the switch so the progress dialog closes for any parsed status.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showToast(getString(R.string.opration_faile));
                progressDialog.dismiss();
            }
        });
    }



    @Override
    public void onClick(View view) {
        // tv_cancle and tv_determine belong to the plan 5 confirm dialog created in startUpgrade.
        // The other ids belong to this layout.
        switch (view.getId()){
            case R.id.memberChose01:
            case R.id.memberImgB1:
                markSelectType(1);
                break;
            case R.id.memberChose02:
            case R.id.memberImgB2:
                markSelectType(2);
                break;
            case R.id.memberChose03:
            case R.id.memberImgB3:
                markSelectType(3);
                break;
            case R.id.memberChose04:
            case R.id.memberImgB4:
                markSelectType(4);
                break;
            case R.id.memberChose05:
            case R.id.memberImgB5:
                // Plan 5 can be selected only with ten or more coupons. With fewer, a dialog
                // explains the shortage instead.
                if(currentCouponCount>=10) {
                    markSelectType(5);
                }else {
                    shwoCouponInsufficientNumber();
                }
                break;
            case R.id.btn_upgrade:
                startUpgrade(selectType);
                break;
            case R.id.tv_cancle:
                dialog.dismiss();
                break;
            case R.id.tv_determine:
                dialog.dismiss();
                // The coupon exchange always adds one month. The coupon list and count are checked
                // again before any request is sent.
                monthAdd = 1;
                if(couponBeans!=null && currentCouponCount>= 10){
                    showDialog();
                    upgradeMemberShipForCoupon();
                }
                break;
        }
    }

    /**
     * 金券数量不够提示dialog
     */
    private void shwoCouponInsufficientNumber(){
        // Colours characters 2 to 5 of the layout's text; the end index 6 is exclusive. The text
        // must therefore be at least 6 characters long. Both buttons close the dialog, and the
        // invite button also opens MyInvitationCode.
        View layoutView = getLayoutInflater().inflate(R.layout.dialog_coupon_insufficient_number, null);
        TextView text = (TextView)layoutView.findViewById(R.id.text);
        SpannableStringBuilder builder = new SpannableStringBuilder(text.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.member_ship_coupon_text));
        builder.setSpan(colorSpan,2,6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(builder);
        final Dialog mDialog = DialogUtils.menu(this, layoutView, true, true);
       layoutView.findViewById(R.id.imgb_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
       });
        layoutView.findViewById(R.id.btn_invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyInvitationCode.actionStart(BuyMembershipActivity.this);
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void leftBack() {
        finish();
    }

    /**
     *开始刷新
     */
    private void start() {
        // Posted rather than called directly so the spinner is set through the view's message
        // queue after it is attached.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Repeats both startup requests. Each one stops the spinner in its own callback.
        getCouponCount();//获取数量
        getIsSeniorMember();
    }
}
