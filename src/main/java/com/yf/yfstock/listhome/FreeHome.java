/*
 * Hosts a free combination behind two tabs, StickyFreeTab1 and FreeTab2, switched by a left and a
 * right button. Each tab is created on its first selection and afterwards shown or hidden in one
 * shared container. gid and attr come from the intent that actionStart builds. The layout's
 * onClick handlers and onActivityResult forward to the first tab, which onCreate always creates by
 * selecting tab 0. Page analytics start in onResume and end in onPause.
 */
package com.yf.yfstock.listhome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.FansActivity;
import com.yf.yfstock.FollowListActivity;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ColorUtil;

public class FreeHome extends FragmentActivity implements View.OnClickListener{
	/**
	 * 0 when the launching intent lacks the extra.
	 */
	int gid;
	int screenHeight;
	private StickyFreeTab1 freeTab1;
	private FreeTab2 freeTab2;
	private Button leftBtn;
	private Button rightBtn;
	/**
	 * Used only when building FreeTab2.
	 */
	int attr;
	
	public static void actionStart(Context mContext, int gid, int attr) {
		Intent intent = new Intent(mContext, FreeHome.class);
		intent.putExtra("gid", gid);
		intent.putExtra("attr", attr);
		mContext.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_home);
        Intent intent = getIntent();
        gid = intent.getIntExtra("gid", 0);
        attr = intent.getIntExtra("attr", 0);
        leftBtn = (Button) findViewById(R.id.free_left);
        rightBtn = (Button) findViewById(R.id.free_right);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // Visible frame height minus the status bar. For example, a frame of 1920 pixels and a
        // status bar of 72 give 1848.
        screenHeight = outRect.height() - getStatusBarHeight();
        // Selecting tab 0 here sets freeTab1 before any forwarder below can run.
        setTabSelection(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("免费组合主页");
		// One analytics agent runs only outside debug mode; page tracking and the other agent
		// always run.
		if (!Config.isDebugMode) {
			MobclickAgent.onResume(this);
		}
		MobileClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("免费组合主页");
		if (!Config.isDebugMode) {
			MobclickAgent.onPause(this);
		}
		MobileClickAgent.onPause(this);
	}

	/**
	 * Saves nothing, as StickyFreeHome and ChargeHome: onCreate builds both tabs from the intent's
	 * gid, and tabs rebuilt by the system through their empty constructors would have no gid and lie
	 * under the new ones.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onClick(View v) {
		// Both buttons are reset first, so only the tapped one ends up highlighted.
		resetBtn();
		switch (v.getId()) {
		case R.id.free_left:
			leftBtn.setBackgroundColor(ColorUtil.getColor(R.color.white));
			leftBtn.setTextColor(ColorUtil.getColor(R.color.bar_bg));
			setTabSelection(0);
			break;
		case R.id.free_right:
			rightBtn.setBackgroundColor(ColorUtil.getColor(R.color.white));
			rightBtn.setTextColor(ColorUtil.getColor(R.color.bar_bg));
			setTabSelection(1);
			break;
		default:
			break;
		}
	}
	
	private void resetBtn() {
		leftBtn.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
		rightBtn.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
		leftBtn.setTextColor(ColorUtil.getColor(R.color.white));
		rightBtn.setTextColor(ColorUtil.getColor(R.color.white));
	}

	/**
	 * Both existing tabs are hidden before the add or show, so only the chosen one stays visible.
	 * An index other than 0 or 1 hides both and still commits.
	 */
	public void setTabSelection(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (freeTab1 == null) {
				// Kept in a field, so later selections reuse the tab instead of adding another
				// copy to the container.
				freeTab1 = new StickyFreeTab1(this, gid, getSupportFragmentManager());
				transaction.add(R.id.free_content, freeTab1);
			} else {
				transaction.show(freeTab1);
			}
			break;
		case 1:
			if (freeTab2 == null) {
				freeTab2 = new FreeTab2(gid, attr, 1, getSupportFragmentManager());
				transaction.add(R.id.free_content, freeTab2);
			} else {
				transaction.show(freeTab2);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		if (freeTab1 != null) {
			transaction.hide(freeTab1);
		}
		if (freeTab2 != null) {
			transaction.hide(freeTab2);
		}
	}
	
	/**
	 * Returns 0 when the platform has no status_bar_height dimension, otherwise its pixel size.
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
	 * Takes the clicked View, as layout onClick handlers require; the call goes to the first tab.
	 */
	public void refreshHomeView(View view) {
		freeTab1.refreshHomeView();
	}
	
	public void showPersonView(View view) {
		freeTab1.otherPCHome();
	}
	
	public void showFollowView(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.my_fans_ll:
			intent = new Intent(this, FansActivity.class);
			intent.putExtra("gid", gid);
			startActivity(intent);
			break;
		case  R.id.my_follow_ll:
			intent = new Intent(this, FollowListActivity.class);
			intent.putExtra("gid", gid);
			startActivity(intent);
			break;
		// Subscribing and following both need a user not marked logged out; otherwise the login
		// screen opens.
		case  R.id.sub_btn: //订阅
			if (!AccountUtil.getLastUserLogoutStaus()) {
				freeTab1.subCombine();
			} else {
				LoginRegistActivity.actionStart(this);
			}
			break;
		case R.id.follow_btn: //关注
			if (!AccountUtil.getLastUserLogoutStaus()) {
				freeTab1.followCombine();
			} else {
				LoginRegistActivity.actionStart(this);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK is treated as an about-text edit. data must carry
        // extras, and a missing KEY_ABOUT is passed on as null.
        switch (resultCode) {
        case RESULT_OK:
            Bundle bd = data.getExtras();
            String result = bd.getString("KEY_ABOUT");
            freeTab1.changeAbout(result);
            break;
        }
    }
	
	public void showBack(View view) {
		onBackPressed();
	}

}
