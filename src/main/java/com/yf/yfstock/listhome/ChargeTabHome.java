/*
 * Shows one tab for a charged combination: a list driven by ChargeHomeListAdapter, plus a confirm
 * button and a hint whose text and clickability follow the combination's state. Data comes back
 * through the default EventBus, which the fragment joins in onCreate and leaves in onDestroy. An
 * EventResult with id 24 hides the progress bar, shows the list and sets up the button through
 * changeComfirm. SimpleEventBean events handle the failure view, resubscription and the payment
 * step. The public forwarders all use mAdapter, which exists only once onCreateView has run.
 */
package com.yf.yfstock.listhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.NetUtils;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CombineBean;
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

/**
 * Tab fragment for a charged combination. Its state arrives through EventBus events. Only the
 * three-argument constructor sets gid, screenHeight and fragmentManager. The empty one leaves them
 * at 0 and null until onCreate restores them after recreation.
 */
@SuppressLint("ValidFragment")
public class ChargeTabHome extends Fragment{
	private View v;
	private ChargeHomeListAdapter  mAdapter;
	private ListView mListView;
	private TextView infoHint;
	private Button comfirmBtn;
	private ProgressBar mProgressBar;
	private RelativeLayout hintRl;
    private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Combination id passed to the adapter and the cancel dialog; it is saved in
	 * onSaveInstanceState and restored in onCreate.
	 */
	int gid;
	int screenHeight;
	/**
	 * Not kept in the Bundle, so after recreation onCreate replaces a null value with
	 * getFragmentManager().
	 */
	FragmentManager fragmentManager;
	
	public ChargeTabHome() {
	}
	public ChargeTabHome(int gid, int screenHeight, FragmentManager fragmentManager) {
		this.gid = gid;
		this.screenHeight = screenHeight;
		this.fragmentManager = fragmentManager;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved values override the zeros left by the empty constructor; if a key is absent,
		// the current field value is used as the default.
		if (savedInstanceState != null) {
			gid = savedInstanceState.getInt("gid", gid);
			screenHeight = savedInstanceState.getInt("screenHeight", screenHeight);
		}
		// Ensures the adapter and the cancel dialog always get a manager, even when the fragment
		// was rebuilt through the empty constructor.
		if (fragmentManager == null) {
			fragmentManager = getFragmentManager();
		}
		// Registering lets both onEventMainThread methods receive posts. It must be paired with
		// the unregister in onDestroy, or the bus keeps holding this fragment.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.chargehome_tab, container, false);
		infoHint = (TextView) v.findViewById(R.id.info_hint);
		comfirmBtn = (Button) v.findViewById(R.id.charge_confirm);
		mProgressBar = (ProgressBar) v.findViewById(R.id.charge_progressbar);
		mListView = (ListView) v.findViewById(R.id.charge_home_list);
		hintRl = (RelativeLayout) v.findViewById(R.id.charge_failed);
		// Built after onCreate has settled gid and fragmentManager, so the adapter sees the
		// restored values.
		mAdapter = new ChargeHomeListAdapter(getActivity(), mListView, gid, fragmentManager, screenHeight, false);
		mListView.setAdapter(mAdapter);
		
	    swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.free_swipe);
	    swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
	            android.R.color.holo_orange_light, android.R.color.holo_green_light);
	    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	            // A zero delay still defers the reload to a later pass of the main looper, instead
	            // of running it inside the refresh callback.
	            new Handler().postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	mAdapter.refreshDatas();
	                }
	            }, 0);            
	        }
	    });	

		return v;
	}
	
	/**
	 * Looks up the platform dimension by name. It returns 0 when getIdentifier gives 0 (not
	 * found), otherwise the size in pixels.
	 */
	public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
	
	
	/**
	 * 订阅事件处理 
	 * @param event
	 */
	public void onEventMainThread(SimpleEventBean event){
		LogUtil.i("Tag", "event = " + event);
		// Offline, every event is dropped after the toast, including falseAdd, so the failure
		// panel is not shown without a network.
		if(!NetUtils.hasNetwork(getActivity())){
			ToastUtils.showToast("请检查您的网络设置");
			return;
		}
		if(event == SimpleEventBean.cancelSub || event == SimpleEventBean.successAdd){
			// 无需处理
		}else if(event == SimpleEventBean.falseAdd){
			// Swaps the list and swipe layout for the failure panel and stops the refresh spinner;
			// the id-24 result undoes this.
			mProgressBar.setVisibility(View.GONE);	
			hintRl.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setVisibility(View.GONE);
		}else if(event == SimpleEventBean.againSub){
			// Resubmits the subscription with an empty result string.
			mAdapter.addChargeSub("");
		}else if(event == SimpleEventBean.passwordErrorSub){
			mAdapter.nextPay(getActivity());
		}
	}
	
	/**
	 * Only results with id 24 are acted on. del, follow and num default to 0 when absent; with num
	 * 0, any subscriber count meets joinNum >= num, so an unsubscribed visitor before the pay date
	 * gets the full-state button.
	 */
	public void onEventMainThread(EventResult result) {
		LogUtil.i("Tag", "result = " + result.getString("gname"));
		switch (result.getId()) {
		case 24:
			result.getString("gname");
			int del = result.getInt("del", 0);//组合尚未生效
			int follow = result.getInt("follow", 0);//未订阅
			final int num = result.getInt("num", 0);
			// The payload is cast without a check, so a non-CombineBean payload throws
			// ClassCastException here.
			CombineBean chargeBean = (CombineBean) result.getData();
			changeComfirm(chargeBean, del, follow, num);
			// Reverses the falseAdd layout: spinner gone, list and swipe layout visible, refresh
			// stopped.
			mProgressBar.setVisibility(View.GONE);	
			mListView.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshing(false);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Chooses the adapter count, hint and button from the viewer's role and the del/follow state,
	 * then installs a click listener that reads the same captured values. Ownership is decided by
	 * comparing AccountUtil.getId() with getUserId() converted to a string. Owners always get
	 * count 2; other users get 2 only when follow is 1.
	 */
	private void changeComfirm(CombineBean chargeBean, final int del, final int follow, int num) {
		final int joinNum = chargeBean.getSubNum();
		final String raiseTime = chargeBean.getRaisetime();
		// Default hint, overwritten below for unsubscribed users who can no longer subscribe.
		infoHint.setText("如组合失败或创建者取消组合将退还订阅费用");
		final String userId =  chargeBean.getUserId() + "" ;//判断创建者，判断用户id
		if (AccountUtil.getId().equals(userId)) {	//创建者，简介、取消按钮
			mAdapter.setCount(2);
			// A del value outside 0 to 4 leaves the button's text and background as they were,
			// though the listener is still replaced.
			if (del == 0) {//del---0（1：提前取消，2：收件结束，3：搓集合失败，4主动解散）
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
		} else { //订阅者，简介、订阅按钮
			if (del == 0) { //收件中、未订阅
				if (1 == follow) { //已订阅
					mAdapter.setCount(2);
					comfirmBtn.setText("已订阅");
					comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
					comfirmBtn.setClickable(false);
				} else {	//未订阅，显示组合详情信息
					mAdapter.setCount(1);
					// A getProgress result of 0 for raiseTime counts as before the payment date;
					// any other value takes the started branch.
					if(DateUtil.getProgress(raiseTime) == 0){//在支付日期之前
						comfirmBtn.setText("马上订阅");
						comfirmBtn.setBackgroundResource(R.drawable.charge_btn);
						// The capacity check overrides the subscribe label just set. For example,
						// joinNum 10 and num 10 give the full, non-clickable button.
						if (joinNum >= num) {
							comfirmBtn.setText("人数已满");
							comfirmBtn.setClickable(false);
							comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
						}
					}else{//在支付日期之后
						infoHint.setText("您尚未订阅该组合，无法查看更多组合详细信息");
						comfirmBtn.setText("已启动");
						comfirmBtn.setClickable(false);
						comfirmBtn.setBackgroundResource(R.drawable.charge_failed_btn);
					}
				}
			} else if (2 == del) {
				if (1 == follow) { //收件结束、已订阅，显示简介
					mAdapter.setCount(2);
				} else {	// 未订阅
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
				if (1 == follow) {//已订阅，显示简介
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
		
		// The listener captures del, follow and userId as they were at this call. Each new id-24
		// event installs a fresh listener in place of the old one.
		comfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AccountUtil.getId().equals(userId)) {	//创建者，简介、取消按钮
					// Only an owner with del 0 gets the cancel dialog, which receives gid and the
					// button itself; other owner states do nothing on click.
					if (del == 0) {
						CancelDialogFragment mDialog = new CancelDialogFragment(getActivity(), 6, gid, comfirmBtn);
						mDialog.show(fragmentManager, "Cancel");//取消组合
					} else if (2 == del) {
						
					}
					
				} else {//订阅者，简介、订阅按钮
					// A non-owner with follow 0 who is not marked logged out has the token
					// refreshed before paying; otherwise the login screen opens.
					if (follow == 0) { //未订阅
						if (!AccountUtil.getLastUserLogoutStaus()) {
							GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
							nextPay();
						} else {
							LoginRegistActivity.actionStart(getActivity());
						}
					}
					
				}
				
			}
		});
	}
	
	private void nextPay() {
		mAdapter.nextPay(getActivity());
	}
	
	
	/**
	 * Captures the screen to a file and gives its path to the adapter. A toast replaces this when
	 * the path is empty.
	 */
	public void showWindow() {
		String filePath = shootImage();
		if (!TextUtils.isEmpty(filePath)) {
			mAdapter.showWindow(getActivity(), filePath);
		} else {
			ToastUtils.showToast("资源获取失败，请稍后再试");
		}
	}
	
	/**
	 * The timestamp has one-second resolution, so two shots in the same second share one file
	 * name. The path is returned whatever ScreenShot.shoot does.
	 */
	private String shootImage() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		String date = sdf.format(curDate);
		File file = getDiskCacheDir(getActivity(), "GugeShots");
		if (!file.exists()) {
			file.mkdirs(); // 建立此目录
		}
		// Concatenating the File uses its path string as the directory part.
		String fileName = file + "/Guge_" + date + ".png";
		ScreenShot.shoot(getActivity(), new File(fileName));
		return fileName;
	}
	
	// 获取指定名称的缓存目录
    public File getDiskCacheDir(Context context, String uniqueName) {  
        String cachePath = null;  
        // External cache is tried when storage is mounted or not removable. getExternalCacheDir
        // can return null, and the resulting exception falls back to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {  
            try {
				cachePath = context.getExternalCacheDir().getPath();
			} catch (Exception e) {
				cachePath = context.getCacheDir().getPath();
			}  
        } else {  
            cachePath = context.getCacheDir().getPath();  
        }  
        // Only builds the File; creating the directory is left to the caller, as shootImage does.
        return new File(cachePath + File.separator + uniqueName);  
    }
	
	/**
	 * Shows the spinner before reloading; the id-24 result hides it again.
	 */
	public void refreshHomeView() {
		if(!NetUtils.hasNetwork(getActivity())){
			ToastUtils.showToast("网络不可用");
			return;
		}
		mProgressBar.setVisibility(View.VISIBLE);
		mAdapter.refreshDatas();
	}
	
	public void showEditView() {
		mAdapter.otherPCHome();
	}
	
	public void showPersonView() {
		mAdapter.editInfo(getActivity());
	}
	
	public void refreshChargeView() {
		mAdapter.refreshDatas();
	}
	
	public void addChargeSub(String result) {
		mAdapter.addChargeSub(result);
	}
	
	public void changeAbout(String about){
		mAdapter.changeAbout(about);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the two ints are saved; fragmentManager cannot go into a Bundle and is re-obtained
		// in onCreate.
		outState.putInt("gid", gid);
		outState.putInt("screenHeight", screenHeight);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Pairs with the register call in onCreate.
	    EventBus.getDefault().unregister(this);
	}
}
