/*
 * Renders one user's feed of moments, with original text and images, retweets, or retweeted news,
 * and lets the owner delete them. getView binds the fields common to every row, then picks one
 * content section by the bean's conType and wires forward, comment and praise clicks to
 * MomentsClicks. Praise clicks report back through callBack, which re-binds just that row in
 * place. Deletion runs in order: the row's delete button opens a confirm dialog, confirm posts the
 * request, and the response removes the item. The response also broadcasts a refresh and notifies
 * RefreshMyPageDataListener once the list is empty.
 */
package com.yf.yfstock.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.bean.PhotoListBean;
import com.yf.yfstock.friends.ImageViewPager;
import com.yf.yfstock.friends.MomentsClicks;
import com.yf.yfstock.friends.NetworkImageAdapter;
import com.yf.yfstock.friends.NineGridView;
import com.yf.yfstock.friends.UpdataPraiseCallBack;
import com.yf.yfstock.news.LoadMoreListView;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MySelfPageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Animation animation;
	private Activity context;
	private ArrayList<MomentsBean> list;
	private int userId;
	private int currentUserId;
	private RefreshMyPageDataListener myPageDataListener;
	private Dialog customDialog;
	private LoadMoreListView listView;

	
	/**
	 * Re-binds a single row in place instead of refreshing the whole list. getChildAt counts only
	 * visible children, so the adapter position is offset by the first visible one. With first
	 * visible 3 and item 5, child 2 is rebound.
	 */
	UpdataPraiseCallBack callBack = new UpdataPraiseCallBack() {
		@Override
		public void onUpdataPraise(int itemPosition) {
			if(listView != null){
				int visiablePosition = listView.getFirstVisiblePosition();
				View view = listView.getChildAt(itemPosition - visiablePosition);
				getView(itemPosition, view, listView);

			}			
		}
	};
	public interface RefreshMyPageDataListener{
		public void  onRefreshMyPageData();
	}
	
	/**
	 * userId is the owner of the page being shown. AccountUtil.getId() must be a decimal number,
	 * or Integer.parseInt throws NumberFormatException.
	 */
	public MySelfPageAdapter(Activity context, ArrayList<MomentsBean> list,int userId,RefreshMyPageDataListener myPageDataListener, LoadMoreListView listView) {
		this.context = context;
		this.list = list;
		this.listView = listView;
		this.userId = userId;
		this.myPageDataListener = myPageDataListener;
		currentUserId = Integer.parseInt(AccountUtil.getId());
		initValues();
	}

	/**
	 * Swaps in a new list reference rather than appending. A delete already in flight finds its
	 * item again by identity in whichever list is current.
	 */
	public void refreshMyPage(ArrayList<MomentsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	private void initValues() {
		// The inflater and the praise animation are built once and shared by every row; the same
		// Animation instance goes to each praise click handler.
		inflater = LayoutInflater.from(DemoApplication.getInstance().getApplicationContext());
		animation = AnimationUtils.loadAnimation(context, R.anim.moments_praise_anim);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MomentsBean bean = (MomentsBean) getItem(position);
		List<PhotoListBean> itemList = bean.getPhotoList();
		int type = bean.getConType();
		// Rows are inflated only when there is no view to recycle. Every section is then reset
		// below because a reused view still holds the previous row's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_moments_list_item, null);
			initViewsId(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		fillingBaseData(bean, holder, position);

		switch (type) {
		case MomentsListAdapter.IMAGES:// 文字和多图类型
			textAndPictures(holder, itemList, position);
			break;
		case MomentsListAdapter.WORDS:// 纯文
			onlyText(holder);
			break;
		case MomentsListAdapter.RETWEET_IMAGES:// 转发文字和多图
			retweetTextAndPictures(bean, holder, position);
			break;
		case MomentsListAdapter.RETWEET_WORDS:// 转发纯文
			retweetOnlyText(bean, holder);
			break;
		case MomentsListAdapter.NEWS:// 转发资讯
			retweetNews(bean, holder);
			break;

		}

		// 转发、评论、赞

		// 设置点击事件
		holder.viewForward.setOnClickListener(new MomentsClicks(context, bean));
		holder.viewComment.setOnClickListener(new MomentsClicks(context, bean,position));
		holder.praent.setOnClickListener(new MomentsClicks(context, bean,position));
		holder.viewPraise.setOnClickListener(new MomentsClicks(context, bean, position, holder.ivPraise,animation, callBack));
		return convertView;
	}

	private void initViewsId(View convertView, ViewHolder holder) {
		holder.praent = (LinearLayout) convertView.findViewById(R.id.parent);
		holder.wordContent = (TextView) convertView.findViewById(R.id.tv_content);
		holder.publishTiem = (TextView) convertView.findViewById(R.id.tv_publish_time);
		holder.niceName = (TextView) convertView.findViewById(R.id.tv_nicename);
		holder.headPortrait = (ImageView) convertView.findViewById(R.id.imgv_user_head_portrait);
		holder.delete = (Button) convertView.findViewById(R.id.btn_delete);
		
		// 转发、评论、赞
		holder.viewForward = (LinearLayout) convertView.findViewById(R.id.ll_forward);
		holder.viewComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
		holder.viewPraise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
		holder.forward = (TextView) convertView.findViewById(R.id.tv_forward);
		holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
		holder.praise = (TextView) convertView.findViewById(R.id.tv_praise);
		holder.ivPraise = (ImageView) convertView.findViewById(R.id.imgv_praise);// 点赞图标
		
		// 6
		holder.include_status_image = (FrameLayout) convertView.findViewById(R.id.include_status_image);
		holder.ivMore = (NineGridView) holder.include_status_image.findViewById(R.id.iv_ngrid_layout);
		
		// 10
		holder.include_retweeted_information = (LinearLayout) convertView.findViewById(R.id.include_retweeted_information);
		holder.tv_information_title = (TextView) holder.include_retweeted_information.findViewById(R.id.tv_information_title);
		holder.iv_information_pic = (ImageView) holder.include_retweeted_information.findViewById(R.id.iv_information_pic);

		// 8,9
		holder.include_retweeted_status = (LinearLayout) convertView.findViewById(R.id.include_retweeted_status);
		holder.include_retweeted_status_image = (FrameLayout) holder.include_retweeted_status.findViewById(R.id.include_status_image);
		holder.tv_retweeted_content = (TextView) holder.include_retweeted_status.findViewById(R.id.tv_retweeted_content);
		holder.iv_more_retweeted_image = (NineGridView) holder.include_retweeted_status_image.findViewById(R.id.iv_ngrid_layout);
	}



	private void fillingBaseData(MomentsBean bean, ViewHolder holder, int position) {
		// Retweeted text is capped at five lines and ends with an ellipsis when longer.
		holder.tv_retweeted_content.setMaxLines(5);
		holder.tv_retweeted_content.setEllipsize(TextUtils.TruncateAt.END);
		// userId and currentUserId never change for one adapter, so either every row shows the
		// delete button or none is made visible here.
		if(userId == currentUserId){
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new DeleteClick(position));
		}
		ImageLoaderHelper.displayRoundImages(bean.getUser().getHeadImage(), holder.headPortrait);
		if (TextUtils.isEmpty(bean.getConWord())) {
			holder.wordContent.setVisibility(View.GONE);
		} else {
			holder.wordContent.setVisibility(View.VISIBLE);
			holder.wordContent.setText(bean.getSpanStr(context, holder.wordContent));
		}
		holder.niceName.setText(bean.getUser().getUserName());
		holder.praise.setText(bean.formatGoodCount(bean.getGoodCount()));
		holder.forward.setText(bean.formatForwordCount(bean.getForwordCount()));
		holder.comment.setText(bean.formatComCount(bean.getComCount()));
		holder.publishTiem.setText(DateUtil.getMomentsPublishTime(bean.getPublishTime()));
		//动态 点赞
		if (bean.getGoodFlag() ==1) {
			holder.ivPraise.setBackgroundResource(R.drawable.toolbar_icon_like);
		} else if (bean.getGoodFlag() == 0) {
			holder.ivPraise.setBackgroundResource(R.drawable.toolbar_icon_unlike);
		}
	}

	private void onlyText(ViewHolder holder) {
		holder.include_status_image.setVisibility(View.GONE);
		holder.include_retweeted_information.setVisibility(View.GONE);
		holder.include_retweeted_status.setVisibility(View.GONE);
	}

	private void textAndPictures(ViewHolder holder, List<PhotoListBean> itemList, int position) {
		holder.include_status_image.setVisibility(View.VISIBLE);
		holder.include_retweeted_information.setVisibility(View.GONE);
		holder.include_retweeted_status.setVisibility(View.GONE);
		setImages(itemList, position, holder.ivMore);
	}

	/**
	 * 转发资讯
	 * 
	 * @param bean
	 * @param holder
	 */
	private void retweetNews(final MomentsBean bean, ViewHolder holder) {
		holder.include_status_image.setVisibility(View.GONE);
		holder.include_retweeted_information.setVisibility(View.VISIBLE);
		holder.include_retweeted_status.setVisibility(View.GONE);
		holder.include_retweeted_status_image.setVisibility(View.GONE);
		// With an article present, the picture is its first photo. A fixed fallback image is used
		// when the article has no photos.
		if (bean.getArticle() != null) {
			holder.include_status_image.setVisibility(View.GONE);
			holder.include_retweeted_information.setVisibility(View.VISIBLE);
			holder.include_retweeted_status_image.setVisibility(View.GONE);
			
			int size = bean.getArticle().getArticlePhoto().size();
			String url = null;
			if(size == 0){
				url = "http://203.0.113.10:30555/log/ic_launcher.png";
			}else{
				url = bean.getArticle().getArticlePhoto().get(0).getPhotoUrl();
			}
			ImageLoaderHelper.displayImages(url, holder.iv_information_pic);
			holder.tv_information_title.setText(bean.getArticle().getTitle());
			holder.include_retweeted_information.setOnClickListener(new MomentsClicks(context, bean));
			
		} else {
			// 原内容已被删除
			holder.tv_information_title.setText(context.getString(R.string.original_content_is_deleted));
			holder.iv_information_pic.setImageDrawable(null);
			holder.include_retweeted_information.setOnClickListener(null);
		}
	}

	/**
	 * 转发纯文
	 * 
	 * @param bean
	 * @param holder
	 */
	private void retweetOnlyText(MomentsBean bean, ViewHolder holder) {
		holder.include_status_image.setVisibility(View.GONE);
		holder.include_retweeted_information.setVisibility(View.GONE);
		holder.include_retweeted_status.setVisibility(View.VISIBLE);
		holder.include_retweeted_status_image.setVisibility(View.GONE);
		// A null parent user is taken to mean the retweeted original was deleted, and a
		// placeholder text is shown instead.
		if (bean.getParentUser() != null) {
			holder.tv_retweeted_content.setText(bean.getRetweetSpaStr(context, holder.tv_retweeted_content));
		} else {
			// 原内容已被删除
			holder.tv_retweeted_content.setText(R.string.original_content_is_deleted);
		}
	}

	/**
	 * 转发文字和多图
	 * 
	 * @param bean
	 * @param holder
	 */
	private void retweetTextAndPictures(MomentsBean bean, ViewHolder holder, int position) {
		holder.include_status_image.setVisibility(View.GONE);
		holder.include_retweeted_information.setVisibility(View.GONE);
		holder.include_retweeted_status.setVisibility(View.VISIBLE);
		holder.include_retweeted_status_image.setVisibility(View.VISIBLE);
		if (bean.getParentUser() != null) {
			holder.tv_retweeted_content.setText(bean.getRetweetSpaStr(context, holder.tv_retweeted_content));
		} else {
			// 原内容已被删除
			holder.tv_retweeted_content.setText(R.string.original_content_is_deleted);
		}
		// With no dynContent the grid is hidden.
		if (bean.getDynContent() != null) {
			List<PhotoListBean> listBeans = bean.getDynContent().getPhotoList();
			setImages(listBeans, position, holder.iv_more_retweeted_image);
		} else {
			holder.include_retweeted_status_image.setVisibility(View.GONE);
		}

	}

	/**
	 * A fresh NetworkImageAdapter is set on each bind. In the click handler, position is the
	 * clicked image's index in the grid, which shadows the row position. The viewer gets the whole
	 * photo list under "pic" inside the "picUrls" bundle, plus that index.
	 */
	private void setImages(final List<PhotoListBean> listBeans, final int position, NineGridView nineGridView) {
		NetworkImageAdapter adapter = new NetworkImageAdapter(context, listBeans);
		nineGridView.setAdapter(adapter);
		nineGridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {
			public void onImageCilcked(int position, View ivThumb) {
				Intent intent = new Intent(context, ImageViewPager.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("pic", (Serializable) listBeans);
				intent.putExtra("picUrls", bundle);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}

		});
	}

	/**
	 * Static, so it holds no reference to the adapter; its private fields are still reachable from
	 * the outer class.
	 */
	public static class ViewHolder {
		// 基本数据
		private LinearLayout praent;
		private TextView wordContent;
		private TextView publishTiem;
		private TextView niceName;
		private ImageView headPortrait;
		private Button delete;
		// 转发、评论、赞
		private LinearLayout viewForward, viewComment, viewPraise;
		private TextView forward, comment, praise;
		private ImageView ivPraise;
		// pic photos
		private FrameLayout include_status_image;
		private NineGridView ivMore;// 显示多张图片的

		// 转发
		private LinearLayout include_retweeted_information, include_retweeted_status;
		private FrameLayout include_retweeted_status_image;
		private TextView tv_retweeted_content;
		private NineGridView iv_more_retweeted_image;

		// 转发资讯
		private TextView tv_information_title;
		private ImageView iv_information_pic;

	}
	
	/**
	 * 当前自己主页删除动态
	 */
	class DeleteClick implements View.OnClickListener{
		private int position;
		public DeleteClick(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_delete:
				// customDialog is a single shared field, so the confirm and cancel branches
				// dismiss whichever dialog was opened last.
				customDialog = DialogUtils.determineDialog(context, new DeleteClick(this.position), "删除这条动态？", false);
				break;
			case R.id.tv_determine:
				// Without a network the dialog is still closed and a toast is shown, but no
				// request is sent.
				if(NetWorkUtils.isNetworkAvailable())
				{
					customDialog.dismiss();
					deleterDynamic(this.position);
				}else{
					ToastUtils.showToast(context.getString(R.string.not_network));
					customDialog.dismiss();
				}
				break;

			case R.id.tv_cancle:
				customDialog.dismiss();
				break;
			}
		}
	}
	
	/**
	 * position is the list index at request time; on success that same item is removed from
	 * wherever it now sits in the list.
	 */
	private void deleterDynamic(final int position){
		// The bean is captured before the request so the response can find it by identity. If an
		// earlier row is removed meanwhile, an item sent from index 4 is found at 3. If it is no
		// longer present, indexOf gives -1.
		final MomentsBean target = list.get(position);
		HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/dyncontent/deleteOwnContent.do", params(position), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset before being parsed as
				// JSON.
				String result = new String(responseBody);
				praseDeleteResult(result, list.indexOf(target));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.showToast(context.getString(R.string.delete_faliure));
			}
		});
	}

	private Map<String, String>params(int position){
		Map<String, String>map = new HashMap<String, String>();
		// The server is sent only the moment's content id, as a decimal string.
		map.put("contentId", list.get(position).getConId()+"");
		return map;
	}
	
	private void praseDeleteResult(String result,int position){
		JSONObject jsonObject = JSON.parseObject(result);
		final int status = jsonObject.getIntValue("status");
		// Only a status of 0 counts as success; any other status shows the failure toast and
		// leaves the list unchanged.
		if(status == 0){
			// A position of -1 means the item is already gone. The list is still refreshed and the
			// broadcast still sent.
			if(position >= 0){
				list.remove(position);
			}
			this.notifyDataSetChanged();
			Intent intent = new Intent("data.refresh.list");
			context.sendBroadcast(intent);
			// When the last moment is removed, the listener is told so the page can reload or show
			// its empty state.
			if(list.size() == 0){
				if(myPageDataListener !=null){
					myPageDataListener.onRefreshMyPageData();
				}
			}
		}else{
			ToastUtils.showToast(context.getString(R.string.delete_faliure));
		}
		
	}
}
