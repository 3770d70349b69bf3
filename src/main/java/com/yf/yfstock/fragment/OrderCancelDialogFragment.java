/*
 * Asks the user to confirm cancelling one order, then posts the cancel request through the shared
 * Volley queue with the user id, the order id and the current token. The dialog closes as soon as
 * the request is queued, and the outcome is shown only as toasts. Status 0 posts a
 * RefreshOrderEvent so order lists reload; status 7 triggers a token update before the failure
 * toast.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.LogUtil;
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

/**
 * @description：撤单对话框
 */
@SuppressLint({ "ValidFragment", "SimpleDateFormat" })
public class OrderCancelDialogFragment extends DialogFragment
{
	private Context mContext;
	private int orderId;
	private String name;
	private int combineId;//组合id
	private TextView againBtn;
	private TextView cancelBtn;

	/** Used only when the system rebuilds the dialog; onCreate then closes it. */
	public OrderCancelDialogFragment()
	{
	}

	// A non-null mContext marks an instance built through this constructor, and onCreate checks it
	// to detect a rebuilt, empty instance.
	public OrderCancelDialogFragment(Context context, int orderId, String name, 
			int combineId)
	{
		mContext = context;
		this.orderId = orderId;
		this.name = name;
		this.combineId = combineId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Rebuilt by the system (screen rotation, process restore) through the empty constructor:
		// the constructor's values are gone, so the dialog closes instead of showing without them.
		if (mContext == null)
		{
			// setShowsDialog(false) stops the DialogFragment from building and showing a dialog
			// for this empty instance before it is removed.
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.order_cancel_dialog_layout, null);
		cancelBtn = (TextView) view.findViewById(R.id.order_cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				orderCancel();
				// The dialog closes right after the request is queued, so the response listeners
				// touch no view of this fragment; they use toasts and the application instance.
				dismiss();
			}
		});
		builder.setView(view);
		return builder.create();
	}
	
	/**
	 * 取消订单
	 */
	private void orderCancel(){
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url =   String.format("https://stock.example:30555/yfgp/zuhe/deleteorder.do");
		StringRequest stringRequest= new StringRequest(Request.Method.POST, url, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			    LogUtil.i("Tag","response -> " + response);
			    JSONObject jsn;
				try {
					jsn = new JSONObject(response);
					// Status 0 is success, 7 triggers a token update before reporting failure, and
					// any other status only reports failure.
					if(jsn.getInt("status")==0){
						ToastUtils.showToast("撤单委托已提交");
						//发送取消订单事件，然后刷新我的订单列表
						EventBus.getDefault().post(new RefreshOrderEvent(true));
					}
					else if(7==jsn.getInt("status")){
						// The token is only refreshed here, not resent; the user must tap again to
						// retry with the new token.
						GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
						ToastUtils.showToast("委托失败，请重试");
					}else{
						ToastUtils.showToast("委托失败，请重试");
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged; the user sees no toast.
					e.printStackTrace();
				}
			  }
	         }, new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                	 ToastUtils.showToast("委托失败，请重试");
                   }
              }){
            	 /*
        		 * 將要提交數據在此集合中添加
        		 */
        		@Override
        		protected Map<String, String> getParams() {
        			// Volley calls getParams when it builds the request body, so the user id and
        			// token are read at send time rather than when the dialog was created.
        			Map<String,String> map = new HashMap<String,String>();
        			map.put("userid", AccountUtil.getId());
        			map.put("orderid", orderId + "");
        			map.put("token", PublicMethod.getCurrentToken(YFApplication.getInstance()));
        			return map;
        		}
             };
        // 将数据加入队列
        mQueue.add(stringRequest);
    }
}
