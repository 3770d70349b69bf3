/*
 * Lets the user build a stock combine from rows in the LitePal LXStockBean table, set its fee, and
 * submit it to the server. The table is the shared state: AddLXStock fills it, onActivityResult
 * and refreshList reload it into lists and the ListView, and it is deleted in addStockView, after
 * a successful create and in onDestroy so a draft does not outlive the screen. showCreateView
 * checks that rows and a fee exist, then either calls creatCombine directly or shows an option
 * dialog whose EventBus answer calls creatCombine with 0 or 1. With 1, a successful create chains
 * creatOptCombine using the returned gid.
 */
package com.yf.yfstock;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.yf.yfstock.bean.LXStockBean;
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

public class AddLXCombine extends FragmentActivity {
    private TextView titleText;     // 功能标题
    private LinearLayout mTopLl;
    private TextView priceText;
    private TextView assetText;
    private ListView mListView;
    /**
     * Mirror of the LXStockBean table. A reload replaces it with the result of a fresh query
     * instead of editing it in place, so the adapter built in refreshList has to be rebuilt to see
     * new rows.
     */
    List<LXStockBean> lists;
    CommonAdapter<LXStockBean> mAdapter;
    /**
     * Request code that onActivityResult matches in order to reload the table after AddLXStock
     * returns.
     */
    final int REQUEST_STOCK = 123;

    /**
     * Becomes true only once a fee is confirmed in the charge dialog; showCreateView will not go
     * on while it is false.
     */
    private Boolean isToNext = false;

    /**
     * Progress dialog opened by creatCombine and dismissed by whichever response handler ends the
     * flow, including creatOptCombine when the two requests are chained.
     */
    ProgressDialog dialog;
    private String gname;
    private int fee;

    public static void actionStart(Context context, String gname) {
        Intent intent = new Intent(context, AddLXCombine.class);
        intent.putExtra("gname", gname);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_combine_lx);
        gname = getIntent().getStringExtra("gname");
        // Registration lets onEventMainThread receive SimpleEventBean posts; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        titleText = (TextView) findViewById(R.id.com_title);
        priceText = (TextView)findViewById(R.id.stock_price);
        assetText = (TextView)findViewById(R.id.stock_asset);
        titleText.setText(gname);
        mTopLl = (LinearLayout)findViewById(R.id.com_top_ll);
        mListView = (ListView) findViewById(R.id.stock_list);
        // Rows can remain from an earlier pass, so the top prompt layout is shown only while the
        // table is empty.
        lists = DataSupport.findAll(LXStockBean.class);
        if (lists.size() > 0) {
            mTopLl.setVisibility(View.GONE);
        } else {
            mTopLl.setVisibility(View.VISIBLE);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String nameStr = lists.get(position).getName();
                if (!TextUtils.isEmpty(nameStr)) {
                    // The name must hold the code in parentheses: "ABC(600000)" splits on either
                    // parenthesis into ["ABC", "600000"], so input[1] is "600000". A name without
                    // "(" leaves a single element, and indexing input[1] then fails.
                    String[] input = nameStr.split("[(]|[)]");
                    String code = input[1];
                    // Codes starting with 6 get ".SS" and all others get ".SZ": "600000" becomes
                    // "600000.SS" and "000001" becomes "000001.SZ" before StockActivity opens.
                    if (code.subSequence(0,1).equals("6")) {
                        code += ".SS";
                    } else {
                        code += ".SZ";
                    }
                    StockActivity.actionStart(AddLXCombine.this, code, 1);
                }
            }
        });
        GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
    }

    /**
     * Back button in the layout. While rows exist it shows HintDialogFragment with argument 1
     * instead of closing, the same rule onBackPressed applies.
     */
    public void showBack(View view) {
        if (lists.size() > 0) {
            // 弹出提示未保存
            HintDialogFragment dialog = new HintDialogFragment(AddLXCombine.this, 1);
            dialog.show(getFragmentManager(), "");
        } else {
            finish();
        }
    }

    /**
     * 计算总金额
     */
    private void checkAsset() {
        // allPrice stays 0, so the shown asset is just the fee cast to int; for example, fee 50
        // shows "50元".
        float allPrice = 0.00f;
        int asset = (int) (fee + allPrice);
        assetText.setText(asset + "元");
    }

    @Override
    public void onBackPressed() {
        if (lists.size() > 0) {
            // 弹出提示未保存
            HintDialogFragment dialog = new HintDialogFragment(AddLXCombine.this, 1);
            dialog.show(getFragmentManager(), "");
        } else {
            super.onBackPressed();
        }
    }

    public void addStockView(View view) {
        // Clearing the table first means the picker starts with no rows, and whatever it leaves
        // behind is exactly what onActivityResult loads.
        DataSupport.deleteAll(LXStockBean.class);
        Intent intent = new Intent(this, AddLXStock.class);
        startActivityForResult(intent, REQUEST_STOCK);
    }

    /**
     * 设置策略费用
     * @param view
     */
    public void addStockPrice(View view) {
        // The callback runs when the user confirms. An empty value is ignored, and a non-numeric
        // one makes Integer.parseInt throw NumberFormatException.
        ChargeDialogFragment priceDialog = new ChargeDialogFragment(this, "", 10);
        priceDialog.setOnBack(new ChargeDialogFragment.ChargeDailogCallBack() {
            @Override
            public void clickSure(String value) {
                if (!TextUtils.isEmpty(value)) {
                    priceText.setText("金额："+ Integer.parseInt(value)+"元");
                    priceText.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
                    isToNext = true;
                    // Storing the fee and raising isToNext together unlock showCreateView;
                    // checkAsset then redraws the total from the new fee.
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
        // Handled whatever the result code is, so even a plain back press out of AddLXStock
        // reloads the table, rebuilds the adapter and redraws the total.
        switch (requestCode) {
            case REQUEST_STOCK:
                lists.clear();
                lists = DataSupport.findAll(LXStockBean.class);
                refreshList();
                checkAsset();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread. cancelOpt and agreeOpt decide whether creatCombine also runs
     * creatOptCombine: 0 means no and 1 means yes.
     */
    public void onEventMainThread(SimpleEventBean event) {
        if (SimpleEventBean.refreshStockList == event) {
            // lists is cleared, then refreshList queries the table again and rebuilds the adapter.
            lists.clear();
            refreshList();
        } else if (SimpleEventBean.backCreate == event) {
            finish();
        } else if (SimpleEventBean.cancelOpt == event){
            creatCombine(0);
        } else if (SimpleEventBean.agreeOpt == event){
            creatCombine(1);
        }
    }

    /**
     * Comma-joined code list, rebuilt from scratch in each creatCombine call.
     */
    String codeNameStr;

    private void refreshList() {
        lists = DataSupport.findAll(LXStockBean.class);
        if (lists.size() > 0) {
            mTopLl.setVisibility(View.GONE);
        } else {
            mTopLl.setVisibility(View.VISIBLE);
        }
        // A new adapter is set on each call because lists is a new object after the query.
        mListView.setAdapter(mAdapter = new CommonAdapter<LXStockBean>(this,
                lists, R.layout.com_stock_item) {
            @Override
            public void convert(ViewHolder helper, LXStockBean item) {
                String nameStr = item.getName();
                String code = item.getCode();
                // Name and code are bound only when a name exists. The price gets "元" appended,
                // and the delete control is tied to the row's name.
                if (!TextUtils.isEmpty(nameStr)) {
                    helper.setText(R.id.stock_item_name, nameStr);
                    helper.setText(R.id.stock_item_code, code);
                }
                helper.setText(R.id.stock_item_price, item.getPrice()+"元");
                helper.setText(R.id.stock_item_vol, item.getVol());
                helper.setOnDelStockRecode(R.id.stock_item_del, item.getName(), getSupportFragmentManager());
            }
        });
    }

    /**
     * 创建组合
     * @param view
     */
    public void showCreateView(View view) {
        if (lists.size() > 0) {
            if (isToNext) {
                // Reads the "isFirstCreate" counter from the "yf" preferences, default 0, and caps
                // values over 10 at 10. Only exactly 1 shows OptDialogFragment; any other value
                // creates the combine without the second request.
                SharedPreferences sharePrefer = this.getSharedPreferences("yf", MODE_PRIVATE);
                int isFirst = sharePrefer.getInt("isFirstCreate", 0);
                if (isFirst > 10) {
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
            // With no rows yet, HintDialogFragment is shown with argument 2.
            HintDialogFragment dialog = new HintDialogFragment(AddLXCombine.this, 2);
            dialog.show(getFragmentManager(), "");
        }
    }

    /**
     * Needs at least one LXStockBean row: with none, codeNameStr stays "" and substring(0, -1)
     * throws.
     */
    public void creatCombine(final int isCreatOpt) {

        // 开启进度条
        dialog = CustomProgressDialog.ctor(AddLXCombine.this, "创建中...", true);
        dialog.show();

        RequestQueue mQueue = VolleyUtil.getInstance();
        JSONArray jsa = new JSONArray();
        lists = DataSupport.findAll(LXStockBean.class);
        codeNameStr = "";
        for (int i = 0; i < lists.size(); i++) {
            // Only the part before the first dot is kept, so "600000.SS" and "000001.SZ" give
            // "600000,000001,", and the trailing comma is cut on the next line.
            codeNameStr += (lists.get(i).getCode().split("[.]")[0] + ",");
        }
        codeNameStr = codeNameStr.substring(0, codeNameStr.length() - 1);
        // The joined string goes in as a single array element, so stockArray is sent as
        // ["600000,000001"] rather than one element per code.
        jsa.put(codeNameStr);
        String url = String.format("https://stock-api.example:30555/yfgp/zuhe/createAdvance.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                try {
                    JSONObject jsn = new JSONObject(response);
                    int status = jsn.getInt("status");
                    // Status 0 means the combine was created. The draft rows are deleted before
                    // either branch so they cannot be submitted again.
                    if (0 == status) {
                        // 删除保存的资产信息
                        DataSupport.deleteAll(LXStockBean.class);
                        // 1:需要同时创建优化组合
                        if (1 == isCreatOpt) {
                            int gid = jsn.getJSONObject("data").getInt("gid");
                            // The progress dialog stays open here; creatOptCombine dismisses it
                            // and finishes the activity.
                            creatOptCombine(gid);

                        } else {
                            dialog.dismiss();
                            EventBus.getDefault().post(SimpleEventBean.refreshCombine);
                            finish();
                        }
                    } else if(Constants.TOKEN_ERROR == status){
                        GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                        ToastUtils.showToast("创建失败，请重试");
                        dialog.dismiss();
                    } else {
                        ToastUtils.showToast(jsn.getString("msg"));
                        dialog.dismiss();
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
                // Volley reads these form fields when it sends the request, so the token is the
                // one current at send time. type is fixed at "1".
                Map<String, String> map = new HashMap<>();
                map.put("userid", AccountUtil.getId());
                map.put("type", "1");
                map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
                map.put("stockArray", jsa.toString());
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     *
     * @param gid 组合id
     */
    public void creatOptCombine(int gid) {
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://stock-api.example:30555/yfgp/zuhe/createNewOpti.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                try {
                    JSONObject jsn = new JSONObject(response);
                    int status = jsn.getInt("status");
                    if (0 == status) {
                        // Success also clears the StockBean table and posts refreshCombine so that
                        // subscribers reload.
                        DataSupport.deleteAll(StockBean.class);
                        dialog.dismiss();
                        EventBus.getDefault().post(SimpleEventBean.refreshCombine);
                    } else if(Constants.TOKEN_ERROR == status){
                        dialog.dismiss();
                        GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                        ToastUtils.showToast("创建失败，请重试");
                    } else {
                        dialog.dismiss();
                        ToastUtils.showToast(jsn.getString("msg"));
                    }
                    finish();
                } catch (JSONException e) {
                    dialog.dismiss();
                    finish();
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
                Map<String, String> map = new HashMap<>();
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
        // Clears the draft so that a later visit starts empty.
        DataSupport.deleteAll(LXStockBean.class);
        EventBus.getDefault().unregister(this);
    }
}
