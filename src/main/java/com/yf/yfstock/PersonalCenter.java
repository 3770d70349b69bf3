/*
 * Activity for the signed-in user's profile center: a pull-to-zoom header with avatar, fan and
 * attention counts, membership badge and level, plus click handlers that open other screens, most
 * of them only when the user is logged in. Changing the avatar runs updateHead → onActivityResult
 * (stores picPath) → handler TO_UPLOAD_FILE → toUploadFile on an executor thread → multiUploadHead
 * → handler UPLOAD_FILE_DONE or UPLOAD_FAIL back on the main thread. There the JSON reply updates
 * the shown image and the stored URL, and notifies contacts and the moments feed. onResume
 * refreshes the profile asynchronously into mySuperUserBean, which the upload handler then edits
 * and caches. EventBus registration spans onCreate to onDestroy so a ClosePc event can close the
 * screen.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.SettingsActivity;
import com.easemob.chatuidemo.domain.User;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.asynctask.UpdateSingleSuperUserTask;
import com.yf.yfstock.bean.MembershipBean;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.friends.ImageCompression;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.GetGroupMap;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.UpdateUtils;
import com.yf.yfstock.view.DialogView;
import com.yf.yfstock.view.pulltozoomview.PullToZoomScrollViewEx;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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

public class PersonalCenter extends Activity {

	private LinearLayout nameHeadBox;
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
	/**
	 * Request code passed by updateHead to startActivityForResult and matched again in
	 * onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * Null until a photo is chosen; written on the main thread in onActivityResult and read on the
	 * worker thread by multiUploadHead.
	 */
	private String picPath = null;
	private static final String TAG = "uploadImage";
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	/**
	 * Request code for the settings screen; onActivityResult has no case for it, so that result
	 * reaches only the default branch.
	 */
	private static final int SEETING_REQUEST = 6;
	private static final int UPLOAD_FAIL = 7;
	/**
	 * Created in onCreate; toUploadFile shows it, and the UPLOAD_FILE_DONE and UPLOAD_FAIL
	 * messages dismiss it.
	 */
	private ProgressDialog progressDialog;
	ImageView head;
	ImageView btn_head;

	ImageView zoom;
	TextView myAttentText;
	TextView myFanText;
	TextView userNameText;
	TextView updateText;
	TextView vipLevelText;
	TextView investType;
	ImageView sex;
	/**
	 * Only read in onBackPressed: while it is showing, Back closes it instead of leaving the
	 * screen.
	 */
	DialogView av;
	public static void actionStart(Context context){
		Intent intent = new Intent(context,PersonalCenter.class);
		context.startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_FILE_DONE:
				progressDialog.dismiss();
				// The response body from multiUploadHead; toUploadFile sends UPLOAD_FILE_DONE only
				// when that body is non-null.
				String res = msg.obj.toString();
				if (res == null) {
					Toast.makeText(PersonalCenter.this, "服务器繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
					return;
				} else {
					try {
						JSONObject js = new JSONObject(res);
						// compareTo returning 0 means the status string equals "0", the success
						// case; the new URL is read from data.headImage.
						if (js.getString("status").compareTo("0") == 0) {
							ImageLoaderHelper.displayRoundImages(js.getJSONObject("data").getString("headImage"), PersonalCenter.this.head,
									zoom, PersonalCenter.this);
							// Stored so the next onResume, which reads AccountUtil.getHeadUrl,
							// shows the new avatar.
							AccountUtil.setHeadUrl(js.getJSONObject("data").getString("headImage"));
							
							// Set by the onResume task callback; if that task has not returned yet
							// it is null and the group cache keeps its old entry.
							if (mySuperUserBean != null) {
								mySuperUserBean.getUser().setHeadImage(js.getJSONObject("data").getString("headImage"));
							}
							
							if (mySuperUserBean != null) {
								GetGroupMap.getInstance().putSuperUserToCash(mySuperUserBean);
							}
							PersonalCenter.notifyFriend();
							notifyRefreshMomentsAvatar();
						} else if (js.getString("status").compareTo("7") == 0) {
							Toast.makeText(PersonalCenter.this, "服务器繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
							GetTokenByHttp.getInstance(PersonalCenter.this).updateToken();
						} else {
							Toast.makeText(PersonalCenter.this, "服务器繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(PersonalCenter.this, "服务器繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case UPLOAD_FAIL:
				progressDialog.dismiss();
				Toast.makeText(PersonalCenter.this, "服务器繁忙，稍后尝试", Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_to_zoom_scroll_view);
		// Must run before the lookups below, which search the view hierarchy this call attaches to
		// the scroll view.
		loadViewForCode();
		head = (ImageView) findViewById(R.id.iv_user_head);
		btn_head = (ImageView) findViewById(R.id.btn_head);

		progressDialog = new ProgressDialog(this);
		login_btn = (RelativeLayout) findViewById(R.id.login_btn);

		nameHeadBox = (LinearLayout) findViewById(R.id.name_head_box);
		myFanText = (TextView) findViewById(R.id.my_fan);
		myAttentText = (TextView) findViewById(R.id.my_attention);
		updateText = (TextView) findViewById(R.id.updateText);
		zoom = (ImageView) findViewById(R.id.iv_zoom);

		vipLevelText = (TextView) findViewById(R.id.vipLevel);
		
		investType = (TextView) findViewById(R.id.investType);
		
		sex = (ImageView) findViewById(R.id.sex);
		
		v_Vip = (ImageView) findViewById(R.id.v_Vip);
		// Paired with unregister in onDestroy; events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
	
		// Runs once per creation, so a version check result appears only when the screen is
		// reopened.
		setUpdateText();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	private RelativeLayout login_btn;

	/**
	 * Logged-out state shows the login button and hides the name/head box; the other state does
	 * the reverse. Called from each onResume, so returning from login updates it.
	 */
	private void setViewVisibility() {
		if (AccountUtil.getLastUserLogoutStaus()) {
			login_btn.setVisibility(View.VISIBLE);
			nameHeadBox.setVisibility(View.GONE);
		} else {
			login_btn.setVisibility(View.GONE);
			nameHeadBox.setVisibility(View.VISIBLE);
		}

	}

	public void showPerBack(View view){
		onBackPressed();
	}

	public void mFocusView(View v) {
		if (AccountUtil.getLastUserLogoutStaus()) {
			Intent intent = new Intent(this, LoginRegistActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, FansActivity.class);
			intent.putExtra("gid", 1166);
			startActivity(intent);
		}
	}


	public void login(View v) {
		Intent intent = new Intent(this, LoginRegistActivity.class);
		startActivity(intent);
	}

	/**
	 * Logged-out users are sent to login; otherwise the picker's result comes back through
	 * onActivityResult with TO_SELECT_PHOTO.
	 */
	public void updateHead(View v) {
		if (AccountUtil.getLastUserLogoutStaus()) {
			Intent intent = new Intent(this, LoginRegistActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
		}
	}

	/**
	 * The outer switch on resultCode means a cancelled picker is ignored; only RESULT_OK with
	 * TO_SELECT_PHOTO reads the path.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case TO_SELECT_PHOTO:
				picPath = data.getStringExtra("photo_path");
				Log.i(TAG, "最终选择的图片=" + picPath);
				if (picPath != null) {
					// Routed through the handler instead of calling toUploadFile directly, so the
					// dialog and upload start from the message queue.
					handler.sendEmptyMessage(TO_UPLOAD_FILE);

				} else {
					Toast.makeText(this, "上传的文件路径出错", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the progress dialog on the main thread, then does token lookup and the blocking upload
	 * on the ExecutorManager thread.
	 */
	private void toUploadFile() {
		progressDialog.setMessage("正在上传文件...");
		progressDialog.show();
		final Map<String, String> params = new HashMap<String, String>();
		ExecutorManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Keeps only the second space-separated word of the stored token, e.g. "type
				// value" gives "value"; the string must contain a space or indexing [1] throws on
				// this thread.
				String token = GetTokenByHttp.getInstance(PersonalCenter.this).getToken().split(" ")[1];

				params.put("token", token);
				String id = AccountUtil.getId();
				params.put("userId", id);

				String urlT = "https://api.example:30555/yfgp/user/updateHeadImag.do";
				String resString = null;
				try {
					// Only a non-null body is forwarded as UPLOAD_FILE_DONE; a null from a failed
					// compression or non-200 reply becomes UPLOAD_FAIL.
					resString = multiUploadHead(urlT, params);
					if (resString != null) {
						Message msg = new Message();
						msg.obj = resString;
						msg.what = UPLOAD_FILE_DONE;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(UPLOAD_FAIL);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});

	}

	public void changeBackGround(View v) {
	}

	public void about(View v) {
		Intent intent = new Intent(this, About.class);
		startActivity(intent);
	}

	public void back(View v) {
		this.finish();
	}

	public void setting(View v) {
		startActivityForResult(new Intent(this, SettingsActivity.class), SEETING_REQUEST);

	}

	/**
	 * Blocking; call it off the main thread. Builds a multipart POST of UTF-8 text parts from
	 * param plus the compressed picPath image as part "file", and returns the body only on HTTP
	 * 200, otherwise null.
	 */
	public String multiUploadHead(String url, Map<String, String> param) throws UnsupportedEncodingException {
		String result = null;
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				MultipartEntity reqEntity = new MultipartEntity();

				if (param != null && !param.isEmpty()) {

					for (Map.Entry<String, String> entry : param.entrySet()) {

						// Null or whitespace-only values are skipped, so an empty token or userId
						// is left out of the request rather than sent blank.
						if (entry.getValue() != null && (entry.getValue().trim().length() > 0)) {

							StringBody sb = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
							reqEntity.addPart(entry.getKey(), sb);
						}
					}
				}
				ByteArrayOutputStream photoBao = ImageCompression.getImage(picPath);
				// A failed compression returns before any network call, which toUploadFile reports
				// as UPLOAD_FAIL.
				if (photoBao == null) {
					return null;
				}

				// toByteArray copies the bytes, so closing the stream below leaves the request
				// body intact.
				ByteArrayBody facePicBody = new ByteArrayBody(photoBao.toByteArray(), "android.jpg");
				reqEntity.addPart("file", facePicBody);
		
				if (photoBao != null) {
					try {
						photoBao.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		
		
				httpPost.setEntity(reqEntity);
				HttpResponse response;
				try {
					response = httpClient.execute(httpPost);
					// Any other status leaves result null; exceptions are logged and also give
					// null.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
		
						result = EntityUtils.toString(response.getEntity());
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The client is created per call, so its connection manager is shut down each
					// time, success or failure.
					httpClient.getConnectionManager().shutdown();
				}

				return result;

	}
	/**
	 * Broadcasts the "data_refresh_avatar" action to any receiver registered for it so the moments
	 * views can reload the avatar.
	 */
	private void notifyRefreshMomentsAvatar(){
		Intent intent = new Intent("data_refresh_avatar");
		sendBroadcast(intent);
	}
	/**
	 * Builds one CMD message carrying the "Refresh_Contact_List" action and sends it to each
	 * contact key in the chat helper's contact list. The callbacks are empty, so send errors are
	 * silent.
	 */
	public static void notifyFriend(){
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

		String action = "Refresh_Contact_List";
		CmdMessageBody cmdBody = new CmdMessageBody(action);
		Map<String, User> users = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
		Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, User> entry = iterator.next();
			// Skips these four fixed keys, so the command goes only to the remaining keys of the
			// map.
			if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")
					&& !entry.getKey().equals("item_chatroom") && !entry.getKey().equals("item_robots")) {
				// The same message object is reused for every contact: the receiver is overwritten
				// and addBody is called again on each pass.
				cmdMsg.setReceipt(entry.getKey());
				cmdMsg.addBody(cmdBody);
				cmdMsg.setAttribute("a", "a");

				EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {

					@Override
					public void onProgress(int arg0, String arg1) {
					}

					@Override
					public void onError(int arg0, String arg1) {
					}

					@Override
					public void onSuccess() {

					}
				});
			}
		}

	}
	
	@Override
	protected void onResume() {
		// Page and session analytics start here and are closed in onPause.
		MobclickAgent.onPageStart("个人中心页面");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
		setViewVisibility();
		String userName = AccountUtil.getName();
		String headUrl = AccountUtil.getHeadUrl();
		// Shows the locally stored name and avatar at once, before the network refresh below
		// returns.
		ImageLoaderHelper.displayRoundImages(headUrl,head, zoom,this);

		((TextView)findViewById(R.id.name_text)).setText(userName);
		// The callback stores the fetched bean in mySuperUserBean, which the upload handler later
		// edits; a null bean leaves all views unchanged.
		new UpdateSingleSuperUserTask(0, AccountUtil.getId(), new GetSuperBeanTask.GetSuperBeanCk() {

			@Override
			public void onGot(SuperUserBean superUserBean) {
				mySuperUserBean = superUserBean;
				if (mySuperUserBean != null) {
					// judgeMemberShip reads the member's consume and expire times to choose the
					// badge and head background.
					judgeMemberShip(mySuperUserBean.getMember());
					if (!TextUtils.isEmpty(mySuperUserBean.getUser().getTzType())) {
						investType.setVisibility(View.GONE);
						investType.setText(mySuperUserBean.getUser().getTzType());
					}else{
						investType.setVisibility(View.GONE);
					}
					// getAm fills the fan count text and getMa the attention count text.
					myFanText.setText(String.valueOf(superUserBean.getAm()));
					myAttentText.setText(String.valueOf(superUserBean.getMa()));
					sex.setVisibility(View.VISIBLE);
					// 0 shows the female icon; 1 and any other value show the male icon.
					switch (superUserBean.getUser().getUserSex()) {
					case 0:
						sex.setImageResource(R.drawable.sex_female);
						break;
					case 1:
						sex.setImageResource(R.drawable.sex_male);
						break;
					default:
						sex.setImageResource(R.drawable.sex_male);
						break;
					}
					
					int currentLevel = mySuperUserBean.getUser().getUserLevel();
					// Shown with a "LV" prefix, e.g. level 3 shows "LV3".
					vipLevelText.setText("LV" + currentLevel);
				}
			}
		}).excute();
		super.onResume();
	}

	private void setUpdateText() {
		// Only a strictly newer code changes the text: newest 12 against local 10 shows the update
		// hint, while 10 against 10 keeps the layout's text.
		int newVerCode = UpdateUtils.getNewestVersionCode();
		int localVerCode = UpdateUtils.getLocalVerCode(this);
		if( newVerCode > localVerCode ){
			UpdateUtils.getNewestVersionName();
			updateText.setText("有可更新版本");
		}
	}

	SuperUserBean mySuperUserBean;

	public void myPage(View v) {
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(this);
		} else {
			OthersPCActivity.actionStart(this, AccountUtil.getId());
			
		}

	}
	public void myCollection(View view){
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(this);
		} else {
			MyCollection.actionStart(this);
		}
	}
	public void myInviteCode(View view){
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(this);
		} else {
			MyInvitationCode.actionStart(this);
		}
	}
	public void inputInviteCode(View view){
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(this);
		} else {
			InputInvitationCode.actionStart(this);
		}
		
	}
	public void subscription(View view){
		SubscriberActivity.actionStart(this, AccountUtil.getId());
	}
	public void feedBack(View view){
		// Gated on the chat login state rather than getLastUserLogoutStaus; when logged in it
		// opens a chat with ChatUtils' helpId.
		if(!AccountUtil.isLoginHX()){
			LoginRegistActivity.actionStart(this);
		}else{
			Intent intent = new Intent(this, ChatActivity.class).putExtra("userId", ChatUtils.getInstance().helpId);
			startActivity(intent);
		}
	}
	public void personalData(View view){
		PersonalDataSetting.actionStart(this);
	}
	public void myPocket(View view){
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(this);
		} else {
			MyPocketActivity.actionStart(this);
		}
	}
	public void enterSeniorMember(View view){
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(this);
		} else {
			BuyMembershipActivity.actionStart(this);
		}
	}
	public void evaluation(View view){
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(this);
		} else {
			// A stored per-user assessed flag picks the result screen; without it the user starts
			// the assessment.
			boolean isAssessed = AppSharedPreference.getInstance().getAssessed(AccountUtil.getId());
			if(isAssessed==true){
				EvaluationResult.actionStart(this);
			}else{
				AssetAllocationActivity.actionStart(this);
			}
			
		}
	}
	
	/**
	 * 加载代码中的主页面布局
	 */
	private void loadViewForCode() {
		PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
		View headView = LayoutInflater.from(this).inflate(R.layout.profile_head_view, null, false);
		View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
		View contentView = LayoutInflater.from(this).inflate(R.layout.person_layout, null, false);
		scrollView.setHeaderView(headView);
		// Full screen width and 3/8 of screen height, e.g. a 1920-pixel-high screen gives a
		// 720-pixel header.
		scrollView.setHeaderViewSize(DisPlayUtils.getScrrenWidthPixels(), DisPlayUtils.getScrrenHeightPixel() * 3 / 8);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
	}
	
	/**
	 * EventBus delivers this on the main thread; only ClosePc, compared by reference, finishes the
	 * activity.
	 */
	public void onEventMainThread(SimpleEventBean event) {
		if( event == SimpleEventBean.ClosePc ){
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		if(av != null && av.isShowing()){
			av.dimiss();
		}else{
			super.onBackPressed();
		}
	}
	public void seeFanAndAtten(View v){
		// The user id is parsed with Integer.parseInt, so a non-numeric id throws; 1 opens the
		// attention list and 0 the fan list.
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(this);
		} else {
			switch (v.getId()) {
			case R.id.myAtten_ll:
				FanAttenListActivity.actionStart(this,Integer.parseInt(AccountUtil.getId()), 1);// 关注
				break;
			case R.id.myFan_ll:
				FanAttenListActivity.actionStart(this,Integer.parseInt(AccountUtil.getId()), 0);// 粉丝
				break;
			}
		}
	};
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("个人中心页面");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
		super.onPause();
	}
	ImageView v_Vip;
	@SuppressLint("NewApi")
	private void judgeMemberShip(MembershipBean membershipBean){
		String consumeTime = membershipBean.getConsumeTime();
		String expireTime = membershipBean.getExpireTime();
		if(isSeniorMember(consumeTime,expireTime)){
			v_Vip.setVisibility(View.VISIBLE);
			head.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.vip_member_bg));
		}else{
			v_Vip.setVisibility(View.INVISIBLE);
			head.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.head_bg));
		}
	}
	/**
	 * Empty consume or expire time gives false, as do equal times; otherwise the result is whether
	 * expiry is still in the future.
	 */
	private boolean isSeniorMember(String consumeTime,String expireTime) {
		boolean result = false;
		if(TextUtils.isEmpty(consumeTime)||TextUtils.isEmpty(expireTime)){
			return result;
		}
		if(!consumeTime.equals(expireTime)){
			//截止时间大于当前时间
			result = compareTime(expireTime);
		}
		return result;
	}
	/**
	 * Parses expireTime as "yyyy-MM-dd HH:mm:ss" in the device time zone and compares it to now,
	 * e.g. an expiry one hour ahead gives true; an unparsable string gives false.
	 */
	private boolean compareTime(String expireTime) {
		boolean result = false;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = simpleDateFormat.parse(expireTime);
			long expire = date.getTime();
			long nowTime = new Date().getTime();
			if(expire>nowTime){
				//截止时间大于当前时间
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	public void realNameAuth(View v){
		UserAuthentiActivity.actionStart(this);
	}
	public void myGoldCoin(View v){
		MyGoldCoinActivity.actionStart(this);
	}
	public void myFollow(View v){
		startActivity(new Intent(this, MyFollowActivity.class));
	}
}
