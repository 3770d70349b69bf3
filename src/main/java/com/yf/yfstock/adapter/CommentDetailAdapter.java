/*
 * Shows the comments under a post, or a single "no comment" placeholder row when the list is
 * empty. A tap on a comment's text or row opens login when the user is logged out. Once logged in,
 * a tap on one's own comment opens a copy/delete dialog, and a tap on someone else's comment goes
 * straight to CommentCallBack.startComment to reply. A long press always opens the dialog,
 * labelled for reply on others' comments. The dialog's main button is handled by ClcickComment:
 * delete goes to CommentPresenter.startDeleteComment with the current list, and reply calls back
 * after a 100 ms delay. The shared dialog field lets both dialog buttons dismiss the dialog last
 * shown.
 */
package com.yf.yfstock.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.CommentBean;
import com.yf.yfstock.friends.CommentPresenter;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends BaseAdapter {
	private Activity mContext;
	private CommentCallBack commentCallBack;
	private ArrayList<CommentBean> mCommentDatas = new ArrayList<CommentBean>();
	/**
	 * These two flags tell ClcickComment whether the dialog's main button deletes the comment or
	 * replies to it.
	 */
	private static final int FLAG_DELETE = 0;
	private static final int FLAG_REPLY = 1;
	/**
	 * Holds only the dialog most recently opened by showDialog; both the copy button and
	 * ClcickComment dismiss through this field.
	 */
	private Dialog dialog;
	private CommentPresenter mPresenter;

	public CommentDetailAdapter(Activity context, CommentCallBack commentCallBack,CommentPresenter presenter) {
		this.mContext = context;
		this.commentCallBack = commentCallBack;
		this.mPresenter = presenter;
	}

	/**
	 * The list is replaced by reference, so getDatas and later delete calls work on the very list
	 * the caller passed in.
	 */
	public void refreshCommentData(ArrayList<CommentBean> mCommentDatas) {
		this.mCommentDatas = mCommentDatas;
		notifyDataSetChanged();
	}
	
	public List<CommentBean> getDatas(){
		return mCommentDatas;
	}

	@Override
	public int getCount() {
		// An empty list still yields one row, so the placeholder is drawn: 0 comments give 1 row,
		// 5 comments give 5.
		return mCommentDatas.size()==0 ? 1 : mCommentDatas.size();
	}

	@Override
	public CommentBean getItem(int position) {
		return mCommentDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_item, null, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The empty state is chosen from the list size, not the position, so the single row at
		// position 0 shows the placeholder and hides the comment layout.
		if(mCommentDatas.size()==0){
			holder.notComment.setVisibility(View.VISIBLE);
			holder.haveComment.setVisibility(View.GONE);
		}else{		
			holder.notComment.setVisibility(View.GONE);
			holder.haveComment.setVisibility(View.VISIBLE);
			final CommentBean commentItems = mCommentDatas.get(position);
			// A parent id of 0 marks a top-level comment. Any other value shows the reply header,
			// which names the user being answered via getName.
			if (mCommentDatas.get(position).getParentId() == 0) {
				holder.parentContent.setVisibility(View.GONE);
			} else {
				holder.parentContent.setVisibility(View.VISIBLE);
				holder.parentUserName.setText(commentItems.getName());
				holder.parentUserName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						enterMyPager(commentItems, true);
					}
				});
			}
			// Smiley codes are turned into images first, and RegexUtils then processes that styled
			// text for the same TextView.
			holder.commentContent.setText(RegexUtils.getRegexContent(mContext, holder.commentContent, SmileUtils.getSmiledText(mContext,
					commentItems.getComContent())));
			holder.commentTime.setText(commentItems.formatTime());
			holder.nickname.setText(commentItems.getUser().getUserName());
			final String headImage = commentItems.getUser().getHeadImage();
			ImageLoaderHelper.displayRoundImages(headImage, holder.userIcon);
			
			// The verified badge is set in both branches, so a recycled row never keeps the
			// previous comment's badge state.
			if(commentItems.getUser().getUserStatus() == Constant.IS_BIG_V){
				holder.bigVTig.setVisibility(View.VISIBLE);
			}else{
				holder.bigVTig.setVisibility(View.GONE);
			}
			
			// Listeners are set again on each bind, so a recycled row acts on its current comment
			// and position.
			holder.commentContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AccountUtil.getLastUserLogoutStaus()){
						LoginRegistActivity.actionStart(mContext);
					}else{
						if (isCommentFromOwn(commentItems.getUser().getUserId())) {
							showDialog(mContext, commentItems.getComContent(), new ClcickComment(FLAG_DELETE, position, commentItems),false);
						} else {
							// The comment id becomes the parentId string, and the comment author's
							// name is passed with the row position and the parent-comment flag set
							// to true.
							commentCallBack.startComment(commentItems.getId() + "", commentItems.getUser().getUserName(), position,true);
						}
					}
				}
			});

			// The whole row gets the same tap handling as the comment text.
			holder.haveComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (AccountUtil.getLastUserLogoutStaus()){
						LoginRegistActivity.actionStart(mContext);
					}else{
						if (isCommentFromOwn(commentItems.getUser().getUserId())) {
							showDialog(mContext, commentItems.getComContent(), new ClcickComment(FLAG_DELETE, position, commentItems),false);
						} else {
							commentCallBack.startComment(commentItems.getId() + "", commentItems.getUser().getUserName(), position,true);
						}
					}
				}
			});

			holder.commentContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					if (AccountUtil.getLastUserLogoutStaus()){
						LoginRegistActivity.actionStart(mContext);
					}else{
						if (isCommentFromOwn(commentItems.getUser().getUserId())) {
							showDialog(mContext, commentItems.getComContent(), new ClcickComment(FLAG_DELETE, position, commentItems),false);
						} else {
							// For others' comments, the long-press dialog's main button is
							// labelled and handled as a reply instead of a delete.
							showDialog(mContext, commentItems.getComContent(), new ClcickComment(FLAG_REPLY, position, commentItems),true);
						}
					}
					// Returning true consumes the long press, so the click listener does not
					// also run when the finger lifts.
					return true;
				}
			});

			holder.haveComment.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					if (AccountUtil.getLastUserLogoutStaus()){
						LoginRegistActivity.actionStart(mContext);
					}else{
						if (isCommentFromOwn(commentItems.getUser().getUserId())) {
							showDialog(mContext, commentItems.getComContent(), new ClcickComment(FLAG_DELETE, position, commentItems),false);
						} else {
							showDialog(mContext, commentItems.getComContent(), new ClcickComment(FLAG_REPLY, position, commentItems),true);
						}
					}
					return true;
				}
			});


			holder.nickname.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					enterMyPager(commentItems, false);
				}
			});

			holder.userIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					enterMyPager(commentItems, false);
				}
			});
		}
		return convertView;
	}

	/**
	 * The layout is inflated with the application context, while the dialog itself is built on the
	 * given activity. Only when isReply is true is the main button's label replaced by the reply
	 * string; otherwise the layout's own label stays.
	 */
	private void showDialog(Activity activity, final String copyContent, View.OnClickListener clickListener,boolean isReply) {
		View layoutView = LayoutInflater.from(DemoApplication.getInstance().getApplicationContext()).inflate(R.layout.view_copy_or_delete_comment_dialog, null);
		if(isReply){
			TextView reply = (TextView)layoutView.findViewById(R.id.tv_text);
			reply.setText(mContext.getString(R.string.reply1));
		}
		layoutView.findViewById(R.id.llayout_delete_or_reply).setOnClickListener(clickListener);
		// The dialog field is assigned before the copy listener is attached; that listener reads
		// the field when it is clicked, to dismiss the dialog.
		dialog = DialogUtils.menu(activity, layoutView, true, true);
		layoutView.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PublicMethod.copyText(copyContent);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Compares the comment author's id with the logged-in account id, which AccountUtil returns as
	 * a string and is parsed to an int here.
	 */
	private boolean isCommentFromOwn(int userId) {
		if (userId == Integer.parseInt(AccountUtil.getId())) {

			return true;
		}
		return false;
	}

	/**
	 * When isReply is true, the profile page is opened by the answered user's name with the
	 * isAtUser extra. When false, it is opened by the comment author's numeric id.
	 */
	private void enterMyPager(CommentBean commentItems, boolean isReply) {
		if (isReply) {
			Intent intent = new Intent(mContext, OthersPCActivity.class);
			intent.putExtra("userName", commentItems.getName());
			intent.putExtra("isAtUser", true);
			mContext.startActivity(intent);
		} else {
			OthersPCActivity.actionStart(mContext, commentItems.getUser().getUserId() + "");
		}
	}

	class ClcickComment implements View.OnClickListener {

		private int flag;
		private int position;
		private CommentBean commentBean;

		public ClcickComment(int flag, int position, CommentBean commentBean) {
			this.flag = flag;
			this.position = position;
			this.commentBean = commentBean;
		}

		@Override
		public void onClick(View arg0) {
			// Only the delete/reply button's id is handled; a click from any other view does
			// nothing.
			switch (arg0.getId()) {
			case R.id.llayout_delete_or_reply:
				dialog.dismiss();
				if (flag == FLAG_DELETE) {
					// The whole list is passed so the presenter can act on the list this adapter
					// displays.
					mPresenter.startDeleteComment(commentBean, mCommentDatas);
				} else if (flag == FLAG_REPLY) {
					// The reply callback runs 100 ms after the dialog is dismissed, posted through
					// a Handler rather than called at once.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							commentCallBack.startComment(commentBean.getId() + "", commentBean.getUser().getUserName(), position,true);
						}
					}, 100);

				}
				break;
			}
		}
		
	}

	/**
	 * Implemented by the host to open comment input for a reply. Within this adapter it is always
	 * called with isParentComment set to true.
	 */
	public interface CommentCallBack {
		public void startComment(String parentId, String userName, int position,boolean isParentComment);
	}

	/**
	 * Every child view is looked up once, when the row is inflated, and the holder is then reused
	 * for every later bind of that row.
	 */
	class ViewHolder {
		private TextView commentContent;
		private TextView commentTime;
		private TextView nickname;
		private ImageView userIcon;
		private TextView notComment;
		private RelativeLayout haveComment;
		private LinearLayout parentContent;
		private TextView parentUserName;
		private ImageView bigVTig;

		public ViewHolder(View convertView) {
			commentContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
			commentTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
			nickname = (TextView) convertView.findViewById(R.id.tv_comment_nickname);
			userIcon = (ImageView) convertView.findViewById(R.id.imgv_user_icon);
			notComment = (TextView) convertView.findViewById(R.id.no_comment);
			haveComment = (RelativeLayout) convertView.findViewById(R.id.having_comment);
			parentContent = (LinearLayout) convertView.findViewById(R.id.ll_reply);
			parentUserName = (TextView) convertView.findViewById(R.id.parentUserName);
			bigVTig = (ImageView)convertView.findViewById(R.id.v_tig);
		}
	}
}
