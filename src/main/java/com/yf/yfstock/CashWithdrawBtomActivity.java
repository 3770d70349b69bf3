/*
 * Confirmation sheet for a cash withdrawal: it shows the fee and target account passed in by
 * actionStartForResult. When the user confirms, it returns the whole bundle, including the pay
 * password, with RESULT_OK. A touch that no view handles closes it without a result. Page timing
 * is reported to the analytics agent while the sheet is visible.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class CashWithdrawBtomActivity extends Activity
{
    TextView fee_text;
    TextView account_text;

    /**
     * Everything travels in one nested Bundle under "bundle", so complete can hand it back
     * untouched.
     */
    public static void actionStartForResult(Activity act, int requestCode, String accountStr, float fee, String payPassStr)
    {
        Intent intent = new Intent(act, CashWithdrawBtomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("accountStr", accountStr);
        bundle.putFloat("fee", fee);
        bundle.putString("payPassStr", payPassStr);
        intent.putExtra("bundle", bundle);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_cashwithdraw);
        fee_text = (TextView) findViewById(R.id.fee_text);
        account_text = (TextView) findViewById(R.id.account_text);
        super.onCreate(savedInstanceState);
        getIntentDate();
    }

    private void getIntentDate()
    {
        Bundle bdl = getIntent().getBundleExtra("bundle");
        // The fee is a float joined to a string: a fee of 2.5 shows as "2.5元", and a missing fee
        // as "0.0元".
        fee_text.setText(bdl.getFloat("fee", 0) + "元");
        account_text.setText(bdl.getString("accountStr"));
    }

    /**
     * Touches that no view consumes, such as taps on empty space, close the screen, and the caller
     * then sees RESULT_CANCELED.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        finish();
        return super.onTouchEvent(event);
    }

    public void complete(View v)
    {
        setResult(Activity.RESULT_OK, new Intent().putExtra("bundle", getIntent().getBundleExtra("bundle")));
        finish();
    }

    @Override
    protected void onResume()
    {
        MobclickAgent.onPageStart("提现页面");
        MobclickAgent.onResume(this); // 统计时长
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        MobclickAgent.onPageEnd("提现页面");
        MobclickAgent.onPause(this);
        super.onPause();
    }

}
