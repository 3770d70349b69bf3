/*
 * Screen that shows the installed version name and offers an update check, the agreement page and
 * the guide, with page analytics reported on resume and pause. The update path runs through
 * UpdateUtils with the ServiceConnection held here: when the update service binds, a progress
 * dialog is shown and the service's progress callbacks drive it until the download finishes or
 * fails.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.service.UpdateServiceTwo;
import com.yf.yfstock.utils.UpdateUtils;
import com.yf.yfstock.view.CommonProgressDialog;

public class About extends Activity {

	private TextView versionNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		String name = UpdateUtils.getLocalVerName(this);
		versionNameText.setText("当前版本" + name);
	}

	private void initView() {
		versionNameText = (TextView) findViewById(R.id.versionName);
	}

	public void back(View v) {
		finish();
	}

	/**
	 * The UpdateListener handles only the no-update case with a toast; the download itself is
	 * reported through conn.
	 */
	public void update(View v) {
		UpdateUtils.checkAndUpdateVersion(this, conn,
				new UpdateUtils.UpdateListener() {

					@Override
					public void onNoNeedUpdate() {
						Toast.makeText(About.this, "当前已经是最新版本", Toast.LENGTH_SHORT)
								.show();
					}
				}, false);
	}

	UpdateServiceTwo updateService;

	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		// 这个方法只有在绑定服务成功才被调用
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the update service's own binder type to reach the service and
			// register the progress listener.
			updateService = ((UpdateServiceTwo.UpdateBinder) service)
					.getService();
			final CommonProgressDialog mDialog = new CommonProgressDialog(
					About.this);
			mDialog.setMessage("正在下载");
			mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			// Max and progress share the 1024*1024 scale, so a progress value p fills p/100 of the
			// bar: 50 gives 52,428,800 of 104,857,600, which is half.
			mDialog.setMax((int) (100f * 1024 * 1024));
			// 设置监听
			updateService
					.setOnProgressListener(new UpdateServiceTwo.OnProgressListener() {

						@Override
						public void onProgress(int progress) {
							mDialog.setProgress(progress * 1024 * 1024);
						}

						@Override
						public void onDown() {
							// The dialog is dismissed on both completion and failure, so it never
							// stays open once the service reports an outcome.
							mDialog.dismiss();
						}

						@Override
						public void onFail() {
							mDialog.dismiss();
						}
					});
		}
	};

	public void deal(View v) {
		Intent intent = new Intent(this, DealActivity.class);
		startActivity(intent);
	}

	public void function(View v) {
		final Intent intent = new Intent(this, GuideActivity.class);
		// The static flag is set before startActivity so it is already in place when GuideActivity
		// starts.
		GuideActivity.isAbout = true;
		About.this.startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Page start/end and resume/pause are paired here and in onPause so each visit is timed as
		// one page view.
		MobclickAgent.onPageStart("关于页面");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("关于页面");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
