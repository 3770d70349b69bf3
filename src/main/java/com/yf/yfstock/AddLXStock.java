/*
 * Search screen that fills the LXStockBean table read by AddLXCombine. Each text change is
 * filtered and sent as an async GET to the quote wizard endpoint. The parsed name/code list is
 * handed to MyHandler, which updates the adapter on the main thread only while the activity is
 * alive, and an empty query shows recentList instead. A KeyboardUtilXu keyboard replaces the
 * system one, and back first hides it. showBack and showComplete return RESULT_OK so the caller
 * reloads the table.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.adapter.LXSearchStockAdapter;
import com.yf.yfstock.bean.LXStockBean;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.utils.ToastUtils;
import com.yf.yfstock.view.KeyboardUtilXu;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class AddLXStock extends FragmentActivity implements View.OnClickListener {

    /**
     * 搜索输入框
     */
    private EditText mSearchInput;

    /**
     * Field list given to the adapter at creation. parseTreadData builds its own list, and the
     * adapter receives it through updateList.
     */
    private List<SearchedStockEntity> stockList = new ArrayList<SearchedStockEntity>();
    private LXSearchStockAdapter mAdapter;
    private ListView mListView;


    /**
     * 最近搜索完的股票
     */
    private List<SearchedStockEntity> recentList = new ArrayList<SearchedStockEntity>();
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main looper.
     */
    MyHandler handler = new MyHandler(this);

    List<LXStockBean> lxLists;
    KeyboardUtilXu keyboardUtil;

    /**
     * Static and holding only a weak reference, so queued messages do not keep a closed activity
     * alive. A cleared reference or a finishing activity drops the message.
     */
    static class MyHandler extends Handler {
        private final WeakReference<Activity> context;

        public MyHandler(Activity context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != context.get()) {
                super.handleMessage(msg);
                if (!context.get().isFinishing()) {
                    switch (msg.what) {
                        // NORESULT clears the list by passing null. Any other what, including the
                        // default 0 from parseTreadData, is treated as a result list carried in
                        // obj.
                        case NORESULT:
                            ((AddLXStock) context.get()).updateList(null);
                            break;
                        default:
                            ((AddLXStock) context.get()).updateList((List) msg.obj);
                            break;
                    }
                    super.handleMessage(msg);
                }
            }
        }
    }

    private static final int NORESULT = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_lx_list);
        EventBus.getDefault().register(this);
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        mListView = (ListView) findViewById(R.id.stock_list);
        mSearchInput = (EditText) findViewById(R.id.search_input);
        lxLists = DataSupport.findAll(LXStockBean.class);
        // The adapter also gets the rows already in the table, read once here.
        mAdapter = new LXSearchStockAdapter(stockList, AddLXStock.this, lxLists);
        mListView.setAdapter(mAdapter);
        // The system keyboard is hidden so that only the custom keyboard shows on the search box.
        PublicMethod.hideSystemSoftKeyBoard(AddLXStock.this, mSearchInput);
        keyboardUtil = new KeyboardUtilXu(this, this);
        keyboardUtil.showKeyboard(mSearchInput);

        mSearchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PublicMethod.hideSystemSoftKeyBoard(AddLXStock.this, mSearchInput);
                // The input type is saved before showKeyboard and set back afterwards. Returning
                // false lets the EditText still handle the touch itself.
                int inputback=mSearchInput.getInputType();
                keyboardUtil.showKeyboard(mSearchInput);
                mSearchInput.setInputType(inputback);
                return false;
            }
        });

        mSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //有变化的话，就发送请求
                String editable = s.toString();
                String str = stringFilter(editable);
                filterDate(str);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Shows recentList whenever the text is empty, both before and after an edit.
                if (s == null || s.length() == 0) {
                    mAdapter.updateListView(recentList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString() == null || s.toString().length() == 0) {
                    mAdapter.updateListView(recentList);
                }
            }
        });
    }

    /**
     * 过滤搜索
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // Removes every character that is not an ASCII letter, a digit, '*', '|' or a CJK
        // ideograph in U+4E00..U+9FA5, then trims; for example, "60 0-00A" becomes "60000A".
        String regEx = "[^a-zA-Z0-9*|\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 搜索股票
     *
     * @param str
     */
    private void filterDate(String str) {
        // Spaces and the characters > < % ^ are stripped here too. If nothing remains, the recent
        // list is shown and no request is sent.
        if (str.contains(" ")) {
            str = str.replace(" ", "");
            Log.d("SEARCH", str);
        }
        if (str.contains(">")) {
            str = str.replace(">", "");
        }
        if (str.contains("<")) {
            str = str.replace("<", "");
        }
        if (str.contains("%")) {
            str = str.replace("%", "");
        }
        if (str.contains("^")) {
            str = str.replace("^", "");
        }
        if (TextUtils.isEmpty(str)) {
            mAdapter.updateListView(recentList);
        } else {
            try {
                getRefresh(str);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void getRefresh(String str) throws UnsupportedEncodingException {
        // The query is URL-encoded as UTF-8 so that CJK input survives; for example, "600" gives
        // ".../quote/v1/wizard?prod_code=600".
        String url = String.format(QuotationUrl.getInstance().getWizard() + "/quote/v1/wizard?%s=%s", "prod_code",URLEncoder.encode(str, "UTF-8"));
        HttpChatUtil.AsyncGet(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    parseTreadData(new String(responseBody));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure only refreshes the token; the list keeps its previous content.
                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
            }
        });

    }

    /**
     * 解析数据
     *
     * @param s
     */
    protected void parseTreadData(String s) throws JSONException {
        // An empty body sends nothing. A body without "data", or an item without prod_code or
        // prod_name, throws JSONException, which onSuccess catches, leaving the list unchanged.
        if (!TextUtils.isEmpty(s)) {
            JSONObject jsonObjectAll = new JSONObject(s);
            JSONArray jsonArray = jsonObjectAll.getJSONArray("data");
            // This local list shadows the field, and each response builds a new one, so no two
            // responses share a list.
            List<SearchedStockEntity> stockList = new ArrayList<SearchedStockEntity>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String code = jsonArray.getJSONObject(i).get("prod_code").toString();
                String name = jsonArray.getJSONObject(i).get("prod_name").toString();
                stockList.add(new SearchedStockEntity(name, code));
            }
            // Sent through the handler so that the adapter is touched on the main thread, and only
            // while the activity is still open.
            Message msg = Message.obtain();
            msg.obj = stockList;
            handler.sendMessage(msg);
        }
    }

    private void updateList(List<SearchedStockEntity> list) {
        mAdapter.updateListView(list);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when no resource
     * id is found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 处理覆盖股票事件
     *
     * @param event
     */
    public void onEventMainThread(SimpleEventBean event) {
        if (SimpleEventBean.refreshStock == event) {
            ContentValues values = new ContentValues();
            // Matches the rows whose name equals the current input text.
            DataSupport.updateAll(LXStockBean.class, values, "name = ?", mSearchInput.getText().toString());
            ToastUtils.showToast("已覆盖成功");
        }
    }

    @Override
    protected void onResume() {
        // 如果没有搜索的股票名陈，默认最近搜索列表
        String searchText = mSearchInput.getText().toString();
        // Coming back with empty input restores the recent list; otherwise the adapter is told to
        // refresh its data.
        if (TextUtils.isEmpty(searchText)) {
            mAdapter.updateListView(recentList);
        } else {
            mAdapter.notifyDataBaseChange();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The keyboard is put away before pausing so that it does not stay over the next screen.
        PublicMethod.putAwaySoftKeyboard(this, mSearchInput);
        super.onPause();
    }

    public void showBack(View view) {
        Intent intent = new Intent();
        // Returns RESULT_OK even on back, so AddLXCombine reloads whatever was added.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showComplete(View view) {
        List<LXStockBean> lists = DataSupport.findAll(LXStockBean.class);
        // If the table already has rows, the screen closes at once. Otherwise the typed text is
        // saved as a new row's name only when no row has that name, and the screen stays open when
        // one does.
        if (lists.size() > 0) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            String nameStr = mSearchInput.getText().toString();
            List<LXStockBean> stockList = DataSupport.select("name").where("name = ?", nameStr).find(LXStockBean.class);
            if (stockList.size() < 1) {
                LXStockBean sb = new LXStockBean();
                sb.setName(mSearchInput.getText().toString());
                sb.save();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back hides the custom keyboard; the next one destroys it and leaves the
        // screen.
        if (keyboardUtil.isShowing()) {
            keyboardUtil.hideKeyboard();
        } else {
            keyboardUtil.destoryKeyboard();
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
