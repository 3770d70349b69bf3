/*
 * Lets the user pick a sex, shown by a check mark on one of two boxes. On each resume the server
 * record is loaded and decides which mark is visible. A tap posts an update only when the choice
 * differs from the locally cached sex. A status 0 reply makes setSex move the mark and update the
 * cache. Analytics page tracking is opened in onResume and closed in onPause, so the two must stay
 * paired.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化性别页面
 * 
 *
 */
public class SexSettingActivity extends Activity {

	ImageView tigFeMale;
	ImageView tigMale;
	Context context;
	
	final static String TAG = "SEXSETTING";
	
	public static void actionStart(Context context){
		context.startActivity(new Intent(context,SexSettingActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sex_setting);
		super.onCreate(savedInstanceState);
		context = this;
		tigFeMale = (ImageView)findViewById(R.id.tigFeMale);
		tigMale = (ImageView)findViewById(R.id.tigMale);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改性别页面");  //统计页面
	    MobclickAgent.onResume(this);       //统计时长
	    new GetSuperBeanTask((Activity) context,GetSuperBeanTask.KeyType.ID,AccountUtil.getId(),new GetSuperBeanTask.GetSuperBeanCk(){
			@Override
			public void onGot(SuperUserBean superUserBean) {
				// A sex of 0 shows the female mark; any other value shows the male mark.
				if(superUserBean.getUser().getUserSex()==0){
					tigFeMale.setVisibility(View.VISIBLE);
					tigMale.setVisibility(View.INVISIBLE);
				} else {
					tigFeMale.setVisibility(View.INVISIBLE);
					tigMale.setVisibility(View.VISIBLE);
				}
			}
		}).excute();
	}

	public void back(View v){
		finish();
	}
	
	public void changeSex(View v){
		// Stays -1 when the tapped view is neither box; setSex ignores that value.
		int userSex = -1;
		switch(v.getId()){
		case R.id.femaleBox:userSex = 0;
		break;
		case R.id.maleBox:userSex = 1;
		break;
		}
		AccountUtil.getSex();
		if(userSex != AccountUtil.getSex()){
			Map<String,String>params = new HashMap<String, String>();
			String url = "https://app-server.example:30555/yfgp/user/updateUserSexInfo.do";
			params.put("userId", AccountUtil.getId());
			// Sends only the part after the first space of the stored token, e.g. "X abc" gives
			// "abc"; a token without a space makes the index 1 lookup throw.
			String token = GetTokenByHttp.getInstance(context).getToken().split(" ")[1];
			params.put("token",token);
			params.put("userSex", userSex+"");
			// Final copy so the anonymous handler can capture the chosen value.
			final int targetSex = userSex;
			HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Log.d(TAG, "JSONObject");
					try {
						int status = response.getInt("status");
						if(status == 0){
							setSex(targetSex);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, headers, response);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					Log.d(TAG, "JSONObject");
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
		}
	}
	
	/**
	 * Handles only 0 and 1; any other value changes neither the marks nor the cached sex.
	 */
	protected void setSex(int userSex) {
		if(userSex==0){
			tigFeMale.setVisibility(View.VISIBLE);
			tigMale.setVisibility(View.INVISIBLE);
			AccountUtil.setSexToFeamle();
		} else if(userSex==1) {
			tigFeMale.setVisibility(View.INVISIBLE);
			tigMale.setVisibility(View.VISIBLE);	
			AccountUtil.setSexToMale();
		}
		
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("修改性别页面");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
