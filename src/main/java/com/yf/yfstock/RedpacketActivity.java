/*
 * Lets the user send a single or group red packet. A launcher puts a group flag and member count
 * into the Intent, and onCreate uses them to show either the single-amount box or the group
 * amount-and-count box. Text watchers check the typed amount as the user types and enable the send
 * button only for valid input. putMoney saves the amount, count and type in fields, then opens the
 * payment screen under request code 1235. onActivityResult reads those fields to post the packet
 * with or without a password, and a success returns the created packet to the caller.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMGroup;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.yf.yfstock.bean.RedPacketBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.SimpleCoustomView;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发红包
 *
 */
public class RedpacketActivity extends Activity {
	
	RelativeLayout singleRedPacketBox;
	LinearLayout groupRedPacketBox;
	EditText single_ammount_yuan;
	EditText number_of_red;
	EditText ammount_of_red;
	EditText msg;
	Button putMoneyBtn;
	/**
	 * Set once from the "isGroupChat" extra; picks the group or single layout and the trade type
	 * in putMoney.
	 */
	private boolean isGroupChatIn = false;
	
	TextView money_show;
	
	TextView menber_num_text;
	Activity context;
	/**
	 * Filled only when the group flag is true; otherwise it stays 0.
	 */
	int groupMemberNum = 0;
	
	/**
	 * Filled by putMoney before payment and read again in onActivityResult, so these three fields
	 * carry the order across the payment screen.
	 */
	float moneyToGive = 0.00f;
	/**
	 * 4 for a single packet, 5 for a group packet; sent as "tradeType".
	 */
	int redPacketType = 0;
	/**
	 * Number of packets; always 1 in single mode, and sent as "detail".
	 */
	int ammountRed = 0;
	
	
	/**
	 * Adds no "isGroupChat" extra, so getIntentExtra falls back to false and the screen opens in
	 * single mode without returning a result.
	 */
	public static void actionStart(Context context){
		Intent intent = new Intent(context,RedpacketActivity.class);
		context.startActivity(intent);
	}
	public static void actionStartForResult(Activity context,int RequestCode){
		Intent intent = new Intent(context,RedpacketActivity.class);
		intent.putExtra("isGroupChat", false);
		context.startActivityForResult(intent, RequestCode);
	}
	/**
	 * The member count is read from the room when the screen is launched, so members who join
	 * later are not counted in the header.
	 */
	public static void actionStartForResult(Activity context,int RequestCode,boolean isGroup,EMChatRoom room){
		Intent intent = new Intent(context,RedpacketActivity.class);
		intent.putExtra("isGroupChat", isGroup);
		if(isGroup){
			intent.putExtra("groupMemberNum", room.getMembers().size());
		}
		context.startActivityForResult(intent, RequestCode);
	}
	public static void actionStartForResult(Activity context,int RequestCode,boolean isGroup,EMGroup group){
		Intent intent = new Intent(context,RedpacketActivity.class);
		intent.putExtra("isGroupChat", isGroup);
		if(isGroup){
			intent.putExtra("groupMemberNum", group.getMembers().size());
		}
		context.startActivityForResult(intent, RequestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must exist before initView looks them up, and getIntentExtra must run before
		// justView because justView branches on isGroupChatIn.
		setContentView(R.layout.activity_redpacket);
		super.onCreate(savedInstanceState);
		context = this;
		initView();
		getIntentExtra();
		justView();
	}
	private void justView() {
		if(isGroupChatIn){
			singleRedPacketBox.setVisibility(View.GONE);
			groupRedPacketBox.setVisibility(View.VISIBLE);
			menber_num_text.setText("本群共"+groupMemberNum+"人");
		}else{
			singleRedPacketBox.setVisibility(View.VISIBLE);
			groupRedPacketBox.setVisibility(View.GONE);
		}
	}
	private void initView(){
		singleRedPacketBox = (RelativeLayout) findViewById(R.id.single_redpacket_box);
		groupRedPacketBox = (LinearLayout) findViewById(R.id.group_redpacekt_box);
		single_ammount_yuan = (EditText) findViewById(R.id.single_ammount_yuan);
		single_ammount_yuan.addTextChangedListener(singleRWatcher);
		number_of_red = (EditText) findViewById(R.id.number_of_red);
		number_of_red.addTextChangedListener(groupMWatcher);
		ammount_of_red = (EditText) findViewById(R.id.ammount_of_red);
		ammount_of_red.addTextChangedListener(groupMWatcher);
		msg = (EditText) findViewById(R.id.msg);
		putMoneyBtn = (Button) findViewById(R.id.putMoneyBtn);
		money_show = (TextView) findViewById(R.id.money_show);
		menber_num_text = (TextView) findViewById(R.id.menber_num);
		
	}
	@Override
	protected void onResume() {
		// Reports page resume and pause to the analytics agent so it can track time spent on this
		// screen.
		MobileClickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobileClickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1235 is the request code putMoney passes to the payment screen; other codes are ignored.
		switch (requestCode) {
		case 1235:
			if(resultCode == PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS){
				 // An empty message falls back to the default greeting, and the amount, count and
				 // type come from the fields putMoney set.
				 MakeRedPaketWithNoPass(moneyToGive,ammountRed,TextUtils.isEmpty(msg.getText().toString())?"恭喜发财,大吉大利":msg.getText().toString(),redPacketType);
			}else if(resultCode == PayEmptyBoxActivity.RESULT_PAY_WITH_PASS){
				// The password typed on the payment screen comes back in the result Intent under
				// PASS_KEY.
				MakeRedPaket(moneyToGive, ammountRed, TextUtils.isEmpty(msg.getText().toString())?"恭喜发财,大吉大利":msg.getText().toString(), data.getStringExtra(PayEmptyBoxActivity.PASS_KEY), redPacketType);
			}
			break;
		default:
			break;
		}
	}

	void getIntentExtra(){
		Intent intent = getIntent();
		isGroupChatIn = intent.getBooleanExtra("isGroupChat", false);
		if(isGroupChatIn){
			groupMemberNum = intent.getIntExtra("groupMemberNum", 0);
		}
	}
	
	/**
	 * Both group inputs share this watcher, so editing either field re-checks the pair together.
	 */
	TextWatcher groupMWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			try{
				float groupMmoney = Float.parseFloat(ammount_of_red.getText().toString());
				 money_show.setText(String.format("%.2f", groupMmoney));
				 // A local count is used for the check here; the field of the same name is only
				 // set in putMoney.
				 int ammountRed = Integer.parseInt(number_of_red.getText().toString());
				if(groupMmoney > 200){
					SimpleCoustomView.showCoustomToast(context, "单笔金额不能超过200");
					putMoneyBtn.setEnabled(false);
				}else if(groupMmoney > 0 && ammountRed >0 ){
					// Each packet must hold at least 0.01. For example, 0.05 shared among 10
					// packets gives 0.05 < 0.10, so a toast is shown and the button is disabled,
					// while 0.10 among 10 passes.
					if(groupMmoney < ammountRed*0.01f){
						SimpleCoustomView.showCoustomToast(context, "单个红包金额不能低于0.01元");
						putMoneyBtn.setEnabled(false);
					}else{
						putMoneyBtn.setEnabled(true);							
					}
				}else{
					putMoneyBtn.setEnabled(false);
				}
			}catch(Exception e){
				putMoneyBtn.setEnabled(false);
			}
		}
	};
	
	/**
	 * For example, "12.5" shows "12.50" and enables the button, "0.005" stays below 0.01 and
	 * disables it, and "250" shows the over-200 toast.
	 */
	TextWatcher singleRWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			try{
				float singleRmoney = Float.parseFloat(s.toString());
				money_show.setText(String.format("%.2f", singleRmoney));
				if(singleRmoney > 200){
					SimpleCoustomView.showCoustomToast(context, "单笔金额不能超过200");
					putMoneyBtn.setEnabled(false);
				}else if( singleRmoney >=0.01f ){
					putMoneyBtn.setEnabled(true);
				}else{
					putMoneyBtn.setEnabled(false);
				}
			}catch(Exception e){
				putMoneyBtn.setEnabled(false);
			}
		}
	};
	/**
	 * 发红包
	 * @param v
	 */
	public void putMoney(View v){
		// If parsing fails, the error is only logged and the payment screen still opens with
		// whatever moneyToGive already holds.
		if(isGroupChatIn){
			try{
				PublicMethod.putAwaySoftKeyboard(context, single_ammount_yuan);
				moneyToGive = Float.parseFloat(ammount_of_red.getText().toString());
				ammountRed = Integer.parseInt(number_of_red.getText().toString());
				redPacketType= 5;
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			try{
				PublicMethod.putAwaySoftKeyboard(context, single_ammount_yuan);
				moneyToGive = Float.parseFloat(single_ammount_yuan.getText().toString());
				ammountRed = 1 ;
				redPacketType= 4;
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		// The amount goes to the payment screen, and its result comes back through
		// onActivityResult under 1235.
		PayEmptyBoxActivity.actionStartForResult(context,moneyToGive, "财友红包", "财友红包", 1235);

	}
	/**
	 * 返回
	 * @param v
	 */
	public void back(View v){
		finish();
	}
	
	/**
	 * 生成红包(免密码)
	 * @param money_need
	 * @param redPacketNum
	 * @param msgText
	 * @param red_packet_type
	 */
	private void MakeRedPaketWithNoPass(final float money_need ,int redPacketNum,final String msgText,final int red_packet_type){
		String url = "https://api.example:30555/yfgp/cash/givebonusnp.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		// Keeps the second space-separated part of the stored token, so the stored string must
		// contain a space or indexing [1] throws.
		String token = GetTokenByHttp.getInstance(context).getToken().split(" ")[1];
		params.put("token", token);
		// Float-to-string concatenation, so 12.5f is sent as "12.5".
		params.put("feeTotal", money_need+"");
		params.put("tradeType", red_packet_type+"");
		params.put("detail", redPacketNum+"");
		params.put("body", msgText);
		
		// The response is handled asynchronously, and a failure only calls the superclass, so the
		// user sees no message and stays on the screen.
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int status = response.getInt("status");
					// Status 0 returns the parsed packet to the caller and closes the screen.
					// Status 3 means insufficient balance, 4 means the network is busy, and 8
					// means a wrong password; each of these only shows a toast. Any other status
					// is silently ignored.
					switch(status){
					case 0:
						RedPacketBean redPacketBean = JSON.parseObject(response.getString("data"), RedPacketBean.class);
						Intent intent = new Intent();
						// The caller reads the created packet back under the key "SendedRedPackt".
						intent.putExtra("SendedRedPackt", redPacketBean);
						RedpacketActivity.this.setResult(RESULT_OK, intent);
						RedpacketActivity.this.finish();
						break;
					case 3:
						Toast.makeText(context, "账户余额不足", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(context, "网络繁忙，稍后重试", Toast.LENGTH_SHORT).show();
						break;
					case 8:
						Toast.makeText(context, "密码错误，重新输入", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 生成红包
	 * @param money_need
	 * @param redPacketNum
	 * @param msgText
	 * @param pass
	 */
	private void MakeRedPaket(float money_need ,int redPacketNum,final String msgText,String pass,final int red_packet_type){
		// Same request as the no-password version but posted to the password endpoint with an
		// extra "password" field. Its status handling matches, including status 8 for a wrong
		// password.
		String url = "https://api.example:30555/yfgp/cash/givebonus.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		String token = GetTokenByHttp.getInstance(context).getToken().split(" ")[1];
		params.put("token", token);
		params.put("feeTotal", money_need+"");
		params.put("tradeType", red_packet_type+"");
		params.put("detail", redPacketNum+"");
		params.put("password", pass);
		params.put("body", msgText);
		
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int status = response.getInt("status");
					switch(status){
					case 0:
						RedPacketBean redPacketBean = JSON.parseObject(response.getString("data"), RedPacketBean.class);
						Intent intent = new Intent();
						intent.putExtra("SendedRedPackt", redPacketBean);
						RedpacketActivity.this.setResult(RESULT_OK, intent);
						RedpacketActivity.this.finish();
						break;
					case 3:
						Toast.makeText(context, "账户余额不足", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(context, "网络繁忙，稍后重试", Toast.LENGTH_SHORT).show();
						break;
					case 8:
						Toast.makeText(context, "密码错误，重新输入", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	AlertDialog dialog;
	
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing before teardown, since Android reports a window
		// left attached to a destroyed activity as leaked.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
