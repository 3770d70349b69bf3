/*
 * Shows the subscription home page of a paid portfolio, identified by the "gid" extra, with its
 * list driven by a ChargeHomeListAdapter. Data arrives asynchronously through EventBus:
 * onEventMainThread(EventResult) with id 24 supplies the portfolio and its del/follow/num flags,
 * and changeComfirm turns them into the confirm button's label, click action and the adapter's
 * visible count. SimpleEventBean events and payment results from onActivityResult route
 * subscription retries and password flows back into the adapter. Sharing takes a screenshot into a
 * cache folder and hands its path to the adapter.
 */
package com.yf.yfstock.listhome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.NetUtils;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.ChargeAboutActivity;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.PayEmptyBoxActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.util.ScreenShot;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChargeListHome extends FragmentActivity {

	private ListView mListView;
	private ChargeHomeListAdapter mAdapter;
	/**
	 * Read from the "gid" extra, defaulting to 0 when absent, and passed to both the adapter and
	 * the cancel dialog.
	 */
	int gid;

	private TextView mTitle;
	private TextView infoHint;
	private ImageView chargeShare;
	private Button comfirmBtn;
	private ProgressBar mProgressBar;
	private RelativeLayout hintRl;

	/**
	 * Starts as the "userId" extra but is overwritten in changeComfirm with the bean's user id;
	 * comparing it with AccountUtil.getId() decides whether the viewer is the owner.
	 */
	String userId = "";

	/**
	 * Visible display frame height minus the status bar, e.g. a 1920 px frame with a 72 px status
	 * bar gives 1848, handed to the adapter.
	 */
	int screenHeight;

	/**
	 * 支付窗口的请求码
	 */
	static final int GO_PAY_WINDOW = 1235;

	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * The extra keys here must match the ones onCreate reads back.
	 */
	public static void actionStart(Context context,
		int gid,String userid) {
	    Intent intent = new Intent(context, ChargeListHome.class);
	    intent.putExtra("gid",gid);
	    intent.putExtra("userId",userid);
	    context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chargehome_layout);

		Intent intent = getIntent();
		gid = intent.getIntExtra("gid",0);
		userId = intent.getStringExtra("userId");
		
		// Registration must happen before the adapter is built so load events are not missed;
		// onDestroy undoes it.
		EventBus.getDefault().register(this);

		Rect outRect = new Rect();
		this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		screenHeight = outRect.height() - getStatusBarHeight();

		mTitle = (TextView) findViewById(R.id.charge_title);
		infoHint = (TextView) findViewById(R.id.info_hint);
		chargeShare = (ImageView) findViewById(R.id.charge_share);
		comfirmBtn = (Button) findViewById(R.id.charge_confirm);
		mProgressBar = (ProgressBar) findViewById(R.id.charge_progressbar);

		mListView = (ListView) findViewById(R.id.charge_home_list);
		hintRl = (RelativeLayout) findViewById(R.id.charge_failed);

		mAdapter = new ChargeHomeListAdapter(this, mListView, gid,
				getSupportFragmentManager(), screenHeight,false);
		mListView.setAdapter(mAdapter);


		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.free_swipe);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light, 
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A zero delay still defers the refresh until after the current refresh callback
				// has returned.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mAdapter.refreshDatas();
					}
				}, 0);
			}
		});
	}

	/**
	 * Looks up the platform's status_bar_height dimension and returns 0 when the identifier is not
	 * found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public void onEventMainThread(SimpleEventBean event) {
		// The network check runs first, so with no connection even a falseAdd event only shows the
		// toast and leaves the spinner state untouched.
		if (!NetUtils.hasNetwork(this)) {
			ToastUtils.showToast("请检查您的网络设置");
			return;
		}
		if (event == SimpleEventBean.cancelSub
				|| event == SimpleEventBean.successAdd) {
			return;
		}

		// Load failure swaps the list and swipe layout for the failure hint and stops the refresh
		// spinner.
		if (event == SimpleEventBean.falseAdd) {
			mProgressBar.setVisibility(View.GONE);
			hintRl.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setVisibility(View.GONE);
		} else if (event == SimpleEventBean.againSub) {
			// Retries the subscription with an empty string in the password argument.
			mAdapter.addChargeSub("");
		} else if (event == SimpleEventBean.passwordErrorSub) {
			nextPay();
		}

	}

	public void onEventMainThread(EventResult result) {
		// Id 24 carries the loaded portfolio, its name and the del, follow and num ints, each
		// defaulting to 0 when missing; id 22 only marks the button as subscribed.
		switch (result.getId()) {
		case 24:
			final String gname = result.getString("gname");
			final int del = result.getInt("del", 0);
			final int follow = result.getInt("follow", 0);
			final int num = result.getInt("num", 0);
			final CombineBean chargeBean = (CombineBean) result.getData();

			// Runs before the list is shown, because it sets the adapter's count that the list
			// renders with.
			changeComfirm(chargeBean, del, follow, num);
			mTitle.setText(gname);
			mProgressBar.setVisibility(View.GONE);
			
			mListView.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshing(false);
			hintRl.setVisibility(View.GONE);
			break;
		case 22:
			comfirmBtn.setText("已订阅");
			comfirmBtn.setClickable(false);
			comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			break;
		default:
			break;
		}
	}

	/**
	 * The click listener captures del and follow at load time, so a later state change needs a new
	 * id 24 event to take effect. The listener is set before any setClickable(false) call because
	 * setOnClickListener makes a view clickable again.
	 */
	private void changeComfirm(final CombineBean chargeBean,final  int del,
			final int follow, final int num) {
		int joinNum = chargeBean.getSubNum();
		String raiseTime = chargeBean.getRaisetime();
		infoHint.setText("如组合失败或创建者取消组合将退还订阅费用");
		// The bean's creator id replaces the intent value, so the owner check below follows the
		// loaded data.
		userId = chargeBean.getUserId() + "";
		comfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (AccountUtil.getId().equals(userId)) {
					if (del == 0) {
						// Only an owner whose task is still open (del 0) gets the cancel dialog;
						// other owner states do nothing on click.
						CancelDialogFragment mDialog = new CancelDialogFragment(
								ChargeListHome.this, 6, gid, comfirmBtn);
						mDialog.show(getSupportFragmentManager(), "Cancel");
					} else if (2 != del) {
					}
				} else if (follow == 0) {
					if (!AccountUtil.getLastUserLogoutStaus()) {
						// 已登录：刷新token后进入支付
						GetTokenByHttp.getInstance(YFApplication.getInstance())
								.updateToken();
						nextPay();
					}else{
						// 未登录则跳转到登录界面
						LoginRegistActivity.actionStart(ChargeListHome.this);
					}
				}
			}
		});

		// Owners always see count 2; only del 0 leaves the button active, and values 1 to 4 show a
		// disabled terminal label.
		if (AccountUtil.getId().equals(userId)) {
			mAdapter.setCount(2);
			if (del == 0) {
				comfirmBtn.setText("取消任务");
				comfirmBtn.setBackgroundResource(R.drawable.charge_cancel_btn);
			} else if (2 == del) {
				comfirmBtn.setText("已完成");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			} else if (3 == del) {
				comfirmBtn.setText("任务失败");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			} else if (4 == del) {
				comfirmBtn.setText("任务失败");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			} else if (1 == del) {
				comfirmBtn.setText("任务已取消");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			}
		} else {
			// Non-owners with del 0 see count 2 if already following, otherwise count 1 and a
			// subscribe button whose state depends on raise progress and capacity.
			if (del == 0) {
				if (1 == follow) {
					mAdapter.setCount(2);
					comfirmBtn.setText("已订阅");
					comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
					comfirmBtn.setClickable(false);
				} else {
					mAdapter.setCount(1);
					// A progress of 0 is treated as not yet started, the only case in which a
					// non-follower may subscribe.
					if (DateUtil.getProgress(raiseTime) == 0) {
						comfirmBtn.setText("马上订阅");
						comfirmBtn.setBackgroundResource(R.drawable.charge_btn);
						// Capacity check: with 10 joined and num 10 the button shows full and is
						// disabled; since num defaults to 0 when missing, any join count then
						// reads as full.
						if (joinNum >= num) {
							comfirmBtn.setText("人数已满");
							comfirmBtn.setClickable(false);
							comfirmBtn
									.setBackgroundResource(R.drawable.charge_failed_btn);
						}
					} else {
						infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
						comfirmBtn.setText("已启动");
						comfirmBtn.setClickable(false);
						comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
					}
				}
			} else if (2 == del) {
				if (1 == follow) {
					mAdapter.setCount(2);
				} else {
					mAdapter.setCount(1);
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
				}
				comfirmBtn.setText("已结束");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			} else if (3 == del) {
				if (1 == follow) {
					mAdapter.setCount(2);
					comfirmBtn.setText("召集资金已退回");
				} else {
					mAdapter.setCount(1);
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
					comfirmBtn.setText("任务失败");
				}
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			} else if (4 == del) {
				if (1 == follow) {
					mAdapter.setCount(2);
					comfirmBtn.setText("召集资金已退回");
				} else {
					mAdapter.setCount(1);
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
					comfirmBtn.setText("任务失败");
				}
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			} else if (1 == del) {
				if (1 == follow) {
					mAdapter.setCount(2);
				} else {
					mAdapter.setCount(1);
					infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
				}
				comfirmBtn.setText("任务已取消");
				comfirmBtn.setClickable(false);
				comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
			}
		}

		// Sharing is wired here, so it becomes available only once the portfolio has loaded.
		chargeShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				showWindow();
			}
		});

	}
	
	private void nextPay() {
		mAdapter.nextPay(this);
	}

	//分享
	public void showWindow() {
		// An empty path makes the toast appear instead of the share window.
		String filePath = shootImage();
		if (!TextUtils.isEmpty(filePath)) {
			mAdapter.showWindow(this, filePath);
		} else {
			ToastUtils.showToast("资源获取失败，请稍后再试");
		}
	}

	private String shootImage() {
		// The second-level timestamp keeps names unique only across different seconds; two shots
		// in the same second map to one file.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		String timeStr = format.format(curDate);

		// Screenshots go under a "GugeShots" subfolder, created on first use.
		File cacheDir = getDiskCacheDir(this, "GugeShots");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		String filePath = cacheDir + "/Guge_" + timeStr + ".png";
		ScreenShot.shoot(this, new File(filePath));
		return filePath;
	}

	/**
	 * Prefers the external cache when storage is mounted or not removable; getExternalCacheDir can
	 * return null, and the resulting exception falls back to internal cache.
	 */
	public File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment
						.isExternalStorageRemovable()) {
			try {
				cachePath = context.getExternalCacheDir()
						.getPath();
			} catch (Exception e) {
				cachePath = context.getCacheDir().getPath();
			}
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator
				+ uniqueName);
	}

	public void refreshHomeView(View v) {
		if (!NetUtils.hasNetwork(this)) {
			ToastUtils.showToast("网络不可用");
			return;
		}
		// The progress bar shown here is hidden again by the id 24 or falseAdd event handlers.
		mProgressBar.setVisibility(View.VISIBLE);
		mAdapter.refreshDatas();
	}

	public void showEditView(View v) {
		mAdapter. otherPCHome();
	}

	public void showPersonView(View v) {
		mAdapter.editInfo(this);
	}

	public void showHelpView(View v) {
		ChargeAboutActivity.actionStart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// Expects a "KEY_ABOUT" extra and passes it to the adapter; a null intent is skipped.
		case REQUEST_INFO:
			if (null == data)
				break;
			String result = data.getExtras().getString(
					"KEY_ABOUT");
			mAdapter.changeAbout(result);
			break;
		case GO_PAY_WINDOW://支付完成之后，判断返回的结果
			// Paying without a password subscribes with an empty string, paying with one forwards
			// the PASS_KEY extra, and any other result code does nothing.
			if(resultCode == PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS){
				mAdapter.addChargeSub("");
			}else if(resultCode == PayEmptyBoxActivity.RESULT_PAY_WITH_PASS){
				mAdapter.addChargeSub(data.getStringExtra(PayEmptyBoxActivity.PASS_KEY));
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * A final field with a constant initializer, which makes it usable as a case label above.
	 */
	final int REQUEST_INFO = 256;

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking always runs, but session resume for this agent is skipped in debug mode;
		// the second agent always resumes.
		MobclickAgent.onPageStart("付费组合主页");
		if (!Config.isDebugMode) {
			MobclickAgent.onResume(this);
		}
		MobileClickAgent.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume so page start and end calls stay paired.
		MobclickAgent.onPageEnd("付费组合主页");
		if (!Config.isDebugMode) {
			MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops event delivery to a destroyed activity whose views can no longer be updated.
		EventBus.getDefault().unregister(this);
	}

	public void showBack(View paramView) {
		onBackPressed();
	}
}
