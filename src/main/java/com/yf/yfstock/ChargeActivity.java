/*
 * Collects the settings of a paid portfolio on one screen, checks them and posts them to the
 * server, going through a payment screen first when a nonzero bonus must be paid. Tapping a row
 * opens a date picker or a ChargeDialogFragment, and its callback writes the chosen value into a
 * TextView; those TextViews hold the form state that validation and the request read back. After
 * every change checkNext asks isShowClick whether the form is valid and enables or greys out the
 * confirm button. Confirming shows a CancelDialogFragment. A confirmCreat event arriving over
 * EventBus then runs nextPay, which either posts at once or waits for onActivityResult to supply
 * an optional payment password for createChargeCom.
 */
package com.yf.yfstock;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.fragment.ChargeDialogFragment;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.DecimalUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收费创建页面
 */
public class ChargeActivity extends FragmentActivity implements View.OnClickListener {

    private RelativeLayout chargeRl1;
    private RelativeLayout chargeRl2;
    private RelativeLayout chargeRl3;
    private RelativeLayout chargeRl4;
    private RelativeLayout chargeRl5;
    private RelativeLayout chargeRl6;
    private RelativeLayout chargeRl7;
    private RelativeLayout chargeRl8;
    private RelativeLayout chargeRl9;
    private RelativeLayout chargeRl10;
    private TextView chargeTime;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    private TextView tv8;
    private TextView tv9;
    private TextView tv10;
    private TextView tv1_hint;
    private TextView tv2_hint;
    private TextView tv3_hint;
    private TextView tv4_hint;
    private TextView tv5_hint;
    private TextView tv6_hint;
    private TextView tv7_hint;
    private TextView tv8_hint;
    private TextView tv9_hint;
    private TextView tv10_hint;
    private Button confirmBtn;
    /**
     * Nickname taken from the launching intent's "gname" extra; getParams sends it unchanged as
     * the "gname" form field.
     */
    String gname;
    /**
     * Starts empty rather than null so the contains checks in the date pickers work before
     * CombineUtil.getHoliday has run; it is filled at the end of onCreate. Each picked date is
     * checked by searching this string for DateUtil.formatHoliday(time).
     */
    String holiday = "";

    /**
     * Bonus amount parsed from tv6 in nextPay and handed to the payment screen; it is only written
     * when the bonus is not "0".
     */
    float moneyToGive = 0.0f;

    /**
     * The nickname must travel under the "gname" key because onCreate reads exactly that key back.
     */
    public static void actionStart(Context context, String nickname) {
        Intent intent = new Intent(context, ChargeActivity.class);
        intent.putExtra("gname", nickname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_layout);
        // Registration lets onEventMainThread receive SimpleEventBean events; onDestroy
        // unregisters, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        gname = getIntent().getStringExtra("gname");
        initView();
        setDelDatas();
        // Runs after setDelDatas so the first validity check sees the default values and the
        // confirm button starts in the right state.
        checkNext();
        holiday = CombineUtil.getHoliday();
    }

    private void initView() {
        chargeRl1 = (RelativeLayout) findViewById(R.id.charge_rl1);
        chargeRl2 = (RelativeLayout) findViewById(R.id.charge_rl2);
        chargeRl3 = (RelativeLayout) findViewById(R.id.charge_rl3);
        chargeRl4 = (RelativeLayout) findViewById(R.id.charge_rl4);
        chargeRl5 = (RelativeLayout) findViewById(R.id.charge_rl5);
        chargeRl6 = (RelativeLayout) findViewById(R.id.charge_rl6);
        chargeRl7 = (RelativeLayout) findViewById(R.id.charge_rl7);
        chargeRl8 = (RelativeLayout) findViewById(R.id.charge_rl8);
        chargeRl9 = (RelativeLayout) findViewById(R.id.charge_rl9);
        chargeRl10 = (RelativeLayout) findViewById(R.id.charge_rl10);
        chargeTime = (TextView) findViewById(R.id.charge_create_time);
        tv1 = (TextView) findViewById(R.id.charge_tv1);
        tv2 = (TextView) findViewById(R.id.charge_tv2);
        tv3 = (TextView) findViewById(R.id.charge_tv3);
        tv4 = (TextView) findViewById(R.id.charge_tv4);
        tv5 = (TextView) findViewById(R.id.charge_tv5);
        tv6 = (TextView) findViewById(R.id.charge_tv6);
        tv7 = (TextView) findViewById(R.id.charge_tv7);
        tv8 = (TextView) findViewById(R.id.charge_tv8);
        tv9 = (TextView) findViewById(R.id.charge_tv9);
        tv10 = (TextView) findViewById(R.id.charge_tv10);
        tv1_hint = (TextView) findViewById(R.id.charge_tv1_hint);
        tv2_hint = (TextView) findViewById(R.id.charge_tv2_hint);
        tv3_hint = (TextView) findViewById(R.id.charge_tv3_hint);
        tv4_hint = (TextView) findViewById(R.id.charge_tv4_hint);
        tv5_hint = (TextView) findViewById(R.id.charge_tv5_hint);
        tv6_hint = (TextView) findViewById(R.id.charge_tv6_hint);
        tv7_hint = (TextView) findViewById(R.id.charge_tv7_hint);
        tv8_hint = (TextView) findViewById(R.id.charge_tv8_hint);
        tv9_hint = (TextView) findViewById(R.id.charge_tv9_hint);
        tv10_hint = (TextView) findViewById(R.id.charge_tv10_hint);
        confirmBtn = (Button) findViewById(R.id.charge_confirm);
        chargeRl1.setOnClickListener(this);
        chargeRl2.setOnClickListener(this);
        chargeRl3.setOnClickListener(this);
        chargeRl4.setOnClickListener(this);
        chargeRl5.setOnClickListener(this);
        chargeRl6.setOnClickListener(this);
        chargeRl7.setOnClickListener(this);
        chargeRl8.setOnClickListener(this);
        chargeRl9.setOnClickListener(this);
        chargeRl10.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        chargeTime.setText(DateUtil.getCurDate());
    }

    /**
     * Fills the form with defaults: the start date from DateUtil.getThreeDate, the end date from
     * DateUtil.getSevenDate (each with its weekday hint), then profit 5, subscription price 20,
     * bonus 0, stop loss 20 and discount price 16. tv5, tv8 and tv9 are left as the layout sets
     * them.
     */
    private void setDelDatas() {
        tv1.setText(DateUtil.getThreeDate());
        tv2.setText(DateUtil.getSevenDate());
        tv1_hint.setText(DateUtil.getCurWeek(DateUtil.getThreeDate()));
        tv2_hint.setText(DateUtil.getCurWeek(DateUtil.getSevenDate()));
        tv3.setText("5");
        tv4.setText("20");
        tv6.setText("0");
        tv7.setText("20");
        tv10.setText("16");
            /* 如果本日+3日期与本日+7日期相等，后者加1 */
        if (tv1.getText().toString().equals(tv2.getText().toString())) {
            // Moves the end date to DateUtil.getDatePosToCur of the start, which is the same value
            // the start-date picker writes into tv2, so the two defaults never leave a zero-day
            // run.
            tv2.setText(DateUtil.getDatePosToCur(tv1.getText().toString()));
            tv2_hint.setText(DateUtil.getCurWeek(DateUtil.getDatePosToCur(tv1.getText().toString())));
        }

    }

    public void showHelpView(View view) {
        ChargeAboutActivity.actionStart(this);
    }

    /**
     * Ends page tracking for this screen; the session pause for MobclickAgent is skipped in debug
     * mode, while the other analytics agent is paused every time.
     */
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("创建收费组合");
        if (!Config.isDebugMode) {
            MobclickAgent.onPause(this);
        }
        MobileClickAgent.onPause(this);
        super.onPause();
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name; every
     * SimpleEventBean except confirmCreat is ignored here.
     */
    public void onEventMainThread(SimpleEventBean event) {
        if (event == SimpleEventBean.confirmCreat) {
            nextPay();
        }
    }

    /**
     * Does nothing when tv6 is empty. A bonus of exactly "0" goes straight to createChargeCom with
     * no password; any other value needs the payment screen first.
     */
    public void nextPay() {
        if (!TextUtils.isEmpty(tv6.getText().toString())) {
            if ("0".equals(tv6.getText().toString())) {
                createChargeCom("");
            } else {
                // Float.parseFloat accepts the integer text that the bonus dialog callback stores
                // in tv6.
                moneyToGive = Float.parseFloat(tv6.getText().toString());
                // The request code 1235 must equal GO_PAY_WINDOW, or onActivityResult will not
                // match the result and nothing will be created.
                PayEmptyBoxActivity.actionStartForResult(this, moneyToGive, "召集红包", "塞钱进示例钱包", 1235);
            }
        }
    }

    @Override
    protected void onResume() {
        // Mirrors onPause: page tracking starts every time, but the MobclickAgent session resume
        // is skipped in debug mode.
        MobclickAgent.onPageStart("创建收费组合");
        if (!Config.isDebugMode) {
            MobclickAgent.onResume(this);
        }
        MobileClickAgent.onResume(this);
        super.onResume();
    }

    public void showBack(View view) {
        onBackPressed();
    }

    /**
     * 判断是否可以点击下一步
     */
    private void checkNext() {
        // setClickable only stops taps on the button; onClick still checks isShowClick again for
        // charge_confirm. Calling isShowClick here can also show a toast, so each field change may
        // show a validation message.
        if (isShowClick()) {
            confirmBtn.setClickable(true);
            confirmBtn.setBackgroundResource(R.drawable.charge_btn);
        } else {
            confirmBtn.setClickable(false);
            confirmBtn.setBackgroundResource(R.drawable.charge_un_click);
        }
    }

    @Override
    public void onClick(View v) {
        // num, num9 and num10 hold the values handed to the price and count dialogs, each with its
        // own fallback when the source field is empty.
        int num, num9, num10;
        switch (v.getId()) {
            case R.id.charge_confirm:
                // Checked again at click time because the button's clickable state was set at the
                // last checkNext.
                if (isShowClick()) {
                    CancelDialogFragment dailog = new CancelDialogFragment(this, 7);
                    dailog.show(getSupportFragmentManager(), "charge");
                }

                break;
            // The picker opens on the date now in tv1: DateUtil.getDatePosToCur with index 0, 1
            // and 2 gives year, month and day, and the month has 1 taken off because
            // DatePickerDialog months run from 0 to 11.
            case R.id.charge_rl1:
                /** 起始时间 */
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added before formatting, giving the
                        // year-month-day text used by every DateUtil call here.
                        String time = new StringBuilder().append(year)
                                .append("-").append(DecimalUtil.getDay(monthOfYear + 1)).append("-")
                                .append(DecimalUtil.getDay(dayOfMonth)).toString();
                        // A start date is accepted only if DateUtil.getCurToStart gives 1 to 30,
                        // it is not a weekend and it is not found in the holiday string. Accepting
                        // it also resets tv2 to DateUtil.getDatePosToCur of the new start and
                        // saves the start through CombineUtil.saveStartDate.
                        if (DateUtil.getCurToStart(time) >= 1 && DateUtil.getCurToStart(time) <= 30 &&
                                !DateUtil.isWeekDate(time) && !holiday.contains(DateUtil.formatHoliday(time))) {
                            tv1.setText(time);
                            tv1_hint.setText(DateUtil.getCurWeek(time));
                            tv2.setText(DateUtil.getDatePosToCur(time));
                            tv2_hint.setText(DateUtil.getCurWeek(DateUtil.getDatePosToCur(time)));
                            CombineUtil.saveStartDate(time);
                        } else if (DateUtil.getCurToStart(time) < 1) {
                            ToastUtils.showToast("启动日期应在当前日期之后");
                            return;
                        } else if (DateUtil.getCurToStart(time) > 30) {
                            ToastUtils.showToast("启动时间应在30天内");
                            return;
                        } else if (DateUtil.isWeekDate(time)) {
                            ToastUtils.showToast("不允许设置周末为启动日期");
                            return;
                        } else if (holiday.contains(DateUtil.formatHoliday(time))) {
                            ToastUtils.showToast("不允许设置节假日为启动日期");
                            return;
                        }
                        checkNext();
                    }
                }, DateUtil.getDatePosToCur(tv1.getText().toString(), 0), DateUtil
                        .getDatePosToCur(tv1.getText().toString(), 1) - 1, DateUtil
                        .getDatePosToCur(tv1.getText().toString(), 2));
                datePickerDialog.show();
                break;
            case R.id.charge_rl2:
                /** 结束时间 */
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same zero-based month handling as the start picker.
                        String time = new StringBuilder().append(year)
                                .append("-").append(DecimalUtil.getDay(monthOfYear + 1)).append("-")
                                .append(DecimalUtil.getDay(dayOfMonth)).toString();
                        // The end date is checked against the start now in tv1, not against today.
                        if (!TextUtils.isEmpty(tv1.getText().toString())) {
                            String startTime = tv1.getText().toString();
                            // The run from start to end must be 1 to 90 as measured by
                            // DateUtil.getRunBetween, and the end date must not fall on a weekend
                            // or appear in the holiday string; a passing date is saved through
                            // CombineUtil.saveDate.
                            if (DateUtil.getRunBetween(startTime, time) >= 1
                                    && DateUtil.getRunBetween(startTime, time) <= 90 && !DateUtil.isWeekDate(time) &&
                                    !holiday.contains(DateUtil.formatHoliday(time))) {
                                tv2.setText(time);
                                tv2_hint.setText(DateUtil.getCurWeek(time));
                                CombineUtil.saveDate(time);
                            } else if (DateUtil.getRunBetween(startTime, time) < 1) {
                                ToastUtils.showToast("运作时间不能小于1天");
                                return;
                            } else if (DateUtil.getRunBetween(startTime, time) > 90) {
                                ToastUtils.showToast("运作时间最多90天");
                                return;
                            } else if (DateUtil.isWeekDate(time)) {
                                ToastUtils.showToast("不允许设置为周末为结束日期");
                                return;
                            } else if (holiday.contains(DateUtil.formatHoliday(time))) {
                                ToastUtils.showToast("不允许设置节假日为结束日期");
                                return;
                            }
                        } else {//如果开始时间为空
                            // With no start date, the choice from the picker is dropped, and tv2
                            // takes CombineUtil.getDate of the seven-day default instead.
                            String dataAgo = CombineUtil.getDate(DateUtil.getSevenDate());
                            tv2.setText(dataAgo);
                            tv2_hint.setText(DateUtil.getCurWeek(dataAgo));
                        }
                        checkNext();
                    }
                }, DateUtil.getDatePosToCur(tv2.getText().toString(), 0), DateUtil
                        .getDatePosToCur(tv2.getText().toString(), 1) - 1, DateUtil
                        .getDatePosToCur(tv2.getText().toString(), 2));
                datePickerDialog1.show();
                break;
            case R.id.charge_rl3:
                // The third argument picks the dialog's mode; the entered text comes back through
                // clickSure.
                ChargeDialogFragment incomeDialog = new ChargeDialogFragment(this, "", 2);
                incomeDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {
                    @Override
                    public void clickSure(String chargeNum) {
                        tv3.setText(chargeNum);
                        // An empty entry clears tv3 and hides its hint, which in turn makes
                        // isShowClick fail, so the button stays disabled.
                        if (TextUtils.isEmpty(tv3.getText().toString())) {
                            ToastUtils.showToast("目标收益不小于3%");
                            tv3_hint.setVisibility(View.GONE);
                        } else {
                            tv3_hint.setVisibility(View.VISIBLE);
                        }
                        checkNext();
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                incomeDialog.show(getSupportFragmentManager(), "charge");
                break;
            case R.id.charge_rl4:
                ChargeDialogFragment chargeDialog = new ChargeDialogFragment(this, "", 1);
                chargeDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {
                    @Override
                    public void clickSure(String chargeNum) {
                        // An empty entry leaves tv4 unchanged. A non-empty one is parsed as an
                        // int, so leading zeros are dropped, and it is rejected with a toast if it
                        // is below the discount price in tv10.
                        if (!TextUtils.isEmpty(chargeNum)) {
                            if (Integer.parseInt(chargeNum) < Integer.parseInt(tv10.getText()
                                    .toString())) { //订阅价不能小于优惠价
                                ToastUtils.showToast("原价不小于优惠价");
                                return;
                            }
                            // Because of the return above, tv4 is only written when the new price
                            // is at least the discount price; for example, 15 is refused while
                            // tv10 holds 16.
                            tv4.setText(String.valueOf(Integer.parseInt(chargeNum)));
                        }
                        if (TextUtils.isEmpty(tv4.getText().toString())) {
                            ToastUtils.showToast("订阅价不小于1");
                            tv4_hint.setVisibility(View.GONE);
                        } else {
                            tv4_hint.setVisibility(View.VISIBLE);
                        }
                        checkNext();
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                chargeDialog.show(getSupportFragmentManager(), "charge");
                break;
            case R.id.charge_rl5:
                // Passes the current text of tv5 so the dialog can start from it.
                ChargeDialogFragment infoDialog = new ChargeDialogFragment(this, "", 6, tv5.getText()
                        .toString());
                infoDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {
                    @Override
                    public void clickSure(String chargeNum) {
                        tv5.setText(chargeNum);
                        // This hint is the other way round from the other rows: it shows while tv5
                        // is empty and hides once text is entered.
                        if (TextUtils.isEmpty(tv5.getText().toString())) {
                            tv5_hint.setVisibility(View.VISIBLE);
                        } else {
                            tv5_hint.setVisibility(View.GONE);
                        }
                        checkNext();
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                infoDialog.show(getSupportFragmentManager(), "charge");
                break;
            case R.id.charge_rl6:
                // Unlike the other dialogs, this one gets the current tv9 text as its second
                // argument.
                ChargeDialogFragment hbDialog = new ChargeDialogFragment(this, tv9.getText().toString(),
                        7);
                hbDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {
                    @Override
                    public void clickSure(String chargeNum) {
                        if (!TextUtils.isEmpty(chargeNum)) {
                            // Parsing to int and back drops leading zeros, so "05" is stored as
                            // "5"; an empty entry keeps the previous bonus.
                            tv6.setText(String.valueOf(Integer.parseInt(chargeNum)));
                        }
                        if (TextUtils.isEmpty(tv6.getText().toString())) {
                            tv6_hint.setVisibility(View.GONE);
                        } else {
                            tv6_hint.setVisibility(View.VISIBLE);
                        }
                        checkNext();
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                hbDialog.show(getSupportFragmentManager(), "charge");
                break;
            case R.id.charge_rl7:
                ChargeDialogFragment zsDialog = new ChargeDialogFragment(this, "", 5);
                zsDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {
                    @Override
                    public void clickSure(String chargeNum) {
                        if (!TextUtils.isEmpty(chargeNum)) {
                            // chargeNum is normalised before it is stored, so tv7 never holds text
                            // such as "020".
                            chargeNum = String.valueOf(Integer.parseInt(chargeNum));  //去0操作
                            tv7.setText(chargeNum);
                        }
                        if (TextUtils.isEmpty(tv7.getText().toString())) {
                            ToastUtils.showToast("止损不能为空");
                            tv7_hint.setVisibility(View.GONE);
                        } else {
                            tv7_hint.setVisibility(View.VISIBLE);
                        }
                        checkNext();
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                zsDialog.show(getSupportFragmentManager(), "charge");
                break;
            case R.id.charge_rl10:
                // The dialog gets the current subscription price from tv4, or 1 when tv4 is empty,
                // as its fourth argument.
                num10 = 1;
                if (!TextUtils.isEmpty(tv4.getText().toString())) {
                    num10 = Integer.parseInt(tv4.getText().toString());
                }
                // Setting the discount here does not compare it with tv4; that comparison happens
                // in isShowClick through checkNext.
                ChargeDialogFragment yhDialog = new ChargeDialogFragment(this, "", 8, num10);
                yhDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {
                    @Override
                    public void clickSure(String chargeNum) {
                        if (!TextUtils.isEmpty(chargeNum)) {
                            chargeNum = String.valueOf(Integer.parseInt(chargeNum)); //去0操作
                            tv10.setText(chargeNum);
                        }
                        if (TextUtils.isEmpty(tv10.getText().toString())) {
                            ToastUtils.showToast("优惠价大于0");
                            tv10_hint.setVisibility(View.GONE);
                        } else {
                            tv10_hint.setVisibility(View.VISIBLE);
                        }

                        checkNext();
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                yhDialog.show(getSupportFragmentManager(), "charge");
                break;
            case R.id.charge_rl8:
                // The dialog gets the current tv9 value, or 10000 when tv9 is empty.
                num = 10000;
                if (!TextUtils.isEmpty(tv9.getText().toString())) {
                    num = Integer.parseInt(tv9.getText().toString());
                }
                ChargeDialogFragment lowDialog = new ChargeDialogFragment(this, "", 3, num);
                lowDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {
                    @Override
                    public void clickSure(String chargeNum) {
                        if (!TextUtils.isEmpty(chargeNum)) {
                            chargeNum = String.valueOf(Integer.parseInt(chargeNum));  //去0操作
                            tv8.setText(chargeNum);
                        }
                        if (TextUtils.isEmpty(tv8.getText().toString())) {
                            tv8_hint.setVisibility(View.GONE);
                        } else {
                            tv8_hint.setVisibility(View.VISIBLE);
                        }
                        checkNext();
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                lowDialog.show(getSupportFragmentManager(), "charge");
                break;
            case R.id.charge_rl9:
                // The dialog gets the current tv8 value, or 1 when tv8 is empty, so the tv8 and
                // tv9 dialogs each receive the other field's value.
                num9 = 1;
                if (!TextUtils.isEmpty(tv8.getText().toString())) {
                    num9 = Integer.parseInt(tv8.getText().toString());
                }
                ChargeDialogFragment highDialog = new ChargeDialogFragment(this, "", 4, num9);
                highDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {
                    @Override
                    public void clickSure(String chargeNum) {
                        if (!TextUtils.isEmpty(chargeNum)) {
                            chargeNum = String.valueOf(Integer.parseInt(chargeNum)); //去0操作
                            tv9.setText(chargeNum);
                        }
                        if (TextUtils.isEmpty(tv9.getText().toString())) {
                            tv9_hint.setVisibility(View.GONE);
                        } else {
                            tv9_hint.setVisibility(View.VISIBLE);
                        }
                        checkNext();
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
                highDialog.show(getSupportFragmentManager(), "charge");
                break;
            default:
                break;
        }
    }

    /**
     * 判断当红包不小于最大召集人数到1%
     */
    private Boolean isShowClick() {
        // Returns true only when every rule holds. A failure that none of the else-if branches
        // names, such as an empty required field, returns false with no toast.
        Boolean isShowClick = false;

        String hint = tv9.getText().toString();
        // Rounds tv9 divided by 100 upward to get the smallest bonus allowed: tv9 = 250 gives 250
        // / 100 = 2, remainder 50, so hbHint is 3; tv9 = 200 gives exactly 2. The text in tv9 must
        // parse as an integer here.
        int hbHint = Integer.parseInt(hint) / 100;
        if (Integer.parseInt(hint) % 100 != 0) {
            hbHint += 1;
        }
        String tv6Num = tv6.getText().toString();

        // With a nonzero bonus the bonus must also reach hbHint; with a zero bonus that rule is
        // skipped and the rest are the same.
        if (Integer.parseInt(tv6Num) != 0) {
            if (!TextUtils.isEmpty(tv1.getText().toString()) &&
                    !TextUtils.isEmpty(tv2.getText().toString()) &&
                    !TextUtils.isEmpty(tv3.getText().toString()) &&
                    !TextUtils.isEmpty(tv4.getText().toString()) &&
                    !TextUtils.isEmpty(tv6.getText().toString()) &&
                    !TextUtils.isEmpty(tv7.getText().toString()) &&
                    !TextUtils.isEmpty(tv8.getText().toString()) &&
                    !TextUtils.isEmpty(tv9.getText().toString()) &&
                    DateUtil.getRunBetween(tv1.getText().toString(), tv2.getText().toString()) >= 1 &&
                    Integer.parseInt(tv6Num) >= hbHint &&
                    Integer.parseInt(tv4.getText().toString()) >= Integer.parseInt(tv10.getText()
                            .toString())) {
                isShowClick = true;
            } else if (Integer.parseInt(tv6Num) < hbHint) {
                ToastUtils.showToast("召集红包不小于最大召集人数的1%");
                isShowClick = false;
            } else if (DateUtil.getRunBetween(tv1.getText().toString(), tv2.getText().toString()) < 1) {
                ToastUtils.showToast("不能在当天结束");
                isShowClick = false;
            } else if (Integer.parseInt(tv4.getText().toString()) < Integer.parseInt(tv10.getText()
                    .toString())) {
                ToastUtils.showToast("优惠价不大于原价");
                isShowClick = false;
            }
        } else {
            // Checks the same required fields, the run of at least one day and tv4 at least tv10,
            // without the bonus minimum.
            if (!TextUtils.isEmpty(tv1.getText().toString()) &&
                    !TextUtils.isEmpty(tv2.getText().toString()) &&
                    !TextUtils.isEmpty(tv3.getText().toString()) &&
                    !TextUtils.isEmpty(tv4.getText().toString()) &&
                    !TextUtils.isEmpty(tv6.getText().toString()) &&
                    !TextUtils.isEmpty(tv7.getText().toString()) &&
                    !TextUtils.isEmpty(tv8.getText().toString()) &&
                    !TextUtils.isEmpty(tv9.getText().toString()) &&
                    DateUtil.getRunBetween(tv1.getText().toString(), tv2.getText().toString()) >= 1 &&
                    Integer.parseInt(tv4.getText().toString()) >= Integer.parseInt(tv10.getText()
                            .toString())) {
                isShowClick = true;
            } else if (DateUtil.getRunBetween(tv1.getText().toString(), tv2.getText().toString()) < 1) {
                ToastUtils.showToast("不能在当天结束");
                isShowClick = false;
            } else if (Integer.parseInt(tv4.getText().toString()) < Integer.parseInt(tv10.getText()
                    .toString())) {
                ToastUtils.showToast("优惠价不大于原价");
                isShowClick = false;
            }
        }
        return isShowClick;
    }

    /**
     * 提交创建收费组合的请求
     *
     * @param payPassStr
     */
    private void createChargeCom(final String payPassStr) {
        // The progress dialog is dismissed in every branch of both response listeners, so any new
        // branch must dismiss it too.
        final ProgressDialog dialog = CustomProgressDialog.ctor(ChargeActivity.this, "创建中...", true);
        dialog.show();
        RequestQueue mQueue = VolleyUtil.getInstance();
        String urlPath = String.format("https://stock.example:30555/yfgp/zuhe/createraise.do");
        StringRequest request = new StringRequest(Request.Method.POST, urlPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                try {
                    JSONObject jsn = new JSONObject(response);
                    // A missing "status" key throws JSONException and ends in the catch below with
                    // the network-error toast.
                    int status = jsn.getInt("status");
                    if (status == 0) {
                        ToastUtils.showToast("创建成功");
                        // Posts refreshCombine so screens listening on EventBus can reload, then
                        // leaves this screen through onBackPressed.
                        EventBus.getDefault().post(SimpleEventBean.refreshCombine);
                        onBackPressed();
                        dialog.dismiss();
                    }else if(7 == status){
                        // Status 7 asks GetTokenByHttp to update the stored token; the combination
                        // is not created, and the user must confirm again.
                        GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                        ToastUtils.showToast("创建失败,可使用账户余额重新创建");
                        dialog.dismiss();
                    }else{
                        // Any other status shows the server's "msg" text followed by the Chinese
                        // note that the account balance can be used to create it again.
                        ToastUtils.showToast(jsn.getString("msg")+",可使用账户余额重新创建");
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("网络异常，请重试");
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                LogUtil.e("Tag", "response error===" + error.getMessage());
                ToastUtils.showToast("网络异常，请重试");
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so the fields are read from the
                // TextViews at send time, not when the request is queued.
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());
                map.put("gname", gname);
                map.put("raisetime", tv1.getText().toString());
                map.put("endtime", tv2.getText().toString());
                map.put("profit", tv3.getText().toString());
                map.put("stop", tv7.getText().toString());
                map.put("fee", tv10.getText().toString());
                map.put("feeOrigin", tv4.getText().toString());
                map.put("info", tv5.getText().toString());
                map.put("bonus", tv6.getText().toString());
                map.put("floor", tv8.getText().toString());
                map.put("num", tv9.getText().toString());

                // The password field is sent only when one was entered on the payment screen; the
                // zero-bonus path and RESULT_PAY_WITHOUT_PASS pass "".
                if (!TextUtils.isEmpty(payPassStr)) {
                    map.put("password", payPassStr);
                }

                // The current token from PublicMethod.getCurrentToken is added on every request,
                // so an update after status 7 is used on the next try.
                map.put("token", PublicMethod.getCurrentToken(ChargeActivity.this));
                return map;
            }
        };
        // VolleyUtil.getInstance supplies the request queue; the listeners run on the main thread
        // when the response arrives.
        mQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Request code that nextPay passes as the literal 1235; the two must stay equal.
     */
    static final int GO_PAY_WINDOW = 1235;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GO_PAY_WINDOW:
                // Any result code other than the two PayEmptyBoxActivity results creates nothing,
                // so backing out of payment leaves the form as it was.
                if (resultCode == PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS) {
                    createChargeCom("");
                } else if (resultCode == PayEmptyBoxActivity.RESULT_PAY_WITH_PASS) {
                    // The password comes back in the result intent under
                    // PayEmptyBoxActivity.PASS_KEY and is passed to createChargeCom, which sends
                    // it as "password".
                    String PayPass = data.getStringExtra(PayEmptyBoxActivity.PASS_KEY);
                    createChargeCom(PayPass);
                }
                break;
        }
    }
}
