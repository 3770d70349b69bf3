/*
 * Runs the screen for composing an image post. The user keeps up to nine image paths, writes text
 * with emoji, stock tags and @mentions, then publishes. Paths come from the launching intent's
 * "select_result" list or, when started through actionStart with isShare true, from one shared
 * path. Text is copied into a cache key on every edit, restored in the next onCreate, and cleared
 * by recoveryActivitys. Sending builds a MomentsBean and posts it as a DynamicEvent on EventBus.
 * The activity stays registered on EventBus from onCreate to onDestroy so it can receive
 * RemoveImageEvent.
 */
package com.yf.yfstock.friends;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ContactlistActivity;
import com.easemob.chatuidemo.activity.StockSelectActivity;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.ImagePublishAdapter;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.bean.PhotoListBean;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.event.DynamicEvent;
import com.yf.yfstock.event.RemoveImageEvent;
import com.yf.yfstock.news.CircleIndicator;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ActivityManage;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.EditTextMatcher;
import com.yf.yfstock.utils.EmojiInputUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ReleaseImageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener, TextWatcher {

	/**
	 * Request codes that onActivityResult uses to tell apart results from the stock picker, the
	 * contact picker and the image picker.
	 */
	private final int DOLLER_REQUEST_CODE = 1;
	private final int AT_REQUEST_CODE = 2;
	private final int REQUEST_IMAGE = 3;
	private ImageView mBack;
	private Dialog dialog;
	private GridView mGridView;
	private ImagePublishAdapter mAdapter;
	/**
	 * Image paths in grid order, shared with ImagePublishAdapter. initData and onActivityResult
	 * replace the reference, so the adapter must be handed the new list (refreshData) whenever
	 * that happens.
	 */
	private ArrayList<String> mSelectPath =new ArrayList<String>();
	private LinearLayout mRootView;
	private ProgressDialog progressDialog;
	private TextView mSendImage;
	// 表情
	private LinearLayout mEmotion;
	private ImageView ivEmotion; // 展示键盘的按钮
	private EditText mInputContent;
	private CacheUtil cacheUtil;
	/**
	 * Read from the intent in initData and reset to false once the shared path has been added.
	 */
	private boolean isShare;
	private String shareImagePath;
	private ViewPager vp_emotion_dashboard;
	private CircleIndicator circlePageIndicator;
	private FrameLayout mEmotionDashboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 被create，再将自己注册上
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_relese_image);
		ActivityManage.getInstance().addActivity(this);
		// initData must run before initViews, because initViews uses mBack, mSendImage and
		// mSelectPath, which initData assigns.
		initData();
		initViews();
	}

	/**
	 * Builds the post locally. Empty text falls back to a fixed caption, and the counters and like
	 * flag start at zero. The author comes from AccountUtil, and each selected path becomes one
	 * PhotoListBean in the same order.
	 */
	private MomentsBean createDynamic() {
		MomentsBean  bean = new MomentsBean();
		if(TextUtils.isEmpty(mInputContent.getText().toString())){
			bean.setConWord("发表图片");
		}else{
			bean.setConWord(mInputContent.getText().toString());
		}
		// 发布时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		bean.setPublishTime(formatter.format(curDate));
		// 用户id
		bean.setUserId(Integer.parseInt(AccountUtil.getId()));
		// 点赞数
		bean.setGoodCount(0);
		// 转发数
		bean.setForwordCount(0);
		// 评论数
		bean.setComCount(0);
		// 是否点赞
		bean.setGoodFlag(0);
		// Content type 6 marks the post, status 0 and hasPay 1 are fixed for every image post
		// built here.
		bean.setConType(6);
		bean.setStatus(0);
		bean.setHasPay(1);

		UserBean userBean = new UserBean();
		userBean.setUserId(Integer.parseInt(AccountUtil.getId()));
		userBean.setUserName(AccountUtil.getName());
		userBean.setHeadImage(AccountUtil.getHeadUrl());
		bean.setUser(userBean);
		
		List<PhotoListBean> photoListBeans = new ArrayList<PhotoListBean>();
		for(int i=0;i<mSelectPath.size();i++){
			PhotoListBean photoListBean = new PhotoListBean();
			photoListBean.setPhotoAddress(mSelectPath.get(i));
			photoListBeans.add(photoListBean);
		}
		bean.setPhotoList(photoListBeans);
		
		bean.setParentUser(null);
		bean.setDynContent(null);
		bean.setArticle(null);
		bean.setPraise(null);
		bean.setAccounts2(null);
		return bean;
	}

	protected void onResume() {
		super.onResume();
		// Redraws the grid on return, since the path list may have changed while another screen
		// was on top.
		mAdapter.notifyDataSetChanged();
		MobclickAgent.onPageStart("发布图片动态页");
		MobclickAgent.onResume(this);
		MobileClickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发布图片动态页");
		MobclickAgent.onPause(this);
		MobileClickAgent.onPause(this);
	};

	protected void onDestroy() {
		// Unregistered first so no event is delivered during teardown. Open dialogs are dismissed
		// so their windows are not left attached to a destroyed activity.
		EventBus.getDefault().unregister(this);
		if (dialog != null) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		if (progressDialog != null) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
		super.onDestroy();
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		cacheUtil = CacheUtil.getInstance(getApplicationContext());
		mSendImage = (TextView) findViewById(R.id.activity_selectimg_send);
		mInputContent = (EditText) findViewById(R.id.edtContent);
		// Begi: 恢复之前的输入框内容
				String tempStr = cacheUtil.getString("release_image_input_content_cache");
				if (!TextUtils.isEmpty(tempStr)) {
					SpannableString spannableString = EditTextMatcher.getTvContent(ReleaseImageActivity.this, SmileUtils.getSmiledText(ReleaseImageActivity.this, tempStr.replace("\n", "")), mInputContent);
					mInputContent.setText(spannableString);
					mInputContent.setSelection(spannableString.length());
				}
				// Listener is attached only after the restore, so restoring does not trigger a
				// cache write.
				mInputContent.addTextChangedListener(this);
				// End
		isShare = getIntent().getBooleanExtra("isShare", false);
		mInputContent.setOnClickListener(this);
		mBack = (ImageView) findViewById(R.id.back);
		// A normal launch takes the picker's list. A share launch appends its single path to the
		// initially empty list instead.
		if (!isShare) {
			mSelectPath = getIntent().getStringArrayListExtra("select_result");
		}

		if (isShare) {
			shareImagePath = getIntent().getStringExtra("imagePath");
			isShare = false;
			mSelectPath.add(shareImagePath);
		}
	}



	/**
	 * Opens the multi-image picker with the current paths preselected and a limit of 9. The full
	 * new selection comes back as REQUEST_IMAGE.
	 */
	private void selectAblum() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", 9);
		// 选择模式
		intent.putExtra("select_count_mode", 1);
		// 默认选择
		intent.putExtra("default_list", mSelectPath);
		startActivityForResult(intent, REQUEST_IMAGE);
		overridePendingTransition(R.anim.selecter_image_alpha_enter, R.anim.selecter_image_alpha_exit);
	}

	/**
	 * Entry point for sharing one image. isShare true makes initData use imagePath instead of
	 * select_result.
	 */
	public static void actionStart(Context context, String imagePath, boolean isShare) {
		Intent shareIntent = new Intent(context, ReleaseImageActivity.class);
		shareIntent.putExtra("imagePath", imagePath);
		shareIntent.putExtra("isShare", isShare);
		context.startActivity(shareIntent);
		return;
	}

	public void initViews() {
		findViewById(R.id.ll_add_stock).setOnClickListener(this);
		findViewById(R.id.ll_add_friends).setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSendImage.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.noScrollgridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mSelectPath);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		// 表情
		mEmotion = (LinearLayout) findViewById(R.id.ll_emotion);
		ivEmotion = (ImageView) findViewById(R.id.iv_emotion);
		mRootView = (LinearLayout) findViewById(R.id.rootView);
		// Watches every layout pass to infer whether the soft keyboard is open (see
		// onGlobalLayout).
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(ReleaseImageActivity.this);
		circlePageIndicator = (CircleIndicator) findViewById(R.id.indicator);
		vp_emotion_dashboard = (ViewPager) findViewById(R.id.vp_emotion_dashboard);
		mEmotionDashboard = (FrameLayout) findViewById(R.id.ll_emotion_dashboard);
		ivEmotion.setOnClickListener(this);
		// This activity is passed in, so taps on the emotion grid arrive at onItemClick in its
		// EmotionGvAdapter branch.
		EmojiInputUtils.initEmotion(ReleaseImageActivity.this, vp_emotion_dashboard, circlePageIndicator, this);
	}

	/**
	 * Null-safe count of paths. It is also the grid position of the trailing "add image" tile.
	 */
	private int getDataSize() {
		return mSelectPath == null ? 0 : mSelectPath.size();
	}

	/**
	 * Leaves the editor: drops the selection, clears the draft cache, then finishes the activities
	 * tracked by ActivityManage, this one included (added in onCreate).
	 */
	private void recoveryActivitys() {
		mSelectPath.clear();
		// 将输入框缓存清空
		cacheUtil.putString("release_image_input_content_cache", "");
		ActivityManage.getInstance().finishActivitys();
	}
	
	
	/**
	 * 向输入框里添加Str
	 * 
	 * @param insertStr
	 */
	private void formatInsertStr(Editable editable, String insertStr, boolean selectionEnd) {
		// Inserts at the cursor when it lies inside the text, and appends otherwise (cursor at the
		// end or negative). It then rebuilds all spans over the whole text. Example: text "ab",
		// cursor 1, insert "xyz" gives "axyzb", and with selectionEnd false the cursor goes to
		// 1+3=4.
		int index = mInputContent.getSelectionStart();
		if (index >= 0 && index < editable.length()) {
			editable.insert(index, insertStr);
		} else {
			editable.append(insertStr);
		}
		SpannableString spannableString = EditTextMatcher.getTvContent(ReleaseImageActivity.this, SmileUtils.getSmiledText(ReleaseImageActivity.this, editable), mInputContent);
		mInputContent.setText(spannableString);
		if (selectionEnd) {
			mInputContent.setSelection(spannableString.length());
		} else {
			mInputContent.setSelection(insertStr.length() + index);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String dStock, stockCode;
		switch (requestCode) {
		case DOLLER_REQUEST_CODE:
			// 股票问界
			if (resultCode == RESULT_OK) {
				Editable editable = mInputContent.getText();
				stockCode = data.getStringExtra("StockCode");
				String stockName = data.getStringExtra("stockName");
				// Example: name "AB C" and code "123" give "$ABC(123)$", because every space is
				// removed. The tag is then inserted with one space on each side.
				dStock = "$" + stockName + "(" + stockCode + ")$";
				dStock = dStock.replaceAll(" ", "");
				formatInsertStr(editable, " " + dStock + " ", true);
			}
			break;

		case AT_REQUEST_CODE:
			// at 好友
			if (resultCode == RESULT_OK) {
				Editable editable = mInputContent.getText();
				// Leading and trailing spaces keep the mention apart from the text around it.
				String userName = " @" + data.getStringExtra("username");
				formatInsertStr(editable, userName + " ", true);
			}
			break;

		case REQUEST_IMAGE:
			if (resultCode == RESULT_OK) {
				// The picker returns the complete new selection, so the list is replaced rather
				// than merged.
				mSelectPath = data.getStringArrayListExtra("select_result");
				mAdapter.refreshData(mSelectPath);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// With images selected, a confirm dialog is shown. The tv_cancle and tv_determine
			// cases below handle its buttons. With nothing selected, the editor closes at once.
			if (mSelectPath.size() !=0) {
				dialog = DialogUtils.determineDialog(this, ReleaseImageActivity.this, getString(R.string.exit_edit), true);
			} else {
				recoveryActivitys();
			}
			break;
		case R.id.iv_emotion:
			// Toggles between keyboard and emotion panel and swaps the icon to match. When
			// opening, the panel is shown 100 ms after the keyboard toggle instead of at the same
			// moment.
			if(mEmotionDashboard.getVisibility() == View.VISIBLE){
				mEmotionDashboard.setVisibility(View.GONE);
				PublicMethod.openOrHideKeyboard(ReleaseImageActivity.this);
				ivEmotion.setImageResource(R.drawable.btn_insert_emotion);
			}else if(mEmotionDashboard.getVisibility() == View.GONE){
				PublicMethod.openOrHideKeyboard(ReleaseImageActivity.this);
				ivEmotion.setImageResource(R.drawable.btn_insert_keyboard);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mEmotionDashboard.setVisibility(View.VISIBLE);
					}
				}, 100);
			}
			break;
		case R.id.ll_add_stock:
			Intent intent = new Intent(this, StockSelectActivity.class);
			startActivityForResult(intent, DOLLER_REQUEST_CODE);
			break;
		case R.id.ll_add_friends:
			Intent intents = new Intent(this, ContactlistActivity.class);
			intents.putExtra("atCode", "atCode");
			startActivityForResult(intents, AT_REQUEST_CODE);
			break;
		case R.id.activity_selectimg_send:
			sendSelectedImages();
			break;
		case R.id.edtContent:
			// Tapping the text field closes the emotion panel and restores the emotion icon, but
			// keeps the toolbar visible.
			if(mEmotionDashboard.getVisibility() == View.VISIBLE){
				mEmotionDashboard.setVisibility(View.GONE);
				ivEmotion.setImageResource(R.drawable.btn_insert_emotion);
			}
			mEmotion.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_cancle:
			dialog.dismiss();
			break;
		case R.id.tv_determine:
			recoveryActivitys();
			break;
		default:
			break;
		}
	}

	private void sendSelectedImages() {
		// Sending needs at least one image, and any empty path aborts with an error toast before
		// anything is posted.
		if(mSelectPath.size() == 0){
			ToastUtils.showToast(getString(R.string.at_least_one_photo));
			return;
		}
		PublicMethod.putAwaySoftKeyboard(ReleaseImageActivity.this,mInputContent);
		if(mEmotionDashboard.getVisibility() == View.VISIBLE){
			mEmotionDashboard.setVisibility(View.GONE);
		}
		for (Iterator<String> iterator = mSelectPath.iterator(); iterator.hasNext();) {
			String fp = iterator.next();
			if(TextUtils.isEmpty(fp)){
				ToastUtils.showToast(getString(R.string.image_error));
				return;
			}
		}
		// The post is handed off through EventBus, and then the editor and its draft are cleared.
		EventBus.getDefault().post(new DynamicEvent(createDynamic()));
		recoveryActivitys();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		@SuppressWarnings("rawtypes")
		Adapter adapter = parent.getAdapter();
		// Serves two grids. For the image grid with 3 paths, positions 0–2 open the zoom viewer at
		// that index, and position 3 (the add tile) opens the picker.
		if(adapter instanceof ImagePublishAdapter){
			// 打开图片
			if(postion != getDataSize()){
				Intent intent = new Intent(ReleaseImageActivity.this, ImageZoomActivity.class);
				intent.putExtra("select_result", mSelectPath);
				intent.putExtra("current_image_position", postion);
				startActivity(intent);
				overridePendingTransition(R.anim.selecter_image_alpha_enter, R.anim.selecter_image_alpha_exit);
			// 跳转到添加图片
			}else {
				PublicMethod.putAwaySoftKeyboard(ReleaseImageActivity.this, mInputContent);
				selectAblum();
			}
		}else if(adapter instanceof EmotionGvAdapter){
			EmotionGvAdapter emotionGvAdapter = (EmotionGvAdapter) adapter;
			// The last cell of the emotion grid is the delete key, so it is replayed as a DEL key
			// press on the text field.
			if (postion == emotionGvAdapter.getCount() - 1) {
				// 如果点击了最后一个回退按钮,则调用删除键事件
				mInputContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			} else {

				String emotionName = emotionGvAdapter.getItem(postion);
				
				try {
					// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
					Class<?> clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
					
					Field field = clz.getField(emotionName);
					formatInsertStr(mInputContent.getEditableText(), (String) field.get(null), false);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first closes the emotion toolbar and panel together and consumes the key. Otherwise
		// it hides the toolbar and lets the key go on to onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mEmotion.getVisibility() == View.VISIBLE && mEmotionDashboard.getVisibility() == View.VISIBLE) {
				mEmotion.setVisibility(View.GONE);
				mEmotionDashboard.setVisibility(View.GONE);
				return true;
			} else {
				mEmotion.setVisibility(View.GONE);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never finishes the activity through the default path. It shows the confirm dialog
		// when images are selected, or calls recoveryActivitys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			if (mSelectPath.size() != 0) {
				dialog = DialogUtils.determineDialog(this, ReleaseImageActivity.this, getString(R.string.exit_edit), true);

			} else {
				recoveryActivitys();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onEventMainThread(RemoveImageEvent event) {
		// Drops the image at the event's index from the shared list and redraws the grid.
		mSelectPath.remove(event.getIndex());
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Saves every edit as the draft, including the setText calls made by formatInsertStr.
		cacheUtil.putString("release_image_input_content_cache", s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onGlobalLayout() {
		// The gap between the window root height and the content height is treated as the
		// keyboard. Example: on a 1920 px screen, a gap of 800 (> 640) shows the toolbar. A gap of
		// 0 keeps it only while the emotion panel is open.
		int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
		if (heightDiff > DisPlayUtils.getScrrenHeightPixel() / 3) {
			if (mEmotion.getVisibility() == View.GONE) {
				mEmotion.setVisibility(View.VISIBLE);
			}
		} else {
			if(mEmotionDashboard.getVisibility() == View.VISIBLE){
				mEmotion.setVisibility(View.VISIBLE);
			}else{
				mEmotion.setVisibility(View.GONE);
			}
			
		}
	}

}
