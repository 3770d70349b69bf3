/*
 * Shows a profile card for another chat user, identified by the chat id in the launching intent,
 * and lets the viewer follow or unfollow, message, add as friend, block, and restrict who sees
 * whose posts. Each resume fetches the user record through an asynchronous task. When it arrives,
 * the header is filled and two server queries fetch the follow state and the post-visibility
 * value, while the local contact list and blacklist decide which action rows show. Shared fields
 * hold the follow state, the relationship code, and the pending and last-confirmed visibility
 * values. Confirmation dialogs report back through onActivityResult by request code.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherSimpleDataActivity extends Activity {

	/**
	 * Set to this activity in onCreate and used as the Context for tasks, toasts and screen
	 * launches.
	 */
	Activity context;
	/**
	 * Null until the GetSuperBeanTask callback fires. attend, forbidenBeSeen, forbidenSee and
	 * sendMessage check for null, but the server calls below dereference it directly.
	 */
	SuperUserBean superUserBean;
	/**
	 * Chat id of the viewed user, re-read from the "eId" intent extra on every resume. It is used
	 * for the contact and blacklist lookups and to clear the conversation.
	 */
	String eId;
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	
	ImageView avatar,v_tig, sex;
	TextView headBoxfanNum,levelText ,nameText;
	TextView headPersonalChoseNum;
	TextView headBoxAttenNum;
	
	TextView atten_text;
	RelativeLayout sendMsgBtn,addFriendBtn,attendBtn;
	LinearLayout forbiden_see_box,forbiden_be_seen_box,toBlackBox,clearBox;
	/**
	 * Each switch is a pair of images, and exactly one image of a pair is meant to be visible. The
	 * toggle handlers decide the current state by checking which image is visible.
	 */
	ImageView iv_switch_open_black,iv_switch_close_black,iv_switch_open_beSeen,iv_switch_close_beSeen
					,iv_switch_open_see,iv_switch_close_see;
	
	/**
	 * Codes stored in relationShip and tested in showCertainViewByRelationShip.
	 */
	final int SELF = 0;
	final int FRIEND = 1;
	final int STRANGER = -1;
	final int BLACK_FRIEND = 2;
	
	/**
	 * On an OK result for this code, onActivityResult calls AttenOperation, and the server reply
	 * sets the new follow state.
	 */
	private final int REQUESE_CODE_DEATTEND = 125;
	
	/**
	 * Starts as FRIEND and is overwritten by judgeRelationShip on each resume, and by toBlack and
	 * its failure callbacks.
	 */
	int relationShip = 1;
	
	/**
	 * Visibility value about to be sent. Value 1 adds the open see switch and value 2 adds the
	 * open be-seen switch, so 0 means both are closed and 3 means both are open.
	 */
	int readyMomentRelationShip = 0;
	/**
	 * Last value the server confirmed. Failed or rejected updates redraw the switches from it.
	 */
	int lastMomentRelationShip = 0;
	
	/**
	 * 0 means currently followed, so a tap asks to unfollow. 1 means not followed, so a tap
	 * follows directly.
	 */
	int currentAttenRelationShip = 1;
	
	/**
	 * Sends the caller to login instead when the stored account reports the last user as logged
	 * out.
	 */
	public static void actionStart(Context c ,String eId){
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(c);
		} else {
			Intent in = new Intent(c, OtherSimpleDataActivity.class);
			in.putExtra("eId", eId);
			c.startActivity(in);
		}
	}
	
	/**
	 * The layout must be set before initViews, because findViewById returns null for views not yet
	 * inflated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_other_simple_pc);
		context = this;
		initViews();
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		avatar = (ImageView) findViewById(R.id.avatar);
		v_tig = (ImageView) findViewById(R.id.v_tig);
		sex = (ImageView)findViewById(R.id.sex);
		nameText = (TextView) findViewById(R.id.nameText);
		levelText = (TextView) findViewById(R.id.level_text);
		headBoxfanNum = (TextView)findViewById(R.id.head_box_fanNum);
		headPersonalChoseNum = (TextView)findViewById(R.id.head_box_personal_chose_num);
		headBoxAttenNum = (TextView)findViewById(R.id.head_box_atten_num);
		atten_text = (TextView)findViewById(R.id.atten_text);
		
		sendMsgBtn = (RelativeLayout)findViewById(R.id.sendMsgBtn);
		addFriendBtn = (RelativeLayout)findViewById(R.id.addFriendBtn);
		attendBtn = (RelativeLayout)findViewById(R.id.attend);
		forbiden_see_box = (LinearLayout)findViewById(R.id.forbiden_see_box);
		forbiden_be_seen_box = (LinearLayout)findViewById(R.id.forbiden_be_seen_box);
		toBlackBox = (LinearLayout)findViewById(R.id.toBlackBox);
		clearBox = (LinearLayout)findViewById(R.id.clearBox);
		
		iv_switch_open_black= (ImageView)findViewById(R.id.iv_switch_open_black);
		iv_switch_close_black= (ImageView)findViewById(R.id.iv_switch_close_black);
		iv_switch_open_beSeen= (ImageView)findViewById(R.id.iv_switch_open_beSeen);
		iv_switch_close_beSeen= (ImageView)findViewById(R.id.iv_switch_close_beSeen);
		iv_switch_open_see= (ImageView)findViewById(R.id.iv_switch_open_see);
		iv_switch_close_see= (ImageView)findViewById(R.id.iv_switch_close_see);
	}

	/**
	 * The id, the profile load and the relationship check run on every resume, so changes made on
	 * other screens show up when the user returns. judgeRelationShip reads only local lists and
	 * does not wait for the load.
	 */
	@Override
	protected void onResume() {
		eId = getIntent().getStringExtra("eId");
		super.onResume();
		loadData();
		judgeRelationShip();
		// Page tracking opened here is closed in onPause.
		MobclickAgent.onPageStart("个人简介页面");
        MobclickAgent.onResume(this);
	}

	private void loadData() {
		loadDataByEaseId(eId);
	}

	private void loadDataByEaseId(String eId) {
		getSuperUserBean();
	}

	/**
	 * Both server queries in the callback read superUserBean, so they must run after the
	 * assignment. The header is drawn first, then the visibility query and the follow query are
	 * sent.
	 */
	private void getSuperUserBean() {
		new GetSuperBeanTask(context, GetSuperBeanTask.KeyType.EID, eId, new GetSuperBeanTask.GetSuperBeanCk() {
					@Override
					public void onGot(SuperUserBean bean) {
						superUserBean = bean;
						updateUI();
						getMomentRelationshipAndChangeUI();
						judgeAttenRelationShip();
					}
		}).excute();
	}

	/**
	 * Case 0 only opens a confirmation dialog, and the unfollow request follows in
	 * onActivityResult. Values other than 0 and 1 do nothing.
	 */
	public void attend(View v ){
		if (superUserBean == null) {
			Toast.makeText(context, "网络出错，请检查网络设置", Toast.LENGTH_SHORT)
					.show();
		} else {
			switch (currentAttenRelationShip) {
			case 0:
				sureDeAtteded(); // 0,deatteded,1 attend
				break;
			case 1:
				AttenOperation();
				break;
			}
		}
	}

	/**
	 * Used for both follow and unfollow; the server reply decides the result. Status 1 leaves the
	 * user unfollowed (state 1) and status 2 leaves the user followed (state 0). Other statuses,
	 * JSON errors and failures change nothing on screen.
	 */
	private void AttenOperation() {
		String url = "https://backend.example:30555/yfgp/userAttention/attendOperation.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AccountUtil.getId());
		params.put("attUserName", superUserBean.getUser().getUserName());
		HttpChatUtil.AsncPostObject(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							switch (status) {
							case 1:
								atten_text.setText("未关注");
								currentAttenRelationShip = 1;
								attendBtn.setVisibility(View.VISIBLE);
								break;
							case 2:
								currentAttenRelationShip = 0;
								atten_text.setText("已关注");
								attendBtn.setVisibility(View.VISIBLE);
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
	 * Status -1 hides the follow button, even though showCertainViewByRelationShip showed it
	 * earlier, because this reply arrives later. Status 0 marks the user as followed, and 1 offers
	 * to follow.
	 */
	private void judgeAttenRelationShip() {
		String url = "https://backend.example:30555/yfgp/userAttention/isAttented.do";
		Map<String,String> params = new HashMap<String,String>();
		String userId = AccountUtil.getId();
		params.put("userId", userId);
		params.put("attUserName", superUserBean.getUser().getUserName());
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					int status = response.getInt("status");
					switch (status) {
					case -1:
						attendBtn.setVisibility(View.GONE);
						break;
					case 0:
						atten_text.setText("已关注");
						currentAttenRelationShip = 0;
						attendBtn.setVisibility(View.VISIBLE);
						break;
					case 1:
						currentAttenRelationShip = 1;
						atten_text.setText("加关注");
						attendBtn.setVisibility(View.VISIBLE);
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
	 * Sex code 0 shows the female icon, and 1 or any other value shows the male icon. A level of 5
	 * is shown as "LV-5". The big-V badge is set to INVISIBLE rather than GONE, so its space is
	 * kept.
	 */
	protected void updateUI() {
		ImageLoaderHelper.displaySquareImagesWithCorner(
				superUserBean.getUser().getHeadImage(), avatar);
		nameText.setText(superUserBean.getUser().getUserName());
		sex.setVisibility(View.VISIBLE);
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
		levelText.setText("LV-" + superUserBean.getUser().getUserLevel());
		if (superUserBean.getUser().getUserStatus() == Constant.IS_BIG_V) {
			v_tig.setVisibility(View.VISIBLE);
		} else {
			v_tig.setVisibility(View.INVISIBLE);
		}
		headBoxfanNum.setText(superUserBean.getAm() + ""); // 我的粉丝
		headBoxAttenNum.setText(superUserBean.getMa() + ""); // 我的关注
		headPersonalChoseNum.setText(superUserBean.getMs() + ""); // 个人精选
		
	}

	public void back(View v) {
		finish();
	}

	/**
	 * The chat id is passed under the "userId" extra together with the profile bean. Nothing
	 * happens until the bean has loaded.
	 */
	public void sendMessage(View v) {
		if(superUserBean != null){
			Intent intent = new Intent(context, ChatActivity.class).putExtra(
					"userId", eId).putExtra("superUserBean", superUserBean);
			startActivity(intent);
		}
	}

	/**
	 * Needs only the chat id, so it works before the profile loads.
	 */
	public void addFriend(View v) {
		AddFriendsActivity.actionStart(context, eId);
	}

	/**
	 * Opens the full profile by the numeric user id, not by the chat id.
	 */
	public void toPC(View v) {
		if (superUserBean != null && superUserBean.getUser() != null) {
			OthersPCActivity.actionStart(context, superUserBean.getUser().getUserId() + "");
		}
	}

	/**
	 * Only RESULT_OK is handled, so cancelling either dialog leaves the state untouched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
		    switch (requestCode) {
            case REQUEST_CODE_EMPTY_HISTORY:
                // 清空会话
                EMChatManager.getInstance().clearConversation(eId);
                break;
            case REQUESE_CODE_DEATTEND:
            	AttenOperation();
            	break;
            }
		}
	}
	
	/**
	 * Records an analytics event, then asks for confirmation. The conversation is cleared only in
	 * onActivityResult.
	 */
	public void clearChatHis(View view) {
		UMUtil.onEvent(context,DemoApplication.getInstance().getApplicationContext().getString(R.string.txl_clean));
		String st5 = getResources().getString(R.string.Whether_to_empty_all_chats);
		startActivityForResult(new Intent(this, AlertDialog.class).putExtra(
				"titleIsCancel", true).putExtra("msg", st5).putExtra(
				"cancel", true), REQUEST_CODE_EMPTY_HISTORY);
	}
	
	/**
	 * The dialog result returns under REQUESE_CODE_DEATTEND.
	 */
	private void sureDeAtteded(){ // 取消关注
		String st5 = getResources().getString(R.string.sure_deattend);
		startActivityForResult(new Intent(this, AlertDialog.class).putExtra(
				"titleIsCancel", true).putExtra("msg", st5).putExtra(
				"cancel", true), REQUESE_CODE_DEATTEND);
	}
	
	/**
	 * 根据用户信息,判断自己与其好友关系,设置显示的view
	 */
	private void judgeRelationShip() {
		// This local variable holds the signed-in account's chat name and hides the field, which
		// is reached as this.eId. Equal names give SELF. A user in the contact list gives FRIEND,
		// or BLACK_FRIEND if also blacklisted. Anyone else, including a blacklisted non-contact,
		// gives STRANGER.
		String eId;
		eId = AccountUtil.getEName();
		if (eId.equals(this.eId)) {
			relationShip = SELF;
		} else if (((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList()
				.containsKey(this.eId)) {
			relationShip = FRIEND;
			if (EMContactManager.getInstance().getBlackListUsernames().contains(this.eId)) {
				relationShip = BLACK_FRIEND;
			} 
		} else {
			relationShip = STRANGER;
		}
		showCertainViewByRelationShip();
	}

	/**
	 * SELF hides every action. STRANGER shows only add-friend. FRIEND and BLACK_FRIEND show
	 * messaging, the switches and clear-history, and differ only in the block switch image.
	 */
	private void showCertainViewByRelationShip() {
		if (relationShip == SELF) {
			sendMsgBtn.setVisibility(View.GONE);
			addFriendBtn.setVisibility(View.GONE);
			toBlackBox.setVisibility(View.GONE);
			forbiden_be_seen_box.setVisibility(View.GONE);
			forbiden_see_box.setVisibility(View.GONE);
			clearBox.setVisibility(View.GONE);
		} else if (relationShip == FRIEND) {
			sendMsgBtn.setVisibility(View.VISIBLE);
			addFriendBtn.setVisibility(View.GONE);
			forbiden_be_seen_box.setVisibility(View.VISIBLE);
			forbiden_see_box.setVisibility(View.VISIBLE);
			toBlackBox.setVisibility(View.VISIBLE);
			clearBox.setVisibility(View.VISIBLE);
			iv_switch_open_black.setVisibility(View.INVISIBLE);
			iv_switch_close_black.setVisibility(View.VISIBLE);
		} else if (relationShip == STRANGER) {
			sendMsgBtn.setVisibility(View.GONE);
			addFriendBtn.setVisibility(View.VISIBLE);
			forbiden_be_seen_box.setVisibility(View.GONE);
			forbiden_see_box.setVisibility(View.GONE);
			toBlackBox.setVisibility(View.GONE);
			clearBox.setVisibility(View.GONE);
		} else if (relationShip == BLACK_FRIEND) {
			sendMsgBtn.setVisibility(View.VISIBLE);
			addFriendBtn.setVisibility(View.GONE);
			toBlackBox.setVisibility(View.VISIBLE);
			clearBox.setVisibility(View.VISIBLE);
			forbiden_be_seen_box.setVisibility(View.VISIBLE);
			forbiden_see_box.setVisibility(View.VISIBLE);
			iv_switch_open_black.setVisibility(View.VISIBLE);
			iv_switch_close_black.setVisibility(View.INVISIBLE);
		}
		// The follow button shows for everyone except SELF, but judgeAttenRelationShip may hide it
		// later.
		if (relationShip == SELF) {
			attendBtn.setVisibility(View.GONE);
		} else {
			attendBtn.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * All three header tiles open the same ShowBuildingActivity screen.
	 */
	public void onHeadBarClick(View v) {
		switch (v.getId()) {
		case R.id.personal_chose:
			ShowBuildingActivity.actionStart(context);
			break;
		case R.id.my_fan:
			ShowBuildingActivity.actionStart(context);
			break;
		case R.id.attened_me:
			ShowBuildingActivity.actionStart(context);
			break;
		}
	}
	
	/**
	 * 设置对动态的关系
	 * 0,没限制
	 * @param relationShip
	 */
	public void setToGugeRelationship(int relationShip){
		// 0 closes both switches, 1 opens only see, 2 opens only be-seen, and 3 opens both. Any
		// other value leaves the images as they are.
		switch (relationShip) {
		case 0:
			iv_switch_open_beSeen.setVisibility(View.INVISIBLE);
			iv_switch_close_beSeen.setVisibility(View.VISIBLE);
			iv_switch_open_see.setVisibility(View.INVISIBLE);
			iv_switch_close_see.setVisibility(View.VISIBLE);
			break;
		case 1:
			iv_switch_open_beSeen.setVisibility(View.INVISIBLE);
			iv_switch_close_beSeen.setVisibility(View.VISIBLE);
			iv_switch_open_see.setVisibility(View.VISIBLE);
			iv_switch_close_see.setVisibility(View.INVISIBLE);
			break;
		case 2:
			iv_switch_open_beSeen.setVisibility(View.VISIBLE);
			iv_switch_close_beSeen.setVisibility(View.INVISIBLE);
			iv_switch_open_see.setVisibility(View.INVISIBLE);
			iv_switch_close_see.setVisibility(View.VISIBLE);
			break;
		case 3:
			iv_switch_open_beSeen.setVisibility(View.VISIBLE);
			iv_switch_close_beSeen.setVisibility(View.INVISIBLE);
			iv_switch_open_see.setVisibility(View.VISIBLE);
			iv_switch_close_see.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	/**
	 * Flips the be-seen switch on screen first, then builds the new value from both switches. For
	 * example, with see open and be-seen closed, a tap opens be-seen and gives 3. A failed save
	 * rolls the switch back to lastMomentRelationShip.
	 */
	public void forbidenBeSeen(View v){
		if (superUserBean == null) {
			Toast.makeText(context, "网络出错，请检查网络设置", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (iv_switch_close_beSeen.getVisibility() == View.VISIBLE) {
				iv_switch_open_beSeen.setVisibility(View.VISIBLE);
				iv_switch_close_beSeen.setVisibility(View.INVISIBLE);
				if (iv_switch_open_see.getVisibility() == View.VISIBLE) {
					readyMomentRelationShip = 3;
				} else {
					readyMomentRelationShip = 2;
				}

			} else {
				iv_switch_open_beSeen.setVisibility(View.INVISIBLE);
				iv_switch_close_beSeen.setVisibility(View.VISIBLE);
				if (iv_switch_open_see.getVisibility() == View.VISIBLE) {
					readyMomentRelationShip = 1;
				} else {
					readyMomentRelationShip = 0;
				}
			}
			changeMomentRelationship();
		}
	}
	
	/**
	 * Mirrors forbidenBeSeen for the see switch. For example, with be-seen closed and see open, a
	 * tap closes see and gives 0.
	 */
	public void forbidenSee(View v){
		if (superUserBean == null) {
			Toast.makeText(context, "网络出错，请检查网络设置", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (iv_switch_close_see.getVisibility() == View.VISIBLE) {
				iv_switch_open_see.setVisibility(View.VISIBLE);
				iv_switch_close_see.setVisibility(View.INVISIBLE);
				if (iv_switch_open_beSeen.getVisibility() == View.VISIBLE) {
					readyMomentRelationShip = 3;
				} else {
					readyMomentRelationShip = 1;
				}

			} else {
				iv_switch_open_see.setVisibility(View.INVISIBLE);
				iv_switch_close_see.setVisibility(View.VISIBLE);
				if (iv_switch_open_beSeen.getVisibility() == View.VISIBLE) {
					readyMomentRelationShip = 2;
				} else {
					readyMomentRelationShip = 0;
				}
			}
			changeMomentRelationship();
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException if the stored account id is not numeric, and
	 * nothing here catches it. Both onFailure overloads are overridden, one for JSON error bodies
	 * and one for plain-text bodies, so every failure path restores the switches.
	 */
	private void changeMomentRelationship() {
		String id = AccountUtil.getId();
		final int userId = Integer.parseInt(id);
		final int userIdMeta = superUserBean.getUser().getUserId();
		String url = "https://backend.example:30555/yfgp/dyncontentmeta/updatemeta.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put("userIdMeta", userIdMeta + "");
		params.put("metaValue", readyMomentRelationShip + "");
		HttpChatUtil.AsncPostObject(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						setToGugeRelationship(lastMomentRelationShip);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							// On success the switches already show the new state, so only the
							// confirmed value is recorded. A non-zero status reverts the switches.
							if (status == 0) {
								JSONObject dataObj = response
										.getJSONObject("data");
								int newMomentRelationShip = dataObj
										.getInt("metaValue");
								lastMomentRelationShip = newMomentRelationShip;
							} else {
								setToGugeRelationship(lastMomentRelationShip);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							setToGugeRelationship(lastMomentRelationShip);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						setToGugeRelationship(lastMomentRelationShip);
					}
				});
	}
	
	/**
	 * Only status 0 updates lastMomentRelationShip and redraws the switches. Failures leave them
	 * as layout defaults or as the last drawn state.
	 */
	public void getMomentRelationshipAndChangeUI() {
		String id = AccountUtil.getId();
		final int userId = Integer.parseInt(id);
		final int userIdMeta = superUserBean.getUser().getUserId();
		String url = "https://backend.example:30555/yfgp/dyncontentmeta/getmeta.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put("userIdMeta", userIdMeta + "");
		HttpChatUtil.AsncPostObject(url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							int status = response.getInt("status");
							if (status == 0) {
								JSONObject dataObj = response
										.getJSONObject("data");
								int momentRelationShip = dataObj
										.getInt("metaValue");
								lastMomentRelationShip = momentRelationShip;
								setToGugeRelationship(lastMomentRelationShip);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
	}

	/**
	 * Both branches update the switch and relationShip before the chat server answers. The
	 * background tasks put the previous state back on failure. Removal shows no message on
	 * success.
	 */
	public void toBlack(View v){
		if (iv_switch_close_black.getVisibility() == View.VISIBLE) {
			iv_switch_open_black.setVisibility(View.VISIBLE);
			iv_switch_close_black.setVisibility(View.INVISIBLE);
			// 将用户移入黑名单
			moveToBlacklist(eId);
			relationShip = BLACK_FRIEND;
		} else {
			iv_switch_open_black.setVisibility(View.INVISIBLE);
			iv_switch_close_black.setVisibility(View.VISIBLE);
			relationShip = FRIEND;
			// 移出黑名单
			ExecutorManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						EMContactManager.getInstance()
								.deleteUserFromBlackList(eId);
					} catch (EaseMobException e) {
						e.printStackTrace();
						// View changes must run on the UI thread, so the rollback is posted back
						// from the executor thread.
						runOnUiThread(new Runnable() {
							public void run() {
								iv_switch_open_black.setVisibility(View.VISIBLE);
								iv_switch_close_black.setVisibility(View.INVISIBLE);
								relationShip = BLACK_FRIEND;
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * The dialog cannot be closed by touching outside it. Both outcomes dismiss it on the UI
	 * thread. The strings are resolved here on the UI thread before the background work starts.
	 */
	private void moveToBlacklist(final String username){
        final ProgressDialog pd = new ProgressDialog(this);
        String st1 = getResources().getString(R.string.Is_moved_into_blacklist);
        final String st2 = getResources().getString(R.string.Move_into_blacklist_success);
        final String st3 = getResources().getString(R.string.Move_into_blacklist_failure);
        pd.setMessage(st1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //移入黑名单
                	EMContactManager.getInstance().addUserToBlackList(username, false);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(context, st2, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(context, st3, Toast.LENGTH_SHORT).show();
							// Puts back the closed switch and FRIEND, which toBlack had set before
							// this call.
							iv_switch_open_black.setVisibility(View.INVISIBLE);
							iv_switch_close_black.setVisibility(View.VISIBLE);
							relationShip = FRIEND;
						}
					});
				}
			}
		});
	}
	
	/**
	 * Ends the page tracking started in onResume.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("个人简介页面");
        MobclickAgent.onPause(this);
		super.onPause();
	}
}
