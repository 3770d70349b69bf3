/*
 * Shows one combination, identified by gid, as a two-row list: position 0 is a detail card and
 * position 1 is a tabbed statistics area with an income chart, a holdings list and a trade list.
 * The first bind of each row sends POST requests through the shared Volley queue. Their callbacks
 * parse JSON and write straight into the last bound holder1 or holder2, so those holders must
 * exist before the responses arrive. The detail response fills total, init, raiseTime, del and
 * delTime, which the score, chart and payment paths read later. Results leave the adapter as
 * EventBus posts, Activity launches and dialogs, and refreshDatas re-runs the detail, holdings and
 * trade requests.
 */
package com.yf.yfstock.listhome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.yf.yfstock.EditCombineAboutActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.PayEmptyBoxActivity;
import com.yf.yfstock.PayFansActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.adapter.CommonAdapter;
import com.yf.yfstock.adapter.RecodeListAdapter;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.bean.RecodeBean;
import com.yf.yfstock.bean.StorageBean;
import com.yf.yfstock.bean.ViewHolder;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.entity.TimesEntity;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.friends.ShareImages;
import com.yf.yfstock.http.HttpRequestManager;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.IncomeUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.utils.ToastUtils;
import com.yf.yfstock.view.IncomeView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：组合主页列表适配器
 */

public class ChargeHomeListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Combination id that every POST request here sends as the gid parameter; the pay, edit and
     * subscribe screens also receive it.
     */
    private int gid;
    /**
     * Latest value and starting value from the detail response. IncomeUtil.getIncome(init, total)
     * gives the cumulative figure, and the sign of total minus init picks red or green. Both stay
     * 0 until parseChargeDatas succeeds.
     */
    private double total;
    private double init;
    ListView mListView;
    LinearLayout linearLayout = null;
    Context mContext;
    final int VIEW_TYPE = 2;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    LayoutInflater inflater;
    /**
     * Holder of the most recently bound detail row. parseChargeDatas, parseNewScore, editInfo,
     * changeAbout and addChargeSub all write through it, so it must be non-null before any of them
     * runs.
     */
    public viewHolder1 holder1 = null;
    /**
     * Holder of the most recently bound statistics row. The score, holdings, trade, quote and
     * K-line parsers all write through it.
     */
    public viewHolder2 holder2 = null;
    /**
     * Set as a side effect of getItemViewType. parseJsonDatas and parseRecodeDatas resize their
     * lists only when it is above 0, which holds when the statistics row at position 1 was the
     * last one typed.
     */
    int curPosition = 0;

    /**
     * Heights in pixels for the tab contents. tabHeight2 and tabHeight3 start at 300dp when the
     * statistics row is first bound, the holdings and trade parsers replace them, and setTabChange
     * applies them.
     */
    private int tabHeight1;
    private int tabHeight2;
    private int tabHeight3;
    /**
     * Start time string from the detail response. DateUtil uses it for the countdown, the run-day
     * label and the first chart point.
     */
    private String raiseTime;
    /**
     * Status code from the detail response that selects the card layout: 0 is recruiting or
     * running, 2 is success, and 1, 3 and 4 are failure variants. editInfo and parseBaseScore also
     * branch on it.
     */
    private int del;
    private int joinNum;
    private String userId;
    private String hxId;
    private String creatTime;
    /**
     * End time string. The literal text "null" counts as absent before it is formatted or used as
     * the last chart date.
     */
    String delTime;
    int gznum;
    /**
     * follow and num come from the raiseInfo object and are only forwarded in the EventResult
     * posted at the end of parseChargeDatas.
     */
    private int follow;
    private String gname;
    private int num;
    CommonAdapter<RecodeBean> recodeAdapter;
    /**
     * Holdings shown in freeList2. parseJsonDatas refills it and parseRealDatas sets prices by
     * index, so its order must match the code string built alongside it.
     */
    List<StorageBean> mListDatas = new ArrayList<>();
    // 所有持仓的盈亏率
    private double allRate = 0;
    // 所有持仓的累计收益
    private double allPrice = 0;
    /**
     * Stays null until parseChargeDatas builds it from a successful detail response; it goes into
     * EventResult 24 and into the share dialog.
     */
    CombineBean chargeBean;
    boolean isShowGname = false;
    // 打开付款系统界面
    static final int GO_PAY_WINDOW = 1235;
    // 编辑组合简介的请求码
    final int REQUEST_INFO = 256;
    int screenHeight;
    // 开启订阅需要花费的金额
    float moneyToGive = 0;
    /**
     * Chart points built by parseBaseScore. parseDPData then sets each point's index value by
     * position and hands the list to the IncomeView.
     */
    List<TimesEntity> list = new ArrayList<>();
    /**
     * Trades shown through the adapter installed in recodeAdapter. parseRecodeDatas clears and
     * refills this list, then notifies the list's adapter.
     */
    List<RecodeBean> recodeList = new ArrayList<>();
    /**
     * One-shot guards per row type: 1 means the row's initial requests have not been made yet.
     * getView sets them to 2 after the first bind, so rebinding a recycled view does not fetch
     * again.
     */
    int b_count = 1;
    int s_count = 1;
    /**
     * Date reduced to digits and sent as start_date in the K-line request. It comes from the first
     * score entry, or from raiseTime once a point at or after the start is found.
     */
    String startDate;
    FragmentManager fragmentManager;
    /**
     * Row count reported to the ListView. With the default 1 only the detail row appears; 2 adds
     * the statistics row.
     */
    int count = 1;

    /**
     * 方法： 获取count
     */
    public int getCount() {
        return this.count;
    }

    /**
     * 方法： 设置count
     */
    public void setCount(int aCount) {
        this.count = aCount;
    }

    /**
     * 方法： 获取view类型，包括统计或列表
     */
    @Override
    public int getItemViewType(int position) {
        // Records the position as a side effect, because the parsers later read curPosition.
        // Position 0 gives TYPE_1 (detail card), 1 gives TYPE_2, and any other position falls back
        // to TYPE_1.
        curPosition = position;
        // 列表
        if (curPosition == 0) {
            return TYPE_1;
        } else

            // 统计
            if (curPosition == 1) {
                return TYPE_2;
            }
        return TYPE_1;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, so the ListView keeps a separate recycle pool per type and a convertView
        // always matches the type returned for its position.
        return VIEW_TYPE;
    }

    /**
     * 构造方法，适配器初始化
     */
    public ChargeHomeListAdapter(Context context, ListView mlistView, int gid,
                                 FragmentManager fragmentManager, int screenHeight,
                                 boolean isShowGname) {
        // Only stores the collaborators. No request is made here; loading starts when getView
        // first binds each row.
        mContext = context;
        mListView = mlistView;
        this.fragmentManager = fragmentManager;
        this.isShowGname = isShowGname;
        this.screenHeight = screenHeight;
        this.gid = gid;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    /**
     * 方法： 获得item
     */
    public Object getItem(int position) {
        // Returns the position itself, since the rows have no backing item objects.
        return position;
    }

    @Override
    /**
     * 方法： 获得item序号
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 方法： 填充item内容
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type must be known before choosing a layout to inflate or a holder to cast back from
        // the recycled view's tag.
        int type = getItemViewType(position);
        // 获得当前view是哪一种
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    // First bind of the detail row: inflate it and cache every child view in a new
                    // holder1, so later binds skip findViewById.
                    convertView = inflater.inflate(R.layout.chargehome_item1,
                            parent, false);
                    holder1 = new viewHolder1();
                    // 组合收益率
                    holder1.value1Text = (TextView) convertView
                            .findViewById(R.id.charge_item1_value);
                    // 组合运作时间
                    holder1.value2Text = (TextView) convertView
                            .findViewById(R.id.charge_item2_value);
                    // 组合目标收益
                    holder1.value3Text = (TextView) convertView
                            .findViewById(R.id.charge_item3_value);
                    // 组合收益率对应的tv
                    holder1.item1Text = (TextView) convertView
                            .findViewById(R.id.charge_item1_tv);
                    // 组合预期时间对应的tv
                    holder1.item2Text = (TextView) convertView
                            .findViewById(R.id.charge_item2_tv);
                    // 组合奖励对应的tv
                    holder1.item3Text = (TextView) convertView
                            .findViewById(R.id.charge_item3_tv);
                    // 奖励tv后array标识
                    holder1.item3Image = (ImageView) convertView
                            .findViewById(R.id.charge_item3_img);
                    // 止损
                    holder1.lowText = (TextView) convertView
                            .findViewById(R.id.charge_low);
                    // 简介的提示
                    holder1.infoHint = (TextView) convertView
                            .findViewById(R.id.info_hint);
                    // 组合运作状态
                    holder1.statusText = (TextView) convertView
                            .findViewById(R.id.charge_status);
                    // 倒计时layout
                    holder1.djsLl = (LinearLayout) convertView
                            .findViewById(R.id.charge_djs_ll);
                    // 倒计时提示
                    holder1.djsHintText = (TextView) convertView
                            .findViewById(R.id.charge_djs_hint);
                    // 倒计时
                    holder1.djsText = (TextView) convertView
                            .findViewById(R.id.charge_djs);
                    // 创建时间
                    holder1.creatText = (TextView) convertView
                            .findViewById(R.id.charge_create);
                    // 启动时间
                    holder1.raiseText = (TextView) convertView
                            .findViewById(R.id.charge_raise);
                    // 预计时间
                    holder1.endText = (TextView) convertView
                            .findViewById(R.id.charge_end);
                    // 创建头像
                    holder1.iconImage = (ImageView) convertView
                            .findViewById(R.id.charge_icon);
                    // 创建姓名
                    holder1.userText = (TextView) convertView
                            .findViewById(R.id.charge_user);
                    // 成功几次
                    holder1.successText = (TextView) convertView
                            .findViewById(R.id.charge_success);
                    // 失败几次
                    holder1.falseText = (TextView) convertView
                            .findViewById(R.id.charge_false);
                    // 关注几次
                    holder1.subText = (TextView) convertView
                            .findViewById(R.id.charge_sub);
                    // 编辑组合
                    holder1.editText = (TextView) convertView
                            .findViewById(R.id.charge_edit);
                    // 组合简介内容
                    holder1.infoText = (TextView) convertView
                            .findViewById(R.id.charge_info);
                    // 服务费
                    holder1.feeText = (TextView) convertView
                            .findViewById(R.id.charge_fee);
                    // 当前有优惠时，对应的fee
                    holder1.yhText = (TextView) convertView
                            .findViewById(R.id.charge_yh);
                    // 如果没有优惠，禁掉上面一行div
                    holder1.yhView = convertView
                            .findViewById(R.id.charge_yh_div);
                    // 关注人数
                    holder1.memberText = (TextView) convertView
                            .findViewById(R.id.charge_member);
                    // 关注view
                    holder1.subRl = (RelativeLayout) convertView
                            .findViewById(R.id.charge_sub_rl);
                    // 有优惠时的关注view
                    holder1.yhRl = (RelativeLayout) convertView
                            .findViewById(R.id.charge_yh_rl);
                    // 运作状态时的pro以及其他状态时的pro
                    holder1.proImage = (ImageView) convertView
                            .findViewById(R.id.charge_pro);
                    // Storing the holder as the tag lets a recycled convertView hand it back in
                    // the else branch below.
                    convertView.setTag(holder1);
                    break;
                case TYPE_2:
                    // First bind of the statistics row: inflate it and cache the section headers
                    // and contents, period buttons, chart view and both inner lists in holder2.
                    convertView = inflater.inflate(R.layout.chargehome_item2,
                            parent, false);
                    holder2 = new viewHolder2();
                    holder2.contentLl = (RelativeLayout) convertView
                            .findViewById(R.id.list_content);
                    // 切换整套内容
                    holder2.freeRl1 = (RelativeLayout) convertView
                            .findViewById(R.id.free_rl1);
                    holder2.freeRl2 = (RelativeLayout) convertView
                            .findViewById(R.id.free_rl2);
                    holder2.freeRl3 = (RelativeLayout) convertView
                            .findViewById(R.id.free_rl3);
                    // 切换标题
                    holder2.freeTitle1 = (TextView) convertView
                            .findViewById(R.id.free_title1);
                    holder2.freeTitle2 = (TextView) convertView
                            .findViewById(R.id.free_title2);
                    holder2.freeTitle3 = (TextView) convertView
                            .findViewById(R.id.free_title3);
                    // 一整套内容
                    holder2.freeContent1 = (LinearLayout) convertView
                            .findViewById(R.id.free_content1);
                    holder2.freeContent2 = (RelativeLayout) convertView
                            .findViewById(R.id.free_content2);
                    holder2.freeContent3 = (RelativeLayout) convertView
                            .findViewById(R.id.free_content3);
                    // 切换统计时间标题
                    holder2.qtText = (TextView) convertView
                            .findViewById(R.id.stat_tab_tv1);
                    holder2.ssText = (TextView) convertView
                            .findViewById(R.id.stat_tab_tv2);
                    holder2.bnText = (TextView) convertView
                            .findViewById(R.id.stat_tab_tv3);
                    holder2.ynText = (TextView) convertView
                            .findViewById(R.id.stat_tab_tv4);
                    // 组合运行时间
                    holder2.runTime = (TextView) convertView
                            .findViewById(R.id.stat_run_time);
                    // 统计提示
                    holder2.statHint = (TextView) convertView
                            .findViewById(R.id.stat_hint);
                    // 切换统计时间
                    holder2.mButton1 = (LinearLayout) convertView
                            .findViewById(R.id.stat_tab_1);
                    holder2.mButton2 = (LinearLayout) convertView
                            .findViewById(R.id.stat_tab_2);
                    holder2.mButton3 = (LinearLayout) convertView
                            .findViewById(R.id.stat_tab_3);
                    holder2.mButton4 = (LinearLayout) convertView
                            .findViewById(R.id.stat_tab_4);
                    holder2.optLl = (LinearLayout) convertView
                            .findViewById(R.id.stat_opt_ll);
                    // 统计view
                    holder2.mIncomeView = (IncomeView) convertView
                            .findViewById(R.id.stat_income);
                    // 持仓列表
                    holder2.freeList2 = (ListView) convertView
                            .findViewById(R.id.free_list2);
                    // 交易列表
                    holder2.freeList3 = (ListView) convertView
                            .findViewById(R.id.free_list3);
                    // 持仓提示
                    holder2.freeHint2 = (TextView) convertView
                            .findViewById(R.id.free_hint2);
                    // 交易提示
                    holder2.freeHint3 = (TextView) convertView
                            .findViewById(R.id.free_hint3);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // Reused view: get back the cached holder. This also repoints the holder1 and holder2
            // fields that the async callbacks write through.
            switch (type) {
                case TYPE_1:
                    holder1 = (viewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (viewHolder2) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_1:
                // b_count limits the detail request to the first bind. Rebinds while scrolling do
                // not refetch; refreshDatas is the way to reload.
                if (b_count == 1) {
                    // 初始化数据
                    initChargeDatas();
                }
                b_count = 2;
                break;
            case TYPE_2:
                if (s_count == 1) {
                    // 获取统计view高度
                    tabHeight1 = (int) (screenHeight - 300 * DisPlayUtils
                            .getDisplayDensity());
                    tabHeight2 = (int) (300 * DisPlayUtils.getDisplayDensity());
                    tabHeight3 = (int) (300 * DisPlayUtils.getDisplayDensity());
                    // 设置统计时间初始显示
                    if (1 == DateUtil.getProgress(raiseTime)) {
                        holder2.runTime.setText("（运行" + DateUtil.getRunTime(raiseTime) + "天）");
                    }
                    // Order on first bind: the trade adapter is attached first, so
                    // parseRecodeDatas finds an adapter to notify. Then the click listeners are
                    // wired, and the score, holdings and trade requests are sent.
                    recodeAdapter();
                    // 标签view点击监听
                    initPagerView();
                    // 获取基准数值
                    queryBaseScore();
                    // 初始化持仓数据
                    initListDatas();
                    // 初始化交易数据
                    initRecodeDatas();
                }
                // Set after the first bind whatever the request outcomes, so a failed load is not
                // retried by rebinding.
                s_count = 2;
                break;
        }
        return convertView;

    }

    /**
     * 方法：初始化详情数据
     */
    private void initChargeDatas() {
        // Posts the detail request. A parsed response updates holder1 and is broadcast as
        // EventResult 24; a network error posts SimpleEventBean.falseAdd on EventBus instead.
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://api.example:30555/yfgp/zuhe/account.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "info response -> " + response);
                // 解析股哥详情数据
                parseChargeDatas(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 如果网络异常 发射false给主view
                EventBus.getDefault().post(SimpleEventBean.falseAdd);
                LogUtil.e("Tag", "response error===" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();

                // userid is added only when AccountUtil reports the last user as not logged out;
                // gid and token are always sent. Volley calls getParams when it builds the form
                // body.
                if (!AccountUtil.getLastUserLogoutStaus()) {
                    map.put("userid", AccountUtil.getId());
                    LogUtil.i("Tag", "userid -> " + AccountUtil.getId());
                }
                LogUtil.i("Tag", "gid -> " + gid);
                map.put("gid", "" + gid);

                // 公共参数
                map.put("token",
                        PublicMethod.getCurrentToken(mContext));

                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 方法：解析股哥详情数据
     */
    private void parseChargeDatas(String response) {
        try {
            // An empty body returns without posting anything, unlike the empty-data and exception
            // paths, which both post falseAdd.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            JSONObject jsb = new JSONObject(response);
            int status = jsb.getInt("status");
            // Status 7 starts a token refresh, but parsing continues on this same response.
            if (7 == status) {
                GetTokenByHttp.getInstance(
                        YFApplication.getInstance()).updateToken();
            }
            // An empty "data" string means there is no detail to show; posting falseAdd tells the
            // listener that loading failed.
            if (TextUtils.isEmpty(jsb.getString("data"))) {
                // 如果为空 发射false给主view
                EventBus.getDefault().post(SimpleEventBean.falseAdd);
                return;
            }
            JSONObject jsn = jsb.getJSONObject("data");
            // 组合当前收益
            total = jsn.getDouble("total");
            // 起始收益
            init = jsn.getDouble("init");
            // 创建时间
            creatTime = jsn.getString("createtime");
            // 启动时间
            raiseTime = jsn.getString("raisetime");
            // 预期时间
            String endTime = jsn.getString("endtime");
            // 删除时间
            delTime = jsn.getString("deltime");
            // 删除标志
            del = jsn.getInt("del");
            // 组合简介
            String info = jsn.getString("info");
            gname = jsn.getString("gname");
            // 创建人信息
            JSONObject js = jsn.getJSONObject("user");
            String userName = js.getString("userName");
            String imgUrl = js.getString("headImage");
            userId = js.getString("userId");
            hxId = js.getString("easemobId");
            // 组合状态信息
            JSONObject js1 = jsn.getJSONObject("raiseInfo");
            double profit = js1.getDouble("profit");
            double fee = js1.getDouble("fee");
            double feeOrigin = js1.getDouble("feeOrigin");
            int floor = js1.getInt("floor");
            num = js1.getInt("num");
            follow = js1.getInt("pay");
            // 创建后没有优惠时，直接调用feeOrigin，即原价
            moneyToGive = (float) feeOrigin;
            double hb = js1.getDouble("bonus");
            // 关注人数
            joinNum = js1.getInt("joinNum");
            int sTimes = js1.getInt("stimes");
            int lTimes = js1.getInt("ltimes");
            // stop is optional in raiseInfo. If it is missing or not an int, the exception is
            // swallowed and the stop-loss label shows "-0%".
            int stop = 0;
            try {
                stop = js1.getInt("stop");
            } catch (Exception e) {

            }
            // Integer.parseInt(userId) throws on a non-numeric id; that lands in the outer catch,
            // which posts falseAdd.
            chargeBean = new CombineBean(Integer.parseInt(userId), userName,
                    imgUrl, gid, gname, profit,
                    IncomeUtil.getDoubleIncome(init, total), raiseTime, del,
                    endTime, joinNum, hb, (int) fee);
            holder1.lowText.setText("-" + stop + "%");
            holder1.memberText.setText(floor + "~" + num + "人");
            // The countdown block's left margin moves with the state. Values are dp times density:
            // 104dp at density 2 is 208px.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder1.djsLl
                    .getLayoutParams();
            // 运作中
            if (0 == del) {
                // del 0 splits on DateUtil.getProgress(raiseTime). A result of 0 keeps the
                // recruiting layout with target, duration and red-packet values; any other result
                // switches to the running layout.
                int temp = DateUtil.getProgress(raiseTime);
                // 未开始
                if (0 == temp) {
                    holder1.item1Text.setText("目标收益");
                    holder1.item2Text.setText("运作时长");
                    holder1.item3Text.setText("召集红包");
                    holder1.item3Image.setVisibility(View.VISIBLE);
                    holder1.value1Text.setTextColor(ColorUtil
                            .getColor(R.color.red));
                    holder1.value2Text.setTextColor(ColorUtil
                            .getColor(R.color.robot_nomorl));
                    holder1.value3Text.setTextColor(ColorUtil
                            .getColor(R.color.charge_red_pocket));
                    holder1.value1Text.setText(profit + "%");
                    // The duration shown is the day count from raiseTime to endTime, as
                    // DateUtil.getDateBetween computes it.
                    holder1.value2Text.setText(DateUtil.getDateBetween(
                            raiseTime, endTime) + "天");
                    holder1.value3Text.setText((int) hb + "元");
                    lp.setMargins((int) (104 * DisPlayUtils.getDisplayDensity()),
                            0, 0, 0);
                    holder1.djsLl.setLayoutParams(lp);
                    holder1.statusText.setText("召集中");
                    holder1.statusText.setTextColor(ColorUtil
                            .getColor(R.color.com_yellow3));
                    holder1.djsHintText.setText("距离启动时间");
                    holder1.djsText.setText(DateUtil.getCurToEnd(raiseTime));
                    holder1.proImage.setBackgroundResource(R.drawable.charge_pro_1);
                } else {
                    // Running: value1Text is left for queryLastTotal to fill with today's change.
                    // value2Text shows the cumulative change, red when total is at least init and
                    // green otherwise.
                    holder1.item1Text.setText("今日最新收益");
                    holder1.item2Text.setText("累计收益");
                    holder1.item3Text.setText("目标收益");

                    holder1.value3Text.setTextColor(ColorUtil
                            .getColor(R.color.red));
                    // 如果累计收益是负数 则使用green
                    if (total - init >= 0) {
                        holder1.value2Text.setTextColor(ColorUtil
                                .getColor(R.color.red));
                    } else
                        holder1.value2Text.setTextColor(ColorUtil
                                .getColor(R.color.green));
                    holder1.value2Text.setText(IncomeUtil.getIncome(init, total));
                    holder1.value3Text.setText(profit + "%");
                    lp.setMargins((int) (192 * DisPlayUtils.getDisplayDensity()),
                            0, 0, 0);
                    holder1.djsLl.setLayoutParams(lp);
                    holder1.statusText.setText("运作中");
                    holder1.statusText.setTextColor(ColorUtil
                            .getColor(R.color.charge_yz));
                    // DateUtil.getCurToEnd returning the string "0" means the end time has passed,
                    // so the countdown text is hidden.
                    if ("0".equals(DateUtil.getCurToEnd(endTime))) {
                        holder1.djsHintText.setText("已截止");
                        holder1.djsText.setVisibility(View.GONE);
                    } else {
                        holder1.djsHintText.setText("距离截止时间");
                        holder1.djsText.setText(DateUtil.getCurToEnd(endTime));
                    }
                    // Only the running branch asks for the score history to get a daily figure.
                    // The other states print a fixed 0.00% or 0.00 in value1Text.
                    holder1.proImage.setBackgroundResource(R.drawable.charge_pro_2);
                    // 查询上个交易日的最新值
                    queryLastTotal();
                }
                holder1.subRl.setBackgroundColor(ColorUtil
                        .getColor(R.color.com_yellow3));
            } else if (2 == del) {
                // del 2 is the success layout: all values red, the countdown block on the success
                // background, and the deletion time when delTime is not the text "null".
                holder1.item1Text.setText("今日最新收益");
                holder1.item2Text.setText("累计收益");
                holder1.item3Text.setText("目标收益");
                holder1.value1Text.setText("0.00%");
                holder1.value2Text.setText(IncomeUtil.getIncome(init, total));
                holder1.value3Text.setText(profit + "%");
                holder1.value1Text.setTextColor(ColorUtil.getColor(R.color.red));
                holder1.value2Text.setTextColor(ColorUtil.getColor(R.color.red));
                holder1.value3Text.setTextColor(ColorUtil.getColor(R.color.red));
                lp.setMargins((int) (275 * DisPlayUtils.getDisplayDensity()),
                        0, 0, 0);
                holder1.djsLl.setLayoutParams(lp);
                holder1.djsHintText.setText("目标已达成");
                holder1.djsHintText.setTextColor(ColorUtil
                        .getColor(R.color.com_white));
                if (!"null".equals(delTime)) {
                    holder1.djsText.setText(DateUtil.format(delTime));
                    holder1.djsText.setTextColor(ColorUtil
                            .getColor(R.color.com_white));
                }
                holder1.djsLl.setBackgroundResource(R.drawable.charge_rec_s);
                holder1.statusText.setText("成功");
                holder1.statusText.setTextColor(ColorUtil.getColor(R.color.red));
                holder1.proImage.setBackgroundResource(R.drawable.charge_pro_3);
                holder1.subRl.setBackgroundColor(ColorUtil
                        .getColor(R.color.com_yellow3));
            } else if (3 == del) {
                // del 3 is a failure. If DateUtil.getProgress(endTime) is 1, the hint says the
                // target was missed and shows the end time. Otherwise the hint says cancelled, and
                // the margin depends on getProgress(raiseTime, delTime).
                holder1.item1Text.setText("今日最新收益");
                holder1.item2Text.setText("累计收益");
                holder1.item3Text.setText("目标收益");
                holder1.value1Text.setText("0.00%");
                holder1.value2Text.setText(IncomeUtil.getIncome(init, total));
                holder1.value3Text.setText(profit + "%");
                holder1.value1Text.setTextColor(ColorUtil
                        .getColor(R.color.robot_nomorl));
                holder1.value2Text.setTextColor(ColorUtil
                        .getColor(R.color.robot_nomorl));
                holder1.value3Text.setTextColor(ColorUtil
                        .getColor(R.color.robot_nomorl));
                if (1 == DateUtil.getProgress(endTime)) {
                    holder1.djsHintText.setText("收益未达成");
                    if (!"null".equals(delTime)) {
                        holder1.djsText.setText(DateUtil.format(endTime));
                    }
                    lp.setMargins((int) (275 * DisPlayUtils.getDisplayDensity()),
                            0, 0, 0);
                } else {
                    int temp = DateUtil.getProgress(raiseTime, delTime);
                    if (0 == temp) {
                        lp.setMargins(
                                (int) (104 * DisPlayUtils.getDisplayDensity()),
                                0, 0, 0);
                    } else {
                        lp.setMargins(
                                (int) (192 * DisPlayUtils.getDisplayDensity()),
                                0, 0, 0);
                    }
                    holder1.djsHintText.setText("任务已取消");
                    if (!"null".equals(delTime)) {
                        holder1.djsText.setText(DateUtil.format(delTime));
                    }
                }
                holder1.djsLl.setLayoutParams(lp);
                holder1.proImage.setBackgroundResource(R.drawable.charge_pro_4);
                holder1.statusText.setText("失败");
                holder1.statusText.setTextColor(ColorUtil
                        .getColor(R.color.charge_grey));
                holder1.subRl.setBackgroundColor(ColorUtil
                        .getColor(R.color.charge_grey));
            } else if (4 == del) {
                // del 4 is the stop-loss failure: greyed values, plus the deletion time when
                // delTime is present.
                holder1.item1Text.setText("今日最新收益");
                holder1.item2Text.setText("累计收益");
                holder1.item3Text.setText("目标收益");
                holder1.value1Text.setText("0.00%");
                holder1.value2Text.setText(IncomeUtil.getIncome(init, total));
                holder1.value3Text.setText(profit + "%");
                holder1.value1Text.setTextColor(ColorUtil
                        .getColor(R.color.robot_nomorl));
                holder1.value2Text.setTextColor(ColorUtil
                        .getColor(R.color.robot_nomorl));
                holder1.value3Text.setTextColor(ColorUtil
                        .getColor(R.color.robot_nomorl));
                holder1.djsHintText.setText("达到止损");
                if (!"null".equals(delTime)) {
                    holder1.djsText.setText(DateUtil.format(delTime));
                }
                lp.setMargins((int) (192 * DisPlayUtils.getDisplayDensity()),
                        0, 0, 0);
                holder1.djsLl.setLayoutParams(lp);
                holder1.proImage.setBackgroundResource(R.drawable.charge_pro_4);
                holder1.statusText.setText("失败");
                holder1.statusText.setTextColor(ColorUtil
                        .getColor(R.color.charge_grey));
                holder1.subRl.setBackgroundColor(ColorUtil
                        .getColor(R.color.charge_grey));
            } else if (1 == del) {
                // del 1 is a cancellation. getProgress(raiseTime, delTime) of 0 means cancelled
                // during recruiting, shown as the recruiting values greyed out. Otherwise the
                // running layout is greyed out with value1Text fixed at 0.00.
                int temp = DateUtil.getProgress(raiseTime, delTime);
                // 召集期内取消
                if (0 == temp) {
                    holder1.item1Text.setText("目标收益");
                    holder1.item2Text.setText("运作时长");
                    holder1.item3Text.setText("召集红包");
                    holder1.item3Image.setVisibility(View.VISIBLE);
                    holder1.value1Text.setTextColor(ColorUtil
                            .getColor(R.color.charge_grey));
                    holder1.value2Text.setTextColor(ColorUtil
                            .getColor(R.color.charge_grey));
                    holder1.value3Text.setTextColor(ColorUtil
                            .getColor(R.color.charge_grey));
                    holder1.value1Text.setText(profit + "%");
                    holder1.value2Text.setText(DateUtil.getDateBetween(
                            raiseTime, endTime) + "天");
                    holder1.value3Text.setText((int) hb + "元");
                    lp.setMargins((int) (104 * DisPlayUtils.getDisplayDensity()),
                            0, 0, 0);
                    holder1.djsLl.setLayoutParams(lp);
                    holder1.statusText.setText("失败");
                    holder1.statusText.setTextColor(ColorUtil
                            .getColor(R.color.charge_grey));
                    holder1.djsHintText.setText("召集期取消");
                    holder1.djsText.setText(DateUtil.format(delTime));
                    holder1.proImage.setBackgroundResource(R.drawable.charge_pro_4);
                } else {
                    holder1.item1Text.setText("今日最新收益");
                    holder1.item2Text.setText("累计收益");
                    holder1.item3Text.setText("目标收益");
                    holder1.value1Text.setTextColor(ColorUtil
                            .getColor(R.color.charge_grey));
                    holder1.value3Text.setTextColor(ColorUtil
                            .getColor(R.color.charge_grey));
                    holder1.value2Text.setTextColor(ColorUtil
                            .getColor(R.color.charge_grey));
                    holder1.value1Text.setText("0.00");
                    holder1.value2Text.setText(IncomeUtil.getIncome(init, total));
                    holder1.value3Text.setText(profit + "%");
                    lp.setMargins(
                            (int) (192 * DisPlayUtils.getDisplayDensity()), 0,
                            0, 0);
                    holder1.djsLl.setLayoutParams(lp);
                    holder1.statusText.setText("失败");
                    holder1.statusText.setTextColor(ColorUtil
                            .getColor(R.color.charge_grey));
                    holder1.djsHintText.setText("运作中取消");
                    holder1.djsText.setText(DateUtil.format(delTime));
                    holder1.proImage.setBackgroundResource(R.drawable.charge_pro_4);
                }
                holder1.subRl.setBackgroundColor(ColorUtil
                        .getColor(R.color.charge_grey));
            }

            // Dates, creator, success and failure counts and subscriber count are filled the same
            // way in every state.
            holder1.creatText.setText(DateUtil.format(creatTime));
            holder1.raiseText.setText(DateUtil.format(raiseTime));
            holder1.endText.setText(DateUtil.format(endTime));
            ImageLoaderHelper.displayRoundImages(imgUrl, holder1.iconImage);
            holder1.userText.setText(userName);
            holder1.successText.setText("成功    " + sTimes);
            holder1.falseText.setText("失败    " + lTimes);
            holder1.subText.setText(joinNum + "");
            // 判断当前登录用户与股哥
            if ((AccountUtil.getId().equals(userId)) && (0 == del)) {
                holder1.editText.setVisibility(View.VISIBLE);
            } else {
                holder1.editText.setVisibility(View.GONE);
            }
            // The server may send the text "null" for no intro. Both that and an empty string show
            // the placeholder 暂无, which editInfo and changeAbout treat the same way.
            if (!TextUtils.isEmpty(info) && !"null".equals(info)) {
                holder1.infoText.setText(info);
            } else {
                holder1.infoText.setText("暂无");
            }

            // 服务费使用原价
            if (feeOrigin > 0) {
                holder1.feeText.setText((int) feeOrigin + "元/人");
            } else {
                holder1.feeText.setText((int) fee + "元/人");
                moneyToGive = (float) fee;
            }
            if (fee > 0 && feeOrigin > fee) {
                holder1.yhText.setText((int) fee + "元/人");
                moneyToGive = (float) fee;
            } else {
                holder1.yhRl.setVisibility(View.GONE);
                holder1.yhView.setVisibility(View.GONE);
            }
            // Tapping the avatar opens the creator's profile only when hxId is non-empty.
            holder1.iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(hxId)) {
                        OthersPCActivity.actionStart(mContext, userId);
                    }
                }
            });
            // In every state the subscribe area opens PayFansActivity for this gid; only its
            // background colour changes with del.
            holder1.subRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 订阅
                    PayFansActivity.actionStart(mContext, gid);
                }
            });
        } catch (Exception e) {
            // Any parse or view error, such as a missing key, a wrong type or a null holder1,
            // posts falseAdd and skips the EventResult below.
            LogUtil.e("Tag", "parse info error===" + e.getMessage());
            EventBus.getDefault().post(SimpleEventBean.falseAdd);
            return;
        }

        // 收藏列表进行刷新
        EventResult result = new EventResult(24);
        // EventResult 24 carries gname, del, follow, num and chargeBean to EventBus subscribers.
        // It is posted only after the whole parse succeeds.
        result.put("gname", gname);
        result.put("del", del);
        result.put("follow", follow);
        result.put("num", num);
        result.setData(chargeBean);
        EventBus.getDefault().post(result);
    }

    /**
     * 方法：刷新数据
     */
    public void refreshDatas() {
        // 刷新详情
        initChargeDatas();
        // 刷新持仓
        initListDatas();
        // 刷新交易
        initRecodeDatas();
    }

    /**
     * 弹出分享界面 分享股哥信息
     */
    public void showWindow(Activity activity, String convertViewPath) {
        // chargeBean stays null until a detail response has been parsed, so sharing before then
        // passes null to the dialog.
        String content = "我创建了一个股哥组合，下载股哥客户端，订阅即可赚钱";
        String title = "股哥客户端";
        String targetUrl = "http://www.app.example/";

        ShareImages shareimages = new ShareImages();
        shareimages.createShareDialog(activity, title, targetUrl, content,
                convertViewPath, "", "", chargeBean);
    }

    /**
     * 方法：编辑股哥简介
     */
    public void editInfo(Activity activity) {
        // 运作中 或者 成功时才可以进行编辑
        if ((0 == del) || (2 == del)) {
            // Only del 0 or 2 opens the editor; other states return silently. The current intro is
            // passed along, with the 暂无 placeholder sent as an empty string, and the request code
            // is REQUEST_INFO.
            Intent intent = new Intent(activity, EditCombineAboutActivity.class);
            intent.putExtra("gid", gid);
            // 1代表组合简介
            intent.putExtra("type", 1);

            if (!"暂无".equals(holder1.infoText.getText().toString())) {
                intent.putExtra("info", holder1.infoText.getText().toString());
            } else {
                intent.putExtra("info", "");
            }
            activity.startActivityForResult(intent, REQUEST_INFO);
        }
    }

    /**
     * 方法：查看个人主页
     */
    public void otherPCHome() {
        // Same guard as the avatar tap: it needs a non-empty hxId.
        if (!TextUtils.isEmpty(hxId)) {
            OthersPCActivity.actionStart(mContext, userId);
        }
    }

    /**
     * 方法：添加订阅
     */
    public void addChargeSub(final String password) {
        // The progress dialog is dismissed in every branch below: success, known error codes, bad
        // JSON and network error.
        final ProgressDialog progressDialog = CustomProgressDialog.ctor(mContext,
                "订阅中...", true);
        progressDialog.show();
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://api.example:30555/yfgp/zuhe/followraise.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String str) {
                LogUtil.i("Tag", "response -> " + str);
                try {
                    final JSONObject jsn = new JSONObject(str
                            .toString());
                    int status = jsn.getInt("status");
                    // Success marks the subscription in CombineUtil, shows joinNum + 1 without
                    // changing joinNum, and posts EventResult 22 with data "2".
                    if (0 == status) {
                        ToastUtils.showToast("已添加订阅");
                        // 添加收藏修改
                        CombineUtil.addSub(gid);
                        progressDialog.dismiss();
                        holder1.subText.setText((joinNum + 1) + "");
                        EventResult result = new EventResult(22);
                        result.setData("2");
                        EventBus.getDefault().post(result);
                    } else if (7 == jsn.getInt("status")) {
                        UMUtil.onEvent("charge_error7");
                        GetTokenByHttp
                                .getInstance(YFApplication.getInstance())
                                .updateToken();
                        CancelDialogFragment faileDialog = new CancelDialogFragment(
                                mContext, 9);
                        faileDialog.show(fragmentManager, "");
                        progressDialog.dismiss();
                    } else if (8 == jsn.getInt("status")) {
                        UMUtil.onEvent("charge_error"
                                + jsn.getInt("status"));
                        CancelDialogFragment faileDialog = new CancelDialogFragment(
                                mContext, 10);
                        faileDialog.show(fragmentManager, "");
                        progressDialog.dismiss();
                    } else {
                        CancelDialogFragment faileDialog = new CancelDialogFragment(
                                mContext, 9, jsn.getString("msg"));
                        faileDialog.show(fragmentManager, "");
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    UMUtil.onEvent("charge_error_catch");
                    ToastUtils.showToast("服务器异常，正在抢修");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", "response error===" + error.getMessage());
                UMUtil.onEvent("charge_error_volley");
                ToastUtils.showToast("网络异常");
                CancelDialogFragment faileDialog = new CancelDialogFragment(
                        mContext, 9, "网络异常");
                faileDialog.show(fragmentManager, "");
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());
                map.put("gid", "" + gid);
                // password is sent only when non-empty. userid is always sent here, unlike in the
                // detail request.
                if (!TextUtils.isEmpty(password)) {
                    map.put("password", password);
                }
                // 公共参数
                map.put("token",
                        PublicMethod.getCurrentToken(mContext));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 方法：进入订阅界面
     */
    public void nextPay(Activity activity) {
        // Opens payment with moneyToGive: the discounted fee when one applies, otherwise the
        // original fee, or 0 if no detail response has been parsed. The request code is
        // GO_PAY_WINDOW.
        PayEmptyBoxActivity.actionStartForResult(activity,
                moneyToGive, "订阅信息服务费", "塞钱进股哥钱包", GO_PAY_WINDOW);
    }

    /**
     * 方法：更改组合简介内容
     */
    public void changeAbout(String str) {
        // Applies the same placeholder rule as parseChargeDatas, so editInfo can later recognise
        // 暂无.
        if (!TextUtils.isEmpty(str) && !"null".equals(str)) {
            holder1.infoText.setText(str);
        } else {
            holder1.infoText.setText("暂无");
        }
    }

    /**
     * Routes the three section headers and the four period buttons to this adapter's onClick. It
     * is called once, from the first statistics bind.
     */
    private void initPagerView() {
        // 切换view
        holder2.freeRl1.setOnClickListener(this);
        holder2.freeRl2.setOnClickListener(this);
        holder2.freeRl3.setOnClickListener(this);
        holder2.mButton1.setOnClickListener(this);
        holder2.mButton2.setOnClickListener(this);
        holder2.mButton3.setOnClickListener(this);
        holder2.mButton4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Section headers map to setTabChange(0..2) and period buttons to setTabSelection(0..3);
        // other ids are ignored.
        switch (v.getId()) {
            case R.id.free_rl1:
                setTabChange(0);
                break;
            case R.id.free_rl2:
                setTabChange(1);
                break;
            case R.id.free_rl3:
                setTabChange(2);
                break;
            case R.id.stat_tab_1:
                setTabSelection(0);
                break;
            case R.id.stat_tab_2:
                setTabSelection(1);
                break;
            case R.id.stat_tab_3:
                setTabSelection(2);
                break;
            case R.id.stat_tab_4:
                setTabSelection(3);
                break;
        }
    }

    private void setTabChange(int num) {
        // resetTab hides all contents and clears every header colour first, so only the chosen
        // section ends up visible and highlighted.
        resetTab();
        switch (num) {
            case 0:
                holder2.freeRl1.setBackgroundColor(ColorUtil
                        .getColor(R.color.opt_cancel));
                holder2.freeContent1.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder2.freeRl2.setBackgroundColor(ColorUtil
                        .getColor(R.color.opt_cancel));
                holder2.freeContent2.setVisibility(View.VISIBLE);
                // The holdings and trade sections take the height their parsers last computed; for
                // example, four holdings at density 2 give 864px. Section 0 keeps its layout
                // height.
                ViewGroup.LayoutParams layoutParams2 = holder2.freeContent2
                        .getLayoutParams();
                layoutParams2.height = tabHeight2;
                break;
            case 2:
                holder2.freeRl3.setBackgroundColor(ColorUtil
                        .getColor(R.color.opt_cancel));

                holder2.freeContent3.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams3 = holder2.freeContent3
                        .getLayoutParams();
                layoutParams3.height = tabHeight3;
                break;
        }
    }

    private void resetTab() {
        holder2.freeContent1.setVisibility(View.GONE);
        holder2.freeContent2.setVisibility(View.GONE);
        holder2.freeContent3.setVisibility(View.GONE);
        // 设置背景都相同
        holder2.freeRl1.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
        holder2.freeRl2.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
        holder2.freeRl3.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
    }

    /**
     * 方法：设置切换按钮选择
     */
    private void setTabSelection(int index) {
        // 重置按钮
        resetBtn();
        // The index only changes which button is highlighted. All four cases send the same
        // queryBaseScore request, which rebuilds the chart from scratch.
        switch (index) {
            case 0:
                holder2.mButton1
                        .setBackgroundResource(R.color.robot_voice_key);
                holder2.qtText.setTextColor(YFApplication.getInstance().getResources().getColor(R.color.white));
                queryBaseScore();
                break;
            case 1:
                holder2.mButton2
                        .setBackgroundResource(R.color.robot_voice_key);
                holder2.ssText.setTextColor(YFApplication.getInstance().getResources().getColor(R.color.white));
                queryBaseScore();
                break;
            case 2:
                holder2.mButton3
                        .setBackgroundResource(R.color.robot_voice_key);
                holder2.bnText.setTextColor(YFApplication.getInstance().getResources().getColor(R.color.white));
                queryBaseScore();
                break;
            case 3:
                holder2.mButton4
                        .setBackgroundResource(R.color.robot_voice_key);
                holder2.ynText.setTextColor(YFApplication.getInstance().getResources().getColor(R.color.white));
                queryBaseScore();
                break;
        }
    }

    /**
     * 方法: 重置按钮
     */
    private void resetBtn() {
        // Returns all four period buttons to a white background with the accent text colour before
        // one is highlighted.
        holder2.mButton1.setBackgroundResource(R.color.white);
        holder2.mButton2.setBackgroundResource(R.color.white);
        holder2.mButton3.setBackgroundResource(R.color.white);
        holder2.mButton4.setBackgroundResource(R.color.white);
        holder2.qtText.setTextColor(YFApplication.getInstance().getResources().getColor(R.color.robot_voice_key));
        holder2.ssText.setTextColor(YFApplication.getInstance().getResources().getColor(R.color.robot_voice_key));
        holder2.bnText.setTextColor(YFApplication.getInstance().getResources().getColor(R.color.robot_voice_key));
        holder2.ynText.setTextColor(YFApplication.getInstance().getResources().getColor(R.color.robot_voice_key));
    }

    /**
     * 方法：修改状态时查询上个交易日总值
     */
    private void queryLastTotal() {
        // Posts to the same score endpoint as queryBaseScore, but parseNewScore handles the
        // response to compute the daily figure in the detail card. Errors are only logged.
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://api.example:30555/yfgp/zuhe/queryscore.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                parseNewScore(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("gid", "" + gid);
                // 公共参数
                map.put("token", PublicMethod
                        .getCurrentToken(YFApplication.getInstance()));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Computes today's change for the running detail card from the score history. Any exception is
     * swallowed, which leaves value1Text as it was or partly set.
     */
    private void parseNewScore(String response) {
        try {
            JSONObject jsn = new JSONObject(response);
            int status = jsn.getInt("status");
            if (7 == status) {
                GetTokenByHttp.getInstance(
                        YFApplication.getInstance()).updateToken();
            }
            if (TextUtils.isEmpty(jsn.getString("data"))) {
                // 持仓为空，不需要计算当前最新收益
                holder1.value1Text.setText(IncomeUtil.getIncome(init, total));
                if (total - init >= 0) {
                    holder1.value1Text.setTextColor(ColorUtil
                            .getColor(R.color.red));
                } else
                    holder1.value1Text.setTextColor(ColorUtil
                            .getColor(R.color.green));
            }
            JSONArray jsa = jsn.getJSONArray("data");
            // With two or more points, the base is the second-to-last total, unless the last point
            // is not dated today; then the last point's total becomes the base. The current value
            // is always total. Example: totals 1,000,000 then 1,020,000 dated yesterday, with
            // total 1,030,000, give base 1,020,000. If that last point were dated today, the base
            // would be 1,000,000. With no points, both values stay 0.
            if (1 != jsa.length()) {
                double lastData = 0;
                double curData = 0;
                for (int i = 0; i < jsa.length(); i++) {
                    JSONObject js = jsa.getJSONObject(i);
                    // 上个交易日总值
                    if (i == jsa.length() - 2) {
                        lastData = js.getDouble("total");
                    }
                    // 当前交易日总值(收益率接口拿取的)
                    if (i == jsa.length() - 1) {
                        // 如果最后一个的日期不是今天 说明算出的是前一天的
                        if (!DateUtil.formatDate(jsa.getJSONObject(i)
                                .getString("date")).equals(DateUtil.getCurDate())) {
                            lastData = js.getDouble("total");
                        }
                        // 最新交易日的总值(组合详情拿到的)
                        curData = total;
                    }
                }
                holder1.value1Text.setText(IncomeUtil.getIncome(lastData, curData));
                // The colour here compares against the chosen base, unlike the single-point
                // branch, which compares total with init.
                if (curData - lastData >= 0) {
                    holder1.value1Text.setTextColor(ColorUtil
                            .getColor(R.color.red));
                } else
                    holder1.value1Text.setTextColor(ColorUtil
                            .getColor(R.color.green));

            } else {
                // 如果收益率数组为1 则只取一个交易日的数据
                JSONObject js = jsa.getJSONObject(0);
                // With one point: if it is dated today the change runs from init, otherwise from
                // that point's total. The colour still follows total minus init.
                if (DateUtil.formatDate(jsa.getJSONObject(0).getString("date"))
                        .equals(DateUtil.getCurDate())) {
                    holder1.value1Text.setText(IncomeUtil.getIncome(init, total));
                } else {
                    holder1.value1Text.setText(IncomeUtil.getIncome(
                            js.getDouble("total"), total));
                }
                if (total - init >= 0) {
                    holder1.value1Text.setTextColor(ColorUtil
                            .getColor(R.color.red));
                } else
                    holder1.value1Text.setTextColor(ColorUtil
                            .getColor(R.color.green));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 方法：获取基准数值
     */
    private void queryBaseScore() {
        // create a request
        RequestQueue mQueue = VolleyUtil.getInstance();
        // Same endpoint and parameters as queryLastTotal. This response feeds the chart through
        // parseBaseScore; a network error leaves the chart as it was.
        String url = String.format("https://api.example:30555/yfgp/zuhe/queryscore.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                // 解析组合历史数据
                parseBaseScore(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("gid", "" + gid);
                // 公共参数
                map.put("token", PublicMethod
                        .getCurrentToken(YFApplication.getInstance()));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 方法：解析组合历史数据
     */
    private void parseBaseScore(String response) {
        // The chart points are cleared before parsing, so every successful parse rebuilds them
        // from nothing.
        list.clear();
        try {
            JSONObject jsn = new JSONObject(response);
            int status = jsn.getInt("status");
            if (7 == status) {
                GetTokenByHttp.getInstance(
                        YFApplication.getInstance()).updateToken();
            }
            // startDate defaults to the first point's date reduced to digits. An empty array
            // throws here and goes to the catch.
            JSONArray jsa = jsn.getJSONArray("data");
            // 基准数据的date
            startDate = getNumbers(jsa.getJSONObject(0).getString("date")
                    .substring(0, 10));
            // 如果运行时间大于等于1，首个数据为创建日
            int count = 0;
            // 获取历史组合数据列表
            for (int i = 0; i < jsa.length(); i++) {
                JSONObject js = jsa.getJSONObject(i);
                // Each point's rate is (total - 1000000) / 10000, rounded to two decimals by
                // DecimalFormat. Example: 1,052,345 gives 5.2345, formatted as 5.23.
                double curData = js.getDouble("total");
                String date = js.getString("date").substring(0, 10);
                // 收益率
                double rate = Double.parseDouble(new DecimalFormat("0.00")
                        .format((curData - 1000000) / 10000));
                LogUtil.i("Tag", "bet = " + DateUtil.getRunBetween(raiseTime, js.getString("date")));
                // Points dated before raiseTime (getRunBetween below 0) are skipped. The first
                // kept point is preceded by a zero entry dated DateUtil.getLastDate(raiseTime),
                // and startDate switches to raiseTime's digits so the index series starts there
                // too.
                if (DateUtil.getRunBetween(raiseTime, js.getString("date")) >= 0) {
                    // 添加启动日当天
                    if (count == 0) {
                        startDate = getNumbers(raiseTime.substring(0, 10));
                        list.add(new TimesEntity(DateUtil
                                .getLastDate(raiseTime), 0, 0, 0));
                        count++;
                    }
                    // 最后一条数据特殊处理
                    if (i == jsa.length() - 1) {
                        // The last point is paired with the live figure from total. If it is dated
                        // today, only the live entry is added. Otherwise the point itself is kept
                        // and a live entry follows, dated delTime for ended combinations (del not
                        // 0 and delTime not "null"), or else today.
                        LogUtil.i("Tag", "total = " + total);
                        double latestRate = Double.parseDouble(new DecimalFormat(
                                "0.00").format((total - 1000000) / 10000));
                        // 最后一条数据是今天
                        if (date.equals(DateUtil.getCurDate())) {
                            list.add(new TimesEntity(DateUtil.getCurDate(),
                                    latestRate, 0, 0));
                        } else {
                            // 将倒数第二条添加
                            list.add(new TimesEntity(date, rate, 0, 0));
                            // 非运作中用删除时间作为最后一条，否则用今天
                            if (0 != del && !"null".equals(delTime)) {
                                list.add(new TimesEntity(DateUtil.format(delTime), latestRate, 0, 0));
                            } else {
                                list.add(new TimesEntity(DateUtil.getCurDate(),
                                        latestRate, 0, 0));
                            }
                        }
                    } else {
                        // Middle points are added as they are; parseDPData later sets each entry's
                        // non-weighted index value by position.
                        list.add(new TimesEntity(date, rate, 0, 0));
                    }
                }
            }
        } catch (Exception e) {
            // On a parse error the hint is shown and no K-line request is sent; list may still
            // hold the entries added before the error.
            LogUtil.e("Tag", "parse score error===" + e.getMessage());
            holder2.statHint.setVisibility(View.VISIBLE);
            return;
        }
        // 加载沪深300指数K线数据
        setkLinesDatas(list.size(), startDate);
        // 只有一个数据 用空layout提示
        if (list.size() <= 1) {
            // data_count equals list.size(), so the index candles line up with the chart points
            // one to one. With one point or none only the hint is shown, though the K-line request
            // has already gone out.
            holder2.statHint.setVisibility(View.VISIBLE);
        }
    }

//	将字符串中的所有数字提取成一个字符串

    public String getNumbers(String content) {
        // Removes every non-digit; for example "ab-12-3c" becomes "123".
        Pattern pattern = Pattern.compile("[^0-9]");
        java.util.regex.Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll("").trim();
    }

    /**
     * 方法：初始化持仓数据
     */
    private void initListDatas() {
        // Posts the holdings request. parseJsonDatas refreshes mListDatas and then asks for live
        // prices.
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://api.example:30555/yfgp/zuhe/position.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                // 解析持仓数据
                parseJsonDatas(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("gid", "" + gid);
                // 公共参数
                map.put("token", PublicMethod
                        .getCurrentToken(YFApplication.getInstance()));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 方法：解析持仓数据
     */
    private void parseJsonDatas(String response) {
        // Rows collect in a local list and are copied into mListDatas only after the whole array
        // parses, so an error inside the loop leaves mListDatas empty.
        List<StorageBean> list = new ArrayList<StorageBean>();
        String codeList = "";
        try {
            JSONObject jsn = new JSONObject(response);
            int status = jsn.getInt("status");
            if (7 == status) {
                GetTokenByHttp.getInstance(
                        YFApplication.getInstance()).updateToken();
            }
            // Empty data shows the 暂无持仓记录 hint; any other response hides it.
            if (TextUtils.isEmpty(jsn.getString("data"))) {
                holder2.freeHint2.setText("暂无持仓记录");
                holder2.freeHint2.setVisibility(View.VISIBLE);
                mListDatas.clear();
            } else {
                holder2.freeHint2.setVisibility(View.GONE);
            }
            JSONArray jsa = jsn.getJSONArray("data");
            mListDatas.clear();
            for (int i = 0; i < jsa.length(); i++) {
                JSONObject js = jsa.getJSONObject(i);
                // 持仓id
                int id = js.getInt("id");
                // 组合id
                int combineId = js.getInt("gid");
                // 组合名称
                String combineName = js.getString("name");
                // 股票代码
                String code = js.getString("stockid");
                // 拥有数量
                int ownVol = js.getInt("vol");
                // 可用数量
                int useVol = js.getInt("available");
                // 冻结数量
                int freezeVol = js.getInt("frozen");
                // 成本价
                double costPrice = js.getDouble("price");
                // 在途-买 正数
                int curBuy = js.getInt("onway");

                StorageBean bean = new StorageBean(id, combineId, combineName,
                        code, ownVol, useVol, freezeVol, 0, costPrice, curBuy);
                // Codes starting with 6 get the .SS suffix and the rest .SZ, joined with commas in
                // list order. For example, 612345 and 012345 give "612345.SS,012345.SZ,", and the
                // trailing comma is cut before the quote request.
                list.add(bean);
                // 拼接抓取现价的参数
                if (code.subSequence(0, 1).equals("6")) {
                    codeList += code + ".SS,";
                } else {
                    codeList += code + ".SZ,";
                }
            }
            mListDatas.addAll(list);
        } catch (Exception e) {

        }
        // 最近一次获取的是统计item时，curPosition才大于0
        if (curPosition > 0) {
            // From 3 holdings up, the list is sized at 108dp per row and that height becomes
            // tabHeight2; for example, five rows at density 2 give 1080px. Below 3, only
            // tabHeight2 resets to 300dp. Live prices are requested only inside this block.
            ViewGroup.LayoutParams layoutParams2 = holder2.freeList2
                    .getLayoutParams();
            // 持仓高度
            if (mListDatas.size() >= 3) {
                layoutParams2.height = (int) (108 * DisPlayUtils
                        .getDisplayDensity() * mListDatas.size());
                tabHeight2 = layoutParams2.height;
            } else
                tabHeight2 = (int) (300 * DisPlayUtils.getDisplayDensity());

            // 抓取现价
            if (!TextUtils.isEmpty(codeList))
                initRealDatas(codeList.substring(0, codeList.length() - 1));
        }
        // Tells whatever adapter freeList2 already has to redraw. The first adapter is installed
        // by parseRealDatas.
        if (holder2 != null && holder2.freeList2.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) holder2.freeList2.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * 方法：初始化现价数据
     */
    private void initRealDatas(final String code) {
        // Builds a GET URL on the quotation host, with en_prod_code set to the comma list plus
        // four requested fields. A failed request starts a token refresh rather than a retry.
        HttpRequestManager manager = HttpRequestManager.getInstance(mContext);
        final String url = String.format(QuotationUrl.getInstance().getReal()
                        + "/quote/v1/real?%s=%s&%s=%s", "en_prod_code", code,
                "fields", "prod_name,last_px,preclose_px,trade_status");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Tag", "response.toString()=" + response.toString());
                        // 解析实时数据
                        parseRealDatas(response.toString(), code);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Tag", "response error" + error.getMessage(), error);
                // 请求失败时更新token
                GetTokenByHttp.getInstance(YFApplication.getInstance())
                        .updateToken();
            }
        });
        manager.addRequest(jsonObjectRequest);

    }

    /**
     * 解析实时数据
     */
    private void parseRealDatas(String datas, String code) {

        // codeStr[i] and mListDatas.get(i) must refer to the same holding; parseJsonDatas builds
        // both in one loop, in the same order.
        String codeStr[] = code.split("[,]");
        try {
            JSONObject jsonObject = new JSONObject(datas.toString())
                    .getJSONObject("data");

            JSONObject snapshot = new JSONObject(jsonObject.toString())
                    .getJSONObject("snapshot");
            for (int i = 0; i < codeStr.length; i++) {
                // Codes missing from the snapshot keep their current price.
                JSONArray quote = snapshot.optJSONArray(codeStr[i]);
                if (quote == null) {
                    continue;
                }
                // 当前价
                double price = quote.getDouble(3);
                // Element 3 is taken as the price. If it is 0 or below, or element 5 is "STOPT",
                // element 4 is used instead.
                if (price <= 0) {
                    price = quote.getDouble(4);
                }
                if ("STOPT".equals(quote.getString(5))) {
                    price = quote.getDouble(4);
                }
                // An exception here ends the loop early, but the adapter below is still installed
                // with whatever prices were set.
                mListDatas.get(i).setCurPrice(price);
            }

        } catch (Exception e) {

        }
        // A new CommonAdapter is installed on every quote response, rebuilding every row from
        // mListDatas.
        holder2.freeList2
                .setAdapter(new CommonAdapter<StorageBean>(
                        YFApplication.getInstance(), mListDatas,
                        R.layout.storage_item) {
                    // Shown volumes are the stored volumes times 100. Per row: profit = (price -
                    // cost) × volume × 100, rate = (price - cost) / cost, and value = price ×
                    // volume × 100. Example: cost 10, price 11 and volume 5 give 500, 10.00% and
                    // 5500.
                    @Override
                    public void convert(ViewHolder helper, final StorageBean item) {
                        // 持仓名称
                        helper.setText(R.id.storage_name, item.getName());
                        // 持仓代码
                        helper.setText(R.id.storage_code, item.getCode());
                        // 拥有数量
                        helper.setText(R.id.storage_own_volume,
                                item.getOwnVolume() * 100 + "");
                        // 可用数量
                        helper.setText(R.id.storage_use_volume,
                                item.getUseVolume() * 100 + "");
                        // 冻结数量
                        helper.setText(R.id.storage_freeze,
                                item.getFreezeVolume() * 100 + "");
                        // 在途
                        helper.setText(R.id.storage_cur_buy,
                                item.getCurBuy() * 100 + "");
                        // 成本价
                        helper.setText(R.id.storage_cost_price,
                                item.getCostPrice() + "");
                        // 现价
                        helper.setText(R.id.storage_cur_price, new DecimalFormat(
                                "0.00").format(item.getCurPrice()));
                        // 累计盈亏
                        // 现价减去成本价再乘以拥有的数量
                        double total_rate = (item.getCurPrice() - item
                                .getCostPrice())
                                * item.getOwnVolume()
                                * 100;
                        // 盈亏率
                        double rate = (item.getCurPrice() - item.getCostPrice())
                                / item.getCostPrice();
                        // 累计收益
                        double total_price = item.getCurPrice()
                                * item.getOwnVolume() * 100;
                        // allRate and allPrice add a row's figures every time convert binds that
                        // row, and nothing in this adapter resets them.
                        allRate += total_rate;
                        allPrice += total_price;

                        // 累计盈亏
                        helper.setText(R.id.storage_total_rate, new DecimalFormat(
                                "0.00").format(total_rate));
                        // 盈亏率
                        if (total_rate < 0) {
                            // Profit below 0 is green, exactly 0 is grey and above 0 is red, for
                            // both the profit and rate fields.
                            helper.setTextColor(R.id.storage_total_rate,
                                    ColorUtil.getColor(R.color.green));
                            // 盈亏率颜色字段
                            helper.setTextColor(R.id.storage_rate,
                                    ColorUtil.getColor(R.color.green));
                        } else if (total_rate == 0) {
                            // 等于0也是灰色
                            helper.setTextColor(R.id.storage_total_rate,
                                    ColorUtil.getColor(R.color.charge_grey));
                            // 盈亏率颜色字段
                            helper.setTextColor(R.id.storage_rate,
                                    ColorUtil.getColor(R.color.charge_grey));
                        } else {
                            helper.setTextColor(R.id.storage_total_rate,
                                    ColorUtil.getColor(R.color.red));
                            // 盈亏率颜色字段
                            helper.setTextColor(R.id.storage_rate,
                                    ColorUtil.getColor(R.color.red));
                        }
                        // A price of 0 or below shows 0.00% and 0.00 and turns both fields grey,
                        // overriding the colour chosen above. storage_total_rate still shows the
                        // computed figure.
                        if (item.getCurPrice() <= 0) {
                            helper.setText(R.id.storage_rate, "0.00%");
                            // 累计收益
                            helper.setText(R.id.storage_total_price, "0.00");
                            // 累计盈亏
                            helper.setTextColor(R.id.storage_total_rate,
                                    ColorUtil.getColor(R.color.charge_grey));
                            // 盈亏率颜色字段
                            helper.setTextColor(R.id.storage_rate,
                                    ColorUtil.getColor(R.color.charge_grey));
                        } else {
                            helper.setText(R.id.storage_rate, new DecimalFormat(
                                    "0.00%").format(rate));
                            // 累计收益
                            helper.setText(R.id.storage_total_price,
                                    new DecimalFormat("0.00")
                                            .format(total_price));
                        }
                    }
                });
        // 持仓列表点击监听
        holder2.freeList2
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // Fast double taps are ignored. The tapped holding's code gets the same
                        // .SS or .SZ suffix rule before StockActivity opens.
                        if (!CommonUtil.isFastDoubleClick()) {
                            String code;
                            if (mListDatas.get(arg2).getCode()
                                    .subSequence(0, 1).equals("6")) {
                                code = mListDatas.get(arg2).getCode() + ".SS";
                            } else {
                                code = mListDatas.get(arg2).getCode() + ".SZ";
                            }
                            StockActivity.actionStart(mContext, code, 1);
                        }
                    }
                });

    }

    /**
     * 方法：初始化交易数据
     */
    private void initRecodeDatas() {
        // Posts the trade request; parsing refills recodeList and resizes freeList3.
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://api.example:30555/yfgp/zuhe/records.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                // 解析交易数据
                parseRecodeDatas(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("gid", "" + gid);
                // 公共参数
                map.put("token", PublicMethod
                        .getCurrentToken(YFApplication.getInstance()));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 方法：解析交易数据
     */
    private void parseRecodeDatas(String response) {
        // count_1 and count_2 count trades with status 1 and 2, which get shorter row heights than
        // all other trades.
        recodeList.clear();
        int count_1 = 0;
        int count_2 = 0;
        try {
            JSONObject jsn = new JSONObject(response);
            int status = jsn.getInt("status");
            if (7 == status) {
                GetTokenByHttp.getInstance(
                        YFApplication.getInstance()).updateToken();
            }
            // Empty data shows the 暂无交易记录 hint; otherwise the hint is hidden.
            if (TextUtils.isEmpty(jsn.getString("data"))) {
                holder2.freeHint3.setText("暂无交易记录");
                holder2.freeHint3.setVisibility(View.VISIBLE);
            } else {
                holder2.freeHint3.setVisibility(View.GONE);
            }
            JSONArray jsa = jsn.getJSONArray("data");
            for (int i = 0; i < jsa.length(); i++) {
                JSONObject js = jsa.getJSONObject(i);
                // 订单id
                int recodeId = js.getInt("rid");
                // 组合id
                int gid = js.getInt("gid");
                // 股票代码
                String code = js.getString("stockid");
                // 委托价格
                double orderPrice = js.getDouble("orderprice");
                // 成交价格
                js.getDouble("traderice");
                // 帐户管理费
                double charge = js.getDouble("charge");
                // 印花税
                double tax = js.getDouble("stamp_tax");
                // volPrice reads the same traderice key as the bare call a few lines above.
                double volPrice = js.getDouble("traderice");
                // 委托数量
                int vol = js.getInt("vol");
                // 买卖类型
                int tradeType = js.getInt("action");
                // 委托状态
                int state = js.getInt("status");
                // 下单时间
                String orderTime = js.getString("inserttime");
                // 成交时间
                String volTime = js.getString("tradetime");
                // 股票名称
                String name = js.getString("name");
                // Only the status feeds the height counts; every trade is added to recodeList
                // whatever its status.
                if (1 == state) {
                    count_1++;
                } else if (2 == state) {
                    count_2++;
                }
                // An error partway through leaves recodeList with the trades parsed so far.
                recodeList.add(new RecodeBean(recodeId, gid, name, code,
                        orderPrice, volPrice, vol, tradeType, state, orderTime,
                        volTime, charge, tax));
            }
        } catch (Exception e) {

        }
        // 最近一次获取的是统计item时，curPosition才大于0
        if (curPosition > 0) {
            // From 3 trades up, the height is 84dp per status-1 row, 101dp per status-2 row and
            // 118dp per other row, plus 1px per row. Example at density 2 with two status-1, one
            // status-2 and one other trade: 336 + 202 + 236 + 4 = 778px. Below 3 trades, only
            // tabHeight3 resets to 300dp.
            ViewGroup.LayoutParams layoutParams3 = holder2.freeList3
                    .getLayoutParams();
            if (recodeList.size() >= 3) {
                layoutParams3.height = (int) (DisPlayUtils.getDisplayDensity() * count_1 * 84)
                        + (int) (DisPlayUtils.getDisplayDensity() * count_2 * 101)
                        + (int) (DisPlayUtils.getDisplayDensity()
                        * (recodeList.size() - count_1 - count_2) * 118)
                        + recodeList.size();
                tabHeight3 = layoutParams3.height;
            } else
                tabHeight3 = (int) (300 * DisPlayUtils.getDisplayDensity());
        }
        // Notifies the adapter set in recodeAdapter so it redraws from recodeList.
        if (holder2 != null && holder2.freeList3.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) holder2.freeList3.getAdapter()).notifyDataSetChanged();
        }
    }

    private void recodeAdapter() {
        // Installs the trade adapter on the first statistics bind. A tap opens StockActivity with
        // the code suffixed .SS when it starts with 6 and .SZ otherwise; fast double taps are
        // ignored.
        holder2.freeList3.setAdapter(new RecodeListAdapter(mContext,
                recodeList));
        holder2.freeList3
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        if (!CommonUtil.isFastDoubleClick()) {
                            String code;
                            if (recodeList.get(arg2).getStockCode()
                                    .subSequence(0, 1).equals("6")) {
                                code = recodeList.get(arg2).getStockCode()
                                        + ".SS";
                            } else {
                                code = recodeList.get(arg2).getStockCode()
                                        + ".SZ";
                            }
                            StockActivity.actionStart(mContext, code, 1);
                        }
                    }
                });
    }

    /**
     * 方法：沪深300指数K线数据
     */
    private void setkLinesDatas(int count, String startDate) {
        // Requests count candles for 399300.SZ from startDate, with fixed get_type, candle_mode
        // and candle_period values. parseDPData handles the response, and its JSON errors are only
        // printed.
        HttpRequestManager manager = HttpRequestManager.getInstance(mContext);
        final String url = String.format(QuotationUrl.getInstance().getKline()
                        + "/quote/v1/kline?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
                "get_type", "offset", "candle_mode", "1", "prod_code",
                "399300.SZ", "candle_period", 6, "data_count", count,
                "start_date", startDate);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.i("Tag", "kLines=" + response.toString());
                        try {
                            parseDPData(response.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Tag",
                        "response error == " + error.getMessage(), error);
            }
        });
        manager.addRequest(jsonObjectRequest);

    }

    /**
     * 方法：解析沪深300指数K线
     */
    private void parseDPData(String datas) throws JSONException {
        // Throws JSONException to the listener, which prints it; the chart is then left without
        // index values.
        JSONObject jsonObject = new JSONObject(datas)
                .getJSONObject("data");

        JSONObject jsonObject2 = new JSONObject(jsonObject.toString())
                .getJSONObject("candle");
        JSONArray jsonArray2 = jsonObject2.getJSONArray("399300.SZ");

        // Element 1 of the first candle is the base. Each candle becomes its percentage change
        // from the base, rounded to two decimals; for example, base 3000 and a candle at 3090 give
        // 3.00.
        Double baseDPData = jsonArray2.getJSONArray(0).getDouble(1);
        for (int i = 0; i < jsonArray2.length(); i++) {

            double curDPData = jsonArray2.getJSONArray(i).getDouble(1);
            double dpRate = Double.parseDouble(new DecimalFormat("0.00")
                    .format((curDPData - baseDPData) / baseDPData * 100));

            // Only candles with a matching chart point are used. Extra candles are ignored, and
            // points without a candle keep their earlier value.
            if (i < list.size())
                list.get(i).setNonWeightedIndex(dpRate);
        }

        // The chart redraws from list, which now holds both the combination's rates and the index
        // values.
        holder2.mIncomeView.setTimesList(list, 0.0, 0);
    }

    /**
     * Cached views of the detail row. Its private fields are still reachable from the enclosing
     * adapter.
     */
    class viewHolder1 {
        private LinearLayout djsLl;
        private TextView djsText;
        private TextView lowText;
        private ImageView iconImage;
        private TextView value1Text;
        private TextView value2Text;
        private TextView value3Text;
        private TextView item1Text;
        private TextView item2Text;
        private TextView item3Text;
        private TextView statusText;
        private TextView creatText;
        private TextView raiseText;
        private TextView endText;
        private TextView userText;
        private TextView successText;
        private TextView falseText;
        private TextView subText;
        private TextView editText;
        private TextView memberText;
        private RelativeLayout subRl;
        private TextView infoText;
        private TextView infoHint;
        private TextView djsHintText;
        private TextView feeText;
        private TextView yhText;
        private RelativeLayout yhRl;
        private View yhView;
        private ImageView item3Image;
        private ImageView proImage;
    }

    /**
     * Cached views of the statistics row: three section headers with their contents, four period
     * buttons with their labels, the chart, the holdings and trade lists, and their empty-state
     * hints.
     */
    public static class viewHolder2 {
        IncomeView mIncomeView;
        ListView freeList2;
        ListView freeList3;
        RelativeLayout contentLl;
        LinearLayout freeContent1;
        public TextView qtText;
        public TextView ssText;
        public TextView bnText;
        public TextView ynText;
        RelativeLayout freeContent2;
        RelativeLayout freeContent3;
        RelativeLayout freeRl1;
        RelativeLayout freeRl2;
        RelativeLayout freeRl3;
        TextView freeHint2;
        TextView freeHint3;
        TextView freeTitle1;
        TextView freeTitle2;
        TextView freeTitle3;
        public TextView runTime;
        public TextView statHint;
        // 切换按钮
        private LinearLayout mButton1;
        private LinearLayout mButton2;
        private LinearLayout mButton3;
        private LinearLayout mButton4;
        private LinearLayout optLl;
    }
}
