/*
 * Placeholder page for features still in development; it shows a fixed layout and its only action
 * is going back.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 开发中，敬请期待的页面
 * 
 *
 */
public class ShowBuildingActivity extends Activity {

	public static void actionStart(Context context){
		context.startActivity(new Intent(context, ShowBuildingActivity.class));		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_building);
		super.onCreate(savedInstanceState);
	}
	
	public void back(View v){
		finish();
	}

}
