/*
 * Shows a portfolio's return curve. When the view is created it posts the portfolio id and the
 * current token to a scoring endpoint, and turns the reply's daily totals into percentage points
 * for an IncomeView. The constructor arguments give the start time, the latest total, and the
 * removal flag and time, which shape the first and last points. initView runs before the request,
 * so hintText already exists when parsing ends. A result with at most one point shows that hint.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garnobex.androidcharts.entity.LineEntity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.entity.TimesEntity;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.view.IncomeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint check is silenced because state arrives through the five-argument constructor, not
 * through arguments. An instance the system recreates through the empty constructor keeps the
 * field defaults: id 0 and null times.
 */
@SuppressLint("ValidFragment")
public class ChargeStatFragment extends Fragment {

    private TextView runTime;
    private TextView hintText;

    protected List<TimesEntity> dayRate;
    protected List<TimesEntity> avgDayRate;

    List<LineEntity<TimesEntity>> lines;
    /**
     * Holds only the digits of the first reply entry's date. It is set during parsing.
     */
    String startDate;

    private View v;
    int mCombineId;
    String raiseTime;
    /**
     * Latest portfolio value. It becomes the final point's rate, using the same 1000000 base and
     * 10000 step as the daily totals.
     */
    double total;
    /**
     * When del is non-zero and delTime is not the literal text "null", the final point is dated
     * delTime instead of today.
     */
    int del;
    String delTime;

    public ChargeStatFragment() {
    }

    public ChargeStatFragment(int id, String raisetime,
            double total, int del, String deltime) {
        this.mCombineId = id;
        this.raiseTime = raisetime;
        this.total = total;
        this.del = del;
        this.delTime = deltime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.charge_stat_fragment,
                container, false);
        initView();
        queryBaseScore();
        return v;
    }

    private void initView() {
        runTime = (TextView)v.findViewById(R.id.stat_run_time);
        hintText = (TextView)v.findViewById(R.id.charge_stat_hint);

        // The run-length label appears only when DateUtil.getProgress returns 1 for the start
        // time.
        if (1 == DateUtil.getProgress(raiseTime)) {
            runTime.setText("（运行" + DateUtil.getRunTime(raiseTime) + "天）");
        }
    }

    private void queryBaseScore() {
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://stock-api.example:30555/yfgp/zuhe/queryscore.do");

        // The reply is parsed on the Volley response path. Errors are only logged, so a failed
        // request leaves the chart unset and the hint untouched.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        LogUtil.i("Tag", "score response -> " + response);
                        parseBaseScore(response);
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields sent with the POST: the portfolio id as text, and the token read at
                // send time rather than at construction.
                Map<String, String> map = new HashMap<String, String>();
                // 然后还要传一个token参数
                map.put("gid", "" + mCombineId);
                map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));

                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    private void parseBaseScore(String result) {

        List<TimesEntity> list = new ArrayList<TimesEntity>();
        try {
            JSONObject jsn = new JSONObject(result);
            // Status 7 starts a token refresh, but parsing still goes on with the same reply.
            int status = jsn.getInt("status");
            if (7 == status) {
                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
            }

            JSONArray jsa = jsn.getJSONArray("data");
            dayRate = new ArrayList<TimesEntity>();
            double baseTotal = Double.valueOf(jsa.getJSONObject(0).getDouble("total"));
            dayRate.clear();
            // Keeps only the digits of the first ten characters, so date separators are dropped.
            startDate = getNumbers(jsa.getJSONObject(0).getString("date").substring(0, 10));

            int count = 0;
            for (int i=0; i<jsa.length(); i++) {
                JSONObject js = jsa.getJSONObject(i);
                double curData = js.getDouble("total");
                String date = js.getString("date").substring(0, 10);

                // Totals are measured against a base of 1000000, with 10000 per percentage point.
                // A total of 1052345 gives 5.2345, which is formatted and parsed back as 5.23.
                double rate = (curData - 1000000)/10000;
                DecimalFormat dcmFmt = new DecimalFormat("0.00");
                rate = Double.parseDouble(dcmFmt.format(rate));

                LogUtil.i("Tag", "bet = " + DateUtil.getRunBetween(raiseTime, js.getString("date")));
                // Entries dated before the start time are skipped. The first kept entry is
                // preceded by a zero-rate point at DateUtil.getLastDate(raiseTime), so the curve
                // starts from zero.
                if (DateUtil.getRunBetween(raiseTime, js.getString("date")) >= 0) {

                    if (count == 0) {
                        list.add(new TimesEntity(DateUtil.getLastDate(raiseTime), 0, 0, 0));
                        ++count;
                    }

                    // The last array entry closes the curve with the rate from the total field. If
                    // that entry is dated today, the total's rate replaces the entry's own rate.
                    // Otherwise the entry keeps its rate and one more point follows, dated today
                    // or at delTime.
                    if (i == jsa.length() - 1) {

                        LogUtil.i("Tag", "total = " + total);
                        double rate1 = (total - 1000000)/10000;
                        DecimalFormat dcmFmt1 = new DecimalFormat("0.00");
                        rate1 = Double.parseDouble(dcmFmt1.format(rate1));

                        if (date.equals(DateUtil.getCurDate())) {
                            list.add(new TimesEntity(DateUtil.getCurDate(), rate1, 0, 0));
                        } else {
                            list.add(new TimesEntity(date, rate, 0, 0));

                            if (0 == del || "null".equals(delTime)) {
                                list.add(new TimesEntity(DateUtil.getCurDate(), rate1, 0, 0));
                            } else {
                                list.add(new TimesEntity(DateUtil.format(delTime), rate1, 0, 0));
                            }
                        }
                    } else {
                        list.add(new TimesEntity(date, rate, 0, 0));
                    }
                }
            }
        } catch (Exception e) {}

        // Any JSON or parse error ends the loop silently, and the points gathered so far are still
        // drawn here.
        IncomeView mIncomeView = (IncomeView)v.findViewById(R.id.stat_income);
        mIncomeView.setTimesList(list, 0, 3);

        // A size of one means only the zero start point was added, and zero means nothing was
        // kept. Either way the hint is shown.
        if (list.size() <= 1) {
            hintText.setVisibility(View.VISIBLE);
        }
    }

    /*获取数字*/
    public String getNumbers(String content) {
        // Every non-digit character is replaced by nothing, so the result holds digits only.
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll("").trim();
    }
}
