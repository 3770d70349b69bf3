/*
 * Lets the user edit a portfolio's description text and save it to the server. onCreate reads gid,
 * type and an optional info extra, chooses one of two layouts, and keeps a character count in sync
 * with the field. showAboutView posts the text; on status 0 the server's saved info is returned as
 * the "KEY_ABOUT" result and the screen finishes. The activity is registered with EventBus from
 * create to destroy.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.event.RefreshOrderEvent;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditCombineAboutActivity extends Activity {

	private EditText mEditText;

	int gid;
	int type;
	String info;
	private TextView countHint;

	/**
	 * Sets no "info" extra, so launches through this method start with an empty field and an unset
	 * count.
	 */
	public static void actionStart(Context context, int gid, int type){
		Intent intent = new Intent(context, EditCombineAboutActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		this.gid = bundle.getInt("gid");
		this.type = bundle.getInt("type");
		this.info = bundle.getString("info");
		// Type 1 selects edit_about_layout1; every other value uses edit_about_layout. Both
		// layouts need edit_com and info_count, or the lookups below return null.
		if(1 == type)
		{
			setContentView(R.layout.edit_about_layout1);
		}else {
			setContentView(R.layout.edit_about_layout);
		}
		this.mEditText = ((EditText)findViewById(R.id.edit_com));
		countHint = (TextView) findViewById(R.id.info_count);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				countHint.setText(mEditText.length()+"");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Prefilling puts the cursor after the existing text and shows its length as the count.
		if(!(TextUtils.isEmpty(info)))
		{
			this.mEditText.setText(info);
			this.mEditText.setSelection(info.length());
			countHint.setText(info.length()+"");
		}
	}

	protected void onResume()
	{
		super.onResume();
		// Unlike CombineActivity, these analytics calls run in debug mode too.
		MobclickAgent.onPageStart("修改组合帮助");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	}

	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("修改组合帮助");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	}

	public void showBack(View paramView)
	{
		onBackPressed();
	}


	/**
	 * Sends the field's text for this gid together with the current token. Only status 0 closes
	 * the screen; any other outcome leaves the text in place so it can be sent again.
	 */
	public void showAboutView(View paramView) throws UnsupportedEncodingException
	{
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String.format("https://stockserver.example:30555/yfgp/zuhe/updateinfo.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i("Tag", "response -> " + response);
						// A missing "data" or "info" key, or a body that is not JSON, is caught
						// below with no message, so the screen simply stays open.
						try
						{
							if(!TextUtils.isEmpty(response))
							{
								JSONObject js = new JSONObject(response);
								if(0 == js.getInt("status"))
								{
									ToastUtils.showToast("修改成功");
									JSONObject jsn = js.getJSONObject("data");
									String info = jsn.getString("info");
									Intent data = new Intent();
									data.putExtra("KEY_ABOUT", info);
									setResult(RESULT_OK, data);
									finish();
								}else if(Constants.TOKEN_ERROR == js.getInt("status"))
								{
									GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
									ToastUtils.showToast("修改失败，请重试");

								}
								else{
									// Any other status shows the server's own "msg" text.
									ToastUtils.showToast(js.getString("msg"));
								}
							}
						}
						catch (Exception e)
						{

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", "response error===" + error.getMessage());
				ToastUtils.showToast("修改失败，请重试");
			}
		}) {

			// Built when Volley sends the request, so it sends whatever text is in the field at
			// that moment.
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AccountUtil.getId());
				map.put("gid", gid+"");
				map.put("info", mEditText.getText().toString());
				map.put("token", PublicMethod.getCurrentToken(EditCombineAboutActivity.this));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Empty on purpose: greenrobot EventBus refuses register() for a class that has no onEvent
	 * methods, so this keeps the register call in onCreate valid.
	 */
	public void onEventMainThread(RefreshOrderEvent event)
	{
	}

	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
