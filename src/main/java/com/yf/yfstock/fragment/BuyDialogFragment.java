/*
 * Shows a confirmation dialog for a stock order and, once the user agrees, posts the order to the
 * server. The constructor stores the order details, and onCreateDialog fills the layout from them,
 * using the type code to set the labels, hide the price row and choose the action that is sent.
 * Confirming calls insertOrder, which queues a Volley POST whose form fields are built in
 * getParams. The reply is shown as a toast, and success is also posted as EventResult(18). Both
 * buttons close the dialog through AnalogBuyActivity.buyDialog.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.AnalogBuyActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.appbase.util.UMUtil;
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

@SuppressLint({ "NewApi", "ValidFragment" })
public class BuyDialogFragment extends DialogFragment {
	private TextView mTitleText;
	private TextView mCodeText,mNameText,mWayText,mPriceText,mVolumeText;
	private Context mContext;
	private RelativeLayout mPriceRl;
	private Button exitBtn,agreeBtn;
	private String code;
	private String name;
	private String way;
	private String price;
	private String volume;
	// Order mode: 1 and 2 are sent as a buy (act 1), 3 and 4 as a sell (act 3), and 2 and 4 also
	// hide the price row.
	private int type;
	// Sent unchanged as the gid form field of the order.
	private int mGid;
	
	/** Used only when the system rebuilds the dialog; onCreate then closes it. */
	public BuyDialogFragment() {
	}

	// All values are stored exactly as given; volume must parse as an int when the request is
	// built.
	public BuyDialogFragment(Context context,String stockName,String stockCode,String operationWay,String price,String mentrusVol,int mtype,int gid){
		this.mContext = context;
		code = stockCode;
		name = stockName;
		way = operationWay;
		this.price = price;
		volume = mentrusVol;
		type = mtype;
		mGid = gid;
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
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		 // Builds the dialog on the context passed to the constructor.
		 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		 View view = getActivity().getLayoutInflater().inflate(R.layout.analog_buy_dialog_layout, null);
		 mTitleText = (TextView) view.findViewById(R.id.buy_title);
		 mCodeText= (TextView) view.findViewById(R.id.buy_code);
		 mNameText= (TextView) view.findViewById(R.id.buy_name);
		 mWayText= (TextView) view.findViewById(R.id.buy_way);
		 mPriceText= (TextView) view.findViewById(R.id.buy_price);
		 mVolumeText= (TextView) view.findViewById(R.id.buy_volume);
		 exitBtn = (Button) view.findViewById(R.id.buy_dig_exit_btn);
		  agreeBtn = (Button) view.findViewById(R.id.buy_dig_agree);
		  mPriceRl = (RelativeLayout) view.findViewById(R.id.buy_price_rl);
		   mCodeText.setText(code);
		   mNameText.setText(name);
		   mWayText.setText(way);
		   mPriceText.setText(price);
		   mVolumeText.setText(volume);
		  // Types 2 and 4 hide the price row, but the price is still sent with the order.
		  if(type==2||type==4){
			  mPriceRl.setVisibility(View.GONE);
		  }
		  // Types 1 and 3 replace the passed way text with fixed buy or sell wording, while 2 and
		  // 4 keep the text they were given.
		  if(type==1){
			  mWayText.setText("委托买入");
		  }else if(type==3){
			  mWayText.setText("委托卖出");
		  }
		  // Any type other than 1 or 2, unknown values included, gets the sell title and button
		  // text.
		  if(type==1||type==2){
			  mTitleText.setText("买入委托确定");
			  agreeBtn.setText("确认买入");
		  }else{
			  mTitleText.setText("卖出委托确定");
			  agreeBtn.setText("确认卖出");
		  }
		  exitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the dialog through the activity's static reference, not through this
				// fragment's own dismiss.
				AnalogBuyActivity.buyDialog.dismiss();
			}
		});
		  agreeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Maps the type to the act field: 1 or 2 send act 1, and 3 or 4 send act 3. Only
				// the buy types log the analytics event.
				switch (type) {
				case 1:
					  //买入
					UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance().getApplicationContext().getString(R.string.analog_agree_click));
					insertOrder(1);
					break;
				case 2:
					  insertOrder(1);
					UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance().getApplicationContext().getString(R.string.analog_agree_click));
					break;
				case 3:
					  //卖出
					  insertOrder(3);
					break;
				case 4:
					insertOrder(3);
					break;
				// An unknown type sends nothing, yet the dialog below still closes.
				default:
					break;
				}
				// Closes right after the request is queued; the server reply arrives later and is
				// shown only as a toast.
				AnalogBuyActivity.buyDialog.dismiss();
			}
		});
		 builder.setView(view);
		 return builder.create();
	}
	// act is passed straight through as a form field. Nothing is returned, because the result is
	// handled later in the listeners below.
	private void insertOrder(int act){
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://stock-api.example:30555/yfgp/zuhe/insertorder.do");

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						try {
							JSONObject jsn = new JSONObject(response);
							int status = jsn.getInt("status");

							// msg is read before the status is checked, so a reply without it
							// throws JSONException and shows no toast, even when the status is 0.
							String msg = jsn.getString("msg");
							if (status == 0) {
								ToastUtils.showToast("您的订单已经成功提交");
								// Success is announced to subscribers as EventResult(18).
								EventBus.getDefault().post(new EventResult(18));
							} else if (3 == status) {
								ToastUtils.showToast(msg);
								
							} else if (18 == status) {
								ToastUtils.showToast(msg);
								
							}else if (7 == status) {
								// Status 7 refreshes the token and asks the user to retry, instead
								// of showing the server's message.
								GetTokenByHttp.getInstance(
										YFApplication.getInstance())
										.updateToken();
								ToastUtils.showToast("委托失败，请重试");
								
							} else if (19 == status) {
								ToastUtils.showToast(msg);
								
							} else if (21 == status) {

								ToastUtils.showToast(msg);
								
		                    } else if (9 == status){
		                    	ToastUtils.showToast(msg);
		                    	
		                    }else{
		                    	// Every other status, whether listed above or not, shows the
		                    	// server's msg text.
		                    	ToastUtils.showToast(msg);
		                    }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP failure is logged and reported with a generic toast.
						LogUtil.e("Tag", error.getMessage());
						ToastUtils.showToast("网络异常");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it sends the request, so the fields and the current token
				// are read at that moment.
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AccountUtil.getId());
				map.put("gid", mGid +"");
				map.put("stock", code + "");
				map.put("price", price + "");
				// volume is entered in shares and sent in lots of 100
				map.put("vol", Integer.parseInt(volume)/100 + "");
				map.put("act", act + "");
				map.put("token",
						PublicMethod.getCurrentToken(mContext));
				return map;
			}
		};

		// The shared queue from VolleyUtil runs the request off the UI thread and delivers the
		// listener callbacks back on it.
		mQueue.add(stringRequest);
				
	}
	  @Override  
	    public void onDestroy() {  
	        super.onDestroy();  
	    }  
}
