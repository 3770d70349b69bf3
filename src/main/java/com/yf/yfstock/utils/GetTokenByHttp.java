/*
 * Supplies the API access token and stores it in the "AccessPref" shared preferences with its type
 * and expiry time. getToken reads the stored values and returns "type token" while the expiry is
 * still in the future. Otherwise it starts one background fetch keyed by a UUID derived from the
 * device and returns the string it already held; the fetch later writes the new values to memory
 * and preferences. The static hasRequest flag allows one fetch per period and getInstance clears
 * it. updateToken is the fallback, calling a logged-in or logged-out endpoint depending on the
 * last recorded logout state.
 */
package com.yf.yfstock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenByHttp {
    /**
     * Combined "type token" string handed to callers; it can lag behind a fetch that has not
     * finished.
     */
    public String mTokenString;

    private static final String TAG = "GetTokenByHttp";

    private static final String HS_TOKEN_URL = "https://api.example:30555/yfgp/HSToken/getHSToken.do";

    private static final String GET_TOKEN_URL_LOGIN_OFF = "https://api.example:30555/yfgp/HSToken/getTokenLoginOffWhenException.do";

    private static final String GET_TOKEN_URL_LOGIN_IN = "https://api.example:30555/yfgp/HSToken/getTokenLoginOnWhenException.do";

    /**
     * Raw token without its type prefix.
     */
    private String mAccessToken;

    private static GetTokenByHttp mInstance = null;

    private Context mContext;

    private String mUUID;

    /**
     * Set once a fetch is started so repeated expired reads don't each post; cleared by
     * getInstance and by a failed fetch.
     */
    private static boolean hasRequest;

    /**
     * Result of the last login check made in updateToken.
     */
    private static boolean isLogin = false;

    private String mTokenType;

    /**
     * @return {@link #mInstance}
     */
    public static synchronized GetTokenByHttp getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetTokenByHttp(context);
        }
        // Every call clears hasRequest, so the next expired read after obtaining the instance may
        // start a new fetch.
        hasRequest = false;
        return mInstance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    GetTokenByHttp(Context context) {
        // Keeps only the application context, so the singleton holds no activity.
        mContext = context.getApplicationContext();
        // Computed once per instance and sent as openId on every token fetch.
        mUUID = fetchUUid();
    }

    /**
     * 获取token字符串
     *
     * @return
     */
    public synchronized String getTokenString() {
        // Runs the expiry check before returning the combined string.
        getToken();
        // 返回tokenString
        return mTokenString;
    }

    /**
     * 获取token
     *
     * @return
     */
    public synchronized String getAccessToken() {
        // Same check, but returns the raw token. After an expired read this is still the stored
        // old value until the background fetch completes.
        getToken();
        // 返回token
        return mAccessToken;
    }

    public synchronized String getToken() {
        // 获取preferences
        SharedPreferences pref = mContext.getSharedPreferences(
                "AccessPref", Context.MODE_PRIVATE);

        // Missing keys default to empty strings.
        mAccessToken = pref.getString("AccessToken", "");

        mTokenType = pref.getString("TokenType", "");


        String expireTime = pref.getString("ExpireTime", "");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        try {
            // Parses the stored expiry in the device time zone. An empty or malformed value throws
            // ParseException and is handled like a missing token.
            Date expireTimeDate = simpleDateFormat.parse(expireTime);
            // Valid only while the expiry is strictly later than now: an expiry of 10:00:00
            // checked at 10:00:00 counts as expired.
            if (expireTimeDate.compareTo(new Date(System.currentTimeMillis())) > 0) {
                LogUtil.i(TAG, "Token 尚未过期，读取重新使用");
                mTokenString = String.format("%s %s", mTokenType, mAccessToken);
            } else {
                // 如果时间到了，我们就重新获取
                if (!hasRequest) {
                    // fetchAccessToken only schedules the request. This returns the previous
                    // string (null on a first run), and the new one appears on a later call.
                    mTokenString = fetchAccessToken();
                    LogUtil.i(TAG,"Token 过期重新获取");
                    hasRequest = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            if (!hasRequest) {
                mTokenString = fetchAccessToken();
                LogUtil.i(TAG, "Token 不存在重新申请"
                        + " expireTime:" + expireTime);
                hasRequest = true;
            }
        }
        return mTokenString;
    }

    /**
     * 获取UUid
     *
     * @return
     */
    private String fetchUUid() {
        // Builds a per-device id from the telephony device id, the SIM serial and the Android ID.
        // String concatenation turns null into "null", so hashing still works.
        final TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice = "" + tm.getDeviceId();

        String simSerial = tm.getSimSerialNumber();

        final String tmSerial = "" + simSerial;

        final String androidId = ""
                + android.provider.Settings.Secure.getString(
                mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The Android ID's hash fills the high 64 bits; the device id's hash is shifted into the
        // upper half of the low 64 bits and ORed with the SIM serial's hash.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

        LogUtil.i(TAG, "deviceUuid.toString:" + deviceUuid.toString());
        return deviceUuid.toString();
    }

    /**
     * 获取Token
     *
     * @return
     */
    private String fetchAccessToken() {


        // Posts the UUID as openId on a worker thread. On status "0" it publishes type, token and
        // the combined string under the instance lock, then saves them with the expiry.
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> param = new HashMap<>();
                param.put("openId", mUUID);
                String json = HttpChatUtil.sendPost(HS_TOKEN_URL, param);
                try {
                    LogUtil.i("Tag", "json --------> ");
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("status").equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String tokenType = data.getString("tokenType");
                        String accessToken = data.getString("accessToken");
                        String expireTime = data.getString("expiresTime");

                        synchronized (GetTokenByHttp.this) {
                            mTokenType = tokenType;
                            mAccessToken = accessToken;
                            mTokenString = String
                                    .format("%s %s", tokenType, accessToken);
                        }
                        // 写入Preferences
                        writeTokenPreferences(accessToken, tokenType,
                                expireTime);
                    }
                } catch (Exception e) {
                    // Any failure, including a null or unparsable body, clears the flag and falls
                    // back to updateToken while holding the lock.
                    e.printStackTrace();
                    synchronized (GetTokenByHttp.this) {
                        hasRequest = false;
                        updateToken();
                    }
                }
            }

        });
        // Returns at once with the current string, before the worker has run.
        return mTokenString;

    }


    /**
     * Does nothing while hasRequest is set. Otherwise it schedules the request and sets the flag
     * right away, before the worker finishes.
     */
    public synchronized void updateToken() {

        if (!hasRequest) {
            ExecutorManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    LogUtil.i(TAG, "mUUID:" + mUUID);
                    // Treats the user as logged in unless the last recorded state was a logout.
                    isLogin = !AccountUtil.getLastUserLogoutStaus();
                    LogUtil.i(TAG, "isLogin:" + isLogin);
                    if (isLogin == false) {       // 如果没有登录强制去获取一个TOKEN
                        Map<String, String> param = new HashMap<>();
                        param.put("openId", mUUID);
                        String result = HttpChatUtil.sendPost(GET_TOKEN_URL_LOGIN_OFF, param);
                        if (result != null) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result);
                                if (jsonObject.getString("status").equals("0")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String tokenType = data.getString("tokenType");
                                    String accessToken = data.getString("accessToken");
                                    String expireTime = data.getString("expiresTime");
                                    synchronized (GetTokenByHttp.this) {
                                        // Only the raw token changes in memory. mTokenType and
                                        // mTokenString are rebuilt by the next getToken that reads
                                        // the new preferences.
                                        mAccessToken = accessToken;
                                    }
                                    // 写入Preferences
                                    writeTokenPreferences(accessToken,
                                            tokenType, expireTime);

                                    LogUtil.i(TAG, "未登录强制获取TOKEN");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                    } else {     // 已登录则根据用户ID重新申请TOKEN
                        String userId = AccountUtil.getId();
                        Map<String, String> param = new HashMap<>();
                        // The logged-in path identifies the caller by account id instead of the
                        // device UUID.
                        param.put("userId", userId);
                        String result = HttpChatUtil.sendPost(GET_TOKEN_URL_LOGIN_IN, param);
                        if (result != null) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result);
                                if (jsonObject.getString("status").equals("0")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String tokenType = data.getString("tokenType");
                                    String accessToken = data.getString("accessToken");
                                    String expireTime = data.getString("expiresTime");
                                    synchronized (GetTokenByHttp.this) {
                                        mAccessToken = accessToken;
                                    }
                                    // 写入Preferences
                                    writeTokenPreferences(accessToken,
                                            tokenType, expireTime);

                                    LogUtil.d(TAG, "登录强制获取TOKEN");


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });
            hasRequest = true;
        }
    }


    public void writeTokenPreferences(String accessToken,
                                      String tokenType,
                                      String expireTime) {
        SharedPreferences pref = mContext
                .getSharedPreferences("AccessPref", Context.MODE_PRIVATE);
        // All three values are written in one commit, so getToken reads token, type and expiry
        // from the same response. commit writes synchronously; the shown callers run it on worker
        // threads.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AccessToken", accessToken);
        editor.putString("TokenType", tokenType);
        editor.putString("ExpireTime", expireTime);
        LogUtil.d(TAG, "get Post result Accesstoken");
        // 提交
        editor.commit();
    }

}
