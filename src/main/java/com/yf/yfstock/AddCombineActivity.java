/*
 * Screen for naming and creating a group, which is free (mode 0), charged (mode 1) or mode 2. The
 * typed name is filtered as it changes; the submit handler validates it, then checkNameRepeat
 * posts it to the server. If the name is accepted, mode 0 sends the create request from this
 * screen, while modes 1 and 2 hand the name to ChargeActivity or AddLXCombine and close. A
 * successful create bumps a counter in preferences, posts a refresh event on EventBus and goes
 * back.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.friends.CustomProgressDialog;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建组合
 *
 */
public class AddCombineActivity extends Activity implements OnClickListener {

	/**
	 * selectIndex 0 opens the free form, 1 the charged form, and any other value shows both toggle
	 * buttons with free highlighted.
	 */
	public static void actionStart(Context context, int selectIndex) {
		Intent intent = new Intent(context, AddCombineActivity.class);
		intent.putExtra("select", selectIndex);
		context.startActivity(intent);
	}

	private EditText mEditText;
	private int mMaxNum;
	/**
	 * Decides what follows an accepted name check: 0 creates here, 1 opens ChargeActivity, 2 opens
	 * AddLXCombine.
	 */
	private int selectIndex;
	private TextView titleText;
	private LinearLayout btnLl;
	private TextView freeText;
	private TextView chargeText;
	private TextView nextText;// 下一步或者完成
	private LinearLayout hint3Ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_combine_layout);
		selectIndex = getIntent().getIntExtra("select", 0);
		titleText = (TextView) findViewById(R.id.com_title);
		mEditText = (EditText) findViewById(R.id.add_combine_name);
		btnLl = (LinearLayout) findViewById(R.id.btn_ll);
		hint3Ll = (LinearLayout) findViewById(R.id.com_hint3_ll);

		freeText = (TextView) findViewById(R.id.free_tv);
		chargeText = (TextView) findViewById(R.id.charge_tv);
		nextText = (TextView) findViewById(R.id.com_next);
		// Both toggle buttons are reset to the unselected look before one is highlighted below.
		resetView();

		if (selectIndex == 0) {
			btnLl.setVisibility(View.GONE);
			selectIndex = 0;
			titleText.setText("创建免费组合");
			nextText.setText("完成");
			freeText.setBackgroundResource(R.drawable.com_sel_p);
			freeText.setTextColor(getResources().getColor(R.color.com_white));
		} else if (1 == selectIndex) {
			btnLl.setVisibility(View.GONE);
			titleText.setText("创建收费组合");
			selectIndex = 1;
			nextText.setText("下一步");
			chargeText.setBackgroundResource(R.drawable.com_sel_p);
			chargeText.setTextColor(getResources().getColor(R.color.com_white));
			hint3Ll.setVisibility(View.GONE);
		} else {
			titleText.setText("创建组合");
			nextText.setText("完成");
			freeText.setBackgroundResource(R.drawable.com_sel_p);
			freeText.setTextColor(getResources().getColor(R.color.com_white));
			btnLl.setVisibility(View.VISIBLE);
		}

		freeText.setOnClickListener(this);
		chargeText.setOnClickListener(this);

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
									  int arg3) {
				// The filtered text is written back only when it differs, because setText fires
				// this callback again; the second pass finds nothing to strip and stops. Typing
				// "ab c!" becomes "abc" with the cursor moved to position 3.
				String editable = mEditText.getText().toString();
				String str = stringFilter(editable.toString());
				// 仅在内容变化时重设文本，避免重复触发
				if (!editable.equals(str)) {
					mEditText.setText(str);
					// 设置新的光标所在位置
					mEditText.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
										  int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//设置统计页面
		MobclickAgent.onPageStart("添加组合");
		if (!Config.isDebugMode)
			MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//设置统计页面
		MobclickAgent.onPageEnd("添加组合");
		if (!Config.isDebugMode) {
			MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
	}

	public void showBack(View view){
		onBackPressed();
	}

	/**
	 * 点击事件
	 *
	 * @param view
	 * @throws UnsupportedEncodingException
	 */
	public void showAddCombineView(View view) throws UnsupportedEncodingException {
		if (mEditText.getText().toString() == null
				|| mEditText.getText().toString().equals("")) {
			ToastUtils.showToast("组合名不能为空");
			return;
		}
		// Guards creation once mMaxNum reaches 10.
		if (mMaxNum >= 10) {
			ToastUtils.showToast("已达最大创建数量");
			return;
		}
		// Length is checked on the already-filtered text and counts characters, so three Chinese
		// characters pass.
		if (mEditText.getText().toString().length() < 3) {
			ToastUtils.showToast("组合名不能少于3个字");
			return;
		}

		// The keyboard is hidden before the request so the progress dialog is not covered.
		PublicMethod.putAwaySoftKeyboard(this, mEditText);
		checkNameRepeat();
	}


	/**
	 * 校验组合名称是否存在
	 *
	 */
	private void checkNameRepeat() {
		// The dialog is dismissed on every outcome below: success, server error message, JSON
		// failure and network error.
		final ProgressDialog dialog = CustomProgressDialog.ctor(this, "校验中...",
				true);
		dialog.show();
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://yfstock.example:30555/yfgp/zuhe/querygname.do ");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.i("Tag", "gname response -> " + response);
				try {
					JSONObject jsn = new JSONObject(response);
					int status = jsn.getInt("status");
					// Status 0 means the name is accepted; any other status shows the server's msg
					// and keeps the user on this screen.
					if (status == 0) {
						dialog.dismiss();
						if (selectIndex == 0) {
							showAddCombineView();
						} else if (1 == selectIndex) {

							ChargeActivity.actionStart(
									AddCombineActivity.this,
									mEditText.getText().toString());
						} else if (2 == selectIndex) {
							AddLXCombine.actionStart(
									AddCombineActivity.this,
									mEditText.getText().toString());
						}
						// Modes 1 and 2 close this screen after starting the next one; mode 0
						// stays open because its create request is still running and goes back
						// itself on success.
						if (selectIndex != 0) {
							finish();
						}

					} else {
						dialog.dismiss();
						ToastUtils.showToast(jsn.getString("msg"));
					}
				} catch (JSONException e) {
					dialog.dismiss();
					ToastUtils.showToast("网络异常，请重试");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", "response error===" + error.getMessage());
				dialog.dismiss();
				ToastUtils.showToast("网络异常，请重试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gname", mEditText.getText().toString());
				map.put("userid", AccountUtil.getId());
				return map;
			}
		};

		mQueue.add(stringRequest);
	}

	/**
	 * 创建组合
	 *
	 */
	public void showAddCombineView() {
		final ProgressDialog dialog = CustomProgressDialog.ctor(this, "创建中...",
				true);
		dialog.show();
		RequestQueue mQueue = VolleyUtil.getInstance();
		String url = String
				.format("https://yfstock.example:30555/yfgp/zuhe/create.do");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtil.i("Tag", "response -> " + response);
				try {
					JSONObject jsn = new JSONObject(response);
					int status = jsn.getInt("status");
					if (status == 0) {
						dialog.dismiss();
						ToastUtils.showToast("创建成功");
						SharedPreferences sp = getSharedPreferences("yf", MODE_PRIVATE);
						// isFirstCreate counts successful creations on this device (0 becomes 1,
						// then 2), stored in the "yf" preferences file.
						int isFirst = sp.getInt("isFirstCreate", 0);
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("isFirstCreate", ++isFirst);
						editor.commit();

                        //刷新组合列表
						EventBus.getDefault().post(
								SimpleEventBean.refreshCombine);
						onBackPressed();

					} else if (Constants.TOKEN_ERROR == status) {
						// On a token error the token is refreshed, and the user is asked to retry
						// instead of the request being resent.
						GetTokenByHttp.getInstance(YFApplication.getInstance())
								.updateToken();
						ToastUtils.showToast("创建失败，请重试");
						dialog.dismiss();

					} else {
						ToastUtils
								.showToast(jsn.getString("msg"));
						dialog.dismiss();
					}
				} catch (JSONException e) {
					// A response that is not valid JSON closes the dialog with no toast, so the
					// user gets no message.
					dialog.dismiss();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e("Tag", "response error===" + error.getMessage());
				ToastUtils.showToast("网络异常，请重试");
				dialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AccountUtil.getId());
				map.put("gname", mEditText.getText().toString());
				// Unlike the name check, the create request also sends the current token.
				map.put("token", PublicMethod.getCurrentToken(AddCombineActivity.this));
				return map;
			}
		};

		mQueue.add(stringRequest);
	}

	/**
	 * Keeps only ASCII letters, digits, underscore and CJK ideographs U+4E00 to U+9FA5, so "my
	 * fund-1" becomes "myfund1"; spaces are among the removed characters.
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5_]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	@Override
	public void onClick(View v) {
		resetView();
		switch (v.getId()) {
			case R.id.free_tv:
				selectIndex = 0;
				freeText.setBackgroundResource(R.drawable.com_sel_p);
				freeText.setTextColor(getResources().getColor(R.color.com_white));
				hint3Ll.setVisibility(View.VISIBLE);
				break;
			case R.id.charge_tv:
				selectIndex = 1;
				hint3Ll.setVisibility(View.GONE);
				chargeText.setBackgroundResource(R.drawable.com_sel_p);
				chargeText.setTextColor(getResources()
						.getColor(R.color.com_white));
				break;

			default:
				break;
		}
	}

	/**
	 * Restores both toggle buttons to the unselected background and normal text color.
	 */
	private void resetView() {
		freeText.setBackgroundResource(R.drawable.com_sel_n);
		freeText.setTextColor(getResources()
				.getColor(R.color.robot_nomorl));
		chargeText.setBackgroundResource(R.drawable.com_sel_n);
		chargeText.setTextColor(getResources()
				.getColor(R.color.robot_nomorl));
	}
}
