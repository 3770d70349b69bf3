/*
 * Shows the membership-upgrade success layout, opened through the static starter, and closes
 * itself on the first touch event it receives.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/*
 * 会员升级成功提示
 */
public class UpgradeMemberShipSucessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade_member_ship_sucess);
	}
	
	public static void actionStart(Context c){
		c.startActivity(new Intent(c,UpgradeMemberShipSucessActivity.class));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity finishes it, and the super call still supplies the
		// return value.
		finish();
		return super.onTouchEvent(event);
	}
}
