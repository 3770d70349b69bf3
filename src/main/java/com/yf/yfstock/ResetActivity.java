/*
 * Lets a logged-in user change their password. The watchers copy both fields into strings and
 * enable submit only while both are non-empty. submit checks the new password's length, then posts
 * the old and new passwords with the stored token and user id on an executor thread. The result is
 * turned into one of three message codes, and MyHandle shows the matching toast on the main
 * thread. The screen stays open after a successful change.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Description: 重置密码
 */
public class ResetActivity extends Activity{
	/**
	 * These are distinct message codes only; the handler switches on them.
	 */
	static final int SET_SUCC = 83;
	static final int SET_FAIL = 302;
	static final int NET_FAIL = 165;
	Context context;
	EditText oldPassET,newPassET;
	Button submitBtn;
	String oldPassStr,newPassStr;
	MyHandle mHandle;
	public static void actionStart(Context context){
		context.startActivity(new Intent(context, ResetActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_resetpass);
		initView();
		// onCreate runs on the main thread, so the handler's toasts do too; it exists before the
		// user can press submit.
		mHandle =new MyHandle((Activity) context);
	}
	
	private void initView() {
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setEnabled(false);
		
		oldPassET = (EditText) findViewById(R.id.oldPass);
		newPassET = (EditText) findViewById(R.id.newPass);
		
		oldPassET.addTextChangedListener(new MyTextWatcher(oldPassET));
		newPassET.addTextChangedListener(new MyTextWatcher(newPassET));
	}
	
	 public void submit(View v){
		 // newPassStr is non-null here because the button is enabled only when both fields have
		 // text; "12ab5", for example, is rejected.
		 if(newPassStr.length()<6){
			 Toast.makeText(context, "密码不能少于6位",Toast.LENGTH_SHORT).show();
			 return;
		 }
		 HashMap<String, String> params = new HashMap<String, String>();
		 params.put("oldPwd", oldPassStr);
		 params.put("password", newPassStr);
		 // The token and user id are read on the main thread before the background task starts.
		 params.put("token", PublicMethod.getCurrentTokenBySpace(context));
		 params.put("userId", AccountUtil.getId());
		 ExecutorManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
               // The blocking post runs off the main thread; results return only through mHandle.
               String json =HttpChatUtil.sendPost("https://api.stock.example:30555/yfgp/user2/updatePwd.do", params);
               try {
				com.alibaba.fastjson.JSONObject ob = JSON.parseObject(json);
				switch (ob.getIntValue("status")) {
				case 0:
					mHandle.sendEmptyMessage(SET_SUCC);
					break;
				default:
					Message msg  = Message.obtain();
					msg.what=SET_FAIL;
					msg.obj = ob.get("msg");
					mHandle.sendMessage(msg);
					break;
				}
			} catch (Exception e) {
				mHandle.sendEmptyMessage(NET_FAIL);
			}
			}
		});
	 }
	 
	 public void back(View v){
		 finish();
	 }
	 
	 
	    static class MyHandle extends Handler {
	    	private final WeakReference<Activity> context;

	        public MyHandle(Activity context) {
	        	this.context = new WeakReference<Activity>(context);
	        }

	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            // Messages that arrive after the Activity has been collected are ignored.
	            if(context.get()==null){
	            	return;
	            }
	            switch (msg.what) {
	            case SET_SUCC:
	            	ToastUtils.showToast("设置成功");
					break;
	            case SET_FAIL:
	            	ToastUtils.showToast("设置失败："+(String)msg.obj);
					break;
	            case NET_FAIL:
	            	ToastUtils.showToast("网络错误");
					break;
				default:
					break;
				}
	        }

	    }
	    
	    
	    
	    @Override
		protected void onDestroy() {
			super.onDestroy();
		}
	    
	    class MyTextWatcher implements TextWatcher{
	    	EditText currentET;
			public MyTextWatcher(EditText ed) {
				this.currentET = ed;
			}
	    	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			/**
			 * Each watcher updates only its own field's string, then re-evaluates both to enable
			 * or disable submit.
			 */
			@Override
			public void afterTextChanged(Editable s) {
				switch (currentET.getId()) {
				case R.id.oldPass:
					oldPassStr = s.toString();
					break;
				case R.id.newPass:
					newPassStr = s.toString();
					break;
				default:
					break;
				}
				if(TextUtils.isEmpty(oldPassStr)||TextUtils.isEmpty(newPassStr)){
					submitBtn.setEnabled(false);
				}else{
					submitBtn.setEnabled(true);
				}
			}
	    	
	    }
}
