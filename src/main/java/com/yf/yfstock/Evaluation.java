/*
 * Shows the user's cached risk-assessment result. Values from RiskCacheHelper select the panel
 * (stock portfolio, whole market, or hidden), a color theme for one of three risk type names, and
 * the header text. Tapping the colored bar opens the advisor's profile page for the cached id. The
 * static actionStart picks the screen to open: login when logged out, this screen once assessed,
 * or the asset-allocation flow otherwise. queryAvanceAccount and createAavance form a chain: query
 * the user's advance account, create it if the response has no data, then open MetaHome with the
 * returned gid and finish.
 */
package com.yf.yfstock;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.event.RefreshAssessStatusEvent;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.listhome.MetaHome;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.RiskCacheHelper;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class Evaluation extends SwipeBackActivity implements View.OnClickListener {
    /**
     * -1 means no stock type is cached, which hides the risk panel; 0 and 1 select the two panels
     * in initViews.
     */
    private int mSelectType = -1;
    private TextView typeName1, typeName2;
    private String typeName;
    private TextView mDescription;
    private ImageView imageType, mImageType;
    private LinearLayout click, mRisk;
    private RelativeLayout parent;
    private TextView mStockType;
    /**
     * The advisor id from getRiskTypeId, which onClick passes to the profile page.
     */
    private String userId;
    private CustomProgressDialog mCustomProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        initViews();

    }

    public void back(View view) {
        finish();
    }
    
    private void initViews() {
        typeName = RiskCacheHelper.getRiskType();
        userId = RiskCacheHelper.getRiskTypeId();
        if (!TextUtils.isEmpty(RiskCacheHelper.getStockType())) {
            // parseInt throws NumberFormatException if the cached value is not an integer; an
            // empty value leaves mSelectType at -1.
            mSelectType = Integer.parseInt(RiskCacheHelper.getStockType());
        }
        parent = (RelativeLayout) findViewById(R.id.parent);
        click = (LinearLayout) findViewById(R.id.click);
        click.setOnClickListener(this);
        imageType = (ImageView) findViewById(R.id.imgv_type);
        typeName1 = (TextView) findViewById(R.id.tv_type_name1);
        typeName2 = (TextView) findViewById(R.id.tv_type_name2);
        mImageType = (ImageView) findViewById(R.id.img_type);

        mRisk = (LinearLayout) findViewById(R.id.llayout_risk);
        mStockType = (TextView) findViewById(R.id.txt_stock_type);
        mDescription = (TextView) findViewById(R.id.txt_description);
        if (mSelectType == 0) {
            // 股票组合
            mRisk.setVisibility(View.VISIBLE);
            mStockType.setVisibility(View.VISIBLE);
            mDescription.setText(combinationDescription());
            mImageType.setImageResource(R.drawable.stock_configuration);

        } else if (mSelectType == 1) {
            // 全市场
            mRisk.setVisibility(View.VISIBLE);
            mDescription.setText("根据客户承受风险意愿，智投助手将自动推荐相应的资产组合（涵盖股票、商品期货、股指及债券）");
            mStockType.setVisibility(View.GONE);
            mImageType.setImageResource(R.drawable.whole_market);
        } else {
            mRisk.setVisibility(View.GONE);
        }

        // An empty risk type posts RefreshAssessStatusEvent(false) so that subscribers mark the
        // user as not assessed, and none of the three themes below is applied.
        if (TextUtils.isEmpty(typeName)) {
            EventBus.getDefault().post(new RefreshAssessStatusEvent(false));
        }
        // Each branch compares the trimmed name with one of three labels and applies the matching
        // color to both spans, the bar background, the icon and the page background. An unmatched
        // name keeps the layout defaults.
        if (!TextUtils.isEmpty(typeName) && typeName.trim().equals("稳健型")) {
            chanageTextStyle(R.color.steady);
            changeTextStockType(R.color.steady);
            click.setBackgroundColor(getResources().getColor(R.color.steady));
            imageType.setImageResource(R.drawable.steady);
            parent.setBackgroundDrawable(getResources().getDrawable(R.drawable.steady_bg));
        } else if (!TextUtils.isEmpty(typeName) && typeName.trim().equals("增长型")) {
            chanageTextStyle(R.color.growing_up);
            changeTextStockType(R.color.growing_up);
            click.setBackgroundColor(getResources().getColor(R.color.growing_up));
            imageType.setImageResource(R.drawable.growing_up);
            parent.setBackgroundDrawable(getResources().getDrawable(R.drawable.growing_up_bg));
        } else if (!TextUtils.isEmpty(typeName) && typeName.trim().equals("进取型")) {
            chanageTextStyle(R.color.radical);
            changeTextStockType(R.color.radical);
            click.setBackgroundColor(getResources().getColor(R.color.radical));
            imageType.setImageResource(R.drawable.radical);
            parent.setBackgroundDrawable(getResources().getDrawable(R.drawable.radical_bg));
        }

        // For the portfolio panel the header is the risk type plus the portfolio name. If no
        // combination type is cached, the header keeps its layout text. Every other mSelectType,
        // including -1, gets the advisor-homepage header.
        if (mSelectType == 0) {
            if (!TextUtils.isEmpty(RiskCacheHelper.getCombinationType())) {
                int type = Integer.parseInt(RiskCacheHelper.getCombinationType());
                typeName2.setText(typeName + " " + getCombinationTypeName((type)) + "主页");
            }
        } else {
            typeName2.setText(typeName + " " + "资产配置顾问主页");
        }

    }

    /**
     * Maps the cached combination type 0 to 4 to a one-line description. A missing value or a type
     * outside that range gives an empty string.
     */
    private String combinationDescription() {
        if (!TextUtils.isEmpty(RiskCacheHelper.getCombinationType())) {
            int type = Integer.parseInt(RiskCacheHelper.getCombinationType());
            switch (type) {
                case 0:
                    return "挖掘行业具有价值的行业个股，布局蓝筹";
                case 1:
                    return "精选未来发展速度快，具有高增长的个股";
                case 2:
                    return "抓住近期市场中的热点类股票，如VR/人工智能等";
                case 3:
                    return "分散配置价值类、成长类及主题类股票";
                case 4:
                    return "无固定选股风格，将依据您的风险偏好自动配置股票";
            }
        }
        return "";
    }

    /**
     * Builds the text "偏好" followed by the portfolio name and colors only the name. Nothing is set
     * when no combination type is cached.
     */
    private void changeTextStockType(int color) {
        if (!TextUtils.isEmpty(RiskCacheHelper.getCombinationType())) {
            int type = Integer.parseInt(RiskCacheHelper.getCombinationType());
            String combinationTypeName = getCombinationTypeName(type);
            String text = "偏好" + combinationTypeName;
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ColorStateList targetColor = ColorStateList.valueOf(getResources().getColor(color));
            TextAppearanceSpan appearanceSpan = new TextAppearanceSpan(null, 0, 60, targetColor, null);
            // The two-character prefix puts the span at [2, length + 2). For the five-character
            // type-1 name this is [2, 7), drawn at 60 px in the theme color.
            builder.setSpan(appearanceSpan, 2, combinationTypeName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStockType.setText(builder);
        }
    }

    /**
     * Returns an empty string for any type outside 0 to 4, so callers then build text with an
     * empty name.
     */
    private String getCombinationTypeName(int type) {
        String combinationType = "";
        switch (type) {
            case 0:
                combinationType = "价值投资组合";
                break;
            case 1:
                combinationType = "成长股组合";
                break;
            case 2:
                combinationType = "主题投资组合";
                break;
            case 3:
                combinationType = "均衡配置组合";
                break;
            case 4:
                combinationType = "风险偏好组合";
                break;
        }
        return combinationType;
    }

    /**
     * Colors the risk type name inside "您为…投资人" at 90 px. The span starts at 2 because the prefix
     * is two characters, so a three-character name covers [2, 5).
     */
    private void chanageTextStyle(int color) {
        String text = "您为" + typeName + "投资人";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ColorStateList targetColor = ColorStateList.valueOf(getResources().getColor(color));
        TextAppearanceSpan appearanceSpan = new TextAppearanceSpan(null, 0, 90, targetColor, null);
        builder.setSpan(appearanceSpan, 2, typeName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        typeName1.setText(builder);
    }

    /**
     * The logout check comes first, so a logged-out user never reaches the assessment lookup for
     * AccountUtil.getId().
     */
    public static void actionStart(Context context) {
        if (AccountUtil.getLastUserLogoutStaus()) {
            LoginRegistActivity.actionStart(context);
            return;
        }
        if (AppSharedPreference.getInstance().getAssessed(AccountUtil.getId())) {
            Intent intent = new Intent(context, Evaluation.class);
            context.startActivity(intent);
        } else {
            AssetAllocationActivity.actionStart(context);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click:
                // 跳转到顾问主页
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils.showToast("用户ID不能为空");
                } else {
                    // Newlines are removed from the cached id before it is used as the profile id.
                    OthersPCActivity.actionStart(this, userId.replace("\n", ""));
                }
                break;
        }
    }

    @Override
    protected void leftBack() {
        finish();
    }

    /**
     * 查询投资组合，不存在时创建
     */
    private void queryAvanceAccount() {
        // Sends the current user id and token. The response's status must be 0 before data is
        // examined.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", AccountUtil.getId());
        params.put("token", PublicMethod.getCurrentToken(this));
        HttpChatUtil.AsyncPost("https://stock-api.example:30555/yfgp/zuhe/queryAdvanceAccounts.do", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                JSONObject jsonObject = JSON.parseObject(result);
                int status = jsonObject.getIntValue("status");
                if (status == 0) {
                    String data = jsonObject.getString("data");
                    if (TextUtils.isEmpty(data)) {
                        createAavance();
                    } else {
                        if (mCustomProgress != null) {
                            mCustomProgress.dismiss();
                        }
                        // When data is present it is read as an array, and its first element
                        // supplies the gid for MetaHome.
                        int gid = jsonObject.getJSONArray("data").getJSONObject(0).getIntValue("gid");
                        MetaHome.actionStart(Evaluation.this, gid);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (mCustomProgress != null) {
                    mCustomProgress.dismiss();
                }
            }
        });
    }

    /**
     * 创建投资组合
     */
    private void createAavance() {
        // Creates the advance account with type "1" and an empty stockArray. The token is read
        // through the application instance rather than the activity.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", AccountUtil.getId());
        map.put("type", "1");
        map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
        map.put("stockArray", "");
        HttpChatUtil.AsyncPost("https://stock-api.example:30555/yfgp/zuhe/createAdvance.do", map, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                JSONObject jsonObject = JSON.parseObject(result);
                int status = jsonObject.getIntValue("status");
                if (status == 0) {
                    if (mCustomProgress != null) {
                        mCustomProgress.dismiss();
                    }
                    String data = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        // Unlike the query response, the create response's data is read as a
                        // single object holding gid.
                        int gid = jsonObject.getJSONObject("data").getIntValue("gid");
                        MetaHome.actionStart(Evaluation.this, gid);
                        finish();
                    } else {
                        ToastUtils.showToast("创建失败");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure shows the same "创建失败" toast as an empty data field and
                // dismisses the progress dialog if there is one.
                ToastUtils.showToast("创建失败");
                if (mCustomProgress != null) {
                    mCustomProgress.dismiss();
                }
            }
        });
    }
}
