/*
 * Shows the signed-in user's points level, progress toward the next level and today's task list.
 * Each onResume starts two background tasks. The first posts the token and user id and, on status
 * 0, fills the level texts and sizes a progress bar. The second posts the token and integral id
 * and hands the parsed daily trade data to DailyJobHelper, which fills the three task containers
 * and the today-total text wired up in initView. Both tasks store results in the activity's fields
 * and touch views only in onPostExecute, and only while the weakly held context is still present.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.bean.DailyJobHelper;
import com.yf.yfstock.bean.GoldAccountJSONBeen;
import com.yf.yfstock.bean.IntegralDailyTradeBeen;
import com.yf.yfstock.bean.IntegralJSONBeen;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MyGoldCoinActivity extends Activity{

    /**
     * Set to this in onCreate. The tasks read it to reach the token provider.
     */
    Context context;
    TextView nameText,levelText,coinText,integralText,integralNeedText,todayTotalIntegral;
    LinearLayout subPodetium,dalyachievement,dalyMission,otherachievement;
    IntegralJSONBeen integralAccount;
    IntegralDailyTradeBeen integralDdailyBeen;
    /**
     * Created before initView because initView hands it the containers and the total-count text it
     * fills.
     */
    DailyJobHelper helper;
    GoldAccountJSONBeen goldAccount;

    /**
     * Full width of the progress bar in dp. The filled part is this value times the ratio of
     * current to needed points.
     */
    private final int podetiumContainerLength = 300;

    /**
     * Entry point for other screens. If the stored state says the last user logged out, the login
     * screen opens instead of this one.
     */
    public static void actionStart(Context context) {
        if (AccountUtil.getLastUserLogoutStaus()) {
            LoginRegistActivity.actionStart(context);
        } else {
            context.startActivity(new Intent(context, MyGoldCoinActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mygoldcoin);
        context = this;
        super.onCreate(savedInstanceState);
        helper = new DailyJobHelper(this);
        initView();

    }

    private void initView(){
        nameText = (TextView) findViewById(R.id.name);
        levelText = (TextView) findViewById(R.id.vipLevel);
        coinText = (TextView) findViewById(R.id.allCoin);
        integralText = (TextView) findViewById(R.id.presentIntegral);
        integralNeedText = (TextView) findViewById(R.id.integral_needed);
        todayTotalIntegral = (TextView) findViewById(R.id.todayTotalIntegral);
        subPodetium = (LinearLayout) findViewById(R.id.overONEFIVE_podetium);
        dalyMission = (LinearLayout) findViewById(R.id.dalyMission);
        dalyachievement = (LinearLayout) findViewById(R.id.dalyachievement);
        otherachievement = (LinearLayout) findViewById(R.id.otherachievement);
        helper.setJobViewContainer(dalyMission,dalyachievement,otherachievement);
        helper.setTodayTotalCountText(todayTotalIntegral);
    }

    /**
     * Runs on every resume, so a changed name shows when the user returns to this screen.
     */
    private void initViewData(){
        String name = AccountUtil.getName();
        nameText.setText(name);
    }


    @Override
    protected void onResume() {
        // Both tasks start on each resume, so returning to the screen fetches the level and daily
        // data again.
        new GetIntegralAccountTask(context).execute();
        new GetIntegralDailyTradeTask(context).execute();
        initViewData();
        super.onResume();
    }

    public void back(View v){
        finish();
    }

    public void rules(View v){
        IntegrationRuleActivity.actionStart(this);
    }


    class GetIntegralAccountTask extends AsyncTask<Void,Void,String> {
        /**
         * Held weakly so a running task does not keep the activity alive. onPostExecute skips all
         * view work once the reference is cleared.
         */
        private WeakReference<Context> weakReference;

        public GetIntegralAccountTask(Context context) {
            weakReference = new WeakReference<Context>(context);
        }

        @Override
        protected String doInBackground(Void... param) {
            String url = "https://stock-api.example:30555/yfgp/integral/getintegral.do";
            Map<String, String> params = new HashMap<String, String>();
            // The token string is split on spaces, and only its second part is sent.
            String token = GetTokenByHttp.getInstance(context).getToken().split(" ")[1];
            params.put("token",token);
            params.put("userId",AccountUtil.getId());
            // Runs off the main thread and passes the raw response string, still unparsed, to
            // onPostExecute.
            return HttpChatUtil.sendPost(url, params);
        }

        @Override
        protected void onPostExecute(String s) {
            if (weakReference.get() != null) {
                try {
                    JSONObject statusJson=JSON.parseObject(s);
                    int status = statusJson.getIntValue("status");
                    // Only statuses 0 and -4 are acted on. Any other value leaves the views as
                    // they were.
                    switch (status) {
                        case 0:
                            //0 是成功
                            integralAccount = JSON.parseObject(s, IntegralJSONBeen.class);
                            int integral = integralAccount.data.integral;
                            int integralNeed = integralAccount.data.integralNeed;
                            int integralLevel = integralAccount.data.integralLevel;
                            // For level 3 with 150 points and 600 needed, this reads LV3-当前有150积分,
                            // and the next line reads 到LV4-一共需要600积分.
                            String textPresent = "LV" + integralLevel + "-当前有" + integral + "积分";
                            String textNeeded = "到LV" + (integralLevel + 1) + "-一共需要" + integralNeed + "积分";

                            integralText.setText(textPresent);
                            integralNeedText.setText(textNeeded);
                            levelText.setText("V" + integralLevel);
                            // The bar length uses the current and needed totals, not the points
                            // still remaining.
                            setPodetiumView(integral, integralNeed);
                            break;
                        case -4:
                            //-4 token失效了
                            GetTokenByHttp.getInstance(
                                    YFApplication.getInstance().getApplicationContext()).
                                    updateToken();
                            break;
                    }

                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
                super.onPostExecute(s);
            }
        }
    }

    class GetIntegralDailyTradeTask extends AsyncTask<Void,Void,Boolean>{
        private WeakReference<Context> weakReference;

        public GetIntegralDailyTradeTask(Context context) {
            weakReference = new WeakReference<Context>(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Stays false unless the server returns status 0 and the body parses.
            boolean result = false;
            String url = "https://stock-api.example:30555/yfgp/integral/gettodaytradecountlist.do";
            Map<String, String> params = new HashMap<String, String>();
            String token = GetTokenByHttp.getInstance(context).getToken().split(" ")[1];
            params.put("token",token);
            params.put("integralId",AccountUtil.getIntegralId());
            String json = HttpChatUtil.sendPost(url, params);
            try {
                JSONObject statusJson=JSON.parseObject(json);
                int status = statusJson.getIntValue("status");
                switch (status) {
                    case 0:
                        // Unlike the account task, this one parses in the background and stores
                        // the bean on the activity for onPostExecute.
                        integralDdailyBeen = JSON.parseObject(json, IntegralDailyTradeBeen.class);
                        result = true;
                        break;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (weakReference.get() != null){
                // The containers are cleared before each load, since this runs on every resume.
                // The Boolean result is not checked, so loadData receives whatever
                // integralDdailyBeen currently holds.
                helper.clearContainer();
                helper.loadData(integralDdailyBeen);
                super.onPostExecute(result);
            }
        }
    }


    private void setPodetiumView(int subIntegral , int NeededIntegral){
        // Computes the width in dp, converts it to pixels, and writes the layout params back so
        // the bar resizes.
        int with = coculateLengthOfSubPodetium(subIntegral, NeededIntegral);
        with = DisPlayUtils.dip2px(with);
        ViewGroup.LayoutParams layoutParams = subPodetium.getLayoutParams();
        layoutParams.width = with;
        subPodetium.setLayoutParams(layoutParams);
    }

    private int coculateLengthOfSubPodetium(int presentIntegral,int allNeedIntegral){
        // The casts to double avoid integer division: 150 of 600 gives 0.25, and 0.25 times 300 is
        // 75 dp, while 600 of 600 gives the full 300. The int cast then drops any fraction.
        double percent = (double)presentIntegral / (double)allNeedIntegral;
        int length = (int)(percent * podetiumContainerLength);
        return length;
    }
}
