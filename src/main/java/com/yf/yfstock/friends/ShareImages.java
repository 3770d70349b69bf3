/*
 * Offers a share dialog whose five buttons either hand the stored title, links, text and image to
 * ShareSDK's OnekeyShare for WeChat, WeChat Moments or Sina Weibo, or send the content into the
 * app's own chat and moments screens. A createShareDialog overload stores the content and builds
 * the dialog, and a button click dismisses it and picks the path. On the ShareSDK path,
 * ShareContentCallback copies the stored fields into each platform's parameters and registers this
 * object as the action listener, so onComplete, onCancel and onError show the result toasts. The
 * in-app path prefers an attached news item, then a combination, then the image path.
 */
package com.yf.yfstock.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.onekeyshare.theme.classic.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ContactlistActivity;
import com.yf.yfstock.adapter.MomentsListAdapter;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.bean.NewsPreviewBean;
import com.yf.yfstock.entity.NewsEntity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.ToastUtils;

import java.util.HashMap;

public class ShareImages implements PlatformActionListener {
    private Activity context;
    private String title;
    private String titleUrl;
    private String imagePath;
    private String imageUrl;
    private String text;
    private Dialog shareDialog;
    private String url;
    /**
     * Optional news item; when set, the in-app chat and moments buttons share it instead of the
     * image. Only the NewsEntity overload of createShareDialog sets it.
     */
    private NewsEntity hotNewsBean=null;
    /**
     * Optional combination; it is checked only when hotNewsBean is null, so a news item wins if
     * both are set.
     */
    private CombineBean combineBean=null;

    public void createShareDialog(Activity context, String title, String titleUrl, String text, String imagePath, String imageUrl, String url) {
        initDatas(context, title, titleUrl, text, imagePath, imageUrl, url);
        showDialog();
    }

    public void createShareDialog(Activity context, String title, String titleUrl, String text, String imagePath, String imageUrl, String url, NewsEntity hotBean) {
        initDatas(context, title, titleUrl, text, imagePath, imageUrl, url);
        // Set after initDatas because initDatas resets both beans to null; swapping the two calls
        // would lose the news item.
        this.hotNewsBean = hotBean;
        showDialog();
    }

    public void createShareDialog(Activity context, String title, String titleUrl, String text, String imagePath, String imageUrl, String url, CombineBean chargeBean) {
       initDatas(context, title, titleUrl, text, imagePath, imageUrl, url);
        this.combineBean = chargeBean;
        showDialog();
    }

    /**
     * Resetting both beans keeps content from an earlier call on the same instance out of this
     * share.
     */
    private void initDatas(Activity context, String title, String titleUrl, String text, String imagePath, String imageUrl, String url) {
        this.context = context;
        this.title = title;
        this.titleUrl = titleUrl;
        this.text = text;
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
        this.url = url;
        this.combineBean=null;
        this.hotNewsBean=null;
    }

    private void showDialog() {
        // The dialog is kept in a field because showShare and ShareListener dismiss it, so
        // showShare needs a prior createShareDialog call.
        shareDialog = new Dialog(context, R.style.custom_dialog_style);
        View shareView = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        shareView.findViewById(R.id.ll_wechat).setOnClickListener(new ShareListener());
        shareView.findViewById(R.id.ll_wechatmoments).setOnClickListener(new ShareListener());
        shareView.findViewById(R.id.ll_guge_friends).setOnClickListener(new ShareListener());
        shareView.findViewById(R.id.ll_guge_moments).setOnClickListener(new ShareListener());
        shareView.findViewById(R.id.ll_weibo).setOnClickListener(new ShareListener());
        shareDialog.setContentView(shareView);
        DialogUtils.setDialogDisPlayPosition(context, shareDialog);
    }

    public void showShare(String platform) {
        shareDialog.dismiss();
        initShareSDK(platform);
    }

    /**
     * Shares straight to one platform without the dialog; it does not clear hotNewsBean or
     * combineBean and never touches shareDialog.
     */
    public void singShare(String platform, Activity context, String title, String titleUrl, String text, String imagePath, String imageUrl, String url) {
        this.context = context;
        this.title = title;
        this.titleUrl = titleUrl;
        this.text = text;
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
        this.url = url;
        initShareSDK(platform);
    }

    private void initShareSDK(String platform) {
        final OnekeyShare oks = new OnekeyShare();
        // With a null platform nothing is fixed on OnekeyShare, so the platform choice is left to
        // it.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setDialogMode();
        // Platform-specific fields are filled in later by ShareContentCallback; only the text is
        // set here for every platform.
        oks.setShareContentCustomizeCallback(new ShareContentCallback());
        oks.setText(text);
        oks.show(context);
    }


    /**
     * Runs for the chosen platform before sending; platforms other than the three named here keep
     * only the text set in initShareSDK.
     */
    class ShareContentCallback implements ShareContentCustomizeCallback {
        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            platform.setPlatformActionListener(ShareImages.this);
            if (WechatMoments.NAME.equals(platform.getName())) {
                shareContent(paramsToShare);
                // A null or empty url makes this an image share, otherwise a web page; for
                // example, an article link in url gives SHARE_WEBPAGE carrying title, image and
                // link.
                if (TextUtils.isEmpty(url)) {
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);
                } else {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            } else if (Wechat.NAME.equals(platform.getName())) {
                shareContent(paramsToShare);
                if (TextUtils.isEmpty(url)) {
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);
                } else {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            } else if (SinaWeibo.NAME.equals(platform.getName())) {
                // Weibo gets the link appended to the text, e.g. text "Look " and titleUrl "x"
                // give "Look x"; no share type is set for it.
                paramsToShare.setText(text + titleUrl);
                shareContent(paramsToShare);
            }
        }
    }

    private void shareContent(Platform.ShareParams paramsToShare) {
        paramsToShare.setTitle(title);
        paramsToShare.setTitleUrl(titleUrl);
        paramsToShare.setImagePath(imagePath);
        paramsToShare.setImageUrl(imageUrl);
        paramsToShare.setUrl(url);
    }

    class ShareListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The three platform ids go through ShareSDK via showShare; the two remaining ids open
            // in-app screens.
            switch (v.getId()) {
                case R.id.ll_wechat:
                    showShare(Wechat.NAME);
                    shareDialog.dismiss();
                    break;
                case R.id.ll_weibo:
                    showShare(SinaWeibo.NAME);
                    shareDialog.dismiss();
                    break;
                case R.id.ll_wechatmoments:
                    showShare(WechatMoments.NAME);
                    shareDialog.dismiss();
                    break;
                case R.id.ll_guge_friends:
                    startShareChat();
                    shareDialog.dismiss();
                    break;
                case R.id.ll_guge_moments:
                    startShareMomments();
                    shareDialog.dismiss();
                    break;
            }
        }

    }

    private void startShareChat() {
        // A true logout status sends the user to the login screen instead of sharing.
        if (!AccountUtil.getLastUserLogoutStaus()) {
            if(hotNewsBean!=null){
                ChatUtils.getInstance().doShareNews(context,hotNewsBean);
            }else if(combineBean!=null){
                ChatUtils.getInstance().doShareCombination(context,combineBean);
            }else {
                // With no attached bean, an analytics event is logged and the screenshot path goes
                // to the contact list under the extra key shot_file.
                UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance().getApplicationContext().getString(R.string.stock_share));//点击友盟统计
                Intent intent = new Intent(context, ContactlistActivity.class);
                intent.putExtra("shot_file", imagePath);
                context.startActivity(intent);
            }
        } else {
            context.startActivity(new Intent(context, LoginRegistActivity.class));
        }
    }

    private void startShareMomments() {
        if (!AccountUtil.getLastUserLogoutStaus()) {
            if(hotNewsBean!=null){
                ReleaseWordsActivity.actionStart(context, getNewsPreviewBean(), MomentsListAdapter.NEWS, true);
            }else if(combineBean!=null){
                ReleaseWordsActivity.actionStart(context, MomentsListAdapter.COMBINATION, combineBean.getId(), true);
            }else  if(imagePath!=null){
                ReleaseImageActivity.actionStart(context, imagePath, true);
            }else{
                ToastUtils.showToast("暂不支持该类型分享！");
            }
            // This dismiss runs only in the logged-in branch; ShareListener dismisses again
            // afterwards in either case.
            shareDialog.dismiss();
        } else {
            Intent intent = new Intent(context, LoginRegistActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 封装新闻至发动态
     */
    private NewsPreviewBean getNewsPreviewBean() {
        NewsPreviewBean preivewBean = new NewsPreviewBean();
        preivewBean.setId(hotNewsBean.getArticleId());
        // Needs hotNewsBean non-null; a news item without photos gets a fixed fallback image,
        // otherwise the first photo's URL is used.
        if(hotNewsBean.getArticlePhoto().size() == 0){
            preivewBean.setImage("http://203.0.113.10:30555/log/ic_launcher.png");
        }else{
            preivewBean.setImage(hotNewsBean.getArticlePhoto().get(0).getPhotoUrl());
        }
        preivewBean.setTitle(hotNewsBean.getTitle());
        return preivewBean;
    }

    /**
     * ShareSDK reports here because ShareContentCallback registers this object on the platform;
     * each callback only shows a toast.
     */
    public void onCancel(Platform platform, int i) {
        ToastUtils.showToast("分享取消");
    }

    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtils.showToast("分享成功");
    }

    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.showToast("分享失败");
    }

}
