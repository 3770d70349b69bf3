/*
 * Lets a signed-in user view and edit their profile, and uploads a new avatar picked from a photo
 * screen. The flow runs updateHead, then onActivityResult, then a TO_UPLOAD_FILE message, then
 * toUploadFile, which runs multiUploadHead on a background executor. The server reply goes back to
 * the main thread as an UPLOAD_FILE_DONE message, whose handler updates the avatar view, the
 * stored head URL and the cached user. The picPath field and the progressDialog are shared across
 * these steps. Most edit actions first check the logout flag and send the user to the login screen
 * instead.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.iimedia.analytics.MobileClickAgent;
import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.entity.SuperBeanCashKey;
import com.yf.yfstock.friends.ImageCompression;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.GetGroupMap;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 ：个人资料编辑/设置
 */
public class PersonalDataSetting extends Activity {

	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	public static final int TO_SELECT_PHOTO = 3;

	private ProgressDialog progressDialog;
	ImageView head;
	TextView sex;

	private String picPath = null;
	private Context context;

	/**
	 * Runs on the main thread, so UI work for a finished upload happens here and not on the
	 * executor thread. For UPLOAD_FILE_DONE, a null obj means multiUploadHead returned nothing,
	 * either because of a non-200 reply, an I/O error or an image that could not be read. A "0"
	 * status applies the new headImage in three places: the round image view, AccountUtil, and the
	 * cached SuperUserBean. Status "7" also asks for a token refresh before a later retry. A JSON
	 * parse error is only printed, and the dialog has already been dismissed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_FILE_DONE:
				progressDialog.dismiss();
				if(null == msg.obj){
					Toast.makeText(context, "网络连接错误，稍后尝试", Toast.LENGTH_SHORT).show();
					return;
				}
				String json = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(0 == jsonObject.getString("status").compareTo("0")){
						ImageLoaderHelper.displayRoundImages(jsonObject.getJSONObject("data").getString("headImage"), head);
						AccountUtil.setHeadUrl(jsonObject.getJSONObject("data").getString("headImage"));
						SuperUserBean superUserBean = GetGroupMap.getInstance().getSuperUserFromCash(new SuperBeanCashKey(AccountUtil.getId(), "", "", ""));
						superUserBean.getUser().setHeadImage(jsonObject.getJSONObject("data").getString("headImage"));
						GetGroupMap.getInstance().putSuperUserToCash(superUserBean);
						PersonalCenter.notifyFriend();
					}else if(0 == jsonObject.getString("status").compareTo("7")){
						Toast.makeText(context, "服务器繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
						GetTokenByHttp.getInstance(context).updateToken();
					}else{
						Toast.makeText(context, "服务器繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Chooses the target screen from the stored logout flag. If it is true, the login screen opens
	 * instead of this one.
	 */
	public static void actionStart (Context context) {
		if (AccountUtil.getLastUserLogoutStaus()) {
			context.startActivity(new Intent(context, LoginRegistActivity.class));
		} else {
			context.startActivity(new Intent(context, PersonalDataSetting.class));
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and context assigned before initView, because initView looks up views
		// and the handler's toasts use context.
		setContentView(R.layout.activity_personal_data_setting);
		context = this;
		initView();
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregister in onDestroy. Leaving it out would keep this
		// activity referenced by the bus after it closes.
		EventBus.getDefault().register(this);
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	private void initView() {
		progressDialog = new ProgressDialog(this);
		head = (ImageView) findViewById(R.id.head);
		sex = (TextView) findViewById(R.id.sex);
	}

	public void back(View v) {
		finish();
	}
	/**
	 * 绑定第三方
	 * @param v
	 */
	public void boundThird(View v) {
		if (AccountUtil.getLastUserLogoutStaus()) {
			startActivity(new Intent(context, LoginRegistActivity.class));
		} else {
			startActivity(new Intent(context, BundMoreAccountActivity.class));
		}
	}
	/**
	 * 性别设置
	 * @param v
	 */
	public void sexSetting(View v) {
		SexSettingActivity.actionStart(this);
	}

	/**
	 * 自我介绍设置
	 * @param v
	 */
	public void introduceSetting(View v) {
		IntroduceActivity.actionStart(this);
	}
	
	public void toReNamePrase (View v) {
		if (AccountUtil.getLastUserLogoutStaus()) {
			startActivity(new Intent(context, LoginRegistActivity.class));
		} else {
			startActivity(new Intent(context, ResetNameActivity.class));
		}
	}
	
	public void changePass (View v) {
		if (AccountUtil.getLastUserLogoutStaus()) {
			startActivity(new Intent(context, LoginRegistActivity.class));
		} else {
			TotalSetPassActivity.actionStart(context);
		} 
	}
	/**
	 * 实名认证
	 * @param v
	 */
	public void realNameAuth(View v) {
		UserAuthentiActivity.actionStart(this);
	}

	@Override
	protected void onResume() {
		// Name and avatar are re-read on every resume, so changes made on the rename or photo
		// screens show when the user returns.
		String nick  = AccountUtil.getName();
		String head = AccountUtil.getHeadUrl();
		((TextView)findViewById(R.id.name)).setText(nick);
		ImageLoaderHelper.displayRoundImages(head, this.head);
		
		// Fetches the user by id and maps the numeric sex. -1 shows "not set", 0 female, 1 male,
		// and any other value also shows male.
		new GetSuperBeanTask((Activity)context, GetSuperBeanTask.KeyType.ID, AccountUtil.getId(), new GetSuperBeanTask.GetSuperBeanCk(){
			@Override
			public void onGot(SuperUserBean superUserBean) {
				int sexInteger = superUserBean.getUser().getUserSex();
				Log.i("Tag", "sexInteger = " + sexInteger);
				switch(sexInteger){
				case -1:
					sex.setText("未设置");
					break;
				case 0:
					sex.setText("女性");
					break;
				case 1:
					sex.setText("男性");
					break;
				default:
					sex.setText("男性");
					break;
				}
			}
		}).excute();

		super.onResume();
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		MobileClickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * The picker result comes back in onActivityResult under the TO_SELECT_PHOTO request code.
	 */
	public void updateHead (View v) {
		if (AccountUtil.getLastUserLogoutStaus()) {
			startActivity(new Intent(context, LoginRegistActivity.class));
		} else {
			//从照片墙选择
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if(requestCode == TO_SELECT_PHOTO){
				// The selected path is kept in picPath, which multiUploadHead later reads on the
				// background thread. A missing path shows an error toast and nothing is uploaded.
				picPath = data.getStringExtra("photo_path");
				if(picPath != null){
					handler.sendEmptyMessage(TO_UPLOAD_FILE);
				}else{
					Toast.makeText(this, "上传的文件路径出错", Toast.LENGTH_LONG).show();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The progress dialog is shown here on the main thread. The network work runs on the executor,
	 * because a blocking HTTP call is not allowed on Android's main thread.
	 */
	private void toUploadFile() {
		progressDialog.setMessage("正在上传文件...");
		progressDialog.show();
		final Map<String, String> params = new HashMap<String, String>();
		ExecutorManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				
				// Keeps only the second space-separated piece of the stored token. A token with no
				// space would make index 1 throw.
				String token = GetTokenByHttp.getInstance(context).getToken().split(" ")[1];
				params.put("token", token);
				
				String id = AccountUtil.getId();
				
				params.put("userId", id);
				// 上传头像url
				String urlT = "https://server.example:30555/yfgp/user/updateHeadImag.do";

				String json = "";
				try {
					json = multiUploadHead(urlT, params);

					// The JSON string, or null, travels in msg.obj so that the handler can tell a
					// failed request from a server reply.
					Message msg = Message.obtain();

					msg.obj = json;
					msg.what = UPLOAD_FILE_DONE;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			};
		});

	}

	/**
	 * Builds a multipart POST from the non-blank string parameters plus the compressed image, and
	 * returns the response body only for HTTP 200. In every other case it returns null. Parameters
	 * with null or whitespace-only values are left out of the request.
	 */
	public String multiUploadHead(String url, Map<String, String> param) throws UnsupportedEncodingException {
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(url);

		MultipartEntity multipartEntity = new MultipartEntity();

		if (param != null && !param.isEmpty()) {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				if (entry.getValue() != null && entry.getValue().trim().length() > 0) {
					multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
				}
			}
		}
		// If compression yields nothing, the method returns null before any request is made.
		ByteArrayOutputStream photoBao = ImageCompression.getImage(picPath);
		if (photoBao == null) {
			return null;
		}
		// The bytes are copied out by toByteArray before the stream is closed, so closing it does
		// not affect the part. The server receives them as field "file" named "android.jpg".
		ByteArrayBody arrayBody = new ByteArrayBody(photoBao.toByteArray(), "android.jpg");
		multipartEntity.addPart("file", arrayBody);
		if (photoBao != null) {
			try {
				photoBao.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		httpPost.setEntity(multipartEntity);

		HttpResponse response;
		try {
			response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally releases the client whether the
			// request succeeds, fails or returns early.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}
	/**
	 * EventBus calls this on the main thread. A ResetPassDown event closes this screen after the
	 * password reset flow finishes.
	 */
	public void onEventMainThread(SimpleEventBean event) {
		if(event == SimpleEventBean.ResetPassDown) {
			finish();
		}
	}
}
