/*
 * Shows a searchable list of combinations, starting from query text passed in the launching intent
 * under "inputContent", which the user can then edit. Each text change updates the shared
 * inputContent field and then either clears the list or posts the text with the current token to
 * the combination search endpoint. Replies for text that is no longer current are dropped. The
 * adapter reads the combinationBeans field on every call, so replacing or clearing that list and
 * then calling notifyDataSetChanged redraws the rows. Tapping a row opens one of two detail
 * screens depending on the row's attr value.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.bean.SearchCombinationBean;
import com.yf.yfstock.listhome.FreeListHome;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MoreCombinationList extends SwipeBackActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener{
    /**
     * Backing list for the adapter; the search callback may replace it with a newly parsed list
     * instead of refilling it, which works because the adapter reads this field afresh on each
     * call rather than holding the reference.
     */
    private List<SearchCombinationBean> combinationBeans = new ArrayList<SearchCombinationBean>();
    private ListView loadMoreListView;
    /**
     * Latest text from the search box; async callbacks compare their own query against it to
     * decide whether their result is still wanted.
     */
    private String inputContent;
    private MoreCombinationAdapter adapter;
    private EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_combination_list);
        loadMoreListView = (ListView) findViewById(R.id.more_combination_list);
        findViewById(R.id.search_cancel).setOnClickListener(this);
        loadMoreListView.setOnItemClickListener(this);
        editText = (EditText) findViewById(R.id.edt_search);
        // The listener is attached before setText, so setting the initial text fires onTextChanged
        // and starts the first search at once.
        editText.addTextChangedListener(this);
        inputContent = getIntent().getStringExtra("inputContent");
        editText.setText(inputContent);
        // Places the cursor after the prefilled text, e.g. at index 4 for a four-character query.
        editText.setSelection(inputContent.length());
        adapter = new MoreCombinationAdapter();
        loadMoreListView.setAdapter(adapter);
    }

    /**
     * Posts one search for s; the callbacks capture s so they can tell whether the user has typed
     * something else since the request went out.
     */
    private void getCombinations(final String s) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", s);
        params.put("token", PublicMethod.getCurrentToken(this));
        HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/zuhe/search.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Drops stale replies: if the user typed "ab" then "abc", the reply for "ab" may
                // arrive after inputContent became "abc" and is ignored here.
                if (!s.equals(inputContent)) {
                    return;
                }
                String result = new String(bytes);
                JSONObject jsonObject = JSON.parseObject(result);
                int status = jsonObject.getIntValue("status");
                // Only status 0 with a non-empty data field fills the list; status 0 with empty
                // data, and any other status, both leave an empty list on screen.
                if (status == 0) {
                    if (TextUtils.isEmpty(jsonObject.getString("data"))) {
                        combinationBeans.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        combinationBeans = JSON.parseArray(jsonObject.getString("data"), SearchCombinationBean.class);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    combinationBeans.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Same staleness check as on success, so a late failure for an old query never
                // wipes the results for the current one.
                if (!s.equals(inputContent)) {
                    return;
                }
                combinationBeans.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recorded before any request is sent, so replies to earlier queries see a different value
        // and are discarded.
        inputContent = s.toString();
        // Empty text clears the rows locally without a request, e.g. after the user deletes the
        // last character.
        if (TextUtils.isEmpty(inputContent)) {
            combinationBeans.clear();
            adapter.notifyDataSetChanged();
        } else {
            getCombinations(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes combinationBeans directly, the same list the adapter renders from.
        SearchCombinationBean combinationBean = combinationBeans.get(position);
        // attr 7 opens ChargeHome with the gid only; any other attr opens FreeListHome with the
        // gid and the user id converted to a string.
        if (combinationBean.getAttr() != 7) {
            FreeListHome.actionStart(MoreCombinationList.this, combinationBean.getGid(), combinationBean.getUserid()+"");
        } else {
            ChargeHome.actionStart(MoreCombinationList.this, combinationBean.getGid());
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    class MoreCombinationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return combinationBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return combinationBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Holder reuse: a new row is inflated and its child views are looked up once, then
            // recycled rows fetch them from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.home_page_combination_item, null);
                holder.combinationName = (TextView) convertView.findViewById(R.id.combination_name);
                holder.combinationId = (TextView) convertView.findViewById(R.id.combination_id);
                holder.notContent = (RelativeLayout) convertView.findViewById(R.id.not_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchCombinationBean combinationBean = combinationBeans.get(position);
            // The row layout's not_content view is hidden on every bind, whether the row is fresh
            // or recycled.
            holder.notContent.setVisibility(View.GONE);
            holder.combinationName.setText(combinationBean.getGname());
            holder.combinationId.setText(combinationBean.getGid()+"");
            return convertView;
        }

        class ViewHolder {
            private TextView combinationName;
            private TextView combinationId;
            private RelativeLayout notContent;
        }
    }

    @Override
    protected void onResume() {
        // Page name for the analytics SDK; onPageStart here pairs with onPageEnd in onPause so the
        // page is tracked while visible.
        MobclickAgent.onPageStart("更多组合页面");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("更多组合页面");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void leftBack() {
        finish();
    }
}
