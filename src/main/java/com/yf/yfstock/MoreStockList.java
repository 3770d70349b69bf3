/*
 * Shows stocks that match a search query and lets the user add or remove each one from a saved
 * list with a row icon. The query comes from the launching intent and can then be edited. Each
 * text change records the text, then either clears the rows or sends a GET to the quote wizard
 * URL. Replies for a query that is no longer current are ignored, and successful replies are
 * parsed into name and code pairs. The saved codes are read from OptionalDB once, in onCreate,
 * into stocksList, and each icon tap updates both the database and that list so the icons stay
 * correct. Tapping a row opens StockActivity for its code.
 */
package com.yf.yfstock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.OptionalDB;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.QuotationUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreStockList extends SwipeBackActivity implements AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener{

    private ListView allStockList;
    private List<SearchedStockEntity> stockEntities = new ArrayList<SearchedStockEntity>();
    private AllStockAdapter adapter;
    /**
     * In-memory copy of the saved codes loaded at creation; getView reads it to pick each icon,
     * and ImageFlagClick keeps it matched to optionalDB.
     */
    private List<String> stocksList;
    private OptionalDB optionalDB;
    private String inputContent;
    private EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_stock_list);
        allStockList = (ListView)findViewById(R.id.more_stock_list);
        findViewById(R.id.search_cancel).setOnClickListener(this);
        allStockList.setOnItemClickListener(this);
        editText = (EditText) findViewById(R.id.edt_search);
        // The listener is attached before setText, so the prefilled text fires onTextChanged and
        // starts the first search immediately.
        editText.addTextChangedListener(this);
        inputContent = getIntent().getStringExtra("inputContent");
        editText.setText(inputContent);
        editText.setSelection(inputContent.length());
        // The database and stocksList are set up after the first search starts; that search's
        // reply is delivered asynchronously, after onCreate returns.
        optionalDB = new OptionalDB(this);
        stocksList = optionalDB.getStocks();
        adapter = new AllStockAdapter();
        allStockList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索股票查看更多页");
        MobclickAgent.onResume(this);
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索股票查看更多页");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    private void getStocks(final String s) throws UnsupportedEncodingException {
        // The query is URL-encoded as UTF-8 and sent as prod_code, e.g. "a b" becomes
        // prod_code=a+b after the wizard base URL.
        String url = String.format(QuotationUrl.getInstance().getWizard() + "/quote/v1/wizard?%s=%s", "prod_code", URLEncoder.encode(s, "UTF-8"));
        HttpChatUtil.AsyncGet(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Ignores replies whose query differs from the latest text, so results typed
                // earlier never overwrite newer ones.
                if (!s.equals(inputContent)) {
                    return;
                }
                try {
                    // A malformed body is logged and the current rows are left as they were.
                    parseTreadData(new String(bytes));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (!s.equals(inputContent)) {
                    return;
                }
                stockEntities.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Public with a single View parameter, the form Android requires for a handler named in a
     * layout's onClick attribute; it closes the screen like the cancel button.
     */
    public  void onCancel(View view){
        finish();
    }

    protected void parseTreadData (String json) throws JSONException {
        // An empty body changes nothing, so the previous rows stay on screen.
        if(!TextUtils.isEmpty(json)){
            JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
            // Rows are collected into a new list first and copied in only after the whole array
            // parses, so an exception partway through leaves stockEntities unchanged.
            List<SearchedStockEntity> stockList  = new ArrayList<SearchedStockEntity>();
            String code = "";
            String name = "";
            for (int i = 0;i<jsonArray.length();i++){
                // Each element must have prod_code and prod_name; org.json's get throws
                // JSONException if either key is missing.
                code =jsonArray.getJSONObject(i).get("prod_code").toString();
                name = jsonArray.getJSONObject(i).get("prod_name").toString();
                stockList.add(new SearchedStockEntity(name,code));
            }
            stockEntities.clear();
            stockEntities.addAll(stockList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips the launch whenever CommonUtil.isFastDoubleClick returns true.
        if(!CommonUtil.isFastDoubleClick()){
            StockActivity.actionStart(this, stockEntities.get(position).getStockCode(), 1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        inputContent = s.toString();
        // Empty text clears the rows locally without a request.
        if (TextUtils.isEmpty(s)) {
            stockEntities.clear();
            adapter.notifyDataSetChanged();
        } else {
            try {
                // UTF-8 support is guaranteed by Java, so the catch below exists only because
                // URLEncoder.encode declares the checked exception.
                getStocks(s.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    class AllStockAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return stockEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return stockEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler;
            if (convertView == null) {
                viewHodler = new ViewHodler();

                convertView = getLayoutInflater().inflate(R.layout.home_page_stock_item, null);
                viewHodler.stockName = (TextView) convertView.findViewById(R.id.stock_name);
                viewHodler.stockCode = (TextView) convertView.findViewById(R.id.stock_code);
                viewHodler.imageView = (ImageView) convertView.findViewById(R.id.stock_flag);
                viewHodler.notContent = (RelativeLayout) convertView.findViewById(R.id.not_content);
                convertView.setTag(viewHodler);

            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            SearchedStockEntity stockEntity = stockEntities.get(position);
            viewHodler.notContent.setVisibility(View.GONE);
            viewHodler.stockName.setText(stockEntity.getStockName());
            viewHodler.stockCode.setText(stockEntity.getStockCode());

            // The icon reflects saved state at bind time: a code already in stocksList shows the
            // subtract icon, and any other code shows the add icon.
            if (stocksList.contains(stockEntity.getStockCode())) {
                viewHodler.imageView.setImageResource(R.drawable.home_page_search_stock_subtract);
            } else {
                viewHodler.imageView.setImageResource(R.drawable.home_page_search_stock_add);
            }
            // A fresh listener is set on every bind, so a recycled row's icon acts on the stock it
            // now shows, not the one it showed before.
            viewHodler.imageView.setOnClickListener(new ImageFlagClick(viewHodler, stockEntity));
            return convertView;
        }

        class ViewHodler{
            private TextView stockName;
            private  TextView stockCode;
            private ImageView imageView;
            private RelativeLayout notContent;
        }

        /**
         * Toggles one stock in the saved list from its row icon, changing the database, stocksList
         * and the icon together.
         */
        class ImageFlagClick implements View.OnClickListener{
            private ViewHodler viewHodler;
            private SearchedStockEntity stockEntity;

            public ImageFlagClick(ViewHodler viewHodler, SearchedStockEntity stockEntity) {
                this.viewHodler = viewHodler;
                this.stockEntity = stockEntity;
            }

            @Override
            public void onClick(View v) {
                if (stocksList.contains(stockEntity.getStockCode())) {
                    optionalDB.deleteStock(stockEntity.getStockCode());
                    // Removing the code from stocksList too means later binds of this code show
                    // the add icon without rereading the database.
                    stocksList.remove(stockEntity.getStockCode());
                    viewHodler.imageView.setImageResource(R.drawable.home_page_search_stock_add);
                } else {
                    // Passes the current count as a string, e.g. "3" when three codes are saved,
                    // before the code is appended to stocksList so the list matches the database.
                    optionalDB.saveOptional(stockEntity.getStockCode(), stockEntity.getStockName(), stocksList.size() + "");
                    stocksList.add(stockEntity.getStockCode());
                    viewHodler.imageView.setImageResource(R.drawable.home_page_search_stock_subtract);
                }
            }
        }
    }

    @Override
    protected void leftBack() {
        finish();
    }

}
