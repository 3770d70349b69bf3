/*
 * Builds dialogs on an Activity and shows them. Most builders inflate a layout, wire the caller's
 * listeners, and pass the view to menu. menu creates a Dialog with custom_dialog_style and calls
 * setDialogDisPlayPosition, which sizes the window and calls show(). determineDialog creates its
 * Dialog directly but uses the same sizing step, so every returned dialog is already showing. The
 * caller keeps the returned dialog to dismiss it from its own listeners.
 */
package com.yf.yfstock.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;

public class DialogUtils {

	/**
	 * @param context
	 *            实例
	 * @param dialog
	 *            显示的对话框
	 * 
	 */
	public static void setDialogDisPlayPosition(Activity context,
			Dialog dialog) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		context.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		// Width is 80% of the screen, so a 1080-pixel-wide display gives 864. Height wraps the
		// content. The attributes are applied before show() so that the first display already uses
		// them.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (outMetrics.widthPixels * 0.8);
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	/**
	 * @param context
	 *            实例
	 * @param menuView
	 *            显示的视图
	 * @param isClickOutSide
	 *            点击弹出之外是否销毁
	 * @param isClickBack
	 *            是否响应返回键事件
	 */
	public static Dialog menu(Activity context, View menuView,
			boolean isClickOutSide, boolean isClickBack) {
		Dialog mDialog = new Dialog(context, R.style.custom_dialog_style);
		mDialog.setContentView(menuView);
		mDialog.setCanceledOnTouchOutside(isClickOutSide);
		mDialog.setCancelable(isClickBack);
		// Because this call shows the dialog, the content view and cancel flags must be set before
		// it.
		setDialogDisPlayPosition(context, mDialog);
		return mDialog;
	}

	public static Dialog riskDialog(final Activity activity,
			OnClickListener onClickListener) {
		View menuView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_risk, null);
		final Dialog dialog = DialogUtils.menu(activity, menuView, true, true);
		// The determine button runs the caller's listener, which must dismiss the dialog itself if
		// needed. Only cancel dismisses here, through the final local captured by the inner class.
		menuView.findViewById(R.id.determine).setOnClickListener(
				onClickListener);
		menuView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return dialog;
	}

	/**
	 * Same wiring as riskDialog, but with the dialog_combination layout.
	 */
	public static Dialog combinationDialog(final Activity activity,
			OnClickListener onClickListener) {
		View menuView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_combination, null);
		final Dialog dialog = DialogUtils.menu(activity, menuView, true, true);
		menuView.findViewById(R.id.determine).setOnClickListener(
				onClickListener);
		menuView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		return dialog;
	}

	public static Dialog determineDialog(Activity context,
			OnClickListener onClickListener, String tips, boolean isExitEdit) {
		// Inflated with the application context rather than the passed Activity. The Activity
		// still owns and sizes the dialog.
		View view = LayoutInflater.from(
				DemoApplication.getInstance().getApplicationContext()).inflate(
				R.layout.view_determine_cancel_dialog, null);
		TextView textView = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		textView.setText(tips);
		TextView tv_determine = (TextView) view.findViewById(R.id.tv_determine);
		// With isExitEdit the confirm label becomes "退出"; otherwise the layout's own text stays.
		if (isExitEdit) {
			tv_determine.setText("退出");
		}
		// Both buttons share one listener and neither dismisses here, so the listener must tell
		// them apart by view id (tv_determine or tv_cancle) and dismiss the dialog itself.
		tv_determine.setOnClickListener(onClickListener);
		view.findViewById(R.id.tv_cancle).setOnClickListener(onClickListener);
		// 自定义风格Dialog
		Dialog mDialog = new Dialog(context, R.style.custom_dialog_style);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		setDialogDisPlayPosition(context, mDialog);
		return mDialog;
	}

	public static Dialog singleSelectDialog(Activity activity,
			OnClickListener onClickListener, String tips) {

		View layoutView = LayoutInflater.from(
				DemoApplication.getInstance().getApplicationContext()).inflate(
				R.layout.moments_content_dialog, null);
		TextView textView = ((TextView) layoutView.findViewById(R.id.tv_content));
		textView.setText(tips);
		// The listener is on the text view itself; tapping it doesn't dismiss the dialog unless
		// the listener does so.
		textView.setOnClickListener(onClickListener);
		return DialogUtils.menu(activity, layoutView, true, true);
	}

	/**
	 * 自定义内容多选dialog
	 * 
	 * @param activity
	 * @param dialogView
	 * @param isClickOutSide
	 *            点击外部是否销毁
	 */
	public static Dialog customMultiselectDialog(Activity activity,
			View dialogView, boolean isClickOutSide) {
		// The back key always cancels this dialog; only touching outside it can be turned off.
		return DialogUtils.menu(activity, dialogView, isClickOutSide,
				true);
	}

	/** 设置字体 */
	public static Dialog fontSelect(Activity context, OnClickListener onClick,
			RadioGroup.OnCheckedChangeListener check) {
		View fontView = LayoutInflater.from(
				DemoApplication.getInstance().getApplicationContext()).inflate(
				R.layout.dialog_change_font, null);
		RadioGroup group = (RadioGroup) fontView.findViewById(R.id.font);
		AppSharedPreference appSharedPreference = AppSharedPreference
				.getInstance();
		int fontIndex = appSharedPreference.getWebviewFont();
		// Checks buttons 0 to fontIndex in turn. A RadioGroup unchecks the previous button each
		// time, so only the stored index stays checked. For example, index 2 checks 0, 1, 2 and
		// leaves 2 checked. The index must lie within the group's child count.
		for (int i = 0; i != fontIndex + 1; i++) {
			RadioButton rb = (RadioButton) group.getChildAt(i);
			rb.setChecked(true);
		}

		// The checked-change listener is attached after the loop above, so restoring the stored
		// selection doesn't fire it. The determine button gets the caller's listener and does not
		// dismiss the dialog itself.
		fontView.findViewById(R.id.tv_determine).setOnClickListener(onClick);
		group.setOnCheckedChangeListener(check);
		return DialogUtils.menu(context, fontView, true, true);
	}
}
