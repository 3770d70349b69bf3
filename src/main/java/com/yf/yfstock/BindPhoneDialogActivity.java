/*
 * Binds a phone number to the current account through three server calls. sendAut checks for an
 * 11-digit number, starts a 30-second resend countdown and requests an SMS code on a background
 * executor. Typing a 4-digit code triggers validateRandom, whose asynchronous reply sets
 * validateRandomNumRight and the complete button's state. complete then posts the number with the
 * account id and, on status 0, updates the stored phone and the cached user bean. Worker threads
 * report back through MyHandler messages, and a successful bind returns RESULT_BIND_PHONE_SUCC and
 * closes the screen after two seconds.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.entity.SuperBeanCashKey;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.GetGroupMap;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.SimpleCoustomView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneDialogActivity extends Activity implements View.OnClickListener{
	TextView autorize;//获取验证码
	EditText passEdit;
	EditText authoEdit;
	EditText phoneEdit;
	TextView validate_result;
	
	Button completeBtn;
	
	MyHandler handler;
	Activity context;
	ProgressDialog pd;
	
	String userNameStr="";
	String passStr="";
	String phoneNumStr="";
	/**
	 * Holds the last code text seen by the watcher, so validation runs only when the code actually
	 * changes.
	 */
	String randomStr="";
	
	
	/**
	 * Seconds left before the code can be requested again; it is set back to 30 once the countdown
	 * ends.
	 */
	int count=30;
	Timer timer;
	/**
	 * Gate read by complete. Only a status-0 validation reply sets it; changing the phone or
	 * entering a new 4-digit code clears it.
	 */
	boolean validateRandomNumRight=false;
	private static final int AUTHONUMLENGTH=4;
	private static final int BIND_SUCC=5;
	private static final int REQUEST_FAILED=6;
	private static final int NUMBER_BE_REGERESTED=291;




	/**
	 * Result code handed back to the caller of actionStartForResult when binding succeeds.
	 */
	public static final int RESULT_BIND_PHONE_SUCC = 2222;
	public static void actionStartForResult(Activity act,int requestCode){
		Intent intent=new Intent(act, BindPhoneDialogActivity.class);
		act.startActivityForResult(intent, requestCode);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone_dialog);
		
		context=this;
		handler=new MyHandler(context);
		
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown task so it no longer posts UI updates once the screen is gone.
		if(timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}
	


	private void initView(){
				
		autorize=(TextView)findViewById(R.id.sendAut);
		autorize.setOnClickListener(this);
		
		passEdit=(EditText)findViewById(R.id.pass_edittext);
		authoEdit=(EditText)findViewById(R.id.authoNum);;
		phoneEdit=(EditText)findViewById(R.id.phone);
		passEdit.addTextChangedListener(new MyTextWatcher(passEdit));
		authoEdit.addTextChangedListener(new MyTextWatcher(authoEdit));
		phoneEdit.addTextChangedListener(new MyTextWatcher(phoneEdit));
		
		validate_result=(TextView)findViewById(R.id.validate_result);

		completeBtn=(Button)findViewById(R.id.completeBtn);

		pd =new ProgressDialog(context);
		pd.setMessage("正在验证，请稍后。。。");

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendAut:
			sendAut();
			break;
		default:
			break;
		}
		
	}

	public void complete(View v){
		passStr=passEdit.getText().toString();
		phoneNumStr=phoneEdit.getText().toString();
		// The request is refused unless the server has accepted the current SMS code.
		if(!validateRandomNumRight){
			SimpleCoustomView.showCoustomToast(context, "请输入正确的手机验证码");
			return;
		}
		showPD();

		ExecutorManager.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				String url = "https://stock.example:30555/yfgp";
				url+="/user2/BPupdatePhone.do";
				Map<String,String> params = new HashMap<String, String>();
				params.put("userId", AccountUtil.getId());
				params.put("phone", phoneNumStr);
				// Runs on the executor thread; a null reply is reported as a request failure.
				String json = HttpChatUtil.sendPost(url, params);
				try {
					if(json==null){
						handler.sendEmptyMessage(REQUEST_FAILED);
						return;
					}
					JSONObject jobj = new JSONObject(json);
					int status=jobj.getInt("status");
					// Only status 0 counts as success; Constants.FAILURE and every other value
					// report a failure.
					switch(status){
					case 0:
						AccountUtil.setPhone(phoneNumStr);
						// The cached bean is looked up by account id alone, and it is updated only
						// when present, so other screens reading the cache see the new number.
						SuperUserBean curSuperUserBean = GetGroupMap.getInstance().getSuperUserFromCash(new SuperBeanCashKey(AccountUtil.getId(), "","",""));
						if(curSuperUserBean!=null) {
							curSuperUserBean.getUser().setPhone(phoneNumStr);
							GetGroupMap.getInstance().putSuperUserToCash(curSuperUserBean);
						}
						handler.sendEmptyMessage(BIND_SUCC);
						break;
					case Constants.FAILURE:
						handler.sendEmptyMessage(REQUEST_FAILED);
						break;
					default :
						handler.sendEmptyMessage(REQUEST_FAILED);
						break;
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(REQUEST_FAILED);
					e.printStackTrace();
				}finally{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							dimissPD();
						}
					});
				}
				}
		
	});		
	}

	
	private void sendAut() {
					// This local shadows the field, so sending a code does not change phoneNumStr.
					String phoneNumStr=phoneEdit.getText().toString();
					// A 10-digit entry such as "1380013800" is rejected here, before any countdown
					// or request starts.
					if(TextUtils.isEmpty(phoneNumStr)||phoneNumStr.length()!=11){
						Toast.makeText(context, "您的号码长度不对", Toast.LENGTH_SHORT).show();
						return;
					}
					// The countdown starts before the request, so the button stays locked for 30
					// seconds even if the request fails.
					startCount();
					final Map<String,String> params = new HashMap<String, String>();
					
					params.put("phone", phoneNumStr);
					ExecutorManager.getInstance().execute(new Runnable(){

						@Override
						public void run() {
							String url = "https://stock.example:30555/yfgp";
							url+="/user2/BPsendSMS.do";
			 				String json = HttpChatUtil.sendPost(url, params);
			 				parseJson(json);
						}
						
					});
				
	}
	
	
	protected void parseJson(String json) {
		// The literal reply "TimeOut" is treated as a failure, the same as no reply.
		if(json==null||json.equals("TimeOut")){
			handler.sendEmptyMessage(REQUEST_FAILED);
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			// Any status other than "0" is shown as an already-registered number; status "0" sends
			// no message, so success stays silent.
			if(status.compareTo("0")!=0)
				handler.sendEmptyMessage(NUMBER_BE_REGERESTED);
		} catch (JSONException e) {
			handler.sendEmptyMessage(REQUEST_FAILED);
			e.printStackTrace();
		}
	}
	
	private void startCount() {
		autorize.setClickable(false);
		timer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				// TimerTask runs on the timer thread, so the text and clickability changes are
				// posted to the UI thread.
				context.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						// The first tick at 0 ms shows 30 and sets count to 29. The thirtieth tick
						// shows 1 and leaves count at 0. The next tick, about 30 seconds in,
						// restores the label, re-enables clicks and resets count for the next run.
						if(count>0){
							autorize.setText(count+" 秒后重新获取");
							count--;
						}else{
							autorize.setText("重新获取");
							autorize.setClickable(true);
							timer.cancel();
							count=30;
						}
					}});
				
			}
		};
		timer.schedule(task, 0, 1000);
		
	}
	/**
	 * Each EditText gets its own watcher, which chooses its action by the view's id.
	 */
	class MyTextWatcher implements TextWatcher{
		private View v;
		public MyTextWatcher(View v){
			this.v=v;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch (v.getId()) {
			case R.id.phone:
				phoneNumStr=s.toString();
				// A changed number voids any earlier code check.
				validateRandomNumRight=false;
				break;
			case R.id.authoNum:
				if(!randomStr.equals(s.toString())){
					randomStr=s.toString();
					// Validation fires only at exactly four characters; three or five characters
					// do nothing.
					if(randomStr.length()==AUTHONUMLENGTH){//验证码输入完整后开始校验
						validateRandomNumRight=false;
						if(TextUtils.isEmpty(phoneNumStr)||phoneNumStr.length()!=11){
							Toast.makeText(context, "输入完整手机号码，才能绑定手机", Toast.LENGTH_SHORT).show();
							break;
						}
							validateRandom();
					}
				}
				break;
			case R.id.pass_edittext:
				passStr=s.toString();
				break;
			default:
				break;
			}
				
		}
	
	}
	/**
        * 校验短信验证码是否正确
        */
                private void validateRandom(){
                	String url = "https://stock.example:30555/yfgp";
					url+="/user2/BPvalidateCode.do";
					Map<String,String> params = new HashMap<String, String>();
					// Reads both fields fresh rather than relying on the values cached by the
					// watcher.
					phoneNumStr=phoneEdit.getText().toString();
					randomStr=authoEdit.getText().toString();
					params.put("phone", phoneNumStr);
					params.put("randomNum", randomStr);
					HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler(){

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
					try {
						int status=response.getInt("status");
						// Status 0 enables completion and any other status disables it; a JSON
						// error leaves the previous state unchanged.
						switch(status){
						case 0:
							validateRandomNumRight=true;
							validate_result.setText("正确");
							completeBtn.setEnabled(true);
							break;
						default:
							validateRandomNumRight=false;
							validate_result.setText("失误");
							completeBtn.setEnabled(false);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					super.onSuccess(statusCode, headers, response);
				}
				});
                }
	/**
	 * Enables the button only when the password is non-empty and the phone is exactly 11
	 * characters.
	 */
	private void checkBtnEnable(){
			if(TextUtils.isEmpty(passStr) || TextUtils.isEmpty(phoneNumStr)||phoneNumStr.length()!=11)
				completeBtn.setEnabled(false);
			else
				completeBtn.setEnabled(true);
 	}
	
	private void showPD(){
		// The isShowing checks make repeated show or dismiss calls harmless.
		if(pd!=null && !pd.isShowing()){
			pd.show();
		}
	}
	
	private void dimissPD(){
		if(pd!=null && pd.isShowing()){
			pd.dismiss();
		}
	}
	
	public void dismiss(View v){
			finish();
	}
	
	
	 /**
	  * Being static and holding only a weak reference, the handler does not keep the activity
	  * alive through queued messages; handleMessage returns early if it has been collected.
	  */
	 static class MyHandler extends Handler{
 		final WeakReference<Activity> context;
     	public MyHandler(Activity context) {
 			this.context = new WeakReference<Activity>(context);
 		}
 		@Override
 		public void handleMessage(Message msg) {
 			if(context.get()==null) return;
 			super.handleMessage(msg);
 			switch (msg.what) {
 			case BIND_SUCC:
 				context.get().setResult(RESULT_BIND_PHONE_SUCC);
 				SimpleCoustomView.showCoustomToast(context.get(), "绑定成功");
 				// Delaying finish by two seconds leaves the success toast visible before the
 				// screen closes.
 				postDelayed(new Runnable() {
					@Override
					public void run() {
						context.get().finish();
					}
				}, 2000);
 				
 				break;
 			case REQUEST_FAILED:
 				Toast.makeText(context.get(), "网络出错，请稍后再试", Toast.LENGTH_SHORT).show();
            	break;
 			case NUMBER_BE_REGERESTED:
 				Toast.makeText(context.get(), "此号码已经注册", Toast.LENGTH_SHORT).show();
            	break;

 			default:
 				break;
 			}
 		}
 		
 	}
}
