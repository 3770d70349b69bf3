/*
 * Mirrors GoldSystem's per-action entry points for a point system. Each public do* method takes a
 * stored id, or the caller's id for doRegister, and passes a fixed IntegralActionType to
 * addIntegral. addIntegral's body is empty, so no request is made and no listener method is
 * called. A static method shows a dialog with a caller-supplied title and body.
 */
package com.yf.yfstock.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.emu.IntegralActionType;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.view.AutoDispareDialog;

public class IntegrationSystem {
	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	static IntegrationSystem instance;
	
	private IntegrationSystem(){
	}
	
	public  static IntegrationSystem getInstance(){
		if(instance==null){
			instance=new IntegrationSystem();
		}
		return instance;
	}
	
	/**
	 * Every do* method funnels into this; with the empty body, listeners get no callback.
	 */
	private void addIntegral(final IntegralActionType type,final String integralId,final IntegralListener listener){
	}
	
	public void doRegister(String integralId,IntegralListener listener){
		addIntegral(IntegralActionType.REGISTER, integralId, listener);
	}
	
	private void doInvite(String integralId,IntegralListener listener){
		addIntegral(IntegralActionType.INVITE, integralId, listener);
	}
	
	private void doBeInvite(String integralId,IntegralListener listener){
		addIntegral(IntegralActionType.BEINVITE, integralId, listener);
	}
	
	public void doSignIn(IntegralListener listener){
		// Reads the point id rather than the gold id; a null or empty id skips the call.
		String integralId = AccountUtil.getIntegralId();
		if(!TextUtils.isEmpty(integralId)){
		   addIntegral(IntegralActionType.SIGNIN, integralId, listener);
		}
	}
	
	public void doMoment(IntegralListener listener){
		String integralId = AccountUtil.getIntegralId();
		if(!TextUtils.isEmpty(integralId)){
			addIntegral(IntegralActionType.WRITE_INNER_MOMENT, integralId, listener);
		}
	}
	
	public void doShare(IntegralListener listener){
		String integralId = AccountUtil.getIntegralId();
		if(!TextUtils.isEmpty(integralId)){
			addIntegral(IntegralActionType.SHARE_OUT, integralId, listener);
		}
	}
	
	public void doComment(IntegralListener listener){
		String integralId = AccountUtil.getIntegralId();
		if(!TextUtils.isEmpty(integralId)){
			addIntegral(IntegralActionType.COMMENT, integralId, listener);
		}
	}
	
	public void doBuildCombination(IntegralListener listener){
		String integralId = AccountUtil.getIntegralId();
		if(!TextUtils.isEmpty(integralId)){
			addIntegral(IntegralActionType.BUILD_COMBINATION, integralId, listener);
		}
	}
	
	public void doBeFollowed(IntegralListener listener){
		String integralId = AccountUtil.getIntegralId();
		if(!TextUtils.isEmpty(integralId)){
			addIntegral(IntegralActionType.COMBINATION_BEFELLOW, integralId, listener);
		}
	}
	
	public void doFirstUploadHead(IntegralListener listener){
		String integralId = AccountUtil.getIntegralId();
		if(!TextUtils.isEmpty(integralId)){
			addIntegral(IntegralActionType.FT_UPLOAD_HEAD, integralId, listener);
		}
	}
	
	/**
	 * No code here calls onUpGrade, or any other method of this interface.
	 */
	public interface IntegralListener{
		void onSucc(int integral);
		void onFail(String string);
		void onUpGrade(String grade);
	}
	
	/**
	 * Inflates integral_dialog, fills its title and body TextViews, and shows it centred with the
	 * anim_view animation.
	 */
	public static void showIntergralDialog(Activity activity,
			String title, String body) {
			AutoDispareDialog dialog = new AutoDispareDialog(activity,
					R.style.noshadow_dialog);
			View view = LayoutInflater.from(activity).inflate(
					R.layout.integral_dialog, null);
			TextView titleText = (TextView) view.findViewById(R.id.title);
			TextView bodyText = (TextView) view.findViewById(R.id.body);
			titleText.setText(title);
			bodyText.setText(body);
			dialog.setContentView(view);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			window.setWindowAnimations(R.style.anim_view);
			dialog.show();
	}
}
