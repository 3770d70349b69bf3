/*
 * Sets a new login password for a phone number. The user types the password twice. After the local
 * checks pass, the phone number from the launching intent and the password are posted to the
 * server, and a toast reports the result. The activity stays open after both success and failure;
 * only back closes it. The autoStr extra is read and stored but is not sent with the request.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.yf.yfstock.utils.HttpChatUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化用户登录密码
 */
public class SimpleSetPassActivity extends Activity {
	Activity context;
	String autoStr;
	TextView title;
	EditText renewPass;
	EditText newPass;
	public static void actionStart(Context context,String autoStr){
		context.startActivity(new Intent(context,SimpleSetPassActivity.class).putExtra("autoStr", autoStr));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resetpass);
		super.onCreate(savedInstanceState);
		context = this;
		autoStr = getIntent().getStringExtra("autoStr");
		title = (TextView)findViewById(R.id.title);
		// The layout's newPass view is used as the confirmation field and its oldPass view as the
		// first new-password field; the hints below relabel them.
		renewPass =(EditText)findViewById(R.id.newPass);
		newPass = (EditText)findViewById(R.id.oldPass);
		
		newPass.setHint("请输入新的密码");
		renewPass.setHint("请再次输入新的密码");
	}
	public void back(View v){
		finish();
	}
	public void submit(View v){
		
		String pass = newPass.getText().toString();
		String rePass = renewPass.getText().toString();
		// compareTo returns 0 only for equal strings, so any difference, including a different
		// length, stops here.
		if(pass.compareTo(rePass)!=0) {
			Toast.makeText(this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		// Sets a minimum length of six characters with no upper limit; this runs only after both
		// entries match.
		if(pass.length()<6){
			Toast.makeText(context, "密码不能少于6位", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://app-server.example:30555/yfgp/user/updatePassword.do";
		Map<String,String>params = new HashMap<String,String>();
		params.put("phone", getIntent().getStringExtra("phone"));
		params.put("password", pass);
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int status = response.getInt("status");
					switch(status){
					case 0:Toast.makeText(context, "密码设置成功", Toast.LENGTH_SHORT).show();
					break;
					// Every non-zero status gets the same network message.
					default:Toast.makeText(context, "网络问题,稍后重试", Toast.LENGTH_SHORT).show();
					break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
