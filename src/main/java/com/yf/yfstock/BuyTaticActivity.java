/*
 * Sells tiered memberships: the screen shows four price tiers, lets the user pick one, sends them
 * to a payment page and, once that page reports payment, posts the upgrade to the server and shows
 * the new membership state. A launch extra "type" equal to 1 doubles every shown and charged
 * price. Tapping a tier stores the choice in mSelectType, mMoneyGive and mDescription. The pay
 * button hands these to PayEmptyBoxActivity under request code 1235, and onActivityResult then
 * sends the upgrade with or without a password. The upgrade reply and the status query from
 * onRefresh both go through parseMemberShipStatus, which switches the membership mark and fills in
 * the date range.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.entity.MemberShipServiceEntity;
import com.yf.yfstock.event.RefreshMomentsEvent;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class BuyTaticActivity extends SwipeBackActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, Runnable
{
    /**
     * Prices used when the launch type is not 1. Type 1 uses twice these amounts (980 becomes
     * 1960), written as literals in initViews and onClick.
     */
    private final int ONE_MONTH_MONEY = 980;
    private final int THREE_MONTH_MONEY = 2940;
    private final int SIX_MONTH_MONEY = 4900;
    private final int TWELVE_MONTH_MONEY = 9800;
    private final String ONE_MONTH_DESCRIPTION = "月付费会员";
    private final String THREE_MONTH_DESCRIPTION = "季付费会员";
    private final String SIX_MONTH_DESCRIPTION = "半年付费会员";
    private final String TWELVE_MONTH_DESCRIPTION = "年付费会员";
    private int mSelectType = 0;// 1表示一个月,2表示3个月,3表示6个月,4表示12个月.
    /**
     * Amount for the chosen tier, passed to the payment page. It stays 0 until a tier is tapped,
     * and the pay button will not go on while mSelectType is still 0.
     */
    private int mMoneyGive = 0;
    /**
     * Label passed to the payment page as both of its description arguments. Every tier tap
     * replaces this default, and payment can only start after a tap, so the default is never sent.
     */
    private String mDescription = "股哥会员";

    private RelativeLayout mMemberShipType1;
    private RelativeLayout mMemberShipType2;
    private RelativeLayout mMemberShipType3;
    private RelativeLayout mMemberShipType4;
    private TextView mYearUserName, mSixMonthUserName, mThreeMonthUserName, mOneMonthUserName;
    private ImageView mAvatar;
    private ImageView mMemberShipMark;// 会员标志.
    private LinearLayout mLayoutTime;// 会员标志为打开状体时,显示时间.
    private TextView mTextViewTime;// 到期时间.

    private static final String USER_BEAN = "userBean";
    private TextView mTxtAgreement;
    private Dialog mDialog;

    /**
     * Starts the screen with the user bean under USER_BEAN. No "type" extra is set, so initViews
     * falls back to 0 and the regular prices.
     */
    public static void actionStart(Context context, UserBean userBean)
    {
        Intent intent = new Intent(context, BuyTaticActivity.class);
        intent.putExtra(USER_BEAN, userBean);
        context.startActivity(intent);
    }

    /**
     * Pricing mode read from the launch intent: 1 selects the doubled price list, and any other
     * value selects the regular one.
     */
    private int type = 0;

    /**
     * Starts the screen with a pricing mode; pass 1 for doubled prices.
     */
    public static void actionStart(Context context, int type)
    {
        Intent intent = new Intent(context, BuyTaticActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_buy_tatic);
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews()
    {
        // Read first because the price labels below depend on it.
        type = getIntent().getIntExtra("type", 0);
        mMemberShipMark = (ImageView) findViewById(R.id.img_member_ship_mark);
        mLayoutTime = (LinearLayout) findViewById(R.id.llayout_time);
        mTextViewTime = (TextView) findViewById(R.id.txt_time);
        value1text1 = (TextView) findViewById(R.id.rlayout_value1);
        value1text2 = (TextView) findViewById(R.id.rlayout_value2);
        value1text3 = (TextView) findViewById(R.id.rlayout_value3);
        value1text4 = (TextView) findViewById(R.id.rlayout_value4);

        mYearUserName = (TextView) findViewById(R.id.txt_year_username);
        mSixMonthUserName = (TextView) findViewById(R.id.txt_six_month_username);
        mThreeMonthUserName = (TextView) findViewById(R.id.txt_three_month_username);
        mOneMonthUserName = (TextView) findViewById(R.id.txt_one_month_username);

        mMemberShipType1 = (RelativeLayout) findViewById(R.id.rlayout_type1);
        mMemberShipType2 = (RelativeLayout) findViewById(R.id.rlayout_type2);
        mMemberShipType3 = (RelativeLayout) findViewById(R.id.rlayout_type3);
        mMemberShipType4 = (RelativeLayout) findViewById(R.id.rlayout_type4);

        mMemberShipType4.setOnClickListener(this);
        mMemberShipType3.setOnClickListener(this);
        mMemberShipType2.setOnClickListener(this);
        mMemberShipType1.setOnClickListener(this);

        mAvatar = (ImageView) findViewById(R.id.img_avatar);
        findViewById(R.id.rlayout_customer).setOnClickListener(this);
        findViewById(R.id.rlayout_introduce).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // The shown prices must match the amounts onClick gives mMoneyGive for the same type, or
        // the page would show one sum while another is charged.
        if (1 == type)
        {
            value1text1.setText("￥1960");
            value1text2.setText("￥5880");
            value1text3.setText("￥9800");
            value1text4.setText("￥19600");
        }
        else
        {
            value1text1.setText("￥980");
            value1text2.setText("￥2940");
            value1text3.setText("￥4900");
            value1text4.setText("￥9800");
        }
        NetWorkUtils.isNetworkAvailable();
    }

    /**
     * Queries the current membership for the logged-in account, identified only by selfUserId, and
     * passes a non-empty reply to parseMemberShipStatus. Triggered by pull-to-refresh.
     */
    private void getMemberShipStatus()
    {
        HttpChatUtil.AsyncPost("https://api.stockapp.example:30555/yfgp/cash/payforstrategy.do", getParams_2(), new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // An empty body is dropped silently, which leaves the mark and dates as they were.
                String result = new String(responseBody);
                if (!TextUtils.isEmpty(result))
                {
                    parseMemberShipStatus(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                ToastUtils.showToast("获取会员状态失败，请重试");
            }
        });

    }

    /**
     * Expects a JSON object with an integer "status". A value of 0 moves on to the "data" field,
     * any other value shows a failure toast, and a reply without "status" changes nothing.
     */
    private void parseMemberShipStatus(String result)
    {
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject.containsKey("status"))
        {
            int status = jsonObject.getIntValue("status");
            if (status == 0)
            {
                getMemberShipTime(jsonObject);
            }
            else
            {
                ToastUtils.showToast("获取会员状态失败，请重试");
            }
        }
    }

    /**
     * Three outcomes are possible. With no "data" key the views are left untouched. Empty data
     * hides the date row and shows the closed mark. Otherwise the data is read as a
     * MemberShipServiceEntity, and its expiry decides between the opened mark with a
     * start-to-expiry range and the closed state.
     */
    private void getMemberShipTime(JSONObject jsonObject)
    {
        if (jsonObject.containsKey("data"))
        {
            String dataStr = jsonObject.getString("data");
            if (TextUtils.isEmpty(dataStr))
            {
                // 如果是null.
                mLayoutTime.setVisibility(View.GONE);
                mMemberShipMark.setImageDrawable(getResources().getDrawable(R.drawable.member_ship_colsed));
            }
            else
            {
                MemberShipServiceEntity shipServiceEntity = JSON.parseObject(jsonObject.getString("data"), MemberShipServiceEntity.class);
                // A true result from compareTime on the expiry string is taken to mean the
                // membership is still running.
                if (DateUtil.compareTime(shipServiceEntity.getTimeExpire()))
                {
                    // 在有效期内.
                    mMemberShipMark.setImageDrawable(getResources().getDrawable(R.drawable.member_ship_opened));
                    // Both ends are cut to year-month-day by formatStringTime before they are
                    // joined.
                    mTextViewTime.setText(formatStringTime(shipServiceEntity.getTimeStart()) + "至" + formatStringTime(shipServiceEntity.getTimeExpire()));

                }
                else
                {
                    mLayoutTime.setVisibility(View.GONE);
                    mMemberShipMark.setImageDrawable(getResources().getDrawable(R.drawable.member_ship_colsed));
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String formatStringTime(String time)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try
        {
            time = format.format(format.parse(time));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Body for the status query: only the account id, under selfUserId rather than the userId key
     * that the upgrade request uses.
     */
    private Map<String, String> getParams_2()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("selfUserId", AccountUtil.getId());
        return params;
    }

    private void setUnderLine()
    {
        mTxtAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTxtAgreement.getPaint().setAntiAlias(true);
    }

    public void back(View v)
    {
        finish();
    }

    // 从支付页面返回后,开始升级会员.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // Code 1235 matches the one upgradeMemberShip passes to PayEmptyBoxActivity; other
            // codes are ignored.
            case 1235:
                // Both pay results show the progress dialog before the request, because the
                // callbacks of startUpgradeMemberShip dismiss progressDialog and need it to exist.
                // A payment without a password sends null, which getParams leaves out of the body.
                // Any other result code does nothing.
                if (resultCode == PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS)
                {
                    showDialog();
                    startUpgradeMemberShip(null);
                }
                else if (resultCode == PayEmptyBoxActivity.RESULT_PAY_WITH_PASS)
                {
                    showDialog();
                    startUpgradeMemberShip(data.getStringExtra(PayEmptyBoxActivity.PASS_KEY));
                }
                break;

            default:
                break;
        }
    }

    private CustomProgressDialog progressDialog;

    /**
     * Replaces progressDialog with a new instance each time; the upgrade callbacks dismiss
     * whichever instance is current.
     */
    private void showDialog()
    {
        progressDialog = CustomProgressDialog.ctor(BuyTaticActivity.this, "正在升级会员...", false);
        progressDialog.show();
    }

    private AlertDialog dialog;
    private TextView value1text1;
    private TextView value1text2;
    private TextView value1text3;
    private TextView value1text4;

    /**
     * Posts the upgrade with the selected months, the optional password and the session token. On
     * status 0 it closes the dialog and notifies listeners through EventBus with a
     * RefreshMomentsEvent and SimpleEventBean.UpdateTaticStatus. It also reuses
     * parseMemberShipStatus on the same reply, so its "data" updates the mark and dates without a
     * second request.
     */
    private void startUpgradeMemberShip(final String pasword)
    {
        HttpChatUtil.AsyncPost("https://api.stockapp.example:30555/yfgp/cash/payforstrategy.do", getParams(pasword), new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                String result = new String(responseBody);
                if (!TextUtils.isEmpty(result))
                {
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject.containsKey("status"))
                    {
                        int status = jsonObject.getIntValue("status");
                        if (status == 0)
                        {
                            progressDialog.dismiss();
                            EventBus.getDefault().post(new RefreshMomentsEvent(0));
                            ToastUtils.showToast("升级会员成功");
                            // This reply already has status 0, so parsing goes straight to reading
                            // "data".
                            parseMemberShipStatus(result);
                            EventBus.getDefault().post(SimpleEventBean.UpdateTaticStatus);
                        }
                        else
                        {
                            progressDialog.dismiss();
                            ToastUtils.showToast("升级会员失败，请重试");
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                ToastUtils.showToast("升级会员失败，请重试");
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Builds the upgrade body. Example: with tier 2 selected and a password given, it holds
     * userId, month "3", pasword and token. With no tier chosen, month is left out; with a null
     * password, that key is left out.
     */
    private Map<String, String> getParams(String pasword)
    {

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AccountUtil.getId());
        if (getMonth(mSelectType) != 0)
            params.put("month", String.valueOf(getMonth(mSelectType)));
        if (pasword != null)
            params.put("pasword", pasword);
        params.put("token", PublicMethod.getCurrentToken(this));
        return params;
    }

    /**
     * Maps tiers 1 to 4 onto 1, 3, 6 and 12 months. Anything else, including the initial 0, gives
     * 0, which getParams treats as no month.
     */
    private int getMonth(int selectType)
    {
        int month = 0;
        switch (selectType)
        {
            case 1:
                month = 1;
                break;
            case 2:
                month = 3;
                break;
            case 3:
                month = 6;
                break;
            case 4:
                month = 12;
                break;

            default:
                break;
        }
        return month;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Each tier tap clears all four selections first, so only one row shows as selected.
            // It then records tier, amount and label together, which upgradeMemberShip relies on.
            case R.id.rlayout_type1:
                resetSelected();
                mMemberShipType1.setSelected(true);
                mSelectType = 1;
                // Type 1 charges double: 1960 here against the 980 of ONE_MONTH_MONEY.
                if (1 == type)
                    mMoneyGive = 1960;
                else
                    mMoneyGive = ONE_MONTH_MONEY;
                mDescription = ONE_MONTH_DESCRIPTION;
                break;

            case R.id.rlayout_type2:
                resetSelected();
                mMemberShipType2.setSelected(true);
                mSelectType = 2;
                if (1 == type)
                    mMoneyGive = 5880;
                else
                    mMoneyGive = THREE_MONTH_MONEY;
                mDescription = THREE_MONTH_DESCRIPTION;
                break;

            case R.id.rlayout_type3:
                resetSelected();
                mMemberShipType3.setSelected(true);
                mSelectType = 3;
                if (1 == type)
                    mMoneyGive = 9800;
                else
                    mMoneyGive = SIX_MONTH_MONEY;
                mDescription = SIX_MONTH_DESCRIPTION;
                break;

            case R.id.rlayout_type4:
                resetSelected();
                mMemberShipType4.setSelected(true);
                mSelectType = 4;
                if (1 == type)
                    mMoneyGive = 19600;
                else
                    mMoneyGive = TWELVE_MONTH_MONEY;
                mDescription = TWELVE_MONTH_DESCRIPTION;
                break;

            case R.id.rlayout_customer:
                // The support chat needs a login to the chat server; without it the tap only shows
                // a toast.
                if (!AccountUtil.isLoginHX())
                {
                    ToastUtils.showToast("尚未脸上聊天服务器,稍后重试");
                    return;
                }
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userId", ChatUtils.getInstance().helpId);
                startActivity(intent);
                break;

            case R.id.rlayout_introduce:
                showIntroduceDialog();
                break;

            case R.id.btn_pay:
                // Without a network only the not_network string is shown, and the payment page is
                // not opened.
                if (NetWorkUtils.isNetworkAvailable())
                {
                    // 点击已支付升级.
                    upgradeMemberShip(mSelectType);
                }
                else
                {
                    ToastUtils.showToast(getString(R.string.not_network));
                }
                break;
            case R.id.tv_determine:
                mDialog.dismiss();
                break;

            default:
                break;
        }
    }

    private void resetSelected()
    {
        mMemberShipType1.setSelected(false);
        mMemberShipType2.setSelected(false);
        mMemberShipType3.setSelected(false);
        mMemberShipType4.setSelected(false);
    }

    // 用户选择升级服务时,跳转到支付页面.
    private void upgradeMemberShip(int selectType)
    {
        // Only tiers 1 to 4 open the payment page, using mMoneyGive and mDescription from the last
        // tap, and the result comes back in onActivityResult under 1235. With no tier chosen, a
        // toast asks the user to pick one.
        switch (selectType)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                PayEmptyBoxActivity.actionStartForResult(this, mMoneyGive, mDescription, mDescription, 1235);
                break;

            default:
                ToastUtils.showToast("请选择升级方式");
                break;
        }
    }

    @Override
    protected void leftBack()
    {
        finish();
    }

    @Override
    public void onRefresh()
    {
        getMemberShipStatus();
    }

    @Override
    public void run()
    {
    }

    /**
     * Shows the introduction in an AlertDialog that its sure button closes; taps outside the
     * dialog do not close it.
     */
    private void showIntroduceDialog()
    {
        dialog = new AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_tatic_introduce, null);
        view.findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The width is set after show(). It leaves a margin of one fourteenth of the display
        // width: 1080 px gives 1080 - 77 = 1003 px, using integer division.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width - width / 14;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }
}
