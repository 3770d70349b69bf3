/*
 * Fills a list header view with one moment: the author's avatar, nickname, badge, publish time and
 * text, plus a block that depends on the content type and is inflated from a ViewStub. Callers
 * take the shared object from instance() and bind it with setHeadView, which also adds the header
 * to a ListView, or with the three-argument initViewIds. Both store the bean and activity, look up
 * the views and run setBaseData, which picks the block filler for the content type. The shared
 * object is dropped when its bound activity is destroyed, and a long press on the text offers a
 * copy dialog handled by this same object.
 */
package com.yf.yfstock.friends;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.yf.yfstock.adapter.MomentsListAdapter;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.Accounts2Bean;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.bean.PhotoListBean;
import com.yf.yfstock.entity.PhotoImages;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The object serves as the long-click listener on the content text and as the click listener
 * handed to the copy dialog, so both halves of the copy flow share mMomentsBean and mDialog.
 */
public class MomentsData implements View.OnClickListener,View.OnLongClickListener {
	private ViewStub mViewStub;
	private Activity mContext;
	private ImageView mUserAvatar;
	private TextView mNickName;
	private TextView mDynamicContent;
	private TextView mPublishTime;
	private MomentsBean mMomentsBean;
	private View mHeadView;
	/**
	 * The single shared instance. It is created lazily by instance() and reset to null by the
	 * destroy callback, both under the MomentsData.class lock.
	 */
	private static MomentsData mMomentsData;
	private ImageView mBigV;
	private Dialog mDialog;
	/**
	 * Static synchronized, so it locks MomentsData.class, the same lock the destroy callback takes
	 * before clearing the field.
	 */
	public static synchronized MomentsData instance(){
		if (mMomentsData == null){
			mMomentsData = new MomentsData();
		}
		return mMomentsData;
	}

	// Drops the shared instance once the bound activity is destroyed.
	private void releaseOnDestroy(final Activity context){
		// Each bind registers one more callback on the application. Each callback unregisters
		// itself when its own activity is destroyed.
		final Application app = context.getApplication();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override public void onActivityCreated(Activity a, Bundle b) {}
			@Override public void onActivityStarted(Activity a) {}
			@Override public void onActivityResumed(Activity a) {}
			@Override public void onActivityPaused(Activity a) {}
			@Override public void onActivityStopped(Activity a) {}
			@Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			@Override
			public void onActivityDestroyed(Activity a) {
				// Destroy events from any other activity are ignored, so the callback stays
				// registered until its own activity ends.
				if (a != context) return;
				app.unregisterActivityLifecycleCallbacks(this);
				synchronized (MomentsData.class) {
					// Clears the field only if it still holds this object and this object is still
					// bound to the destroyed activity. For example, after binding to activity A
					// and then to B, destroying A leaves the instance alone because mContext is B.
					if (mMomentsData == MomentsData.this && mContext == context) mMomentsData = null;
				}
			}
		});
	}
	
	/**
	 * The bean and activity are stored before initViewIds runs, because setBaseData reads both.
	 */
	public void setHeadView(Activity context,ListView lvMoments,View headView,MomentsBean momentsBean){
		mMomentsBean = momentsBean;
		mContext = context;
		releaseOnDestroy(context);
		mHeadView = headView;
		initViewIds(headView);
		// The header is added only after its views are filled.
		lvMoments.addHeaderView(headView);
	}
	
	/**
	 * Expects mMomentsBean and mContext to be set already, since setBaseData reads them right
	 * away.
	 */
	public void initViewIds(View headView){
		mViewStub = (ViewStub) headView.findViewById(R.id.view_stub);
		mUserAvatar = (ImageView)headView.findViewById(R.id.imgv_user_head_portrait);
		mBigV = (ImageView)headView.findViewById(R.id.v_tig);
		mNickName = (TextView)headView.findViewById(R.id.tv_nicename);
		mDynamicContent =(TextView) headView.findViewById(R.id.tv_content);
		mPublishTime = (TextView)headView.findViewById(R.id.tv_publish_time);
		setBaseData();
	}
	
	/**
	 * Does the same binding as setHeadView but leaves the header out of any list.
	 */
	public void initViewIds(final Activity context,View headView,MomentsBean momentsBean){
		mMomentsBean = momentsBean;
		mContext = context;
		releaseOnDestroy(context);
		mHeadView = headView;
		mViewStub = (ViewStub) headView.findViewById(R.id.view_stub);
		mUserAvatar = (ImageView)headView.findViewById(R.id.imgv_user_head_portrait);
		mBigV = (ImageView)headView.findViewById(R.id.v_tig);
		mNickName = (TextView)headView.findViewById(R.id.tv_nicename);
		mDynamicContent =(TextView) headView.findViewById(R.id.tv_content);
		mPublishTime = (TextView)headView.findViewById(R.id.tv_publish_time);
		setBaseData();
	}
	
	public void setBaseData(){
		ImageLoaderHelper.displayRoundImages(mMomentsBean.getUser().getHeadImage(), mUserAvatar);
		// Tapping the avatar or the nickname goes to a MomentsClicks built from the same activity
		// and bean.
		mUserAvatar.setOnClickListener(new MomentsClicks(mContext, mMomentsBean));
		mNickName.setText(mMomentsBean.getUser().getUserName());
		mPublishTime.setText(DateUtil.getMomentsPublishTime(mMomentsBean.getPublishTime()));
		mNickName.setOnClickListener(new MomentsClicks(mContext, mMomentsBean));
		//用户身份
		if (mMomentsBean.getUser().getUserStatus() == Constant.IS_BIG_V){
			mBigV.setVisibility(View.VISIBLE);
		}else {
			mBigV.setVisibility(View.GONE);
		}
		// With null or empty text, the text view is hidden and no copy long-press is attached.
		if (TextUtils.isEmpty(mMomentsBean.getConWord())){
			mDynamicContent.setVisibility(View.GONE);
		}else {
			mDynamicContent.setVisibility(View.VISIBLE);
			mDynamicContent.setText(mMomentsBean.getSpanStr(mContext, mDynamicContent));
			mDynamicContent.setOnLongClickListener(this);
		}
		// The type-specific block is built last, after the common fields are filled.
		getItemDynamicView();
	}
	
	// The content type decides which layout the view stub inflates
	private void getItemDynamicView(){	
		int conType = mMomentsBean.getConType();
		// An unknown content type leaves the stub uninflated, so no block is shown.
		switch (conType) {
		case MomentsListAdapter.IMAGES:
			setNormalDynamicData();
			break;
		case MomentsListAdapter.RETWEET_IMAGES:
			setRetweeteData(MomentsListAdapter.RETWEET_IMAGES);
			break;
		case MomentsListAdapter.RETWEET_WORDS:
			setRetweeteData(MomentsListAdapter.RETWEET_WORDS);
			break;
		case MomentsListAdapter.NEWS:
			setNewsData();
			break;
		case MomentsListAdapter.COMBINATION:
			setCombinationData();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置组合动态
	 */
	private void setCombinationData(){
		setLayoutResoure(R.layout.inclde_combination_status);
		LinearLayout combinationLayout = (LinearLayout) mHeadView.findViewById(R.id.item_combination);
		Accounts2Bean accounts2Bean = mMomentsBean.getAccounts2();
		// Without combination data, the block is hidden rather than left empty.
		if (combinationLayout != null && accounts2Bean != null){
			combinationLayout.setVisibility(View.VISIBLE);
			TextView profitability = (TextView) mHeadView.findViewById(R.id.combination_profitability);
			TextView name = (TextView) mHeadView.findViewById(R.id.combination_name);
			ImageView headIcon = (ImageView) mHeadView.findViewById(R.id.combination_user_avatar);
			TextView nickName = (TextView) mHeadView.findViewById(R.id.combination_user_name);
			TextView redPacket = (TextView) mHeadView.findViewById(R.id.redpacket);
			name.setText(mMomentsBean.getAccounts2().getGname());
			// The earnings are shown with two decimals and a percent sign, so 12.3456 appears as
			// "12.35%".
			profitability.setText(new DecimalFormat("0.00").format(mMomentsBean.getAccounts2().getGoalEarnings()) + "%");
			nickName.setText(mMomentsBean.getAccounts2().getUserName());
			ImageLoaderHelper.displayImages(mMomentsBean.getAccounts2().getHeadImage(), headIcon);
			// A zero red packet hides its label. Any other value is cast to int, which truncates,
			// so 5.8 is shown as "5元".
			if (mMomentsBean.getAccounts2().getRedPacket() == 0){
				redPacket.setVisibility(View.GONE);
			}else {
				redPacket.setVisibility(View.VISIBLE);
				redPacket.setText((int)mMomentsBean.getAccounts2().getRedPacket() + "元");
			}
			combinationLayout.setOnClickListener(new MomentsClicks(mContext, mMomentsBean));
		}else if (combinationLayout != null){
			combinationLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 *  设置资讯
	 */
	private void setNewsData(){
		setLayoutResoure(R.layout.include_retweeted_information);
		FrameLayout retweetedInformation = (FrameLayout) mHeadView.findViewById(R.id.item_news);
		if (retweetedInformation != null){
			
			LinearLayout contanisFee = (LinearLayout) mHeadView.findViewById(R.id.llayout_pay);
			LinearLayout notContanisFee = (LinearLayout) mHeadView.findViewById(R.id.llayout_free);
			ImageView img = (ImageView) mHeadView.findViewById(R.id.img_pic);
			TextView txt = (TextView) mHeadView.findViewById(R.id.txt_title);
			TextView tvContanisFee = (TextView) mHeadView.findViewById(R.id.tv_information_title);
			TextView summary = (TextView) mHeadView.findViewById(R.id.txt_abstract);
			ImageView ivChager = (ImageView) mHeadView.findViewById(R.id.iv_information_pic);
			RelativeLayout rlChager = (RelativeLayout) mHeadView.findViewById(R.id.rlayout_chager);
			TextView tvCenterTop = (TextView) mHeadView.findViewById(R.id.txt_center_top);
			TextView tvCenterBotton = (TextView) mHeadView.findViewById(R.id.txt_center_bottom);
			TextView tvRightTop = (TextView) mHeadView.findViewById(R.id.txt_right_top);
			TextView tvRightBotton = (TextView) mHeadView.findViewById(R.id.txt_right_bottom);
			LinearLayout llClick = (LinearLayout) mHeadView.findViewById(R.id.llayout_click);
			// With no article, the inflated block keeps its layout defaults and gets no click
			// handlers.
			if (mMomentsBean.getArticle() != null){			
				rlChager.setVisibility(View.VISIBLE);
				tvContanisFee.setText(mMomentsBean.getArticle().getTitle());
				if (TextUtils.isEmpty(mMomentsBean.getArticle().getArtAbstract())){
					summary.setVisibility(View.GONE);
				}else {
					summary.setVisibility(View.VISIBLE);
					summary.setText(mMomentsBean.getArticle().getArtAbstract());
				}
				llClick.setOnClickListener(new MomentsClicks(mContext, mMomentsBean));
				retweetedInformation.setOnClickListener(new MomentsClicks(mContext, mMomentsBean));
				// Status 1 marks paid content. hasPay 0 shows the locked icon and upgrade prompts,
				// and any other value shows the unlocked icon and the read prompt.
				if ( mMomentsBean.getStatus() == 1){			
					//收费
					notContanisFee.setVisibility(View.GONE);
					contanisFee.setVisibility(View.VISIBLE);
					
					if(mMomentsBean.getHasPay() == 0){
						ivChager.setImageResource(R.drawable.charge_dynamic);
						tvCenterTop.setText(mContext.getString(R.string.chager_opinion));
						tvCenterBotton.setText(mContext.getString(R.string.upgrade_vip_to_see));
						tvRightTop.setText(mContext.getString(R.string.upgrade_vip));
						tvRightBotton.setText(mContext.getString(R.string.vip_price));
					}else {
						ivChager.setImageResource(R.drawable.charge_dynamic_unlock);
						tvCenterTop.setText(mContext.getString(R.string.chager_opinion));
						tvCenterBotton.setText(mContext.getString(R.string.already_upgrade_vip));
						tvRightTop.setText(mContext.getString(R.string.click_to_read));
						tvRightBotton.setText(mContext.getString(R.string.chager));
					}
				}else {
					//No charge
					notContanisFee.setVisibility(View.VISIBLE);
					contanisFee.setVisibility(View.GONE);
					// Free content shows only the first article photo, and only when the list has
					// at least one entry.
					List<PhotoImages> listBeans =mMomentsBean.getArticle().getArticlePhoto();
					if (listBeans != null && listBeans.size() >= 1){
						ImageLoaderHelper.displayImages(listBeans.get(0).getPhotoUrl(),img);
					}
					txt.setText(mMomentsBean.getArticle().getTitle());
				}
			}			
		}
	}
	
	/**
	 * 设置转发动态
	 */
	private void setRetweeteData(int conType){
		setLayoutResoure(R.layout.include_retweeted_status);
		LinearLayout includeRetweeteDynamic = (LinearLayout) mHeadView.findViewById(R.id.item_retweet);
		if (includeRetweeteDynamic != null){
			TextView retweetedContent = (TextView)mHeadView.findViewById(R.id.tv_retweeted_content);
			FrameLayout retweeteDynamicImage = (FrameLayout)mHeadView.findViewById(R.id.include_status_image);
			// The grid is looked up inside the image frame of the retweet layout.
			NineGridView retweeteMoreImage = (NineGridView) retweeteDynamicImage.findViewById(R.id.iv_ngrid_layout);
			if (conType == MomentsListAdapter.RETWEET_WORDS){
				// A missing parent user means the original post is gone, so a gray notice replaces
				// the retweeted text.
				if (mMomentsBean.getParentUser() == null){
					retweetedContent.setTextColor(mContext.getResources().getColor(R.color.gray));
					retweetedContent.setText(mContext.getString(R.string.original_content_is_deleted));
				}else {
					retweetedContent.setTextColor(mContext.getResources().getColor(R.color.hot_text));
					retweetedContent.setText(mMomentsBean.getRetweetSpaStr(mContext,retweetedContent));
				}	
			}else if (conType == MomentsListAdapter.RETWEET_IMAGES){
				// For image retweets, the text is set only when the parent user exists. The grid
				// is filled from the retweeted content's photos, when that content is present.
				retweeteDynamicImage.setVisibility(View.VISIBLE);
				if (mMomentsBean.getParentUser() != null)
					retweetedContent.setText(mMomentsBean.getRetweetSpaStr(mContext,retweetedContent));
				if (mMomentsBean.getDynContent()!= null ){
					List<PhotoListBean> photoList =mMomentsBean.getDynContent().getPhotoList();
					setImages(photoList,retweeteMoreImage);
				}
			}	
		}
	}
	
	
	/**
	 * 设置图片
	 */
	private void setNormalDynamicData(){
		setLayoutResoure(R.layout.include_status_image);
		FrameLayout itemImagesView = (FrameLayout) mHeadView.findViewById(R.id.itemImagesView);
		if (itemImagesView != null){
			NineGridView nineGridView = (NineGridView) mHeadView.findViewById(R.id.iv_ngrid_layout);
			setImages(mMomentsBean.getPhotoList(),nineGridView);
		}
	}
	
	private void setLayoutResoure(int resourece){
		// A ViewStub replaces itself in its parent when inflated, so a second inflate on the same
		// head view fails. Each head view can be filled only once.
		mViewStub.setLayoutResource(resourece);
		mViewStub.inflate();
	}
	
	/**
	 * The photo list and grid are captured for the click handler, which launches the full-screen
	 * pager.
	 */
	private void setImages(final  List<PhotoListBean> listBeans,final NineGridView nineGridView){
		NetworkImageAdapter nineGridViewAdapter = new NetworkImageAdapter(mContext, listBeans);
		nineGridView.setAdapter(nineGridViewAdapter);
		nineGridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {			
			@Override
			public void onImageCilcked(int position, View clickImageView) {
				Intent results = new Intent(mContext,ImageViewPager.class);
				// The list is passed as a Serializable extra, so the cast relies on the list
				// implementation being serializable.
				results.putExtra("picUrls", (Serializable) listBeans);
				results.putExtra("position", position);
				// The clicked image's size and the on-screen positions of the grid cells are sent
				// so the pager can start from where the images sit.
				results.putExtra("INTENT_W", clickImageView.getWidth());
				results.putExtra("INTENT_H", clickImageView.getHeight());
				results.putExtra("INTENT_X_Y", (Serializable) PublicMethod.getViewsPostion(listBeans.size(), nineGridView));
				mContext.startActivity(results);
				// Zero animation resources turn off the default activity transition.
				mContext.overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	public boolean onLongClick(View v) {
		// The dialog gets this object as its click listener, so choosing copy lands in onClick.
		// Returning false leaves the long press unconsumed.
		mDialog = DialogUtils.singleSelectDialog(mContext, this, mContext.getString(R.string.copy));
		return false;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed if one was shown, then the moment's text is copied.
		if (mDialog != null)
			mDialog.dismiss();
		PublicMethod.copyText(mMomentsBean.getConWord());
	}
}
