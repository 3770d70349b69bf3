/*
 * Lets a logged-in user change their nickname. submit rejects empty names, names longer than 8
 * characters, and an unknown account id, then starts UpdateTask. The task posts the id, new name
 * and token in the background. onPostExecute maps the status: 0 stores the name locally, notifies
 * PersonalCenter and closes the screen; 4 means the name is taken; 7 refreshes the token and asks
 * for a retry. Anything else, a timeout or an unparsable body shows a generic server error.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.SimpleCoustomView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetNameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_name);
		
		super.onCreate(savedInstanceState);
	}
	public void submit(View v){
		EditText text = (EditText) findViewById(R.id.newName);
		String newName = text.getText().toString();
		if(TextUtils.isEmpty(newName)){
			Toast.makeText(ResetNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		int nameLength = newName.length();
		// length counts UTF-16 units, so eight Chinese characters pass and a ninth fails.
		if(nameLength>8){
			SimpleCoustomView.showCoustomToast(this,"抱歉，昵称不能多于八个字");
			return;
		}
		String id = AccountUtil.getId();
		// An empty id means no logged-in account, so no request is sent.
		if(!id.equals("")){
			new UpdateTask(this,id, newName).execute();
		}else{
			Toast.makeText(ResetNameActivity.this, "未知原因导致昵称更改失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void back(View v){
		finish();
	}
	
	class UpdateTask extends AsyncTask<Void, Void, String>{
		String id;
		String newName;
		WeakReference<Context> weakReference;
		public UpdateTask(Context context,String id,String newName) {
			super();
			this.id = id;
			this.newName = newName;
			weakReference  = new WeakReference<Context>(context);
		}

		@Override
		protected String doInBackground(Void... param) {
			String baseUrl = "https://api.stock.example:30555/yfgp/user/updateUserInfo.do";
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", id);
			params.put("userName", newName);
			// The stored token has a type and a value separated by a space; only the part after
			// the first space is sent, e.g. "T abc" sends "abc".
			String token = GetTokenByHttp.getInstance(YFApplication.getInstance().getApplicationContext()).getToken().split(" ")[1];
			params.put("token", token);
			return HttpChatUtil.sendPost(baseUrl, params);
		}
		@Override
		protected void onPostExecute(String result) {
			// If the Activity has been collected, the result is dropped with no toast.
			if(weakReference.get()!=null){
			    try {
			    	if(result==null||result.equals("TimeOut")){
			    		Toast.makeText(weakReference.get(), "抱歉，服务器出现异常，请稍后再试", Toast.LENGTH_SHORT).show();
			    		return;
			    	}
			    	JSONObject jb = new JSONObject(result);
					String status = jb.getString("status");
					// status is compared as a string. "0" saves the name locally and notifies
					// PersonalCenter before finish() closes the outer Activity.
					if(status.compareTo("0") == 0){
						AccountUtil.setName(newName);
						PersonalCenter.notifyFriend();
						Toast.makeText(weakReference.get(), "用户名修改成功", Toast.LENGTH_SHORT).show();
						finish();
					}else if(status.compareTo("4") == 0){
						Toast.makeText(weakReference.get(), "该用户名已经存在，请重新输入", Toast.LENGTH_SHORT).show();
					}else if(status.compareTo("7")==0){
						// Status 7 refreshes the stored token; the user must then submit again.
						GetTokenByHttp.getInstance(weakReference.get()).updateToken();
						Toast.makeText(weakReference.get(), "抱歉，网络出现异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(weakReference.get(), "抱歉，服务器出现异常，请稍后再试", Toast.LENGTH_SHORT).show();;
					}
			    } catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(weakReference.get(), "抱歉，服务器出现异常，请稍后再试", Toast.LENGTH_SHORT).show();
			    }
				super.onPostExecute(result);
			}
		}
	}
}
