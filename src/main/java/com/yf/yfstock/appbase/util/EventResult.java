/*
 * Carries the outcome of an event: a fixed integer id and a success flag live in fields, while
 * data, result code and message live in the inherited Pack store under keys that share the "_biz_"
 * prefix, keeping them apart from other entries a caller may put.
 */
package com.yf.yfstock.appbase.util;

public class EventResult extends Pack<String> {

    private static final String EXTRA_PREFIX = "_biz_";
    public static final String EXTRA_RESULT_CODE = EXTRA_PREFIX + "result_code";
    public static final String EXTRA_RESULT_MSG = EXTRA_PREFIX + "result_msg";
    public static final String EXTRA_DATA = EXTRA_PREFIX + "data";
    private final int mId;


    public EventResult(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }

    private boolean mSucceed;

    public void setSucceed(boolean succeed) {
        this.mSucceed = succeed;
    }

    public boolean getSucceed() {
        return this.mSucceed;
    }

    public void setData(Object data) {
        this.put(EXTRA_DATA, data);
    }

    public Object getData() {
        return this.get(EXTRA_DATA);
    }

    public void setResultCode(int resultCode) {
        this.putInt(EXTRA_RESULT_CODE, resultCode);
    }

    public int getResultCode() {
        // Reads 0 when no code was set.
        return this.getInt(EXTRA_RESULT_CODE, 0);
    }

    public void setResultMsg(String resultMsg) {
        this.putString(EXTRA_RESULT_MSG, resultMsg);
    }

    public String getResultMsg() {
        return this.getString(EXTRA_RESULT_MSG);
    }
}
