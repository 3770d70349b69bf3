/*
 * Shows the outcome of an award attempt. A caller launches it through actionStart with a boolean
 * "succ" extra. onCreate binds the views, then getIntentData reads the flag. Only when the flag is
 * false does it switch to the insufficient-balance image, text and colour and reveal the recharge
 * button, which opens RechargeCashActivity; on success the layout stays as defined.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AwardResultActivity extends Activity{
	ImageView result_img;
	TextView result_text;
	Button goCharge_btn;
	boolean succ;
	Activity context;
	
	
	public static void actionStart(Context context,boolean succ){
		Intent intent=new Intent(context, AwardResultActivity.class);
		intent.putExtra("succ", succ);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_awardreslut);
		super.onCreate(savedInstanceState);
		initView();
		getIntentData();
		context=this;
	}
	private void initView(){
		result_img=(ImageView)findViewById(R.id.result_img);
		result_text=(TextView)findViewById(R.id.result_text);
		goCharge_btn=(Button)findViewById(R.id.goCharge_btn);
	}
	private void getIntentData(){
		// A missing extra defaults to false, so a launch without the flag shows the
		// insufficient-balance state.
		succ=getIntent().getBooleanExtra("succ", false);
		if(!succ){
			goCharge_btn.setVisibility(View.VISIBLE);
			result_img.setImageResource(R.drawable.monen_not_enough);
			result_text.setText("余额不足");
			result_text.setTextColor(getResources().getColor(R.color.sky_blue_x));
		}
	}
	public void back(View v){
		finish();
	}
	public void goRecharge(View v){
		RechargeCashActivity.actionStart(context);
	}
}
