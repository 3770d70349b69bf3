/*
 * Reports reward actions to a remote point service and hands the resulting coin change to a
 * listener. Each public do* method picks a fixed IntegralActionType and an account id, then calls
 * addGoldCoin. addGoldCoin posts the action with a session token from a new background thread
 * through HttpChatUtil.sendPost. The reply's status picks GoldListener.onSucc or onFail, and both
 * run on that worker thread, not the UI thread.
 */
package com.yf.yfstock.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.R;
import com.yf.yfstock.emu.IntegralActionType;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.view.AutoDispareDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldSystem {
	/**
	 * Created on the first getInstance call; the class keeps no other state, so all callers share
	 * this one object.
	 */
	static GoldSystem instance;
	
	private GoldSystem(){}
	
	public  static GoldSystem getInstance(){
		if(instance==null){
			instance=new GoldSystem();
		}
		return instance;
	}
	
	/**
	 * Returns at once; the request and the listener callback both happen on the new thread.
	 */
	private void addGoldCoin(final IntegralActionType type,final String goldCoinId,final GoldListener listener){
		new Thread(){
			public void run() {
				String url = "https://server.example:30555/yfgp/integral/consume.do";
				Map<String,String> params=new HashMap<String,String>();
				params.put("accountId", goldCoinId);
				params.put("tradeInfo", type.getInfo());
				params.put("tradeType", type.getType()+"");
				params.put("moneyChange", type.getGoldCoin()+"");
				String token = GetTokenByHttp.getInstance(DemoApplication.getInstance().getApplicationContext()).getToken();
				// Keeps the part after the first space, so a stored value "X abc" sends "abc"; a
				// token with no space makes index 1 throw.
				token = token.split(" ")[1];
				params.put("token", token);
				String result = HttpChatUtil.sendPost(url, params);
				// sendPost gives "" for a non-200 reply and "TimeOut" for any exception, so both
				// end here as a failure.
				if(TextUtils.isEmpty(result)||result.equals("TimeOut")){
					if(listener!=null)
					    listener.onFail("网络故障");
					return;
				}
				try{
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");
					// Only status 0 counts as success; -4 and every other status report the same
					// failure message.
					switch(status){
					case 0:
						JSONObject data = json.getJSONObject("data");
						// The coin amount passed to onSucc is the server's data.moneyChange, not
						// the amount sent from the action type.
						int moneyChange = data.getInt("moneyChange");
						listener.onSucc(moneyChange);
						break;
					case -4:
						listener.onFail("网络故障");
						break;
					default:
						if(listener!=null)
							listener.onFail("网络故障");
						break;
					}
				}catch(JSONException e){
					e.printStackTrace();
					if(listener!=null)
						listener.onFail("网络故障");
				}
					
					super.run();
			}
		}.start();
	}
	
	/**
	 * Unlike the methods below, the account id comes from the caller rather than AccountUtil.
	 */
	public void doRegister(String goldCoinId,GoldListener listener){
		addGoldCoin(IntegralActionType.REGISTER, goldCoinId, listener);
	}
	
	private void doInvite(String goldCoinId,GoldListener listener){
		addGoldCoin(IntegralActionType.INVITE, goldCoinId, listener);
	}
	
	private void doBeInvite(String goldCoinId,GoldListener listener){
		addGoldCoin(IntegralActionType.BEINVITE, goldCoinId, listener);
	}
	
	public void doSignIn(GoldListener listener){
		// With a null or empty id no request is sent and the listener is never called.
		String goldCoinId = AccountUtil.getGoldId();
		if(!TextUtils.isEmpty(goldCoinId)){
		   addGoldCoin(IntegralActionType.SIGNIN, goldCoinId, listener);
		}
	}
	
	public void doMoment(GoldListener listener){
		String goldCoinId = AccountUtil.getGoldId();
		if(!TextUtils.isEmpty(goldCoinId)){
			addGoldCoin(IntegralActionType.WRITE_INNER_MOMENT, goldCoinId, listener);
		}
	}
	
	public void doShare(GoldListener listener){
		String goldCoinId = AccountUtil.getGoldId();
		if(!TextUtils.isEmpty(goldCoinId)){
			addGoldCoin(IntegralActionType.SHARE_OUT, goldCoinId, listener);
		}
	}
	
	public void doComment(GoldListener listener){
		String goldCoinId = AccountUtil.getGoldId();
		if(!TextUtils.isEmpty(goldCoinId)){
			addGoldCoin(IntegralActionType.COMMENT, goldCoinId, listener);
		}
	}
	
	public void doBuildCombination(GoldListener listener){
		String goldCoinId = AccountUtil.getGoldId();
		if(!TextUtils.isEmpty(goldCoinId)){
			addGoldCoin(IntegralActionType.BUILD_COMBINATION, goldCoinId, listener);
		}
	}
	
	public void doBeFollowed(GoldListener listener){
		String goldCoinId = AccountUtil.getGoldId();
		if(!TextUtils.isEmpty(goldCoinId)){
			addGoldCoin(IntegralActionType.COMBINATION_BEFELLOW, goldCoinId, listener);
		}
	}
	
	public void doFirstUploadHead(GoldListener listener){
		String goldCoinId = AccountUtil.getGoldId();
		if(!TextUtils.isEmpty(goldCoinId)){
			addGoldCoin(IntegralActionType.FT_UPLOAD_HEAD, goldCoinId, listener);
		}
	}
	
	public static void showIntergralDialog(Activity activity,
			int goldCoin) {
			AutoDispareDialog dialog = new AutoDispareDialog(activity, R.style.noshadow_dialog);
			dialog.setContentView(R.layout.integral_dialog);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			window.setWindowAnimations(R.style.anim_view);
			dialog.show();
	}
	
	/**
	 * Both methods run on addGoldCoin's worker thread.
	 */
	public interface GoldListener{
		void onSucc(int goldCoin);
		void onFail(String string);
	}

}
