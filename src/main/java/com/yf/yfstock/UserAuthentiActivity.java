/*
 * Drives identity verification. On creation it asks the server for the user's verification status
 * on a background executor, then on the UI thread inflates either a status-message stub or the
 * verification form stub. In the form, each of the two ID photos is chosen in a separate picker
 * activity and its path is stored in a field. A handler message then starts a multipart upload on
 * the executor, and the upload's response comes back to the same handler. Successful uploads set
 * the flags that the final submit checks before it posts the name and ID number through an
 * AsyncTask. Each server reply is JSON whose numeric status selects a toast, a flag change or a
 * token refresh.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yf.yfstock.friends.ImageCompression;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;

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

public class UserAuthentiActivity extends Activity {
	
	/**
	 * Sends the user to the login screen when the stored last-user logout status is true, so this
	 * screen opens only when that flag is false.
	 */
	public static void actionStart(Context c){
		if(AccountUtil.getLastUserLogoutStaus()){
			LoginRegistActivity.actionStart(c);
		}else{
			c.startActivity(new Intent(c,UserAuthentiActivity.class));
		}
	}
	
	/**
	 * Local file paths returned by the picker. They are set in onActivityResult and read later on
	 * the executor thread by multiUploadHead to choose which image to compress.
	 */
	String cardPath,cardInHandPath;
	/**
	 * Request codes for startActivityForResult; submitCardInHand and submitCard use
	 * TO_SELECT_CARDINHAND and TO_SELECT_CARD, which onActivityResult matches.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	public static final int TO_SELECT_CARDONLY = 4;
	public static final int TO_SELECT_CARDINHAND = 5;
	public static final int TO_SELECT_CARD = 12;
	/**
	 * Handler what-codes: the TO_UPLOAD values start an upload, and the DONE values carry the
	 * server's response string, or null, in msg.obj.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	protected static final int TO_UPLOAD_CARDINHAND = 6;
	protected static final int UPLOAD_CARDINHAND_DONE = 10;
	protected static final int TO_UPLOAD_CARD = 7;
	protected static final int UPLOAD_CARD_DONE = 9;
	private ImageView cardInHand,card;
	private EditText cardNumText,NameText;
	/**
	 * The two upload flags are set only by the handler after a status-0 upload reply, and they
	 * gate submitLast; nameSucc and cardNumSucc are set only when the final submit returns status
	 * 0.
	 */
	public boolean cardSucc = false,cardInHandSucc = false,nameSucc=false,cardNumSucc=false;
	TextView auth_info_text,goAuthAgain;
	Button submitCardInHand,submitCard,submitLast;
	String TAG = "UserAuthentiActivity";
	private ProgressDialog progressDialog;
	private Activity context;
	ProgressBar progress_bar_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_authenti);
		progressDialog = new ProgressDialog(this);
		context = this;
		
		// The spinner stays visible until the status request ends, whatever its outcome.
		progress_bar_right = (ProgressBar) findViewById(R.id.progress_bar_right);
		
		super.onCreate(savedInstanceState);
		// The status request is asynchronous, so the stub to inflate is chosen later on the UI
		// thread.
		doJudeShowView();
	}
	
	/**
	 * Posts userId and token, then reads data.status: any value other than 1, 2 or 3 (for example
	 * 0) opens the form, and 3 also reveals the retry link. Every view change goes through
	 * runOnUiThread because this body runs on an executor thread.
	 */
	private void doJudeShowView() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("token", PublicMethod.getCurrentTokenBySpace(context));
		
		ExecutorManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String json = HttpChatUtil.sendPost("https://api.example:30555/yfgp/future/getidentity.do", params);
				Log.e("json", String.valueOf(json));
				// An empty reply, or the literal "TimeOut" string from sendPost, counts as a
				// server failure; only the error toast appears and no stub is inflated.
				if(!TextUtils.isEmpty(json) && !json.equals("TimeOut")){
					try {
						JSONObject root = new JSONObject(json);
						JSONObject data = root.getJSONObject("data");
						final int status = data.getInt("status");
						switch (status) {
						case 1://审核中
							runOnUiThread( new Runnable() {
								
								@Override
								public void run() {
									initViewInfoBody("审核中，请耐心等待");
								}
							});
							break;
						case 2://审核通过
							runOnUiThread( new Runnable() {
								
								@Override
								public void run() {
									initViewInfoBody("您的资料已经审核通过");
								}
							});
							break;
						case 3://审核不通过
							runOnUiThread( new Runnable() {
								
								@Override
								public void run() {
									initViewInfoBody("抱歉，审核未通过");
									goAuthAgain.setVisibility(View.VISIBLE);
								}
							});
							break;
						default:
							runOnUiThread( new Runnable() {
								@Override
								public void run() {
									initViewAtuhBody();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showStatusError();
					}
				} else {
					showStatusError();
				}
				// Runs after both the success branches and the error branches, so the spinner is
				// hidden once the request finishes.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progress_bar_right.setVisibility(View.GONE);
					}
				});
			}
		});
	}
	
	/**
	 * Takes a View so it can serve as a click handler; it inflates the verification form so the
	 * user can upload again.
	 */
	public void goAuthAgain(View v){
		initViewAtuhBody();
	}

	private void showStatusError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "抱歉，服务器正在抢修中", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A ViewStub removes itself from the hierarchy once inflated, so a second call finds null and
	 * only looks the form views up again instead of inflating twice.
	 */
	private void initViewAtuhBody() {
		ViewStub stub = (ViewStub) findViewById(R.id.view_stub_auth_body);
		if (stub != null) {
			stub.inflate();
		}
		
		cardInHand = (ImageView) findViewById(R.id.cradInHand);
		card = (ImageView) findViewById(R.id.card);
		cardNumText = (EditText) findViewById(R.id.cardNum);
		NameText = (EditText) findViewById(R.id.name);
		
		submitCardInHand = (Button) findViewById(R.id.submitCardInHand);
		submitCard = (Button) findViewById(R.id.submitCard);
		submitLast = (Button) findViewById(R.id.submitLast);
	}

	/**
	 * This stub is not null-checked, so it must be inflated at most once per activity instance;
	 * doJudeShowView calls this method once per status reply.
	 */
	private void initViewInfoBody(String info) {
		ViewStub stub = (ViewStub) findViewById(R.id.view_stub_auth_text);
		stub.inflate();
		auth_info_text = (TextView) findViewById(R.id.auth_info_body);
		auth_info_text.setText(info);
		goAuthAgain = (TextView) findViewById(R.id.goAuthAgain);
	}
	
	public void back(View v) {
		finish();
	}

	// 提交按钮
	public void submitLast(View v) {
		// Both photo uploads must have succeeded. The hand-held photo is checked first, so with
		// neither uploaded only the first toast appears.
		if (!cardInHandSucc) {
			Toast.makeText(context, "请先上传手持身份证照", Toast.LENGTH_SHORT).show();
		} else if (!cardSucc) {
			Toast.makeText(context, "请先上传身份证照", Toast.LENGTH_SHORT).show();
		} else {
			
			final Map<String, String> params = new HashMap<String, String>();
			
			String cardNum = cardNumText.getText().toString();
			String name = NameText.getText().toString();
			
			// Keeps the second space-separated part of the stored token, e.g. "x y" gives "y"; a
			// token with no space makes index 1 throw.
			String token = GetTokenByHttp.getInstance(context).getToken().split(" ")[1];

			params.put("token", token);

			String id = AccountUtil.getId();
			params.put("userId", id);

			// Name and ID number are posted exactly as typed, possibly empty.
			params.put("userName", name);
			params.put("userIdentity", cardNum);
			
			// doInBackground sends the request off the UI thread, and onPostExecute handles the
			// reply on the UI thread, so it can change views directly.
			new AsyncTask<Void, Void, String>(){
				
				@Override
				protected String doInBackground(Void... param) {
					String url = "https://api.example:30555/yfgp/future/setidentity.do";
					return HttpChatUtil.sendPost(url,params);
				}
				
				@Override
				protected void onPostExecute(String result) {
					// A null or "TimeOut" result means there is no usable reply; only the toast is
					// shown and no state changes.
					if(result == null || result.equals("TimeOut")){
						Toast.makeText(UserAuthentiActivity.this.context, "抱歉，服务器正在抢修中", Toast.LENGTH_SHORT).show();
						return;
					}
					
					try {
						JSONObject json = new JSONObject(result);
						// Here status is read at the top level, unlike the status query, which
						// reads it from data.
						int status = json.getInt("status");
						switch (status) {
						case 4:
							Toast.makeText(UserAuthentiActivity.this.context, "抱歉，服务器开小差了", Toast.LENGTH_SHORT).show();
							break;
						case 0:
							nameSucc=true;
							cardNumSucc=true;
							Toast.makeText(UserAuthentiActivity.this.context, "您的资料我们已经收到，我司将尽快审批并反馈", Toast.LENGTH_SHORT).show();
							// After an accepted submission all three buttons are disabled, so
							// neither a repeat submit nor a new upload can start from them.
							submitCardInHand.setEnabled(false);
							submitCard.setEnabled(false);
							submitLast.setEnabled(false);
							break;
						case -4:
							Toast.makeText(UserAuthentiActivity.this.context, "抱歉，服务器开小差了", Toast.LENGTH_SHORT).show();
							// Same toast as status 4, but this case also asks GetTokenByHttp to
							// update the token.
							GetTokenByHttp.getInstance(UserAuthentiActivity.this.context).updateToken();
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						// Malformed JSON is only logged, with no toast.
						e.printStackTrace();
					}
					super.onPostExecute(result);
				}
				
			}.execute();
		}
	}



	// 提交按钮
	public void submitCardInHand(View v) {
		// onActivityResult reads the chosen file's path from the result's photo_path extra under
		// this request code.
		Intent intent = new Intent(this,SelectPicWithoutClipActivity.class);
		startActivityForResult(intent, TO_SELECT_CARDINHAND);
	}
	
	public void submitCard(View v) {
		Intent intent = new Intent(this,SelectPicWithoutClipActivity.class);
		startActivityForResult(intent, TO_SELECT_CARD);
	}
		
	
	// 选择图片后的返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled picker leaves the stored paths and
		// flags unchanged.
		if(resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_CARDINHAND) {
			// The path is kept in a field because multiUploadHead reads it later on the executor
			// thread.
			cardInHandPath = data.getStringExtra("photo_path");
			if(cardInHandPath != null){
				handler.sendEmptyMessage(TO_UPLOAD_CARDINHAND);
			}else{
				Toast.makeText(UserAuthentiActivity.this, "上传的文件路径出错", Toast.LENGTH_LONG).show();
			}
		}
		
		if(resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_CARD) {
			cardPath = data.getStringExtra("photo_path");
			if(cardPath != null){
				handler.sendEmptyMessage(TO_UPLOAD_CARD);
			}else{
				Toast.makeText(UserAuthentiActivity.this, "上传的文件路径出错", Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; the upload worker posts its result here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Start requests arrive from onActivityResult; toUploadFile then shows the progress
			// dialog on the main thread before handing the work to the executor.
			case TO_UPLOAD_CARDINHAND:
				toUploadFile(TO_UPLOAD_CARDINHAND);
				break;
			case TO_UPLOAD_CARD:
				toUploadFile(TO_UPLOAD_CARD);
				break;
			case UPLOAD_CARDINHAND_DONE:
				progressDialog.dismiss();
				// A null result means multiUploadHead produced no body: no image, a non-200 status
				// or an I/O error.
				if(msg.obj == null){
					Toast.makeText(UserAuthentiActivity.this.context, "服务器繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String cardInHandJson = msg.obj.toString();
				
				try {
					JSONObject js = new JSONObject(cardInHandJson);
					int status = js.getInt("status");
					// Status 0 marks the hand-held photo as done and shows the server's compressed
					// copy in its ImageView; 7 requests a token update; other values are ignored.
					switch (status) {
					case 0:
						cardInHandSucc = true;
						String cardInHandUrl = js.getJSONObject("data").getString("compressImage");
						ImageLoaderHelper.displayImages(cardInHandUrl, cardInHand);
						break;
					case 4:
						Toast.makeText(UserAuthentiActivity.this.context, "服务器繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
						break;
					case 7:
						GetTokenByHttp.getInstance(UserAuthentiActivity.this.context).updateToken();
					default:
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 无 break，继续执行下一分支
			case UPLOAD_FILE_DONE:
				progressDialog.dismiss();
				
				String json = msg.obj.toString();
				if(json == null){
					Toast.makeText(UserAuthentiActivity.this.context, "服务器繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject js = new JSONObject(json);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			// Mirrors the hand-held case for the ID-card photo, with a different null-result
			// toast, and with -4 rather than 7 triggering the token update.
			case UPLOAD_CARD_DONE:
				progressDialog.dismiss();
		
				if(msg.obj == null){
					Toast.makeText(UserAuthentiActivity.this.context, "网络繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String cardJson = msg.obj.toString();
				
				try {
					JSONObject js = new JSONObject(cardJson);
					int status = js.getInt("status");
					
					switch (status) {
					case 0:
						cardSucc = true;
						String cardInHandUrl = js.getJSONObject("data").getString("compressImage");
						ImageLoaderHelper.displayImages(cardInHandUrl, card);
						break;
					case 4:
						Toast.makeText(UserAuthentiActivity.this.context, "服务器繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
						break;
					case -4:
						GetTokenByHttp.getInstance(UserAuthentiActivity.this.context).updateToken();
					default:
						break;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 身份证上传
	 * 
	 * @param upLoadOption
	 */
	private void toUploadFile(final int upLoadOption) {
		// The dialog is shown on the caller's thread and dismissed by the handler when the
		// matching DONE message arrives.
		progressDialog.setMessage("正在上传文件...");
		progressDialog.show();

		final Map<String, String> params = new HashMap<String, String>();
		ExecutorManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				
				// Same token rule as in submitLast: the part after the first space is sent, and a
				// token without a space throws here on the executor thread.
				String token = GetTokenByHttp.getInstance(context).getToken().split(" ")[1];
				
				params.put("token", token);
				
				String id = AccountUtil.getId();
				params.put("userId", id);
				
				// For example, upLoadOption 6 (TO_UPLOAD_CARDINHAND) sends pictureType "3", and
				// the reply is posted below with what 10 (UPLOAD_CARDINHAND_DONE).
				if(upLoadOption == TO_UPLOAD_CARDINHAND){
					params.put("pictureType", "3");
				}
				if(upLoadOption == TO_UPLOAD_CARD){
					params.put("pictureType", "4");
				}
				String urlT = "https://api.example:30555/yfgp/future/uploadimage.do";
				
				try {
					String json = multiUploadHead(urlT, params,upLoadOption);
					Message msg = Message.obtain();
					msg.obj = json;
					if(upLoadOption==TO_UPLOAD_CARD){
						msg.what = UPLOAD_CARD_DONE;
					}
					
					if(upLoadOption==TO_UPLOAD_CARDINHAND){
						msg.what = UPLOAD_CARDINHAND_DONE;
					}
					
					// The message moves the result, possibly null, back to the main-thread
					// handler.
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 上传身份证照片
	 * @param url 服务器的地址
	 * @param param 请求参数
	 * @throws UnsupportedEncodingException
	 */
	public String multiUploadHead(final String url,
			Map<String, String> param,int upLoadOption) throws UnsupportedEncodingException {// 模拟表单
		// Each call builds its own client and sends a multipart POST made of the non-blank params
		// plus the compressed photo. The body is returned only for HTTP 200; no image, another
		// status or an I/O error returns null, which the handler turns into a busy toast.
		HttpClient httpClient = new DefaultHttpClient();// 创建一个客户端
		HttpPost httpPost = new HttpPost(url);// 创建post请求
		MultipartEntity multipartEntity = new MultipartEntity();// 创建MultipartEntity
		if (param != null && !param.isEmpty()) {// 判断是否有参数上传，这里判断也是尽量不上传空参数
			for (Map.Entry<String, String> entry : param.entrySet()) {
				if ((entry.getValue() != null)// 判断Value是否为空
						&& entry.getValue().trim().length() > 0) {
					multipartEntity.addPart(
							entry.getKey(),
							new StringBody(entry.getValue(), Charset
									.forName("UTF-8"))); // 传参数
				}
			}
		}
		ByteArrayOutputStream photoBao;
		// Any option other than the hand-held one uses the card path.
		if(upLoadOption==TO_UPLOAD_CARDINHAND){
			photoBao = ImageCompression.getImage(cardInHandPath);
		}else{
			photoBao = ImageCompression.getImage(cardPath);
		}
		
		// When ImageCompression returns no image, the method returns null before any request is
		// made.
		if (photoBao == null) {
			return null;
		}
		// The bytes are copied into the part before the stream is closed, so closing it does not
		// affect the upload.
		ByteArrayBody arrayBody = new ByteArrayBody(photoBao.toByteArray(),"android.jpg");
		multipartEntity.addPart("file", arrayBody);
		if (photoBao != null) {
			try {
				photoBao.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		httpPost.setEntity(multipartEntity);
		try {
			HttpResponse response = httpClient.execute(httpPost);// 执行请求，获取response
			// Only status 200 yields the body; any other code falls through to return null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 判断是否请求成功，如果是
				return EntityUtils.toString(response.getEntity());// 获取返回的字符串
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, releasing the connections of the client created for
			// this call.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	public void toAuthDeal(View v){
		DealActivity.actionStart(context, 2);
	}
}
