/*
 * Keeps app settings, per-user flags and login token values as key-value pairs through the
 * inherited saveBaseData and getBaseData, with one lazily created instance handed out by
 * getInstance. Several keys are built by prefixing a caller-supplied ID, so each ID gets its own
 * entries under the same suffix. Lists are kept as JSON strings through fastjson, and each getter
 * supplies the default that callers see when nothing was saved yet.
 */
package com.yf.yfstock.appbase.share.preferences;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yf.yfstock.appbase.util.Singleton;
import com.yf.yfstock.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppSharedPreference extends BaseSharedPreference {
    private static final String KEY_WEBVIEW_FONT = "webview_font";
    private static final String KEY_IS_ASSESSED = "key_is_assessed";
    private static final String KEY_FIRST_ENTER_INFORMATION_PAGE = "first_enter_information_page";
    private static final String KEY_IS_SHOW_EVALUATION_DIALOG = "is_show_evalution_dialog";
    private static final String KEY_SHOW_BEGINNER_GUIDE = "key_show_beginner_guide";
    private static final String kEY_SHOW_SPLASH = "key_show_splash";
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_QUESTION_VERSION = "key_question_version";
    private static final String KEY_INDUSTRY_CODE_LIST = "industry_code_list";
    private static final String KEY_CONCEPT_CODE_LIST = "concept_code_list";
    private static final String KEY_READED_ARTICLE_LIST = "readed_articel_list";

    private static final String KEY_MOMENTS_MESSAGE_COUNT = "moments_message_count";
    private static final String KEY_TOKEN_STRING = "key_token_string";
    private static final String KEY_TOKEN_TYPE = "key_token_type";
    private static final String KEY_TOEKN_EXPIRES_TIME = "key_token_expires_time";

    /**
     * Holder for the one shared instance; getInstance calls get with a null argument, which create
     * ignores.
     */
    private static final Singleton<AppSharedPreference, Void> mSP = new Singleton<AppSharedPreference, Void>() {
        @Override
        protected AppSharedPreference create(Void aVoid) {
            return new AppSharedPreference();
        }
    };

    public final static AppSharedPreference getInstance() {
        return mSP.get(null);
    }



    /**
     * Returned by getOldUserId and getWebviewFont when no value was ever saved, so callers can
     * tell "unset" from a real id or font index.
     */
    public final static int DEFAULT_VALUE = -1;

    /**
     * Private, so instances come only from getInstance.
     */
    private AppSharedPreference() {

        super();
    }

    //获取新手引导
    public boolean getGuide() {

        // Defaults to true, so the guide counts as due until saveGuide stores false.
        boolean showGuide = getBaseData(KEY_SHOW_BEGINNER_GUIDE, true);
        return showGuide;
    }

    //保存不是新用户
    public void saveGuide() {

        saveBaseData(KEY_SHOW_BEGINNER_GUIDE, false);
    }

    public void saveSplash(boolean isShow) {
        saveBaseData(kEY_SHOW_SPLASH, isShow);
    }

    public boolean getSplash() {
        // Defaults to false until saveSplash stores a value.
        return getBaseData(kEY_SHOW_SPLASH, false);
    }

    public void saveUserId(int userId) {
        saveBaseData(KEY_USER_ID, userId);
    }

    public int getOldUserId() {
        return getBaseData(KEY_USER_ID, DEFAULT_VALUE);
    }

    //判断是否需要弹五星评价
    public boolean getEvalution(String ID) {

        // Stays true when nothing was saved for this ID, so a user who never saw the dialog is
        // asked.
        boolean showEvalution = true;

        // The key is the ID followed by the suffix, e.g. ID "12" reads
        // "12is_show_evalution_dialog", so each user keeps a separate time.
        String time = getBaseData(ID + KEY_IS_SHOW_EVALUATION_DIALOG, (String) null);
        if (!TextUtils.isEmpty(time)) {
            // Must match the format of the string passed to saveEvalution; a string that fails to
            // parse yields false rather than showing the dialog.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

            try {
                Date time1 = sdf.parse(time);
                int days = DateUtil.daysBetween(time1);
                // Strictly greater than seven: a result of 7 keeps the dialog hidden, 8 shows it.
                if (days > 7) {
                    showEvalution = true;
                } else {
                    showEvalution = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                showEvalution = false;
            }

        }

        return showEvalution;
    }


    //保存上次请求的五星评价弹框的时间

    public void saveEvalution(String time, String ID) {
        // The time string should use the yyyy-MM-dd HH:mm:ss pattern, or getEvalution will fail to
        // parse it and return false.
        saveBaseData(ID + KEY_IS_SHOW_EVALUATION_DIALOG, time);
    }

    //首次进入资讯页面时返回true，并记录已进入
    public boolean showInformation() {
        // Read-and-clear: the first call returns true and stores false, so every later call
        // returns false.
        boolean showInformation = getBaseData(KEY_FIRST_ENTER_INFORMATION_PAGE, true);
        if (showInformation) {
            saveBaseData(KEY_FIRST_ENTER_INFORMATION_PAGE, false);
        }

        return showInformation;
    }

    //保存是否已评估
    public void saveAssessed(boolean assessed, String ID) {

        saveBaseData(ID + KEY_IS_ASSESSED, assessed);

    }

    //获取是否已评估
    public boolean getAssessed(String ID) {
        // An ID never saved reads as not assessed.
        return getBaseData(ID + KEY_IS_ASSESSED, false);
    }


    //设置问卷版本号
    public void saveQuestionVersion(int version) {
        saveBaseData(KEY_QUESTION_VERSION, version);
    }

    //获取问卷版本号
    public int getQuestionVersion() {
        // Reads 0 until a version is saved.
        return getBaseData(KEY_QUESTION_VERSION, 0);
    }

    //保存industrycode列表
    public void saveIndutryCodeList(String strData) {
        saveBaseData(KEY_INDUSTRY_CODE_LIST, strData);
    }

    //获取industrycode列表
    public String getIndutryCodeList() {
        // Returns the stored string unchanged, or null if none was saved.
        return getBaseData(KEY_INDUSTRY_CODE_LIST, (String) null);
    }

    //保存conceptcode列表
    public void saveConceptCodeList(String strData) {
        saveBaseData(KEY_CONCEPT_CODE_LIST, strData);
    }

    //获取conceptcode列表
    public String getConceptCodeList() {
        return getBaseData(KEY_CONCEPT_CODE_LIST, (String) null);
    }


    public void saveReadedArticelList(List<String> readedList) {
        // Stored as a JSON array string, read back by getReadedArticelList.
        String strData = JSON.toJSONString(readedList);
        saveBaseData(KEY_READED_ARTICLE_LIST, strData);
    }

    public void saveMomentsMessageCount(Integer count) {
        saveBaseData(KEY_MOMENTS_MESSAGE_COUNT, count);
    }

    public int getMomentsMessageCount() {
        // Reads 0 until a count is saved.
        return getBaseData(KEY_MOMENTS_MESSAGE_COUNT, 0);
    }


    public List<String> getReadedArticelList() {
        String strData = getBaseData(KEY_READED_ARTICLE_LIST, (String) null);
        List<String> seqList = null;
        // Returns null, not an empty list, when nothing or an empty string is stored.
        if (!TextUtils.isEmpty(strData)) {
            seqList = JSON.parseArray(strData, String.class);
        }

        return seqList;
    }

    public void saveWebviewFont(int fontSizeIndex) {
        saveBaseData(KEY_WEBVIEW_FONT, fontSizeIndex);
    }

    public int getWebviewFont() {
        // Reads DEFAULT_VALUE (-1) until a font index is saved.
        return getBaseData(KEY_WEBVIEW_FONT, DEFAULT_VALUE);
    }

    /**
     * 保存token
     */
    public void saveTokenSet(String token, String tokenType, String expiresTime) {
        // Written as three separate keys; each getter below reads back one of them.
        saveBaseData(KEY_TOKEN_STRING, token);
        saveBaseData(KEY_TOKEN_TYPE, tokenType);
        saveBaseData(KEY_TOEKN_EXPIRES_TIME, expiresTime);
    }

    public String getTokenString() {
        return getBaseData(KEY_TOKEN_STRING, (String) null);
    }

    public String getTokenTypeString() {
        return getBaseData(KEY_TOKEN_TYPE, (String) null);
    }

    public String getExpiresTimeString() {
        return getBaseData(KEY_TOEKN_EXPIRES_TIME, (String) null);
    }

}
