/*
 * Runs a live search for stocks, users and combinations from one text box and shows at most three
 * hits of each kind. Every text change stores the text in inputContent and, 120 ms later, sends
 * three independent requests. Each response handler drops its result unless its keyword still
 * equals inputContent, so only the latest query fills the lists. Results go to three adapters
 * backing three lists inside one scroll view. A click opens the chosen item, or for the row after
 * the last hit, a full result page carrying the query. An event bus listener, registered for the
 * activity's lifetime, updates a listed user's follow state.
 */
package com.yf.yfstock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.HomePageSearchCombinationAdapter;
import com.yf.yfstock.adapter.HomePageSearchStockAdapter;
import com.yf.yfstock.adapter.HomePageSearchUserAdapter;
import com.yf.yfstock.bean.MoreUserBean;
import com.yf.yfstock.bean.SearchCombinationBean;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.event.RefreshUserStatusEvent;
import com.yf.yfstock.listhome.FreeListHome;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageSearch extends SwipeBackActivity implements TextWatcher, AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Page number sent as pageNow in the user search; this screen only ever asks for the first
     * page.
     */
    private final String PAGE_NOW = "1";
    private EditText editText;
    private NoScrollListView mStockList;
    /**
     * Handed to the stock adapter in initViews; later results reach the adapter through its own
     * refresh and clear methods.
     */
    private List<SearchedStockEntity> stocks = new ArrayList<>();
    private HomePageSearchStockAdapter stockAdapter;
    private NoScrollListView mUserList;
    private NoScrollListView mCombinationList;
    private HomePageSearchUserAdapter userAdapter;
    private HomePageSearchCombinationAdapter combinationAdapter;
    private List<MoreUserBean> users = new ArrayList<>();
    private List<SearchCombinationBean> combineBeans = new ArrayList<>();
    private TextView searchCancel;
    private ImageView mNotContent;
    /**
     * Latest text from the search box, set before any request is scheduled. Response handlers
     * compare their keyword with it to discard stale results, and the full result pages receive it
     * as their query.
     */
    private String inputContent;
    private ScrollView mSearchSrcollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limit onEventMainThread calls to this
        // activity's lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_home_page_search);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /*
     * 刷新用户状态
     */
    public void onEventMainThread(RefreshUserStatusEvent event) {
        // The event's position indexes the user adapter's current list, so it must refer to a row
        // still shown; notifyDataSetChanged then redraws the changed follow state.
        userAdapter.getUserList().get(event.getPosition()).setAttent(event.getAttent());
        userAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the stock adapter to refresh its rows each time the screen returns to the
        // foreground, such as after a stock page opened from this list closes.
        stockAdapter.refreshStatus();
        // The page start call here and the page end call in onPause use the same page name, so
        // together they bracket the time spent on this screen.
        MobclickAgent.onPageStart("首页搜索");
        MobclickAgent.onResume(this);
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页搜索");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        editText = (EditText) findViewById(R.id.edt_search);
        // The activity is its own text watcher, so every edit reaches onTextChanged.
        editText.addTextChangedListener(this);
        searchCancel = (TextView) findViewById(R.id.search_cancel);
        searchCancel.setOnClickListener(this);
        mNotContent = (ImageView) findViewById(R.id.search_not_content);
        mSearchSrcollview = (ScrollView) findViewById(R.id.search_srcollview);
        mStockList = (NoScrollListView) findViewById(R.id.stock_list);
        mUserList = (NoScrollListView) findViewById(R.id.users_list);
        mCombinationList = (NoScrollListView) findViewById(R.id.combination_list);
        // One listener serves all three lists; onItemClick tells them apart by the adapter type of
        // the clicked list.
        mStockList.setOnItemClickListener(this);
        mUserList.setOnItemClickListener(this);
        mCombinationList.setOnItemClickListener(this);
         //股票列表的适配器
        stockAdapter = new HomePageSearchStockAdapter(this, stocks);
        mStockList.setAdapter(stockAdapter);
        combinationAdapter = new HomePageSearchCombinationAdapter(this, combineBeans);
        mCombinationList.setAdapter(combinationAdapter);
        userAdapter = new HomePageSearchUserAdapter(this, users);
        mUserList.setAdapter(userAdapter);
    }

    /*
     * 请求支持模糊搜索的接口 
     */
    private void getStocks(final String keyword) throws UnsupportedEncodingException {
        String searchUrl = "/quote/v1/wizard?%s=%s";
        // The wizard host is joined with this path, and the keyword goes into the prod_code
        // parameter URL-encoded as UTF-8; for example "600 00" is sent as prod_code=600+00.
        String url = String.format(QuotationUrl.getInstance().getWizard() + searchUrl, "prod_code",
                URLEncoder.encode(keyword, "UTF-8"));
        HttpChatUtil.AsyncGet(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Drops a reply for a keyword the user has already typed past, so a slow reply
                // cannot overwrite newer results.
                if (!keyword.equals(inputContent)) {
                    return;
                }
                try {
                    parseTreadData(new String(responseBody));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON empties the stock list rather than leaving the previous
                    // query's rows.
                    stockAdapter.clearList();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!keyword.equals(inputContent)) {
                    return;
                }
                stockAdapter.clearList();
            }
        });
    }

    /*
     * 请求用户数据模糊搜索的接口 
     */
    private void getUsers(final String keyword) {
        // Posts the parameters from getParams; the body is parsed by praseUserData only while the
        // keyword still matches the current input.
        HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/friendRelation/searchUser.do", getParams(keyword),
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (!keyword.equals(inputContent)) {
                            return;
                        }
                        String result = new String(responseBody);
                        praseUserData(result);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (!keyword.equals(inputContent)) {
                            return;
                        }
                        userAdapter.clearList();
                    }
                });
    }

    /*
     * 请求组合数据模糊搜索的接口 
     */
    private void getCombinations(final String keyword) {
        // A fresh list for each request, so results of separate queries never mix; it is handed
        // whole to the adapter.
        final List<SearchCombinationBean> combinationBeans = new ArrayList<SearchCombinationBean>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", keyword);
        params.put("token", PublicMethod.getCurrentToken(this));
        HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/zuhe/search.do", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!keyword.equals(inputContent)) {
                    return;
                }
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    // Status 0 is success. Any other status, an empty data field or a JSON error
                    // empties the combination list.
                    if (status == 0) {
                        if (TextUtils.isEmpty(jsonObject.getString("data"))) {
                            combinationAdapter.clearList();
                            return;
                        }
                        int size;
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Caps the preview at three rows: 5 results give size 3, and 2 results
                        // give size 2.
                        if (jsonArray.length() >= 3) {
                            size = 3;
                        } else {
                            size = jsonArray.length();
                        }
                        for (int i = 0; i < size; i++) {
                            // Every field is read with a throwing getter, so one item missing a
                            // field abandons the whole list through the catch below.
                            JSONObject item = jsonArray.getJSONObject(i);
                            SearchCombinationBean bean = new SearchCombinationBean();
                            bean.setGid(item.getInt("gid"));
                            bean.setOptigid(item.getInt("optigid"));
                            bean.setGname(item.getString("gname"));
                            bean.setUserid(item.getInt("userid"));
                            bean.setAttr(item.getInt("attr"));
                            bean.setCreatetime(item.getString("createtime"));
                            bean.setDel(item.getInt("del"));
                            bean.setEndtime(item.getString("endtime"));
                            bean.setRaisetime(item.getString("raisetime"));
                            combinationBeans.add(bean);
                        }

                        combinationAdapter.refreCombinationList(combinationBeans);
                    } else {
                        combinationAdapter.clearList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    combinationAdapter.clearList();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!keyword.equals(inputContent)) {
                    return;
                }
                combinationAdapter.clearList();
            }
        });
    }

    /*
     * 解析用户数据
     */
    private void praseUserData(String result) {
        // This local list shadows the users field and carries only this response's entries to the
        // adapter.
        final List<MoreUserBean> users = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status");
            if (status == 0) {
                JSONArray array = object.getJSONArray("data");
                // Same three-row cap as the other searches: 7 entries give 3 rows, and 1 entry
                // gives 1 row.
                int size = 3;
                if (array.length() < 3) {
                    size = array.length();
                }
                for (int i = 0; i < size; i++) {
                    // Each array element holds the profile under "user", with the follow flag
                    // "attent" beside it.
                    JSONObject jsonObject = array.getJSONObject(i).getJSONObject("user");
                    MoreUserBean moreUserBean = new MoreUserBean();
                    // The follow flag is read only when the last user did not log out; otherwise
                    // the bean keeps its default value.
                    if (!AccountUtil.getLastUserLogoutStaus()) {
                        moreUserBean.setAttent(array.getJSONObject(i).getInt("attent"));
                    }
                    UserBean userBean = new UserBean();
                    // The chat id is stored lower-cased.
                    userBean.setEasemobId(jsonObject.getString("easemobId").toLowerCase());
                    userBean.setUserName(jsonObject.getString("userName"));
                    userBean.setHeadImage(jsonObject.getString("headImage"));
                    userBean.setUserStatus(jsonObject.getInt("userStatus"));
                    userBean.setUserBrief(jsonObject.getString("userBrief"));
                    userBean.setUserId(jsonObject.getInt("userId"));
                    moreUserBean.setUserBean(userBean);
                    users.add(moreUserBean);
                }
                userAdapter.refreUserList(users);
            } else if (status == Constants.FAILURE) {
                userAdapter.getUserList().clear();
                userAdapter.notifyDataSetChanged();
            } else {
                userAdapter.clearList();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            userAdapter.clearList();
        }
    }

    /*
     * 获取参数
     */
    private Map<String, String> getParams(String searchName) {
        Map<String, String> maps = new HashMap<>();
        maps.put("pageNow", PAGE_NOW);
        maps.put("searchName", searchName);
        // userId is added under the same logged-in condition that praseUserData uses when it reads
        // the follow flag.
        if (!AccountUtil.getLastUserLogoutStaus()) {
            maps.put("userId", AccountUtil.getId() + "");
        }
        return maps;
    }

    /**
     * 解析股票数据
     */
    protected void parseTreadData(String json) throws JSONException {
        // An empty body clears the list; otherwise at most the first three entries of data become
        // stock rows.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<SearchedStockEntity> stockList = new ArrayList<>();
            // size stays 0 for an empty array, so the adapter receives an empty list.
            int size = 0;
            if (jsonArray.length() > 0 && jsonArray.length() < 3) {
                size = jsonArray.length();
            } else if (jsonArray.length() >= 3) {
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                String prodCode = (String) jsonArray.getJSONObject(i).get("prod_code");
                String prodName = (String) jsonArray.getJSONObject(i).get("prod_name");
                // The entity takes the name first and the code second.
                stockList.add(new SearchedStockEntity(prodName, prodCode));
            }
            stockAdapter.refreStockList(stockList);
        } else {
            stockAdapter.clearList();
        }
    }

    /*
     * 启动本页面的方法
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, HomePageSearch.class);
        context.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Stored before anything else, so handlers still in flight compare against the new text.
        inputContent = s.toString();
        // 当输入框的内容为空的时候 显示为默认值 而不请求网络
        if (TextUtils.isEmpty(s)) {
            // Clearing the box empties only the stock adapter, shows the empty-state image and
            // hides the results; the user and combination lists keep their rows while hidden.
            stockAdapter.clearList();
            mNotContent.setVisibility(View.VISIBLE);
            mSearchSrcollview.setVisibility(View.GONE);
        } else {
            mNotContent.setVisibility(View.GONE);
            mSearchSrcollview.setVisibility(View.VISIBLE);
            // Each change schedules its own task 120 ms later without cancelling earlier ones, so
            // fast typing can send several rounds of requests. The keyword check in every handler
            // keeps only the round that matches inputContent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getStocks(s.toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    getUsers(s.toString());
                    getCombinations(s.toString());

                }
            }, 120);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rapid repeat taps are ignored, so one tap opens one page.
        if (!CommonUtil.isFastDoubleClick()) {
            Adapter itemAdapter = parent.getAdapter();
            if (itemAdapter instanceof HomePageSearchStockAdapter) {
                // With no results, no row is acted on. A position equal to the list size, one past
                // the last result, opens the full list for inputContent; for example, with three
                // stock hits, position 3 opens MoreStockList.
                if (stockAdapter.getStockList().size() != 0) {
                    if (stockAdapter.getStockList().size() == position) {
                        Intent intent = new Intent(HomePageSearch.this, MoreStockList.class);
                        intent.putExtra("inputContent", inputContent);
                        startActivity(intent);
                    } else {
                        StockActivity.actionStart(this, stockAdapter.getStockList().get(position).getStockCode(), 1);
                    }
                }
            } else if (itemAdapter instanceof HomePageSearchUserAdapter) {
                // Same scheme for users: the row after the last hit opens MoreUserList, and any
                // other row opens that user's page by user id.
                if (userAdapter.getUserList().size() != 0) {
                    if (userAdapter.getUserList().size() == position) {
                        Intent intent = new Intent(HomePageSearch.this, MoreUserList.class);
                        intent.putExtra("inputContent", inputContent);
                        startActivity(intent);
                    } else {
                        OthersPCActivity.actionStart(this, userAdapter.getUserList().get(position).getUserBean().getUserId() + "");
                    }
                }
            } else if (itemAdapter instanceof HomePageSearchCombinationAdapter) {
                if (combinationAdapter.getCombinationList().size() != 0) {
                    if (combinationAdapter.getCombinationList().size() == position) {
                        Intent intent = new Intent(HomePageSearch.this, MoreCombinationList.class);
                        intent.putExtra("inputContent", inputContent);
                        startActivity(intent);
                    } else {
                        SearchCombinationBean combinationBean = combinationAdapter.getCombinationList().get(position);
                        // attr 7 opens the combination in ChargeHome by group id; every other attr
                        // opens FreeListHome with the group id and the owner's id.
                        if (combinationBean.getAttr() != 7) {
                            FreeListHome.actionStart(this, combinationBean.getGid(), combinationBean.getUserid() + "");
                        } else {
                            ChargeHome.actionStart(this, combinationBean.getGid());
                        }
                    }
                }
            }
        }
    }

    /**
     * 取消搜索按钮，收起软键盘并关闭页面
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The cancel text is the only view given this listener; the keyboard is hidden first so it
        // does not stay up after the screen closes.
        PublicMethod.putAwaySoftKeyboard(this, editText);
        finish();
    }

    @Override
    protected void leftBack() {
        // The swipe-back gesture closes the screen the same way as the cancel button.
        PublicMethod.putAwaySoftKeyboard(this, editText);
        finish();
    }
}
