/*
 * Second step of adding a combination, titled with the name passed in. Tapping free_tv creates the
 * combination directly with a form POST of user id, name and token. Tapping charge_tv hands the
 * name to AddCombineThree and closes this screen. Each successful direct creation raises the
 * isFirstCreate counter in the "yf" preferences, which AddCombineThree reads to decide whether to
 * show its option dialog.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加组合页面2
 * 
 *
 */
public class AddCombineTwo extends Activity implements View.OnClickListener {

    /**
     * Combination name from the starting intent, used as the title, sent as gname, and passed on
     * to AddCombineThree.
     */
    private String gname;

    private TextView titleText, freeText, chargeText;

    public static void actionStart(Context context, String gname) {
        Intent intent = new Intent(context, AddCombineTwo.class);
        intent.putExtra("gname", gname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_combine_two);
        gname = getIntent().getStringExtra("gname");
        titleText = (TextView) findViewById(R.id.com_title);
        freeText = (TextView) findViewById(R.id.free_tv);
        chargeText = (TextView) findViewById(R.id.charge_tv);
        titleText.setText(gname);
        freeText.setOnClickListener(this);
        chargeText.setOnClickListener(this);
    }

    /**
     * Layout click handler that goes through onBackPressed, so it behaves like the system back
     * key.
     */
    public void showBack(View view) {
        onBackPressed();
    }

    /**
     * Shows a progress dialog that stays up until the response or error arrives, and every path,
     * including a JSON failure, dismisses it.
     */
    public void showAddCombineView() {
        final ProgressDialog dialog = CustomProgressDialog.ctor(this, "创建中...", true);
        dialog.show();
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://stock-api.example:30555/yfgp/zuhe/create.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("Tag", "response -> " + response);
                        try {
                            JSONObject jsn = new JSONObject(response);
                            int status = jsn.getInt("status");
                            if (status == 0) {
                                dialog.dismiss();
                                ToastUtils.showToast("创建成功");
                                // The prefix increment stores the previous count plus one, so the
                                // first success writes 1, the only value at which AddCombineThree
                                // shows its dialog. commit writes synchronously before the screen
                                // closes.
                                SharedPreferences sharedPreferences = getSharedPreferences("yf",
                                        MODE_PRIVATE);
                                int isFirst = sharedPreferences.getInt("isFirstCreate", 0);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt("isFirstCreate", ++isFirst);
                                editor.commit();
                                // Announces the new combination to event listeners, then closes
                                // the screen.
                                EventBus.getDefault().post(SimpleEventBean.refreshCombine);
                                onBackPressed();
                            } else {
                                // A token error triggers a token refresh and a retry prompt; any
                                // other failure shows the server's msg text.
                                if (Constants.TOKEN_ERROR == status) {
                                    GetTokenByHttp.getInstance(YFApplication.getInstance())
                                            .updateToken();
                                    ToastUtils.showToast("创建失败，请重试");
                                    dialog.dismiss();
                                } else {
                                    ToastUtils.showToast(jsn.getString("msg"));
                                    dialog.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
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
                // Volley calls this when it builds the request body, so the token is read then
                // rather than when the request object is created.
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());
                map.put("gname", gname);
                map.put("token", PublicMethod.getCurrentToken(AddCombineTwo.this));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free_tv:
                showAddCombineView();
                break;
            case R.id.charge_tv:
                // Finishes itself so that going back from page three does not return here.
                AddCombineThree.actionStart(AddCombineTwo.this, gname);
                finish();
                break;

            default:
                break;
        }
    }
}
