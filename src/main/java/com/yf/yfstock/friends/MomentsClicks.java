/*
 * Handles clicks inside one moments list item: onClick branches on the clicked view's id to
 * private handlers, which open other screens with intent extras or toggle a praise. Praising is
 * optimistic: startPraise updates the icon, flag and count at once, then requestPraise or
 * cancelPraise posts to the server. A success stores or clears the PraiseBean, and a failure
 * reverses the local change; both report the row position through UpdataPraiseCallBack. The
 * mPraising flag, cleared in each request's onFinish, keeps a second tap from starting another
 * request. Only the six-argument constructor supplies the icon, animation and callback that the
 * praise path uses.
 */
package com.yf.yfstock.friends;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.adapter.MomentsListAdapter;
import com.yf.yfstock.AwardActivity;
import com.yf.yfstock.ChargeHome;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.MembershipServiceActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.bean.NewsPreviewBean;
import com.yf.yfstock.entity.PraiseBean;
import com.yf.yfstock.event.DynamicEvent;
import com.yf.yfstock.news.NewsDetail;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class MomentsClicks implements View.OnClickListener {

	private Context mContext;
	private MomentsBean mBean;
	private int mPosition;
	private ImageView mPraise;
	private Animation mAnimation;
	private UpdataPraiseCallBack mCallBack;
	/**
	 * True from the moment a praise or cancel request is sent until its onFinish runs; while it is
	 * set, further praise taps return early.
	 */
	private boolean mPraising;
	/**
	 * The intent extra keys below are shared with ReleaseWordsActivity, which reads the forwarded
	 * content.
	 */
	public static final String DYNAMIC_ID = "Id";
	public static final String CON_TYPE = "conType";
	public static final String FORWARD_ID = "forward_id";// 转发的id
	/**
	 * Passed on to CommentList so it knows whether the item came from a personal page; only the
	 * four-argument constructor sets it, so it is otherwise false.
	 */
	private boolean fromPersonal;

	/**
	 * Position stays 0 and no praise views are set; use this only for items whose clicks need
	 * neither.
	 */
	public MomentsClicks(Context context, MomentsBean mBean) {
		this.mContext = context;
		this.mBean = mBean;
	}

	public MomentsClicks(Context context, MomentsBean mBean, int position) {
		this.mContext = context;
		this.mBean = mBean;
		this.mPosition = position;
	}

	public MomentsClicks(Context context, MomentsBean mBean, int position, boolean isFromPersonal) {
		this.mContext = context;
		this.mBean = mBean;
		this.mPosition = position;
		fromPersonal = isFromPersonal;
	}

	/**
	 * The only constructor that supplies mPraise, mAnimation and mCallBack, which startPraise and
	 * both request handlers dereference.
	 */
	public MomentsClicks(Context context, MomentsBean mBean, int position, ImageView ivPraise, Animation animation, UpdataPraiseCallBack callback) {
		this.mContext = context;
		this.mBean = mBean;
		this.mPosition = position;
		this.mPraise = ivPraise;
		this.mAnimation = animation;
		this.mCallBack = callback;
	}

	/**
	 * 进入个人主页
	 */
	private void enterMypage() {
		UMUtil.onEvent(YFApplication.getInstance().getApplicationContext(), YFApplication.getInstance().getApplicationContext().getString(R.string.tzq_in_otherpage));

		OthersPCActivity.actionStart(mContext, mBean.getUserId() + "");
	}

	/**
	 * 进入转发动态页面
	 */
	private void enterForward() {
		// A logged-out user is sent to login, and nothing is forwarded.
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(mContext);
		} else {
			// Status 1 marks paid content, which is refused here before any intent is built.
			if (mBean.getStatus() == 1) {
				ToastUtils.showToast("该动态为收费动态，不能转发！");
			} else {
				UMUtil.onEvent(YFApplication.getInstance().getApplicationContext(), YFApplication.getInstance().getApplicationContext().getString(R.string.tzq_forwart));

				Intent forwartIntent = new Intent(mContext, ReleaseWordsActivity.class);
				forwartIntent.putExtra(FORWARD_ID, mBean.getConId());
				// Plain and already-forwarded word posts are both sent as RETWEET_WORDS.
				// DYNAMIC_ID points at the nested content's id when there is one, so forwarding a
				// forward references the inner post rather than the wrapper.
				if (mBean.getConType() == MomentsListAdapter.WORDS || mBean.getConType() == MomentsListAdapter.RETWEET_WORDS) {
					if (mBean.getDynContent() != null) {
						forwartIntent.putExtra(DYNAMIC_ID, mBean.getDynContent().getConId());
					} else {
						forwartIntent.putExtra(DYNAMIC_ID, mBean.getConId());
					}
					forwartIntent.putExtra(CON_TYPE, MomentsListAdapter.RETWEET_WORDS);
				} else if (mBean.getConType() == MomentsListAdapter.IMAGES || mBean.getConType() == MomentsListAdapter.RETWEET_IMAGES) {
					if (mBean.getDynContent() != null) {
						forwartIntent.putExtra(DYNAMIC_ID, mBean.getDynContent().getConId());
					} else {
						forwartIntent.putExtra(DYNAMIC_ID, mBean.getConId());
					}
					forwartIntent.putExtra(CON_TYPE, MomentsListAdapter.RETWEET_IMAGES);
				} else if (mBean.getArticle() != null && mBean.getConType() == MomentsListAdapter.NEWS) {// 转发新闻
					NewsPreviewBean previewBean = new NewsPreviewBean();
					previewBean.setId(mBean.getArticle().getArticleId());
					if (mBean.getArticle().getArticlePhoto().size() == 0) {
						previewBean.setImage("http://203.0.113.10:30555/log/ic_launcher.png");
					} else {
						previewBean.setImage(mBean.getArticle().getArticlePhoto().get(0).getPhotoUrl());
					}
					previewBean.setTitle(mBean.getArticle().getTitle());
					forwartIntent.putExtra("news_preview", previewBean);
					forwartIntent.putExtra(CON_TYPE, MomentsListAdapter.NEWS);
				} else if (mBean.getAccounts2() != null && mBean.getConType() == MomentsListAdapter.COMBINATION) {
					forwartIntent.putExtra("combination_id", mBean.getAccounts2().getGid());
					forwartIntent.putExtra(CON_TYPE, MomentsListAdapter.COMBINATION);
				} else {
					ToastUtils.showToast(mContext.getString(R.string.this_dynamic_can_not_be_forwarded));
					return;
				}
				mContext.startActivity(forwartIntent);
			}
		}
	}

	/**
	 * 进入评论列表页面
	 */
	private void enterComment() {
		UMUtil.onEvent(YFApplication.getInstance().getApplicationContext(), YFApplication.getInstance().getApplicationContext().getString(R.string.tzq_comment));
		// Bean, position and the personal-page flag travel together so the comment list can
		// identify which row it came from.
		Intent commentListIntent = new Intent(mContext, CommentList.class);
		commentListIntent.putExtra("data", mBean);
		commentListIntent.putExtra("position", mPosition);
		commentListIntent.putExtra("isFromPersonal", fromPersonal);
		mContext.startActivity(commentListIntent);
	}

	/**
	 * 进入打赏页面
	 */
	private void enterAward() {
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(mContext);
		} else {
			UMUtil.onEvent(YFApplication.getInstance().getApplicationContext(), YFApplication.getInstance().getApplicationContext().getString(R.string.tzq_comment));
			AwardActivity.actionStart(mContext, mBean);
		}
	}

	/**
	 * 点赞或取消赞
	 */
	private void startPraise() {
		if (AccountUtil.getLastUserLogoutStaus()) {
			LoginRegistActivity.actionStart(mContext);
		} else {
			UMUtil.onEvent(YFApplication.getInstance().getApplicationContext(), YFApplication.getInstance().getApplicationContext().getString(R.string.tzq_cancel_praise));
			// Network availability is checked before the in-flight guard, so an offline tap only
			// shows a toast and leaves mPraising untouched.
			if (NetWorkUtils.isNetworkAvailable()) {
				if (mPraising) {
					return;
				}
				mPraising = true;
				// A null praise means the current user has not praised this item. For example,
				// with goodCount 5 the count shows 6 at once, and a failed request brings it back
				// to 5.
				if (mBean.getPraise() == null) {// 去点赞
					// 立刻更改页面，然后发送请求
					mPraise.setBackgroundResource(R.drawable.toolbar_icon_like);
					mPraise.startAnimation(mAnimation);
					mBean.setGoodFlag(1);
					mBean.setGoodCount(mBean.getGoodCount() + 1);
					requestPraise();
				} else {// 取消点赞
					// 立刻更改页面，然后发送请求
					mPraise.setBackgroundResource(R.drawable.toolbar_icon_unlike);
					mPraise.startAnimation(mAnimation);
					mBean.setGoodFlag(0);
					mBean.setGoodCount(mBean.getGoodCount() - 1);
					cancelPraise();
				}
			} else {
				ToastUtils.showToast(mContext.getString(R.string.not_network));
			}
		}
	}

	/**
	 * 发送点赞请求
	 */
	private void requestPraise() {
		Map<String, String> params = new HashMap<String, String>();
		// The content id is sent as praiseContent, with contentType fixed at "0" and the logged-in
		// user's id.
		params.put("praiseContent", mBean.getConId() + "");
		params.put("contentType", "0");
		params.put("userId", AccountUtil.getId());
		HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/praise/praise.do", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (!TextUtils.isEmpty(new String(responseBody))) {
					JSONObject jsonObject = JSON.parseObject(new String(responseBody));
					// Only a body holding status 0 counts as success; an empty body or another
					// status leaves the optimistic icon and count in place.
					if (jsonObject.containsKey("status") && jsonObject.getIntValue("status") == 0) {
						if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
							JSONObject jsonObject2 = jsonObject.getJSONObject("data");
							// The returned praiseId is saved on the bean because cancelPraise
							// later needs it to undo the praise.
							if (jsonObject2.containsKey("praiseId")) {
								PraiseBean praiseBean = new PraiseBean();
								praiseBean.setPraiseId(jsonObject2.getLongValue("praiseId"));
								mBean.setPraise(praiseBean);
								mCallBack.onUpdataPraise(mPosition);
							}
						}
					}
				}
			}

			// Runs after both success and failure, releasing the guard set in startPraise.
			@Override
			public void onFinish() {
				mPraising = false;
			}

			// Failures restore the icon and count that startPraise changed.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mPraise.setBackgroundResource(R.drawable.toolbar_icon_unlike);
				mBean.setGoodFlag(0);
				mBean.setGoodCount(mBean.getGoodCount() - 1);
				mCallBack.onUpdataPraise(mPosition);

			}
		});
	}

	/**
	 * 发送取消赞请求
	 */
	private void cancelPraise() {
		Map<String, String> params = new HashMap<String, String>();
		// startPraise reaches this method only when the praise is non-null, so praiseId is
		// included on that path.
		if (mBean.getPraise() != null) {
			params.put("praiseId", mBean.getPraise().getPraiseId() + "");
		}
		HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/praise/cancelpraise.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (!TextUtils.isEmpty(new String(responseBody))) {
					JSONObject jsonObject = JSON.parseObject(new String(responseBody));
					if (jsonObject.containsKey("status") && jsonObject.getIntValue("status") == 0) {
						// Clearing the praise makes the next tap take the praise branch of
						// startPraise again.
						mBean.setPraise(null);
						mCallBack.onUpdataPraise(mPosition);
					}
				}
			}

			@Override
			public void onFinish() {
				mPraising = false;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Restores the liked icon, flag and count that startPraise removed before the
				// request was sent.
				mPraise.setBackgroundResource(R.drawable.toolbar_icon_like);
				mBean.setGoodFlag(1);
				mBean.setGoodCount(mBean.getGoodCount() + 1);
				mCallBack.onUpdataPraise(mPosition);
			}
		});
	}

	/**
	 * 进入文章详情页面
	 */
	private void enterNewsDetail() {
		// Status 1 marks paid content. A user who has not paid (hasPay 0) is sent to the author's
		// membership page instead of the article.
		if (mBean.getStatus() == 1) {// 收费文章
			if (mBean.getHasPay() == 0) {// 未付费！
				MembershipServiceActivity.actionStart(mContext, mBean.getUser());
			} else {// 已付费，进入详情页面！
				NewsDetail.actionStart(mContext, mBean.getArticle(), mBean.getStatus());
			}
		} else {
			NewsDetail.actionStart(mContext, mBean.getArticle(), mBean.getStatus());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llayout_click:// 点击文章列表，进入文章详情
			enterNewsDetail();
			break;
		case R.id.imgv_user_head_portrait:// 点击头像进入用户主页 
			enterMypage();
			break;
		case R.id.tv_nicename:// 点击用户名进入用户主页
			enterMypage();
			break;
		case R.id.ll_comment:// 点击评论
			// Comment, praise and forward are allowed only while publishStatus is 0; any other
			// value shows a toast instead.
			if (mBean.getPublishStatus() == 0) {
				enterComment();
			} else {
				ToastUtils.showToast("该动态暂不能进行此操作");
			}
			break;
		case R.id.ll_award:// 点击赞赏
			enterAward();
			break;
		case R.id.ll_praise:// 点击点赞
			if (mBean.getPublishStatus() == 0) {
				startPraise();
			} else {
				ToastUtils.showToast("该动态暂不能进行此操作");
			}
			break;
		case R.id.ll_forward:// 点击转发
			if (mBean.getPublishStatus() == 0) {
				enterForward();
			} else {
				ToastUtils.showToast("该动态暂不能进行此操作");
			}
			break;
		case R.id.ll_reward:// 点击打赏
			if (AccountUtil.getLastUserLogoutStaus()) {
				LoginRegistActivity.actionStart(mContext);
			} else {
				// The item's user id is compared with the parsed id of the logged-in account,
				// which blocks rewarding one's own post.
				if (mBean.getUserId() == Integer.parseInt(AccountUtil.getId())) {
					ToastUtils.showToast("不能给自己打赏");
				} else {
					AwardActivity.actionStart(mContext, mBean);
				}
			}
			break;
		// Unlike the ll_comment branch, this path opens the comment list without the publishStatus
		// check.
		case R.id.parent:
			enterComment();// 点击转发评论，进入评论列表
			break;
		case R.id.include_combination_status:
			// 点击组合动态，进入调仓操作页面！
			ChargeHome.actionStart(mContext, mBean.getAccounts2().getGid());
			break;
		case R.id.item_news:// 点击转发新闻，进入文章详情
			enterNewsDetail();
			break;
		case R.id.include_retweeted_information:// 点击转发文章，进入文章详情
			enterNewsDetail();
			break;
		case R.id.item_combination:// 点击转发组合，进入调仓操作页面
			ChargeHome.actionStart(mContext, mBean.getAccounts2().getGid());
			break;
		case R.id.btn_delete://点击文章删除
			// Deletion is not done here; a DynamicEvent carrying this row's position is posted for
			// a subscriber on the default EventBus to act on.
			EventBus.getDefault().post(new DynamicEvent(true,mPosition));//删除本条动态

			break;
		default:
			break;
		}
	}

}
