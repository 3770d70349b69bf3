/*
 * Lets the user build a paid stock combination from stocks staged in the local StockBean table by
 * AddCombineStock. The user enters a starting amount, and the screen shows the amount plus the
 * staged stock value. Creating posts the staged stocks and account data as one JSON form field. On
 * success it wipes the table, and when creatCombine gets 1 (the agreeOpt event) it chains a second
 * request using the returned gid. Back navigation, list reloads and the option dialog's reply
 * arrive as EventBus events handled on the main thread, and the staged table is cleared again when
 * the activity is destroyed.
 */
package com.yf.yfstock;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.StockBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.fragment.ChargeDialogFragment;
import com.yf.yfstock.fragment.HintDialogFragment;
import com.yf.yfstock.fragment.OptDialogFragment;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 添加组合页面3
 * 
 *
 */
public class AddCombineThree extends FragmentActivity {

    /**
     * Rows currently staged in the StockBean table. Each refreshList replaces this reference
     * instead of updating it in place, so the newest adapter and this field share one list.
     */
    List<StockBean> lists;
    CommonAdapter<StockBean> mAdapter;

    private String gname;
    /**
     * Request code for AddCombineStock. onActivityResult reloads the list for it whatever the
     * result code is.
     */
    final int REQUEST_STOCK = 123;
    /**
     * Progress dialog shared by creatCombine and creatOptCombine. The chained request dismisses
     * the dialog that creatCombine opened, so creatOptCombine must only run after creatCombine has
     * set this field.
     */
    ProgressDialog dialog;
    /**
     * Becomes true only after an amount has been confirmed, and showCreateView refuses to create
     * until then.
     */
    private Boolean isToNext = false;
    /**
     * Confirmed amount. checkAsset adds it to the stock value, and it is sent as the second
     * accounts entry.
     */
    private int fee;

    private TextView titleText, priceText, assetText;
    private LinearLayout mTopLl;
    private ListView mListView;

    /**
     * Starts this screen with the combination name, which onCreate reads back as the title and
     * which becomes the first accounts entry.
     */
    public static void actionStart(Context context, String gname) {
        Intent intent = new Intent(context, AddCombineThree.class);
        intent.putExtra("gname", gname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_combine_three);
        gname = getIntent().getStringExtra("gname");
        // Registered here and unregistered in onDestroy, so events reach onEventMainThread only
        // while the activity exists.
        EventBus.getDefault().register(this);
        titleText = (TextView) findViewById(R.id.com_title);
        priceText = (TextView) findViewById(R.id.stock_price);
        assetText = (TextView) findViewById(R.id.stock_asset);
        titleText.setText(gname);
        mTopLl = (LinearLayout) findViewById(R.id.com_top_ll);
        mListView = (ListView) findViewById(R.id.stock_list);
        // Loads any stocks already staged. The top hint layout is shown only when there are none.
        lists = DataSupport.findAll(StockBean.class);
        if (lists.size() > 0) {
            mTopLl.setVisibility(View.GONE);
        } else {
            mTopLl.setVisibility(View.VISIBLE);
        }
        refreshList();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Names are stored as "name(code)", and splitting on either parenthesis leaves the
                // code at index 1. Example: "ABC(600123)" gives "600123", which starts with 6 and
                // becomes "600123.SS", while "ABC(000001)" becomes "000001.SZ".
                String nameStr = lists.get(position).getName();
                if (!TextUtils.isEmpty(nameStr)) {
                    String c = nameStr.split("[(]|[)]")[1];
                    if (c.subSequence(0, 1).equals("6")) {
                        c = c + ".SS";
                    } else {
                        c = c + ".SZ";
                    }
                    StockActivity.actionStart(AddCombineThree.this, c, 1);
                }
            }
        });
        // Refreshes the account token before any create request reads it.
        GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
    }

    /**
     * Leaving while stocks are staged shows hint dialog type 1 instead of closing; with none
     * staged the screen just finishes. onBackPressed applies the same rule.
     */
    public void showBack(View view) {
        if (lists.size() > 0) {
            HintDialogFragment dialog = new HintDialogFragment(this, 1);
            dialog.show(getFragmentManager(), "");
        } else {
            finish();
        }
    }

    /**
     * Total = fee + the sum of vol × price over the staged rows, truncated to int. Example: fee
     * 10000 with one row of price "12.5" and vol "100" gives 10000 + 1250 = 11250. Each price must
     * parse as a float and each vol as an int.
     */
    private void checkAsset() {
        float allPrice = 0;
        for (int i = 0; i < lists.size(); i++) {
            float price = Float.parseFloat(lists.get(i).getPrice());
            allPrice += Integer.parseInt(lists.get(i).getVol()) * price;
        }
        int asset = (int) (fee + allPrice);
        assetText.setText(asset + "元");
    }

    @Override
    public void onBackPressed() {
        if (lists.size() > 0) {
            HintDialogFragment dialog = new HintDialogFragment(this, 1);
            dialog.show(getFragmentManager(), "");
        } else {
            finish();
        }
    }

    public void addStockView(View view) {
        Intent intent = new Intent(this, AddCombineStock.class);
        startActivityForResult(intent, REQUEST_STOCK);
    }

    public void addStockPrice(View view) {
        ChargeDialogFragment priceDialog = new ChargeDialogFragment(this, "", 10);
        priceDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {

            @Override
            public void clickSure(String value) {
                // An empty confirmation leaves fee, isToNext and the shown amount unchanged.
                if (!TextUtils.isEmpty(value)) {
                    priceText.setText("金额：" + Integer.parseInt(value) + "元");
                    priceText.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
                    isToNext = true;
                    // Setting fee before checkAsset makes the shown total include the new amount.
                    fee = Integer.parseInt(value);
                    checkAsset();
                }
            }

            @Override
            public void clickCancel() {
            }
        });
        priceDialog.show(getSupportFragmentManager(), "charge");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_STOCK:
                // Reloads the table after the stock picker returns, then recomputes the total so
                // it matches the new rows.
                lists.clear();
                lists = DataSupport.findAll(StockBean.class);
                refreshList();
                checkAsset();
                break;

            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread because of its method name. refreshStockList reloads
     * the list and backCreate closes the screen. cancelOpt and agreeOpt both create the
     * combination, and only agreeOpt passes 1, which adds the chained second request.
     */
    public void onEventMainThread(SimpleEventBean event) {
        if (event == SimpleEventBean.refreshStockList) {
            lists.clear();
            refreshList();
        } else if (event == SimpleEventBean.backCreate) {
            finish();
        } else if (event == SimpleEventBean.cancelOpt) {
            creatCombine(0);
        } else if (event == SimpleEventBean.agreeOpt) {
            creatCombine(1);
        }
    }

    /**
     * Re-reads every staged row and binds a new adapter to it, toggling the empty-state hint the
     * same way onCreate does.
     */
    private void refreshList() {
        lists = DataSupport.findAll(StockBean.class);
        if (lists.size() > 0) {
            mTopLl.setVisibility(View.GONE);
        } else {
            mTopLl.setVisibility(View.VISIBLE);
        }
        mListView.setAdapter(mAdapter = new CommonAdapter<StockBean>(this, lists,
                R.layout.com_stock_item) {

            @Override
            public void convert(ViewHolder helper, StockBean item) {
                String nameStr = item.getName();
                if (!TextUtils.isEmpty(nameStr)) {
                    // Same "name(code)" split as the click handler, but here the code is shown
                    // with an exchange prefix, e.g. "600123" becomes "(SS600123)". Rows with an
                    // empty name skip setting these two fields.
                    String name = nameStr.split("[(]|[)]")[0];
                    String c = nameStr.split("[(]|[)]")[1];
                    if (c.subSequence(0, 1).equals("6")) {
                        c = "(SS" + c + ")";
                    } else {
                        c = "(SZ" + c + ")";
                    }
                    helper.setText(R.id.stock_item_name, name);
                    helper.setText(R.id.stock_item_code, c);
                }
                helper.setText(R.id.stock_item_time, item.getTime());
                helper.setText(R.id.stock_item_price, item.getPrice() + "元");
                helper.setText(R.id.stock_item_vol, item.getVol());
                // Wires the row's delete control, using the full stored name as its key.
                helper.setOnDelStockRecode(R.id.stock_item_del, item.getName(),
                        getSupportFragmentManager());
            }
        });
    }

    /**
     * Creating requires at least one staged stock (otherwise hint dialog type 2) and a confirmed
     * amount (otherwise a toast asks for one).
     */
    public void showCreateView(View view) {
        if (lists.size() > 0) {
            if (isToNext) {
                // AddCombineTwo raises this counter after each direct creation. Only the value
                // exactly 1 opens the option dialog, whose reply comes back as cancelOpt or
                // agreeOpt; any other value creates directly with 0. Example: 1 opens the dialog,
                // while 0 or 7 calls creatCombine(0), and counts above 10 are capped at 10, which
                // is still not 1.
                int isFirst = getSharedPreferences("yf", MODE_PRIVATE).getInt("isFirstCreate", 0);
                if(isFirst > 10){
                    isFirst = 10;
                }
                if (1 == isFirst) {
                    OptDialogFragment optDialog = new OptDialogFragment(1);
                    optDialog.show(getSupportFragmentManager(), "toast");
                } else {
                    creatCombine(0);
                }
            } else {
                ToastUtils.showToast("请输入组合金额");
            }
        } else {
            HintDialogFragment dialog = new HintDialogFragment(this, 2);
            dialog.show(getFragmentManager(), "");
        }
    }

    /**
     * Builds {"data":{"snapshot":[[code,vol,price,time],...],"accounts":[gname,fee,userId,token]}}
     * and posts it as the form field jsonData. A row with an empty name still adds an empty inner
     * array, so snapshot positions match positions in lists.
     */
    public void creatCombine(final int isCreatOpt) {
        dialog = CustomProgressDialog.ctor(this, "创建中...", true);
        dialog.show();
        RequestQueue mQueue = VolleyUtil.getInstance();
        final JSONObject jsb = new JSONObject();
        try {
            JSONArray jsa = new JSONArray();

            for (int i = 0; i < lists.size(); i++) {
                JSONArray jsa0 = new JSONArray();
                String nameStr = lists.get(i).getName();
                if (!TextUtils.isEmpty(nameStr)) {
                    String c = nameStr.split("[(]|[)]")[1];
                    jsa0.put(c);
                    jsa0.put(lists.get(i).getVol());
                    jsa0.put(lists.get(i).getPrice());
                    jsa0.put(lists.get(i).getTime());
                }
                jsa.put(jsa0);
            }
            JSONObject jsb1 = new JSONObject();
            jsb1.put("snapshot", jsa);
            JSONArray jsa1 = new JSONArray();
            jsa1.put(0, gname);
            jsa1.put(1, "" + fee);
            jsa1.put(2, AccountUtil.getId());
            jsa1.put(3, PublicMethod.getCurrentToken(this));
            jsb1.put("accounts", jsa1);
            jsb.put("data", jsb1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = String.format("https://stock-api.example:30555/yfgp/zuhe/createNew.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("Tag", "response -> " + response);
                        try {
                            JSONObject jsn = new JSONObject(response);
                            int status = jsn.getInt("status");
                            // Status 0 means the combination was created, so the staged rows are
                            // deleted. With isCreatOpt 1 the returned gid goes to creatOptCombine,
                            // and the progress dialog stays open until that request ends.
                            if (status == 0) {
                                DataSupport.deleteAll(StockBean.class);
                                if (1 == isCreatOpt) {
                                    int gid = jsn.getJSONObject("data").getInt("gid");
                                    creatOptCombine(gid);
                                } else {
                                    dialog.dismiss();
                                    EventBus.getDefault().post(SimpleEventBean.refreshCombine);
                                    finish();
                                }
                            } else {
                                // A token error refreshes the token and asks the user to retry.
                                // Staged rows are kept, so a retry resends them.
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("jsonData", jsb.toString());
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Second request for the combination identified by gid, sent as plain form fields. The
     * activity finishes on every response path, since the combination already exists, and failures
     * only show a toast.
     */
    public void creatOptCombine(final int gid) {
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://stock-api.example:30555/yfgp/zuhe/createNewOpti.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("Tag", "response -> " + response);
                        try {
                            JSONObject jsn = new JSONObject(response);
                            int status = jsn.getInt("status");
                            if (status == 0) {
                                DataSupport.deleteAll(StockBean.class);
                                dialog.dismiss();
                                EventBus.getDefault().post(SimpleEventBean.refreshCombine);
                            } else {
                                if (Constants.TOKEN_ERROR == status) {
                                    dialog.dismiss();
                                    GetTokenByHttp.getInstance(YFApplication.getInstance())
                                            .updateToken();
                                    ToastUtils.showToast("创建失败，请重试");
                                } else {
                                    dialog.dismiss();
                                    ToastUtils.showToast(jsn.getString("msg"));
                                }
                            }
                            finish();
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("Tag", "response error===" + error.getMessage());
                        ToastUtils.showToast("网络异常，请重试");
                        dialog.dismiss();
                        // A network failure still posts refreshCombine before closing, which the
                        // failure statuses above do not.
                        EventBus.getDefault().post(SimpleEventBean.refreshCombine);
                        finish();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());
                map.put("gid", gid + "");
                map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataSupport.deleteAll(StockBean.class);
        EventBus.getDefault().unregister(this);
    }
}
