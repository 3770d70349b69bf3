/*
 * Shows the membership page for the account in the optional UserBean extra: it fetches the current
 * membership record, shows an opened or closed mark with the active period, and lets the user pick
 * one of four tiers to buy. A status request runs on create when the network is up and again on
 * each swipe refresh. Tapping a tier stores its type, price and description in shared fields,
 * which the pay button reads. The pay button opens PayEmptyBoxActivity for result under request
 * 1235. onActivityResult then posts the upgrade, and a successful reply is fed back through the
 * same status parser to refresh the display.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.entity.MemberShipServiceEntity;
import com.yf.yfstock.event.RefreshMomentsEvent;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 会员服务
 */
public class MembershipServiceActivity extends SwipeBackActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, Runnable {

	/**
	 * Intent extra key under which actionStart passes the UserBean; initViews reads it back with
	 * getSerializableExtra.
	 */
	private static final String USER_BEAN = "userBean";

	private TextView mUserName;
	private TextView mTxtAgreement;
	private TextView mTextViewTime;

	private ImageView mAvatar;
	private ImageView mMemberShipMark;

	private LinearLayout mLayoutTime;

	private RelativeLayout mMemberShipType1;
	private RelativeLayout mMemberShipType2;
	private RelativeLayout mMemberShipType3;
	private RelativeLayout mMemberShipType4;

	private Dialog mDialog;

	private SwipeRefreshLayout mRefresh;

	private CustomProgressDialog progressDialog;
	private UserBean mUserBean;

	/**
	 * 会员升级价格
	 */
	private final int ONE_MONTH_MONEY = 980;
	private final int THREE_MONTH_MONEY = 2940;
	private final int SIX_MONTH_MONEY = 4900;
	private final int TWELVE_MONTH_MONEY = 9800;

	private final String ONE_MONTH_DESCRIPTION = "月付费会员";
	private final String THREE_MONTH_DESCRIPTION = "季付费会员";
	private final String SIX_MONTH_DESCRIPTION = "半年付费会员";
	private final String TWELVE_MONTH_DESCRIPTION = "年付费会员";

	private TextView mYearUserName;
	private TextView mSixMonthUserName;
	private TextView mThreeMonthUserName;
	private TextView mOneMonthUserName;

	/**
	 * Selected tier: 0 means nothing chosen yet, and 1 to 4 are set by onClick. It drives getMonth
	 * and the guard in upgradeMemberShip.
	 */
	private int mSelectType = 0;
	/**
	 * Price of the selected tier, passed to the pay screen; stays 0 until a tier is tapped.
	 */
	private int mMoneyGive = 0;
	/**
	 * Sent as the order body and shown on the pay screen. It keeps this default text only until a
	 * tier is chosen.
	 */
	private String mDescription = "股哥会员";

	public static void actionStart(Context context, UserBean userBean) {
		Intent intent = new Intent(context, MembershipServiceActivity.class);
		intent.putExtra(USER_BEAN, userBean);
		context.startActivity(intent);
	}

	/**
	 * Starts the page without a UserBean, so no name or avatar is filled in, and neither status
	 * nor upgrade requests carry the other user's id.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MembershipServiceActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_ship_service);
		initViews();
	}

	private void initViews() {
		mUserBean = (UserBean) getIntent().getSerializableExtra(USER_BEAN);
		mMemberShipMark = (ImageView) findViewById(R.id.img_member_ship_mark);

		mLayoutTime = (LinearLayout) findViewById(R.id.llayout_time);
		mTextViewTime = (TextView) findViewById(R.id.txt_time);
		mYearUserName = (TextView) findViewById(R.id.txt_year_username);
		mSixMonthUserName = (TextView) findViewById(R.id.txt_six_month_username);
		mThreeMonthUserName = (TextView) findViewById(R.id.txt_three_month_username);
		mOneMonthUserName = (TextView) findViewById(R.id.txt_one_month_username);

		mRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);

		mMemberShipType1 = (RelativeLayout) findViewById(R.id.rlayout_type1);
		mMemberShipType2 = (RelativeLayout) findViewById(R.id.rlayout_type2);
		mMemberShipType3 = (RelativeLayout) findViewById(R.id.rlayout_type3);
		mMemberShipType4 = (RelativeLayout) findViewById(R.id.rlayout_type4);

		mMemberShipType4.setOnClickListener(this);
		mMemberShipType3.setOnClickListener(this);
		mMemberShipType2.setOnClickListener(this);
		mMemberShipType1.setOnClickListener(this);

		mAvatar = (ImageView) findViewById(R.id.img_avatar);
		mUserName = (TextView) findViewById(R.id.txt_username);

		// 在线客服
		findViewById(R.id.rlayout_customer).setOnClickListener(this);
		// 立即升级
		findViewById(R.id.btn_pay).setOnClickListener(this);
		mRefresh.setOnRefreshListener(this);
		PublicMethod.initSwipeRefreshColor(mRefresh);

		// The header and all four tier cards show the same user name, taken from the passed bean.
		if (mUserBean != null){
			ImageLoaderHelper.displayRoundImages(mUserBean.getHeadImage(), mAvatar);
			mUserName.setText(mUserBean.getUserName());
			mOneMonthUserName.setText(mUserBean.getUserName());
			mThreeMonthUserName.setText(mUserBean.getUserName());
			mSixMonthUserName.setText(mUserBean.getUserName());
			mYearUserName.setText(mUserBean.getUserName());
		}

		// Without a network no status is requested, and the spinner is forced off so it is not
		// left spinning.
		if (NetWorkUtils.isNetworkAvailable()){
			getMemberShipStatus();
		}else{
			mRefresh.setRefreshing(false);
		}
	}

	private void getMemberShipStatus() {
		// Queues run() on the layout's message queue so the refresh spinner is switched on after
		// the view is attached, before the request goes out.
		mRefresh.post(this);
		HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/dyncontent/selectPayOrder.do", getParams_2(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);
				// Only a non-empty body stops the spinner and gets parsed.
				if (!TextUtils.isEmpty(result)) {
					mRefresh.setRefreshing(false);
					parseMemberShipStatus(result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				ToastUtils.showToast("获取会员状态失败，请重试");
				mRefresh.setRefreshing(false);
			}
		});
	}

	/**
	 * 解析会员状态
	 */
	private void parseMemberShipStatus(String result) {
		// Only a reply with a status key is acted on; status 0 goes on to read the data block, and
		// any other value shows a failure toast. The upgrade reply is parsed here too.
		JSONObject jsonObject = JSON.parseObject(result);
		if (jsonObject.containsKey("status")) {
			int status = jsonObject.getIntValue("status");
			if (status == 0) {
				getMemberShipTime(jsonObject);
			} else {
				ToastUtils.showToast("获取会员状态失败，请重试");
			}
		}
	}

	/**
	 * 获取会员时间
	 */
	private void getMemberShipTime(JSONObject jsonObject) {
		// A reply without a data key leaves the display as it was. Empty data means there is no
		// membership record, so the period row is hidden and the closed mark shown.
		if (jsonObject.containsKey("data")) {
			String dataStr = jsonObject.getString("data");
			if (TextUtils.isEmpty(dataStr)) {
				mLayoutTime.setVisibility(View.GONE);
				mMemberShipMark.setImageDrawable(getResources().getDrawable(R.drawable.member_ship_colsed));
			} else {
				MemberShipServiceEntity shipServiceEntity = JSON.parseObject(jsonObject.getString("data"), MemberShipServiceEntity.class);
				// The mark is shown as opened only when DateUtil.compareTime accepts the expiry
				// time; otherwise the record is treated as lapsed and shown closed.
				if (DateUtil.compareTime(shipServiceEntity.getTimeExpire())) {
					mLayoutTime.setVisibility(View.VISIBLE);
					mMemberShipMark.setImageDrawable(getResources().getDrawable(R.drawable.member_ship_opened));
					// Shows the period as start date, the word 至, then expiry date, each cut to
					// year-month-day by formatStringTime.
					mTextViewTime.setText(formatStringTime(shipServiceEntity.getTimeStart()) + "至" + formatStringTime(shipServiceEntity.getTimeExpire()));
				} else {
					mLayoutTime.setVisibility(View.GONE);
					mMemberShipMark.setImageDrawable(getResources().getDrawable(R.drawable.member_ship_colsed));
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String formatStringTime(String time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// parse reads only the leading year-month-day and ignores any time of day after it, so
			// formatting again drops that trailing part. If parsing fails, the input string is
			// returned unchanged.
			date = dateFormat.parse(time);
			time = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	private Map<String, String> getParams_2() {
		Map<String, String> params = new HashMap<>();
		// The logged-in account is always sent. userId is added only when a UserBean was passed
		// in, so the server can answer for that user.
		params.put("selfUserId", AccountUtil.getId());
		if (mUserBean != null) {
			params.put("userId", String.valueOf(mUserBean.getUserId()));
		}
		return params;
	}

	/**
	 * 给 TextView 设置下划线
	 */
	private void setUnderLine() {
		mTxtAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //下划线
		mTxtAgreement.getPaint().setAntiAlias(true);//抗锯齿
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 1235 is the request code used in upgradeMemberShip. Result codes other than the two
			// pay outcomes, such as a cancel, do nothing.
			case 1235: {
				if (resultCode == PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS) {
					showDialog();
					startUpgradeMemberShip(null);
				} else if (resultCode == PayEmptyBoxActivity.RESULT_PAY_WITH_PASS) {
					showDialog();
					// The password comes back from PayEmptyBoxActivity under its PASS_KEY extra
					// and is sent along with the upgrade request.
					String pass = data.getStringExtra(PayEmptyBoxActivity.PASS_KEY);
					startUpgradeMemberShip(pass);
				}
			}
		}
	}

	/**
	 * 显示spinner
	 */
	private void showDialog() {
		// Kept in a field because both callbacks of startUpgradeMemberShip dismiss it.
		progressDialog = CustomProgressDialog.ctor(MembershipServiceActivity.this, "正在升级会员...", false);
		progressDialog.show();
	}

	private void startUpgradeMemberShip(String pasword) {
		HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/cash/payforcontent.do", getParams(pasword), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);
				if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = JSON.parseObject(result);
					if (jsonObject.containsKey("status")) {
						int status = jsonObject.getIntValue("status");
						if (status == 0) {
							progressDialog.dismiss();
							// Tells EventBus subscribers to refresh their moments, then reuses the
							// same reply to update the membership mark and period on this page.
							EventBus.getDefault().post(new RefreshMomentsEvent(0));
							ToastUtils.showToast("升级会员成功");
							parseMemberShipStatus(result);
						} else {
							progressDialog.dismiss();
							ToastUtils.showToast("升级会员失败，请重试");
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				ToastUtils.showToast("升级会员失败，请重试");
				progressDialog.dismiss();
			}
		});
	}

	private Map<String, String> getParams(String pasword) {
		Map<String, String> params = new HashMap<>();
		params.put("userId", AccountUtil.getId());
		// Month is sent only for tiers 1 to 4. For example, tier 2 gives 3, which goes out as
		// month "3" along with the body text 季付费会员.
		if (getMonth(mSelectType) != 0) {
			params.put("month", String.valueOf(getMonth(mSelectType)));
		}
		if (pasword != null) {
			// Added only when a password was entered; the key is spelled as the server expects it
			// here.
			params.put("pasword", pasword);
		}
		params.put("body", mDescription);
		if (mUserBean != null) {
			// payUserId is the user whose membership is being paid for, and is present only when
			// the page was opened with a UserBean.
			params.put("payUserId", String.valueOf(mUserBean.getUserId()));
		}
		params.put("token", PublicMethod.getCurrentToken(this));
		return params;
	}

	/**
	 * 根据会员类型获得会员时长
	 */
	private int getMonth(int selectType) {
		// Maps tier to months: 1→1, 2→3, 3→6, 4→12. Any other value, including the unselected 0,
		// gives 0.
		int month = 0;
		switch (selectType) {
			case 1: {
				month = 1;
			}
			break;
			case 2: {
				month = 3;
			}
			break;
			case 3: {
				month = 6;
			}
			break;
			case 4: {
				month = 12;
			}
			break;
		}
		return month;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rlayout_type1: {
				// Each tier tap clears all four highlights first, so exactly one card stays
				// selected. Tapping the first card, for example, sets type 1 with ONE_MONTH_MONEY
				// (980) and the monthly description.
				resetSelected();
				mMemberShipType1.setSelected(true);
				mSelectType = 1;
				mMoneyGive = ONE_MONTH_MONEY;
				mDescription = ONE_MONTH_DESCRIPTION;
			}
			break;
			case R.id.rlayout_type2: {
				resetSelected();
				mMemberShipType2.setSelected(true);
				mSelectType = 2;
				mMoneyGive = THREE_MONTH_MONEY;
				mDescription = THREE_MONTH_DESCRIPTION;
			}
			break;
			case R.id.rlayout_type3: {
				resetSelected();
				mMemberShipType3.setSelected(true);
				mSelectType = 3;
				mMoneyGive = SIX_MONTH_MONEY;
				mDescription = SIX_MONTH_DESCRIPTION;
			}
			break;
			case R.id.rlayout_type4: {
				resetSelected();
				mMemberShipType4.setSelected(true);
				mSelectType = 4;
				mMoneyGive = TWELVE_MONTH_MONEY;
				mDescription = TWELVE_MONTH_DESCRIPTION;
			}
			break;
			case R.id.rlayout_customer: {
				// 判断是否在线
				if (!AccountUtil.isLoginHX()) {
					ToastUtils.showToast("尚未连上聊天服务器,稍后重试");
					return;
				}
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("userId", ChatUtils.getInstance().helpId);
				startActivity(intent);
			}
			break;
			case R.id.btn_pay: {
				if (NetWorkUtils.isNetworkAvailable()){
					upgradeMemberShip(mSelectType);
				}else{
					ToastUtils.showToast(getString(R.string.not_network));
				}
			}
			break;
			case R.id.tv_determine: {
				mDialog.dismiss();
			}
			break;
		}
	}

	private void resetSelected() {
		mMemberShipType1.setSelected(false);
		mMemberShipType2.setSelected(false);
		mMemberShipType3.setSelected(false);
		mMemberShipType4.setSelected(false);
	}

	/**
	 * 升级会员
	 */
	private void upgradeMemberShip(int selectType) {
		// Any tier from 1 to 4 opens the pay screen with the stored price and description, used as
		// both title and body. Type 0, meaning no tier picked, only shows a prompt.
		switch (selectType) {
			case 1:
			case 2:
			case 3:
			case 4:
				PayEmptyBoxActivity.actionStartForResult(this, mMoneyGive, mDescription, mDescription, 1235);
				break;
			default:
				ToastUtils.showToast("请选择升级方式");
				break;
		}
	}

	@Override
	protected void leftBack() {
		finish();
	}

	@Override
	public void onRefresh() {
		getMemberShipStatus();
	}

	@Override
	public void run() {
		mRefresh.setRefreshing(true);
	}
}
