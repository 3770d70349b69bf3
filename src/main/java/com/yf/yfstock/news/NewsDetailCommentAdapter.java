/*
 * Turns a list of news comments into list rows with two layouts: plain comments, and replies that
 * also show the comment they answer. getItemViewType picks the layout by whether an entity carries
 * a parent comment, and getView fills the matching holder. The praise and CommentClick listeners
 * attached in getView change the shared entities and call notifyDataSetChanged to redraw. Praising
 * changes the count on screen at once, and the server reply later stores or lowers it. When there
 * are no comments, one placeholder row is shown, and clicking it asks the callback to open the
 * comment bar for a top-level comment.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.entity.NewsCommentEntity;
import com.yf.yfstock.entity.PraiseBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class NewsDetailCommentAdapter extends BaseAdapter {
	/**
	 * View-type ids returned by getItemViewType. They must stay within 0..getViewTypeCount()-1,
	 * because the list recycles rows per type.
	 */
	private static final int TYPE_COMMENT = 0;
	private static final int TYPE_REPLY_COMMENT = 1;
	private Context mContext;
	/**
	 * This list only grows: setData appends to it, so loading the same page twice duplicates its
	 * entries.
	 */
	private List<NewsCommentEntity> mCommentEntities = new ArrayList<NewsCommentEntity>();
	private NewsCommentCallBack mCallBack;
	/**
	 * Row index of the comment last chosen for a reply, or -1 after the placeholder row was
	 * clicked. CommentClick sets it before calling the callback.
	 */
	public int currentPosition = -1;
	/**
	 * Set true only when the parent-comment line of a reply row was clicked.
	 */
	public boolean isFromChild;//是评论的父评论还是评论的子评论
	/**
	 * Loaded once and shared by the "+1" view of every row.
	 */
	private Animation animation;
	/**
	 * Once this is false, getCount reports a single placeholder row until setIsRefresh(true) is
	 * called.
	 */
	public boolean isHaveComment = true;// 判断是否有评论

	public NewsDetailCommentAdapter(Context context, NewsCommentCallBack callBack) {
		mContext = context;
		mCallBack = callBack;
		animation = AnimationUtils.loadAnimation(context, R.anim.comment_praise_anim);
	}

	public void setIsRefresh(boolean isRefresh) {
		isHaveComment = isRefresh;
	}

	public List<NewsCommentEntity> getListData() {
		return mCommentEntities;
	}

	/**
	 * Appends rather than replaces. For example, setData(empty list) on a new adapter switches to
	 * the placeholder, and getCount() then returns 1.
	 */
	public void setData(List<NewsCommentEntity> temListData) {
		mCommentEntities.addAll(temListData);
		if (mCommentEntities.size() == 0) {
			isHaveComment = false;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One row for the placeholder when there is nothing to show; otherwise one row per entity,
		// so 3 entities give 3 rows.
		int count = 1;
		if (isHaveComment && mCommentEntities != null) {
			count = mCommentEntities.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mCommentEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The placeholder row always uses the plain layout, since only ViewHolder has the
		// no-comment views.
		if (isHaveComment) {
			if (mCommentEntities == null) {
				return super.getItemViewType(position);
			} else {
				NewsCommentEntity entity = mCommentEntities.get(position);
				// A non-null getArticleComment() marks a reply, which needs the layout with the
				// parent line.
				if (entity.getArticleComment() == null) {
					return TYPE_COMMENT;
				} else {
					return TYPE_REPLY_COMMENT;
				}
			}
		} else {
			return TYPE_COMMENT;
		}
	}

	@Override
	public int getViewTypeCount() {
		if (mCommentEntities == null) {
			return super.getViewTypeCount();
		}
		// Two layouts, TYPE_COMMENT and TYPE_REPLY_COMMENT.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ReplyViewHolder replyViewHolder = null;
		// New rows are inflated and tagged with a holder for their type. Recycled rows reuse that
		// tag, which matches because the list only hands back views of the same type.
		if (convertView == null) {
			switch (this.getItemViewType(position)) {
			case TYPE_COMMENT:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.information_comment_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
				break;
			case TYPE_REPLY_COMMENT:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.information_comment_item2, null);
				replyViewHolder = new ReplyViewHolder(convertView);
				convertView.setTag(replyViewHolder);
				break;
			default:
				break;
			}
		} else {
			switch (this.getItemViewType(position)) {
			case TYPE_COMMENT:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_REPLY_COMMENT:
				replyViewHolder = (ReplyViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}

		// 如果没有评论or评论没有刷新,直接显示"没有评论"item
		if (!isHaveComment || mCommentEntities.size() == 0) {
			// Placeholder row: hides the comment body and lets the "no comment" view start a
			// top-level reply through the no-argument CommentClick.
			viewHolder.mHaveComment.setVisibility(View.GONE);
			viewHolder.mNoComment.setVisibility(View.VISIBLE);
			viewHolder.mNoComment.setOnClickListener(new CommentClick());
		} else {// 有评论
			switch (this.getItemViewType(position)) {
			case TYPE_COMMENT:
				viewHolder.mHaveComment.setVisibility(View.VISIBLE);
				viewHolder.mNoComment.setVisibility(View.GONE);
				final NewsCommentEntity entity = mCommentEntities.get(position);

				viewHolder.mContent.setText(entity.getCommentContent());
				// Red when the entity holds a PraiseBean for the current user, grey otherwise.
				if (isPraiseForCurrentComment(entity)) {
					viewHolder.mPraiseCount.setTextColor(mContext.getResources().getColor(R.color.red));
				} else {
					viewHolder.mPraiseCount.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
				}
				// A count of zero shows only the praise label; otherwise the count comes first, so
				// 5 gives "5" followed by the label.
				viewHolder.mPraiseCount.setText(entity.getPraiseCount() == 0 ? mContext.getString(R.string.praise) : entity.getPraiseCount() + mContext.getString(R.string.praise));
				viewHolder.mNiceName.setText(entity.getUser().getUserName());
				viewHolder.mTime.setText(DateUtil.formatTime(entity.getCommentTime()));

				ImageLoaderHelper.displayRoundImages(entity.getUser().getHeadImage(), viewHolder.mHeadImg);

				// The listener is bound again on every call, so a recycled row always acts on its
				// current entity.
				praise(entity, viewHolder);

				viewHolder.mCommentClick.setOnClickListener(new CommentClick(position, entity));
				break;
			case TYPE_REPLY_COMMENT:
				final NewsCommentEntity replyEntity = mCommentEntities.get(position);

				replyViewHolder.mContent.setText(replyEntity.getCommentContent());
				if (isPraiseForCurrentComment(replyEntity)) {
					replyViewHolder.mPraiseCount.setTextColor(mContext.getResources().getColor(R.color.red));
				} else {
					replyViewHolder.mPraiseCount.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
				}
				replyViewHolder.mPraiseCount.setText(replyEntity.getPraiseCount() == 0 ? mContext.getString(R.string.praise) : replyEntity.getPraiseCount() + mContext.getString(R.string.praise));
				replyViewHolder.mNiceName.setText(replyEntity.getUser().getUserName());
				replyViewHolder.mTime.setText(DateUtil.formatTime(replyEntity.getCommentTime()));

				ImageLoaderHelper.displayRoundImages(replyEntity.getUser().getHeadImage(), replyViewHolder.mHeadImg);

				// Shows the parent comment as "author : content" above the reply.
				replyViewHolder.mPraentContent.setText(replyEntity.getArticleComment().getUser().getUserName() + " : " + replyEntity.getArticleComment().getCommentContent());

				praise(replyEntity, replyViewHolder);

				replyViewHolder.mCommentClick.setOnClickListener(new CommentClick(position, replyEntity));

				// Both the reply body and the parent line get a listener, and CommentClick tells
				// them apart by view id.
				replyViewHolder.mPraentContent.setOnClickListener(new CommentClick(position, replyEntity));
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * Binds the praise area of a plain row. Logged-out users are sent to login; otherwise a click
	 * toggles praise on commentEntity.
	 */
	private void praise(final NewsCommentEntity commentEntity, final ViewHolder holder) {
		holder.mRelaPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AccountUtil.getLastUserLogoutStaus()) {
					mContext.startActivity(new Intent(mContext, LoginRegistActivity.class));
				} else {
					// canclePraise must run before setPraise(null), because it reads the praiseId
					// from the bean that is about to be cleared.
					if (isPraiseForCurrentComment(commentEntity)) {// 已点赞
						canclePraise(commentEntity);
						// Count and state change on screen at once, without waiting for the
						// server.
						commentEntity.setPraiseCount(commentEntity.getPraiseCount() - 1);
						commentEntity.setPraise(null);
						NewsDetailCommentAdapter.this.notifyDataSetChanged();
					} else {// 未点赞
						// The PraiseBean only arrives with the server reply. Until then the row
						// stays grey while the count already shows +1, and another tap in that
						// window takes this branch again.
						requestPraise(commentEntity);
						holder.mTvPraise.setVisibility(View.VISIBLE);
						holder.mTvPraise.startAnimation(animation);
						commentEntity.setPraiseCount(commentEntity.getPraiseCount() + 1);
						// Hides the "+1" view after 300 ms.
						holder.mTvPraise.postDelayed(new Runnable() {

							@Override
							public void run() {
								holder.mTvPraise.setVisibility(View.GONE);
							}
						}, 300);
					}
				}
			}
		});
	}

	/**
	 * Same toggle as the ViewHolder overload, for reply rows. The two holder classes share no
	 * common type, so each needs its own method.
	 */
	private void praise(final NewsCommentEntity commentEntity, final ReplyViewHolder holder) {
		holder.mRelaPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AccountUtil.getLastUserLogoutStaus()) {
					mContext.startActivity(new Intent(mContext, LoginRegistActivity.class));
				} else {
					if (isPraiseForCurrentComment(commentEntity)) {// 已点赞
						canclePraise(commentEntity);
						commentEntity.setPraiseCount(commentEntity.getPraiseCount() - 1);
						commentEntity.setPraise(null);
						NewsDetailCommentAdapter.this.notifyDataSetChanged();
					} else {// 未点赞
						requestPraise(commentEntity);
						holder.mTvPraise.setVisibility(View.VISIBLE);
						holder.mTvPraise.startAnimation(animation);
						commentEntity.setPraiseCount(commentEntity.getPraiseCount() + 1);
						holder.mTvPraise.postDelayed(new Runnable() {

							@Override
							public void run() {
								holder.mTvPraise.setVisibility(View.GONE);
							}
						}, 300);
					}
				}
			}
		});
	}

	/**
	 * Praise state is kept only as whether the entity holds a PraiseBean.
	 */
	private boolean isPraiseForCurrentComment(NewsCommentEntity commentEntity) {
		return commentEntity.getPraise() != null;
	}

	/**
	 * Posts a praise with the comment id and contentType "3". onSuccess reads data.status and
	 * data.praiseId from the JSON body.
	 */
	private void requestPraise(final NewsCommentEntity commentEntity) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("praiseContent", commentEntity.getCommentId() + "");
		map.put("contentType", "3");
		map.put("userId", AccountUtil.getId());
		HttpChatUtil.AsyncPost("https://stock-api.example:30555/yfgp/praise/praise.do", map, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only status 0 stores the returned praiseId. Any other status leaves the raised
				// count and no PraiseBean. A failure lowers the count again.
				JSONObject jsonObject = JSON.parseObject(new String(responseBody)).getJSONObject("data");
				if (jsonObject.getIntValue("status") == 0) {
					PraiseBean praiseBean = new PraiseBean();
					praiseBean.setPraiseId(jsonObject.getIntValue("praiseId"));
					commentEntity.setPraise(praiseBean);
					NewsDetailCommentAdapter.this.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				commentEntity.setPraiseCount(commentEntity.getPraiseCount() - 1);
				NewsDetailCommentAdapter.this.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Both handlers are empty, so the server's answer never restores the count or state that the
	 * click handler already cleared.
	 */
	private void canclePraise(final NewsCommentEntity commentEntity) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("praiseId", commentEntity.getPraise().getPraiseId() + "");
		HttpChatUtil.AsyncPost("https://stock-api.example:30555/yfgp/praise/cancelpraise.do", map, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * Holder for reply rows (information_comment_item2); it adds the parent-comment line, and its
	 * click area has the id mCommentClick.
	 */
	static class ReplyViewHolder {
		public ReplyViewHolder(View itemView) {
			mContent = (TextView) itemView.findViewById(R.id.comment_content);
			mPraiseCount = (TextView) itemView.findViewById(R.id.comment_praise_count);
			mNiceName = (TextView) itemView.findViewById(R.id.comment_nice_name);
			mTime = (TextView) itemView.findViewById(R.id.comment_time);
			mHeadImg = (ImageView) itemView.findViewById(R.id.comment_img);
			mTvPraise = (TextView) itemView.findViewById(R.id.tv_comment_praise);
			mRelaPraise = (RelativeLayout) itemView.findViewById(R.id.rl_praise);
			mCommentClick = (LinearLayout) itemView.findViewById(R.id.mCommentClick);
			mPraentContent = (TextView) itemView.findViewById(R.id.praent_comment_content);
		}

		TextView mContent, mPraiseCount, mNiceName, mTime, mTvPraise;
		ImageView mHeadImg;
		RelativeLayout mRelaPraise;
		LinearLayout mCommentClick;
		TextView mPraentContent;
	}

	/**
	 * Holder for plain rows and for the placeholder; it holds both the no-comment and the
	 * have-comment containers that getView toggles.
	 */
	static class ViewHolder {
		public ViewHolder(View itemView) {
			mContent = (TextView) itemView.findViewById(R.id.comment_content);
			mPraiseCount = (TextView) itemView.findViewById(R.id.comment_praise_count);
			mNiceName = (TextView) itemView.findViewById(R.id.comment_nice_name);
			mTime = (TextView) itemView.findViewById(R.id.comment_time);
			mHeadImg = (ImageView) itemView.findViewById(R.id.comment_img);

			mNoComment = (LinearLayout) itemView.findViewById(R.id.ll_no_comment);
			mHaveComment = (LinearLayout) itemView.findViewById(R.id.ll_have_comment);
			mTvPraise = (TextView) itemView.findViewById(R.id.tv_comment_praise);
			mRelaPraise = (RelativeLayout) itemView.findViewById(R.id.rl_praise);
			mCommentClick = (LinearLayout) itemView.findViewById(R.id.comment_click);
		}

		TextView mContent, mPraiseCount, mNiceName, mTime, mTvPraise;
		ImageView mHeadImg;
		LinearLayout mNoComment, mHaveComment;
		RelativeLayout mRelaPraise;
		LinearLayout mCommentClick;
	}

	/**
	 * Sends clicks to mCallBack.openCommentBar with the id of the comment being answered, the row
	 * position and the author name.
	 */
	class CommentClick implements View.OnClickListener {
		public CommentClick(int position, NewsCommentEntity entity) {
			this.position = position;
			this.entity = entity;
		}

		/**
		 * Used only for the placeholder; position and entity stay 0 and null, which the
		 * ll_no_comment case never reads.
		 */
		public CommentClick() {

		}

		private int position;
		private NewsCommentEntity entity;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_click:
				currentPosition = position;
				isFromChild = false;
				mCallBack.openCommentBar(String.valueOf(entity.getCommentId()), currentPosition, entity.getUser().getUserName());
				break;
			// Top-level comment: parent id "-1", no row and no author name.
			case R.id.ll_no_comment:
				currentPosition = -1;
				mCallBack.openCommentBar(String.valueOf(-1), currentPosition, null);
				break;
			case R.id.mCommentClick: // 该评论
				currentPosition = position;
				isFromChild = false;
				mCallBack.openCommentBar(String.valueOf(entity.getCommentId()), currentPosition, entity.getUser().getUserName());
				break;
			// Answers the comment this reply quotes, so the parent's id and author are passed and
			// isFromChild is set.
			case R.id.praent_comment_content: // 父评论
				currentPosition = position;
				isFromChild = true;
				mCallBack.openCommentBar(String.valueOf(entity.getArticleComment().getCommentId()), currentPosition, entity.getArticleComment().getUser().getUserName());
				break;
			default:
				break;
			}
		}

	}
}
