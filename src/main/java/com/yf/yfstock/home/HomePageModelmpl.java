/*
 * Fetches four kinds of home-page content over HTTP (banners, paid combinations, paid-combination
 * showcase results and top-ranked combinations) and turns each JSON response into a bean list for
 * a ResultListener, tagged with a HomePageFragment type constant. Each get method posts a request.
 * Its success handler decodes the body and passes it to a matching private parse method, while
 * network failures go straight to listener.onFailure. Success callbacks also carry the raw
 * response string, and parseCacheData feeds such a stored string back through the same parse
 * methods. Cached and live data therefore end up as identical lists.
 */
package com.yf.yfstock.home;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.bean.MasterBean;
import com.yf.yfstock.bean.PayCombinationBean;
import com.yf.yfstock.bean.RaiseInfo;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.module.home.model.BannerTypeData;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HomePageModelmpl implements HomePageModel{

/**
 * Used to read the current token for the paid-combination and fine-combination requests.
 */
private Context mContext;

public HomePageModelmpl(Context context) {
    this.mContext = context;
}

@Override
public void getBannerData(final ResultListener listener) {
    //获取banner信息
    String url = "https://stock.example:30555/yfgp/homeinfo/bannerinfo.do";
    // Sends no parameters, so the banner list does not depend on login state or token.
    HttpChatUtil.AsyncPostNoParams(url, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // new String(byte[]) decodes the body with the platform default charset.
            String result = new String(responseBody);
            // No emptiness check is needed here because parseBannerDatas does its own.
            parseBannerDatas(result, listener);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            listener.onFailure(HomePageFragment.TYPE_BUNNER, error);
        }
    });
}

/**
 * Calls the listener only when the body is non-empty, status is 0 and data is non-empty. In every
 * other case it returns without any callback, so the caller gets neither success nor failure.
 */
private void parseBannerDatas(String result, ResultListener resultListener) {
    if (!TextUtils.isEmpty(result)) {
        JSONObject jsonObject = JSON.parseObject(result);
        int status = jsonObject.getIntValue("status");
        if (status == 0) {
            String jsonData = jsonObject.getString("data");
            if (!TextUtils.isEmpty(jsonData)) {
                try {
                    // If data cannot be bound as a list of BannerTypeData, for example because it
                    // is an object rather than an array, the exception is reported through
                    // onFailure with TYPE_BUNNER.
                    List<BannerTypeData> listData = JSON.parseArray(jsonObject.getString("data"), BannerTypeData.class);
                    resultListener.onSucess(HomePageFragment.TYPE_BUNNER,result, listData);
                } catch (Exception e) {
                    resultListener.onFailure(HomePageFragment.TYPE_BUNNER, e);
                }
            }
        }
    }
}

@Override
public void getPayCombinationData(final ResultListener listener) {
    //付费组合
    Map<String, String> param = new HashMap<>();
    // userid is sent only when getLastUserLogoutStaus returns false. The token is sent either way.
    if (!AccountUtil.getLastUserLogoutStaus()) {
        param.put("userid", AccountUtil.getId());
    }
    param.put("token", PublicMethod.getCurrentToken(mContext));
    String url = "https://stock.example:30555/yfgp/zuhe/gethomeraise.do";
    HttpChatUtil.AsyncPost(url, param, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            final String result = new String(responseBody);
            // An empty body produces no callback at all.
            if (!TextUtils.isEmpty(result)) {
                parsePayCombinationDatas(result, listener);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            listener.onFailure(HomePageFragment.TYPE_PAY, error);
        }
    });
}

/**
 * Each PayCombinationBean is filled key by key rather than bound in one call, so keys missing from
 * an item leave that bean's own defaults in place. A non-zero status or empty data returns without
 * calling the listener.
 */
private void parsePayCombinationDatas(String result, ResultListener listener) {
    List<PayCombinationBean> listData = new ArrayList<>();
    JSONObject jsonObject = JSON.parseObject(result);
    int status = jsonObject.getIntValue("status");
    if (status == 0) {
        String jsonData = jsonObject.getString("data");
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Every element is kept, in server order. Unlike the fine-combination list, there
                // is no cap.
                for (int i = 0; i < jsonArray.size(); i++) {
                    PayCombinationBean combinationBean = new PayCombinationBean();
                    JSONObject jsonObjBean = jsonArray.getJSONObject(i);
                    //组合包含的字段
                    if (jsonObjBean.containsKey("raisetime")) {
                        String raisetime = jsonObjBean.getString("raisetime");
                        combinationBean.setRaisetime(raisetime);
                    }
                    if (jsonObjBean.containsKey("gid")) {
                        int gid = jsonObjBean.getIntValue("gid");
                        combinationBean.setGid(gid);
                    }
                    if (jsonObjBean.containsKey("gname")) {
                        String gname = jsonObjBean.getString("gname");
                        combinationBean.setGname(gname);
                    }
                    if (jsonObjBean.containsKey("gznum")) {
                        int gznum = jsonObjBean.getIntValue("gznum");
                        combinationBean.setGznum(gznum);
                    }
                    if (jsonObjBean.containsKey("userid")) {
                        int userid = jsonObjBean.getIntValue("userid");
                        combinationBean.setUserid(userid);
                    }

                    //对应的付费
                    String payString = jsonObjBean.getString("raiseInfo");
                    // getString is used only to test whether raiseInfo is present and non-null.
                    // When it is absent, setRaiseInfo is never called for this item.
                    if (!TextUtils.isEmpty(payString)) {
                        RaiseInfo payBean = new RaiseInfo();
                        JSONObject payJson = jsonObjBean.getJSONObject("raiseInfo");
                        if (payJson.containsKey("fee")) {
                            double fee = payJson.getDoubleValue("fee");
                            payBean.setFee(fee);
                        }
                        if (payJson.containsKey("pay")) {
                            int pay = payJson.getIntValue("pay");
                            payBean.setPay(pay);
                        }
                        if (payJson.containsKey("profit")) {
                            double profit = payJson.getDoubleValue("profit");
                            payBean.setProfit(profit);
                        }
                        if (payJson.containsKey("stimes")) {
                            int stimes = payJson.getIntValue("stimes");
                            payBean.setStimes(stimes);
                        }

                        if (payJson.containsKey("bonus")) {
                            double bonus = payJson.getDoubleValue("bonus");
                            payBean.setBonus(bonus);
                        }
                        if (payJson.containsKey("joinNum")) {
                            int joinNum = payJson.getIntValue("joinNum");
                            payBean.setJoinNum(joinNum);
                        }
                        if (payJson.containsKey("feeOrigin")) {
                            double feeOrigin = payJson.getDoubleValue("feeOrigin");
                            payBean.setFeeOrigin(feeOrigin);
                        }
                        // The nested bean is attached even if none of its keys were present.
                        combinationBean.setRaiseInfo(payBean);

                    }
                    //对应的用户信息
                    String userString = jsonObjBean.getString("user");
                    // User is handled the same way as raiseInfo: only headImage and userName are
                    // copied into the UserBean.
                    if (!TextUtils.isEmpty(userString)) {
                        UserBean userBeans = new UserBean();
                        JSONObject userJson = jsonObjBean.getJSONObject("user");
                        if (userJson.containsKey("headImage")) {
                            String headImage = userJson.getString("headImage");
                            userBeans.setHeadImage(headImage);
                        }
                        if (userJson.containsKey("userName")) {
                            String userName = userJson.getString("userName");
                            userBeans.setUserName(userName);
                        }
                        combinationBean.setUser(userBeans);
                    }
                    //每个组合的创建时间，结束时间
                    if (jsonObjBean.containsKey("createtime")) {
                        String createtime = jsonObjBean.getString("createtime");
                        combinationBean.setCreatetime(createtime);
                    }
                    if (jsonObjBean.containsKey("endtime")) {
                        String endtime = jsonObjBean.getString("endtime");
                        combinationBean.setEndtime(endtime);
                    }
                    // An item is added even when it carried none of the expected keys.
                    listData.add(combinationBean);
                }
                // A data value of "[]" passes the emptiness check and yields an empty list as a
                // success.
                listener.onSucess(HomePageFragment.TYPE_PAY, result, listData);
            } catch (Exception e) {
                listener.onFailure(HomePageFragment.TYPE_PAY, e);
            }

        }
    }
}

@Override
public void getPayCombinationSucessData(final ResultListener listener) {
    //付费组合-晒收益
    String url = "https://stock.example:30555/yfgp/zuhe/gethomesuccess.do";
    HttpChatUtil.AsyncPostNoParams(url, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            final String result = new String(responseBody);
            if (!TextUtils.isEmpty(result)) {
                parsePayCombinationSucessDatas(result, listener);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            listener.onFailure(HomePageFragment.TYPE_PAY_SUCESS, error);
        }
    });
}

/**
 * Binds the data array directly to PayCombinationBean, so the JSON field names must match the
 * bean's properties. Both status and data must be present, status must be 0 and data must be
 * non-empty, otherwise nothing is reported.
 */
private void parsePayCombinationSucessDatas(String result, ResultListener listener) {
    List<PayCombinationBean> listData = new ArrayList<>();
    JSONObject jsonObject = JSON.parseObject(result);
    if (jsonObject.containsKey("status")) {
        int status = jsonObject.getIntValue("status");
        if (jsonObject.containsKey("data") && status == 0) {
            String jsonData = jsonObject.getString("data");
            if (!TextUtils.isEmpty(jsonData)) {
                try {
                    listData = JSON.parseArray(jsonObject.getString("data"), PayCombinationBean.class);
                    // listData is replaced by the bound list, so the empty list created above is
                    // only a placeholder.
                    listener.onSucess(HomePageFragment.TYPE_PAY_SUCESS, result, listData);
                } catch (Exception e) {
                    listener.onFailure(HomePageFragment.TYPE_PAY_SUCESS, e);
                }
            }

        }
    }
}



@Override
public void getFineCombinationData(final ResultListener listener) {
    //优质组合
    String url = "https://stock.example:30555/yfgp/zuhe/querystatrank.do";
    Map<String, String> param = new HashMap<>();
    if (!AccountUtil.getLastUserLogoutStaus()) {
        param.put("userid", AccountUtil.getId());
    }
    // Asks for the ranking sorted by r7, the 7-day return read per item below, starting at offset
    // 0.
    param.put("sortby", "r7");
    param.put("start", "0");
    param.put("token", PublicMethod.getCurrentToken(mContext));
    HttpChatUtil.AsyncPost(url, param, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String result = new String(responseBody);
            if (!TextUtils.isEmpty(result)) {
                parseFineCombinationDatas(result, listener);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            listener.onFailure(HomePageFragment.TYPE_FINE, error);
        }
    });
}

/**
 * Checks data before status, so a status-7 response with empty data does not refresh the token.
 * Status 7 refreshes the token and makes no listener callback. Any status other than 0 or 7 is
 * dropped silently.
 */
private void parseFineCombinationDatas(String result, ResultListener listener) {
    List<MasterBean> listData = new ArrayList<>();
    JSONObject jsn = JSON.parseObject(result);
    String jsc = jsn.getString("data");
    if (!TextUtils.isEmpty(jsc)) {
        int status = jsn.getIntValue("status");
        if (7 == status) {
            //状态7：更新token
            GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
        } else {
            if (status == 0) {
                String jsonData = jsn.getString("data");
                if (!TextUtils.isEmpty(jsonData)) {
                    try {
                        JSONArray jsa = jsn.getJSONArray("data");
                        int length;
                        // Caps processing at the first three entries: 5 entries give length 3 and
                        // 2 entries give length 2.
                        if (jsa.size() >= 3) {
                            length = 3;
                        }else {
                            length = jsa.size();
                        }
                        for (int i = 0; i < length; i++) {
                            JSONObject js = jsa.getJSONObject(i);
                            int combineId = js.getIntValue("gid");
                            //近7天收益
                            double income = js.getDouble("r7");
                            // accounts and its nested user object must both be present. A missing
                            // one makes the following reads throw, which also ends in onFailure.
                            JSONObject jsb = js.getJSONObject("accounts");
                            String combineName = jsb.getString("gname");
                            int userId = jsb.getIntValue("userid");
                            int followNum = jsb.getIntValue("gtnum");
                            int gzNum = jsb.getIntValue("gznum");
                            //1表示已订阅，0表示没有订阅
                            int isSub = jsb.getIntValue("follow");
                            // Syncs the local subscription record with the server flag for each of
                            // the first three entries, including entries later skipped for attr 7.
                            // Values other than 0 and 1 leave local state unchanged.
                            if (0 == isSub) {
                                //未订阅，从本地保存中取消订阅信息
                                CombineUtil.cancelSub(combineId);
                            } else if (1 == isSub) {
                                CombineUtil.addSub(combineId);
                            }
                            int baseId=jsb.getIntValue("optigid");
                            // createtime goes through DateUtil.getDateBetween, and the returned
                            // string is stored as the bean's time text.
                            String time = DateUtil.getDateBetween(jsb.getString("createtime"));
                            JSONObject jsb1 = jsb.getJSONObject("user");
                            String hxId = jsb1.getString("easemobId");
                            String imgUrl = jsb1.getString("headImage");
                            String name = jsb1.getString("userName");
                            int attr = jsb.getIntValue("attr");
                            // Entries with attr 7 still count toward the cap of three. For
                            // example, if one of the top three has attr 7, the listener receives
                            // only two beans.
                            if (attr != 7) {
                                MasterBean bean = new MasterBean(hxId, combineId, combineName, income, userId, gzNum, followNum, 0, name, imgUrl, time,baseId,isSub);
                                listData.add(bean);
                            }
                        }
                        // Runs only after all entries in range are read. An exception in any one
                        // of them discards the entries already built.
                        listener.onSucess(HomePageFragment.TYPE_FINE, result, listData);
                    } catch (Exception e) {
                        listener.onFailure(HomePageFragment.TYPE_FINE, e);
                    }
                }
            }
        }
    }
}


/**
 * Replays a cached raw response through the parser of the matching live request, so the listener
 * sees the same type tag, raw string and list shape. Unknown content types are ignored without a
 * callback.
 */
@Override
public void parseCacheData(int contentType, String cache, ResultListener resultListener) {
    //加载缓存数据
    switch (contentType) {
        case HomePageFragment.TYPE_BUNNER:
            parseBannerDatas(cache, resultListener);
            break;
        case HomePageFragment.TYPE_PAY:
            parsePayCombinationDatas(cache, resultListener);
            break;
        case HomePageFragment.TYPE_FINE:
            parseFineCombinationDatas(cache, resultListener);
            break;
        case HomePageFragment.TYPE_PAY_SUCESS:
            parsePayCombinationSucessDatas(cache, resultListener);
            break;
        default:
            break;
    }
}
}
