/*
 * Shows a yes/no confirmation dialog whose title, hint, button labels and agree action are all
 * chosen by the integer flag given to a constructor. Each constructor stores the context and flag
 * plus whichever extra the flag needs: a group id, a parent id, a caller's button or a text.
 * onCreateView fills the layout from the flag and wires both buttons. The exit button only
 * dismisses. The agree button either posts an EventBus event and closes, deletes local stock rows,
 * or sends a Volley form POST whose JSON "status" decides the outcome: 0 is success, 7 asks for a
 * fresh token, anything else shows a retry message.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.StockBean;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.event.RefreshOrderEvent;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

@SuppressLint("ValidFragment")
public class CancelDialogFragment extends DialogFragment {
    private TextView mTitle;
    private TextView mHintText;
    private Button exitBtn;
    private Button agreeBtn;
    /**
     * Flag from 1 to 12 that picks both the texts and the agree action; any other value keeps the
     * layout's default texts and makes agree do nothing.
     */
    private int mTag;
    /**
     * Group id sent as the "gid" form field; on subscription success it is also the
     * SharedPreferences key that gets reset to 0.
     */
    private int mGid;
    private int mAttr;
    /**
     * Caller's button whose label or look the request callbacks change after a response.
     */
    Button mButton;
    private Context mContext;
    View view;
    /**
     * Parent id sent as "subgid", read only by the flag 2 request.
     */
    private String subGid;
    /**
     * Extra text: flag 9 puts it in front of the hint, and flag 12 uses it as the stock name to
     * delete; it stays empty unless the String constructor sets it.
     */
    private String hint=""; 
    /** Used only when the system rebuilds the dialog; onCreate then closes it. */
    public CancelDialogFragment() {
    }

    /**
     * Carries the parent id that the flag 2 request needs.
     */
    public CancelDialogFragment(Context context, int flag, int gid, String subgid) {
        mContext = context;
        mTag = flag;
        mGid = gid;
        subGid = subgid;
    }
    
    /**
     * Keeps the caller's button so that a later response can relabel it.
     */
    public CancelDialogFragment(Context context, int flag, int gid, Button button) {
        mContext = context;
        mTag = flag;
        mGid = gid;
        mButton = button;
    }
    
    public CancelDialogFragment(Context context, int flag, int gid, int attr) {
        mContext = context;
        mTag = flag;
        mGid = gid;
        mAttr = attr;
    }

    /**
     * Used for flags 9 and 12, where the string becomes hint text or a stock name.
     */
    public CancelDialogFragment(Context context, int flag, String str) {
        mContext = context;
        mTag = flag;
        hint=str;
    }


    public CancelDialogFragment(Context context, int flag, int gid) {
        mContext = context;
        mTag = flag;
        mGid = gid;
    }

    public CancelDialogFragment(Context context, int flag) {
        mContext = context;
        mTag = flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (screen rotation, process restore) through the empty constructor:
        // the constructor's values are gone, so the dialog closes instead of showing without them.
        if (mContext == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super result is ignored; the view returned is the layout inflated below.
        super.onCreateView(inflater, container, savedInstanceState);
        if (mContext == null) {
            return null; // closed in onCreate; there is no dialog to fill
        }
        view = inflater.inflate(R.layout.cancel_dialog_layout, null);
        // The title feature has to be removed before the dialog gets its content, which the
        // DialogFragment does only after this method returns the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout's own drawing shows
        // around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitle = (TextView) view.findViewById(R.id.cancel_dialog_title);
        mHintText = (TextView) view.findViewById(R.id.cancel_dialog_hint);
        exitBtn = (Button) view.findViewById(R.id.cancel_exit_btn);
        agreeBtn = (Button) view.findViewById(R.id.cancel_agree);
        // Flags 1 and 8 share a title but run different requests. Flags 4 and 5 share both texts,
        // yet 4 deletes a group while 5 cancels a raise task.
        if (1 == mTag) {
            mTitle.setText("取消订阅?");
        } else if (2 == mTag) {
            mTitle.setText("取消跟单?");
        } else if (3 == mTag) {
            mTitle.setText("取消关注?");
        } else if (4 == mTag) {
            mTitle.setText("删除组合?");
            mHintText.setText("请您认真考虑是否删除");
        } else if (5 == mTag) {
            mTitle.setText("删除组合?");
            mHintText.setText("请您认真考虑是否删除");
        } else if (6 == mTag) {
            mTitle.setText("取消任务?");
            mHintText.setText("如取消当前任务    则失败记录+1！");
        } else if (7 == mTag) {
            mTitle.setText("确定后不能更改哦!");
            mHintText.setText("请您认真核对创建信息");
            exitBtn.setText("返回修改");
            agreeBtn.setText("没问题了");
        }else if (8 == mTag) {
            mTitle.setText("取消订阅?");
        }else if (9 == mTag) {
            mTitle.setText("订阅失败!");
            // With hint "X", the text reads "X，现金已存入钱包账户…"; with an empty hint, only the fixed
            // sentence shows.
            if(!TextUtils.isEmpty(hint)){
                mHintText.setText(hint+"，现金已存入钱包账户，是否使用余额重新订阅？");
            }else{
                mHintText.setText("现金已存入钱包账户，是否使用余额重新订阅？");
            }

            exitBtn.setText("我知道了");
            agreeBtn.setText("重新订阅");
        }else if (10 == mTag) {
            mTitle.setText("订阅失败!");
            mHintText.setText("支付密码错误，请重新输入");
            exitBtn.setText("我知道了");
            agreeBtn.setText("重新订阅");
        }else if(11 == mTag){
            mTitle.setText("添加股票");
            mHintText.setText("已存在相同股票，是否覆盖记录？");
        }else if (12 == mTag) {
            mTitle.setText("删除股票");
            mHintText.setText("确定删除该条股票记录？");
        }
        exitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        agreeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Flags 3, 7, 9, 10 and 11 only post an event and close, leaving the work to
                // subscribers. The network flags close only when their callback decides to, so the
                // dialog stays up while a request is pending.
                if (1 == mTag) {
                    // Sends act 3, the same act as flag 8, but this path also relabels the
                    // caller's button.
                    addSubscription(3);
                } else if (2 == mTag) {
                    cancelFollow(mGid, subGid, 4);
                } else if (3 == mTag) {
                    EventBus.getDefault().post(new RefreshOrderEvent(true));
                    dismiss();
                } else if (4 == mTag) {
                    deleteGroup(4);
                } else if (5 == mTag) {
                    // Flags 5 and 6 both run the same raise-cancel request.
                    cancelCharge();
                } else if (6 == mTag) {
                    cancelCharge();
                } else if (7 == mTag) {
                    EventBus.getDefault().post(SimpleEventBean.confirmCreat);
                    dismiss();
                }else if (8 == mTag) {
                    cancelSubscription();
                }else if (9 == mTag) {
                    EventBus.getDefault().post(SimpleEventBean.againSub);
                    dismiss();
                }else if (10 == mTag) {
                    EventBus.getDefault().post(SimpleEventBean.passwordErrorSub);
                    dismiss();
                }else if(11 == mTag){
                    EventBus.getDefault().post(SimpleEventBean.refreshStock);
                    dismiss();
                }else if(12 == mTag){
                    // Deletes every stored StockBean row whose name column equals hint, so
                    // duplicates under one name go together. The list is then told to refresh.
                    DataSupport.deleteAll(StockBean.class, "name = ?", hint);
                    EventBus.getDefault().post(SimpleEventBean.refreshStockList);
                    dismiss();
                }
            }
        });
        return view;
    }

    /**
     * Posts an act-coded follow request for mGid with subgid and amount fixed at 0. On success it
     * clears the local flag for the group, relabels the caller's button and notifies listeners.
     */
    private void addSubscription(int act) {
        RequestQueue mQueue = VolleyUtil.getInstance();
        // String.format with no arguments returns the address unchanged.
        String url = String.format("https://api.stockapp.example:30555/yfgp/zuhe/follow.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                JSONObject jsn;
                try {
                    jsn = new JSONObject(response.toString());
                    // Success: the dialog closes only here. Failures leave it open, so the user
                    // can press agree again.
                    if (jsn.getInt("status") == 0) {
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("yf", mContext.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        ToastUtils.showToast("已取消订阅");
                        // For gid 123 this writes the int 0 under key "123" in the "yf"
                        // preferences file.
                        editor.putInt(mGid + "", 0);
                        // commit writes synchronously before the events below are posted, so
                        // subscribers that read the preferences see the new 0.
                        editor.commit();
                        mButton.setText("订阅");
                        dismiss();
                        EventBus.getDefault().post(SimpleEventBean.cancelSub);
                        // Result code 22 carries "3" here and "4" in cancelSubscription, which
                        // lets subscribers tell the two cancel paths apart.
                        EventResult result = new EventResult(22);
                        result.setData("3");
                        EventBus.getDefault().post(result);
                    } else if (7 == jsn.getInt("status")) {
                        GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                        ToastUtils.showToast("取消失败,请重试");
                        mButton.setText("取消订阅");
                    } else {
                        ToastUtils.showToast("取消失败,请重试");
                        mButton.setText("取消订阅");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport failure only a network message is shown; no state changes.
                LogUtil.e("Tag", "response error===" + error.getMessage());
                ToastUtils.showToast("网络异常，请重试");
            }
        }) {
            // Volley calls this when it builds the request body, so the user id and token are read
            // at send time, not when the dialog was created.
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());//用户id
                map.put("act", act + "");//状态 
                map.put("gid", mGid + "");//组合id
                map.put("subgid", 0 + "");//订阅的父组合id
                map.put("amount", 0 + "");//订阅金额
                map.put("token", PublicMethod.getCurrentToken(mContext));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Same follow request as addSubscription with act fixed at 3. It leaves any button alone and
     * sends result data "4".
     */
    private void cancelSubscription() {
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://api.stockapp.example:30555/yfgp/zuhe/follow.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                JSONObject jsn;
                try {
                    jsn = new JSONObject(response.toString());
                    if (jsn.getInt("status") == 0) {
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("yf", mContext.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        ToastUtils.showToast("已取消订阅");
                        editor.putInt(mGid + "", 0);
                        editor.commit();
                        EventResult result = new EventResult(22);
                        result.setData("4");
                        EventBus.getDefault().post(result);
                        // Here the dialog is dismissed after the events are posted, while
                        // addSubscription dismisses before posting.
                        dismiss();
                    } else if (7 == jsn.getInt("status")) {
                        GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                        ToastUtils.showToast("取消失败,请重试");
                    } else {
                        ToastUtils.showToast("取消失败,请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", "response error===" + error.getMessage());
                ToastUtils.showToast("网络异常，请重试");
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());//用户id
                map.put("act", 3 + "");//状态 
                map.put("gid", mGid + "");//组合id
                map.put("subgid", 0 + "");//订阅的父组合id
                map.put("amount", 0 + "");//订阅金额
                map.put("token", PublicMethod.getCurrentToken(mContext));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Sends the given act with the stored parent id. On success it posts the same order-refresh
     * event that flag 3 posts directly.
     */
    private void cancelFollow(int gid, String subGid, int act) {
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://api.stockapp.example:30555/yfgp/zuhe/follow.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                JSONObject jsn;
                try {
                    jsn = new JSONObject(response.toString());
                    if (jsn.getInt("status") == 0) {
                        ToastUtils.showToast("已取消跟单");
                        EventBus.getDefault().post(new RefreshOrderEvent(true));
                        dismiss();
                    } else if (7 == jsn.getInt("status")) {
                        GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                        ToastUtils.showToast("取消失败,请重试");
                        // The button is null-checked here because the constructor that sets subGid
                        // does not set a button.
                        if (mButton != null) mButton.setText("取消订阅");
                    } else {
                        ToastUtils.showToast("取消失败,请重试");
                        if (mButton != null) mButton.setText("取消订阅");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", "response error===" + error.getMessage());
                ToastUtils.showToast("网络异常，请重试");
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());//用户id
                map.put("act", act + "");//状态 
                // The gid field comes from the field mGid, not from the method's gid argument.
                map.put("gid", mGid + "");//组合id
                // Concatenation turns a null subGid into the text "null" rather than failing.
                map.put("subgid", subGid + "");//订阅的父组合id
                map.put("amount", 0 + "");//订阅金额
                map.put("token", PublicMethod.getCurrentToken(mContext));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Posts a delete for mGid and, on success, posts result code 17 for listeners to refresh.
     */
    private void deleteGroup(int act) {
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://api.stockapp.example:30555/yfgp/zuhe/delete.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                JSONObject jsn;
                try {
                    jsn = new JSONObject(response.toString());
                    if (jsn.getInt("status") == 0) {
                        ToastUtils.showToast("删除成功");
                        EventBus.getDefault().post(new EventResult(17));
                        dismiss();
                    } else if (7 == jsn.getInt("status")) {
                        GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                        ToastUtils.showToast("删除失败，请重试");
                    } else {
                        ToastUtils.showToast("删除失败，请重试");
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Transport errors are only logged; the user sees no message and the dialog stays
            // open.
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", "response error===" + error.getMessage());
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());//用户id
                map.put("gid", mGid + "");//组合id
                map.put("token", PublicMethod.getCurrentToken(mContext));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Posts a raise-cancel for mGid. On success it marks the caller's button as a failed task and
     * posts result code 17.
     */
    private void cancelCharge() {
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url = String.format("https://api.stockapp.example:30555/yfgp/zuhe/cancelraise.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                JSONObject jsn;
                try {
                    jsn = new JSONObject(response.toString());
                    if (jsn.getInt("status") == 0) {
                        mButton.setBackgroundResource(R.drawable.charge_failed_btn);
                        mButton.setText("任务失败");
                        // Disabling clicks stops the same task from being cancelled again through
                        // this button.
                        mButton.setClickable(false);
                        dismiss();
                        EventBus.getDefault().post(new EventResult(17));
                    } else if (7 == jsn.getInt("status")) {
                        GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                    } else {
                        // The server's own "msg" text is shown; if that key is missing, getString
                        // throws and the catch below shows the server-fault message instead.
                        ToastUtils.showToast(jsn.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Unlike the other callbacks, a parse failure here also tells the user.
                    ToastUtils.showToast("服务器异常，正在抢修");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", "response error===" + error.getMessage());
                ToastUtils.showToast("网络异常，请重试");
            }
        }) {
            // Only user id, group id and token are sent, read when Volley builds the body.
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());//用户id
                map.put("gid", mGid + "");//组合id
                map.put("token", PublicMethod.getCurrentToken(mContext));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Only defers to the superclass; no requests or listeners are released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
