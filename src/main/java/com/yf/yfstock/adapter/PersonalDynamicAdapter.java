package com.yf.yfstock.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.ChargeHome;
import com.yf.yfstock.CombinationListActivity;
import com.yf.yfstock.FanAttenListActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.ShowBuildingActivity;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.CombineBean;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.bean.PhotoListBean;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.entity.PhotoImages;
import com.yf.yfstock.event.CombineListEvent;
import com.yf.yfstock.friends.CommentList;
import com.yf.yfstock.friends.ExpandableTextView;
import com.yf.yfstock.friends.ImageViewPager;
import com.yf.yfstock.friends.MomentsClicks;
import com.yf.yfstock.friends.NineGridView;
import com.yf.yfstock.friends.UpdataPraiseCallBack;
import com.yf.yfstock.friends.XNetworkImageAdapter;
import com.yf.yfstock.listhome.FreeListHome;
import com.yf.yfstock.news.MomentsLoadMoreListView;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的\其他人页面的listview的适配器
 * 由于结构比较复杂，改为多样
 * ①基本数据
 * ②用户持有的组合
 * ③动态（纯文本、图文、转发图文、转发纯文本、转发新闻、组合）
 *
 */
public class PersonalDynamicAdapter extends BaseAdapter implements ExpandableTextView.OnClickCheckTextLisitener,
		AbsListView.OnScrollListener, View.OnClickListener {
	//该Adapter的item的分类
	final int VIEW_TYPE_COUNT = 3;
	/**
	 * The type values 0 and 1 are also the adapter positions of the two fixed rows, so
	 * setSuperUserBean and setCombinEvent pass them straight to getView as positions.
	 */
	final int VIEW_TYPE_ITEM_BASIC_DATE = 0;
	final int VIEW_TYPE_ITEM_COMBINATION = 1;
	final int VIEW_TYPE_ITEM_DYNAMIC = 2;
	final int ITEM_COUNT_BEFORE_DYNAMIC = 2;//在动态之前的布局数量
	final int HEADER_NUM = 1;//不算上动态，headerView的个数
	private Activity context;
	/**
	 * Implemented by the owning screen; called after a delete leaves no posts, so the page can
	 * reload its data.
	 */
	public interface RefreshMyPageDataListener{
		void onRefreshMyPageData();
	}
	private RefreshMyPageDataListener myPageDataListener;
	/**
	 * Held by reference and replaced by refreshMyPage; getCount calls size() on it, so it must be
	 * non-null before the list is laid out.
	 */
	private ArrayList<MomentsBean> list;
	/**
	 * True while the list is moving; textAndPictures and retweetTextAndPictures pass it on as the
	 * temporary-load flag of setImages.
	 */
	private boolean scrollState = false;
	private LayoutInflater inflater;
	/**
	 * mContent and mCopyDialog carry state from onLongClickText to onClick, so onClick works only
	 * after a long click has opened the dialog.
	 */
	private String mContent;
	/**
	 * Shared by every DeleteClick; the confirm and cancel branches dismiss the dialog that the
	 * delete-button branch stored here.
	 */
	private Dialog customDialog;
	private Dialog mCopyDialog;
	/**
	 * Null until setCombinEvent is called; until then the combination row shows "(0)" and no
	 * boxes.
	 */
	private CombineListEvent combinEvent;
	/**
	 * Owner of the page being shown, compared with the logged-in id to decide whether delete
	 * buttons appear.
	 */
	private int userId;

	private Animation animation;
	/**
	 * start_index and end_index are ListView positions, header included, recorded by onScroll and
	 * read when scrolling stops.
	 */
	private int start_index;
	private int end_index;
	/**
	 * Null until setSuperUserBean is called; the basic-data row and several click handlers do
	 * nothing, or only toast, while it is null.
	 */
	private SuperUserBean superUserBean;

	/**
	 * Used to find the on-screen child of a row, so single rows can be rebound in place without
	 * notifyDataSetChanged.
	 */
	private ListView listView;

	/**
	 * Formats combination profits with two decimals, e.g. 8.5 becomes "8.50".
	 */
	private final DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

	/**
	 * Registers this adapter as the list's scroll listener, replacing any listener set earlier,
	 * and the list should be a MomentsLoadMoreListView because onScrollStateChanged casts it to
	 * one.
	 */
	public PersonalDynamicAdapter(Activity context, ArrayList<MomentsBean> list, String userId, RefreshMyPageDataListener myPageDataListener, ListView listView) {
		this.context = context;
		this.list = list;
		this.listView = listView;
		listView.setOnScrollListener(this);
		// An empty id becomes 0, which no logged-in id is compared equal to here; a non-numeric id
		// makes parseInt throw NumberFormatException.
		if(TextUtils.isEmpty(userId)) this.userId = 0;
		else this.userId = Integer.parseInt(userId);
		this.myPageDataListener = myPageDataListener;
		initValues();
	}

	/**
	 * Type depends only on position: 0 is the basic-data row, 1 the combination row, and every
	 * position from 2 on is a post.
	 */
	@Override
	public int getItemViewType(int position) {
		LogUtil.d("KCrason","当前position："+position);
		switch (position) {
		case 0:return VIEW_TYPE_ITEM_BASIC_DATE;
		case 1:return VIEW_TYPE_ITEM_COMBINATION;
		default:return VIEW_TYPE_ITEM_DYNAMIC;
		}
	}
	
	/**
	 * Stores the bean and rebinds only the basic-data row if it is on screen, by handing its
	 * current child view to getView as the convertView.
	 */
	public void setSuperUserBean(SuperUserBean superUserBean){
		this.superUserBean = superUserBean;
		int visiablePosition = listView.getFirstVisiblePosition();
			// The row's ListView position is 0 + HEADER_NUM = 1; with first visible position 0 the
			// child index is 1, with first visible 1 it is 0, and beyond that the row is off
			// screen and is filled on its next getView.
			if(VIEW_TYPE_ITEM_BASIC_DATE + HEADER_NUM >= visiablePosition){
				View view = listView.getChildAt(VIEW_TYPE_ITEM_BASIC_DATE + HEADER_NUM - visiablePosition);
				getView(VIEW_TYPE_ITEM_BASIC_DATE, view, listView);
			}
		
	}
	/**
	 * Same in-place rebind as setSuperUserBean, for the combination row at ListView position 2.
	 */
	public void setCombinEvent(CombineListEvent combinEvent){
		this.combinEvent = combinEvent;
		int visiablePosition = listView.getFirstVisiblePosition();
		if(VIEW_TYPE_ITEM_COMBINATION + HEADER_NUM >= visiablePosition){
			View view = listView.getChildAt(VIEW_TYPE_ITEM_COMBINATION + HEADER_NUM - visiablePosition);
			getView(VIEW_TYPE_ITEM_COMBINATION, view, listView);
		}
	}
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * Replaces the list reference, so later appends and deletes change the caller's list object.
	 */
	public void refreshMyPage(ArrayList<MomentsBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list, creating one first if none was set, and redraws all rows.
	 */
	public void addMoreData(ArrayList<MomentsBean> myPageData) {
		if (list == null){
			list = new ArrayList<MomentsBean>();
		}
		list.addAll(myPageData);
		notifyDataSetChanged();
	}

	/**
	 * 初始化布局加载器、动画
	 */
	private void initValues() {
		// Inflating with the application context and a null parent means the layouts' root layout
		// parameters are not applied from a parent.
		inflater = LayoutInflater.from(DemoApplication.getInstance().getApplicationContext());
		animation = AnimationUtils.loadAnimation(context, R.anim.moments_praise_anim);
	}

	/**
	 * Always at least 2: with an empty post list the basic-data and combination rows still show.
	 */
	@Override
	public int getCount() {
		return list.size() + ITEM_COUNT_BEFORE_DYNAMIC;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Builds or reuses a row view, then binds it; recycling is safe because getViewTypeCount
	 * returns 3 and the list only hands back views of the same type.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A new row's holder only gets the views of its own type, so each bind method must
			// touch only the fields set by its matching init method.
			switch (getItemViewType(position)) {
			case VIEW_TYPE_ITEM_BASIC_DATE:	
											convertView = inflater.inflate(R.layout.other_pc_item_basicdate, null);
											initViewsForItemBasicData(convertView,holder);
											break;
			case VIEW_TYPE_ITEM_COMBINATION:
											convertView = inflater.inflate(R.layout.other_pc_item_combination, null);
											initViewsForItemCombination(convertView,holder);
											break;
			default:
											convertView = inflater.inflate(R.layout.other_pc_item_dynamic, null);
											initViewsIdForItemDynamic(convertView, holder);
											break;
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs on both new and recycled views, so each bind method must reset any view it
		// may have changed for an earlier row.
		switch (getItemViewType(position)) {
		case VIEW_TYPE_ITEM_BASIC_DATE:	
										handleBasicDataItem(position,holder);
										break;
		case VIEW_TYPE_ITEM_COMBINATION:
										handleCombinationItem(position,holder);
										break;
		default:
										handleDynamicItem(position,holder);
										break;
		}
		return convertView;
	}

	
	/**
	 * Set from onScrollStateChanged: false when idle, true for the other scroll states.
	 */
	public void setScrollState(boolean isState) {
		scrollState = isState;
	}

	/**
	 * item中各组件的初始化
	 * 
	 * @param position
	 * @param holder
	 */
	private void handleDynamicItem(int position, final ViewHolder holder) {
		// getMomentsBeanByPosition returns null past the end of the list, and in that case the row
		// is left as it was last bound.
		final MomentsBean bean = getMomentsBeanByPosition(position);
		if(bean != null){
			List<PhotoListBean> itemList = bean.getPhotoList();//图片
			int type = bean.getConType();//该动态类型
			//判断是否为非游客，或者是否为该登录用户的信息
			if (!AccountUtil.getLastUserLogoutStaus() && bean.getUserId() != Integer.parseInt(AccountUtil.getId())) {
				// Shown only when a user is logged in and the post's author is not that user;
				// AccountUtil.getId() must be numeric or parseInt throws.
				holder.viewAward.setVisibility(View.VISIBLE);
			}else{
				holder.viewAward.setVisibility(View.GONE);
			}
			fillingBaseData(bean, holder,position);
			// Each branch sets the visibility of every included sub-layout, so a recycled row
			// never keeps a block from another type; an unknown type leaves those blocks as they
			// were.
			switch (type) {
			case MomentsListAdapter.IMAGES:
					textAndPictures(holder,itemList,position);
					break;
			case MomentsListAdapter.WORDS:
					onlyText(holder);
					break;
	
			case MomentsListAdapter.RETWEET_IMAGES:
					//转发图文混排-动态
					retweetTextAndPictures(bean,holder,position);
					break;
			case MomentsListAdapter.RETWEET_WORDS:
					//转发纯文本-动态
					retweetOnlyText(bean,holder);
					break;
			case MomentsListAdapter.NEWS:
					//新闻
					retweetNews(bean,holder);
					break;
			case MomentsListAdapter.COMBINATION:
					//组合
					combination(bean,holder);
					break;
			}
			// Listeners are re-created on every bind so they point to the current bean and
			// position; the praise handler gets callBack to redraw this row after a praise.
			holder.viewForward.setOnClickListener(new MomentsClicks(context, bean));
			holder.viewComment.setOnClickListener(new MomentsClicks(context, bean, position, true));
			holder.viewPraise.setOnClickListener(new MomentsClicks(context, bean, position,
					holder.ivPraise, animation, callBack));
			holder.viewAward.setOnClickListener(new MomentsClicks(context, bean, position));
			holder.expandableTextView.setOnClickCheckText(this);
		}
		
	}
	/**
	 * Redraws one post row after praising, mapping the adapter position to a child index the same
	 * way setSuperUserBean does.
	 */
	UpdataPraiseCallBack callBack = new UpdataPraiseCallBack() {
		
		@Override
		public void onUpdataPraise(final int itemPosition) {
			//点击赞按钮后更新UI
			if(listView != null){
				int visiablePosition = listView.getFirstVisiblePosition();
				// Example: adapter position 4 with first visible position 2 gives child index 4 +
				// 1 - 2 = 3.
				View view = listView.getChildAt(itemPosition+HEADER_NUM-visiablePosition);
				getView(itemPosition,view,listView);
			}
		}
	};
	/**
	 * Fills the combination row from combinEvent: the count in brackets and at most the first two
	 * combinations.
	 */
	private void handleCombinationItem(int position, ViewHolder holder) {
		// Both boxes and the count are reset first, so a recycled row never shows earlier
		// combinations when there are fewer now.
		holder.combination_box_01.setVisibility(View.GONE);
		holder.combination_box_02.setVisibility(View.GONE);
		holder.combinatin_num.setText("(0)");
		if(combinEvent != null){
			holder.combinatin_num.setText("("+combinEvent.getItems().size()+")");
			if(combinEvent.getItems().size() >= 1){
				if(combinEvent.getItems().size() > 0){
					final CombineBean bean01 = combinEvent.getItems().get(0);
					holder.combination_box_01.setVisibility(View.VISIBLE);
					holder.combination__tx_name_01.setText(bean01.getName());
					// Profit is (income - init) / init shown as a percent: init 100 and income
					// 112.5 give "+12.50%" in red, income 95 gives "-5.00%" in green.
					if(bean01.getIncome()-bean01.getInit()<0){
						holder.combination__tx_income_01.setTextColor(context.getResources().getColor(R.color.green));
						holder.combination__tx_income_01.setText(new DecimalFormat("0.00%").format((bean01.getIncome()-bean01.getInit())/bean01.getInit()));

					}else{
						holder.combination__tx_income_01.setTextColor(context.getResources().getColor(R.color.red));
						holder.combination__tx_income_01.setText("+"+new DecimalFormat("0.00%").format((bean01.getIncome()-bean01.getInit())/bean01.getInit()));
					}
					// attr 7 colours the name red and attr 5 yellow; any other value uses the
					// normal colour.
					if(7 == bean01.getAttr()){
						holder.combination__tx_name_01.setTextColor(ColorUtil.getColor(R.color.red));
					}else if(5 == bean01.getAttr()){
						holder.combination__tx_name_01.setTextColor(ColorUtil.getColor(R.color.com_yellow3));
					}else{
						holder.combination__tx_name_01.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
					}
					// attr 7 opens ChargeHome with the combination id; any other attr opens
					// FreeListHome with the id and the page owner's user id, and nothing happens
					// while superUserBean is null.
					holder.combination_box_01.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(superUserBean != null){
								if(bean01.getAttr() != 7){
									FreeListHome.actionStart(context, bean01.getId(), "" + superUserBean.getUser().getUserId());
								}else{
									ChargeHome.actionStart(context, bean01.getId());
								}
							}
						}
					});
					// The "more" link is only wired when there is at least one combination, and it
					// opens the full list for the page owner.
					holder.moreCombination.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(combinEvent != null && superUserBean != null)
							CombinationListActivity.actionStart(context, ""+superUserBean.getUser().getUserId());
						}
					});
				}
				// The second box repeats the first box's colour and click rules for item 1.
				if(1 < combinEvent.getItems().size()){
					final CombineBean bean02 = combinEvent.getItems().get(1);
					holder.combination_box_02.setVisibility(View.VISIBLE);
					holder.combination__tx_name_02.setText(bean02.getName());
					if(bean02.getIncome()-bean02.getInit()<0){
						holder.combination__tx_income_02.setTextColor(context.getResources().getColor(R.color.green));
						holder.combination__tx_income_02.setText(new DecimalFormat("0.00%").format((bean02.getIncome()-bean02.getInit())/bean02.getInit()));
					}else{
						holder.combination__tx_income_02.setTextColor(context.getResources().getColor(R.color.red));
						holder.combination__tx_income_02.setText("+"+new DecimalFormat("0.00%").format((bean02.getIncome()-bean02.getInit())/bean02.getInit()));
					}
					if(7 == bean02.getAttr()){
						holder.combination__tx_name_02.setTextColor(ColorUtil.getColor(R.color.red));
					}else if(5 == bean02.getAttr()){
						holder.combination__tx_name_02.setTextColor(ColorUtil.getColor(R.color.com_yellow3));
					}else{
						holder.combination__tx_name_02.setTextColor(ColorUtil.getColor(R.color.robot_nomorl));
					}
					holder.combination_box_02.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(superUserBean != null){
								if(bean02.getAttr() != 7){
									FreeListHome.actionStart(context, bean02.getId(), "" + superUserBean.getUser().getUserId());
								}else{
									ChargeHome.actionStart(context, bean02.getId());
								}
							}
						}
					});
				}
			}
		}
	}
	/**
	 * Fills the row from superUserBean; while it is null the row keeps whatever it showed before.
	 */
	private void handleBasicDataItem(int position, ViewHolder holder) {
		if(superUserBean == null) return;
		// fanNum shows getAm(), attenNum shows getMa() and personalChoseNum shows getMs(), each as
		// plain text.
		holder.fanNum.setText(superUserBean.getAm() + "");
		holder.attenNum.setText(superUserBean.getMa() + "");
		holder.personalChoseNum.setText((superUserBean.getMs()+""));
		holder.my_fan_box.setOnClickListener(new HeadBoxClickListener());
		holder.attened_me_box.setOnClickListener(new HeadBoxClickListener());
		holder.personal_chose_box.setOnClickListener(new HeadBoxClickListener());
		holder.introduction.setText("简介:"+superUserBean.getUser().getUserBrief());
		// The brief is set a second time without the prefix, so the text after this line is the
		// bare brief.
		String brief = superUserBean.getUser().getUserBrief();
		holder.introduction.setText(brief);
		// The placeholder brief is drawn in grey, any real brief in the content colour.
		if(brief.equals(("暂无简介"))) {
			holder.introduction.setTextColor(context.getResources().getColor(R.color.dark_grey));	
		}else {
			holder.introduction.setTextColor(context.getResources().getColor(R.color.dynamic_content));
		}
		holder.introduction.invalidate();
	}

	/**
	 * Maps an adapter position to a post, or null past the end: with 3 posts, position 4 gives
	 * index 2 and position 5 gives null; callers only pass positions of 2 or more.
	 */
	private MomentsBean getMomentsBeanByPosition(int position) {
		return (position-ITEM_COUNT_BEFORE_DYNAMIC)>list.size()-1?null:list.get(position-ITEM_COUNT_BEFORE_DYNAMIC);
	}

	/**
	 * One listener type for the three boxes, dispatching on the clicked view's id: fans open list
	 * mode 0, followed opens mode 1, and the selection box opens ShowBuildingActivity.
	 */
	class HeadBoxClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.personal_chose://进行精选
					ShowBuildingActivity.actionStart(context);
					break;

				case R.id.my_fan://粉丝
					if(superUserBean == null){
						Toast.makeText(context, "网络异常，请检查你的网络连接", Toast.LENGTH_SHORT).show();
					}else {
						FanAttenListActivity.actionStart(context,superUserBean.getUser().getUserId(),0);
					}
					break;

				case R.id.attened_me://关注
					if(superUserBean == null){
						Toast.makeText(context, "网络异常，请检查你的网络连接", Toast.LENGTH_SHORT).show();
					}else {
						FanAttenListActivity.actionStart(context,superUserBean.getUser().getUserId(),1);
					}
					break;
			}
		}
	}


	/**
	 * 初始化组合item中控件id
	 * 
	 * @param convertView
	 * @param holder
	 */
	private void initViewsForItemCombination(View convertView,ViewHolder holder){
		// Looks up the combination row's views once, when the row is inflated.
		holder.combinatin_num = (TextView) convertView.findViewById(R.id.combinatin_num);
		holder.combination_box_01 = (RelativeLayout) convertView.findViewById(R.id.combination_rl_01);
		holder.combination_box_02 = (RelativeLayout) convertView.findViewById(R.id.combination_rl_02);
		holder.combination__tx_name_01 = (TextView) convertView.findViewById(R.id.combination__tx_name_01);
		holder.combination__tx_name_02 = (TextView) convertView.findViewById(R.id.combination__tx_name_02);
		holder.combination__tx_income_01 = (TextView) convertView.findViewById(R.id.combination__tx_income_01);
		holder.combination__tx_income_02 = (TextView) convertView.findViewById(R.id.combination__tx_income_02);
		holder.moreCombination = (TextView) convertView.findViewById(R.id.moreCombination);
	}
	private void initViewsForItemBasicData(View convertView,ViewHolder holder){
		// Looks up the basic-data row's views once, when the row is inflated.
		holder.fanNum = (TextView) convertView.findViewById(R.id.head_box_fanNum);
		holder.personalChoseNum = (TextView) convertView.findViewById(R.id.head_box_personal_chose_num);
		holder.attenNum = (TextView) convertView.findViewById(R.id.head_box_atten_num);
		holder.my_fan_box = (LinearLayout) convertView.findViewById(R.id.my_fan);
		holder.attened_me_box = (LinearLayout) convertView.findViewById(R.id.attened_me);
		holder.personal_chose_box = (LinearLayout) convertView.findViewById(R.id.personal_chose);
		holder.introduction = (TextView) convertView.findViewById(R.id.introduction);
	}
	
	private void initViewsIdForItemDynamic(View convertView, ViewHolder holder) {
		// Looks up every view a post row may need, covering all content types, since any type can
		// be bound to a recycled post row.
		holder.praent = (LinearLayout) convertView.findViewById(R.id.parent);
		holder.expandableTextView = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
		holder.publishTiem = (TextView) convertView.findViewById(R.id.tv_publish_time);
		holder.niceName = (TextView) convertView.findViewById(R.id.tv_nicename);
		holder.headPortrait = (ImageView) convertView.findViewById(R.id.imgv_user_head_portrait);
		holder.v_tig = (ImageView) convertView.findViewById(R.id.v_tig);
		holder.delete = (Button) convertView.findViewById(R.id.btn_delete);
		holder.viewForward = (LinearLayout) convertView.findViewById(R.id.ll_forward);
		holder.viewComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
		holder.viewPraise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
		holder.viewAward = (LinearLayout) convertView.findViewById(R.id.ll_award);
		holder.forward = (TextView) convertView.findViewById(R.id.tv_forward);
		holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
		holder.praise = (TextView) convertView.findViewById(R.id.tv_praise);
		holder.ivPraise = (ImageView) convertView.findViewById(R.id.imgv_praise);
		holder.include_status_image = (FrameLayout) convertView.findViewById(R.id.include_status_image);
		// Both image grids have the id iv_ngrid_layout, so each is found inside its own include,
		// the post's image block or the retweet block.
		holder.ivMore = (NineGridView) holder.include_status_image.findViewById(R.id.iv_ngrid_layout);
		holder.include_item_news = (FrameLayout) convertView.findViewById(R.id.include_retweeted_information);
		holder.free = (LinearLayout) holder.include_item_news.findViewById(R.id.llayout_free);
		holder.pay = (LinearLayout) holder.include_item_news.findViewById(R.id.llayout_pay);
		holder.pic = (ImageView) holder.include_item_news.findViewById(R.id.img_pic);
		holder.title = (TextView) holder.include_item_news.findViewById(R.id.txt_title);
		holder.txtNewstitle = (TextView) holder.include_item_news.findViewById(R.id.tv_information_title);
		holder.imageView = (ImageView) holder.include_item_news.findViewById(R.id.iv_information_pic);
		holder.newsAbstract = (TextView) holder.include_item_news.findViewById(R.id.txt_abstract);
		holder.chagerDynamic = (RelativeLayout) holder.include_item_news.findViewById(R.id.rlayout_chager);
		holder.txtCenterTop = (TextView) holder.include_item_news.findViewById(R.id.txt_center_top);
		holder.txtCenterBottom = (TextView) holder.include_item_news.findViewById(R.id.txt_center_bottom);
		holder.txtRightTop = (TextView) holder.include_item_news.findViewById(R.id.txt_right_top);
		holder.txtRightBottom = (TextView) holder.include_item_news.findViewById(R.id.txt_right_bottom);
		holder.click = (LinearLayout) holder.include_item_news.findViewById(R.id.llayout_click);
		holder.include_retweeted_status = (LinearLayout) convertView.findViewById(R.id.include_retweeted_status);
		holder.include_retweeted_status_image = (FrameLayout) holder.include_retweeted_status.findViewById(R.id.include_status_image);
		holder.tv_retweeted_content = (TextView) holder.include_retweeted_status.findViewById(R.id.tv_retweeted_content);
		// Retweeted text is capped at six lines on each new row.
		holder.tv_retweeted_content.setMaxLines(6);
		holder.iv_more_retweeted_image = (NineGridView) holder.include_retweeted_status_image.findViewById(R.id.iv_ngrid_layout);
		holder.itemCombination = (LinearLayout) convertView.findViewById(R.id.include_combination_status);
		holder.profitability = (TextView) holder.itemCombination.findViewById(R.id.combination_profitability);
		holder.combinationName = (TextView) holder.itemCombination.findViewById(R.id.combination_name);
		holder.userAvatar = (ImageView) holder.itemCombination.findViewById(R.id.combination_user_avatar);
		holder.userName = (TextView) holder.itemCombination.findViewById(R.id.combination_user_name);
		holder.redPacket = (TextView) holder.itemCombination.findViewById(R.id.redpacket);
	}

	/**
	 * 给item中控件填数据和控件点击事件监听器
	 * 
	 * @param bean
	 * @param holder
	 * @param position
	 */
	private void fillingBaseData(MomentsBean bean, ViewHolder holder, int position) {
		// The delete button appears on every post only when the logged-in user is viewing their
		// own page.
		if (!AccountUtil.getLastUserLogoutStaus() && userId == Integer.parseInt(AccountUtil.getId())) {
			holder.delete.setVisibility(View.VISIBLE);
			// The position is captured now; the delete request uses position - 2, and the removal
			// later looks the same post up again by its contentId.
			holder.delete.setOnClickListener(new DeleteClick(position));
		}

		ImageLoaderHelper.displayRoundImages(bean.getUser().getHeadImage(), holder.headPortrait);

		// The badge stays INVISIBLE rather than GONE for other statuses, so the layout keeps its
		// space.
		if (bean.getUser().getUserStatus() == Constant.IS_BIG_V || bean.getUser().getUserStatus() == Constant.IS_SPECIAL_V || bean.getUser().getUserStatus() == Constant.IS_FAKE_USER_V) {
			holder.v_tig.setVisibility(View.VISIBLE);
		} else {
			holder.v_tig.setVisibility(View.INVISIBLE);
		}
		// The adapter position is handed to the expandable text, which reports it back through
		// onCheckText and onLongClickText.
		holder.expandableTextView.setConvertText(bean.getConWord(), position);
		holder.niceName.setText(bean.getUser().getUserName());
		holder.praise.setText(bean.formatGoodCount(bean.getGoodCount()));
		holder.forward.setText(bean.formatForwordCount(bean.getForwordCount()));
		holder.comment.setText(bean.formatComCount(bean.getComCount()));
		holder.publishTiem.setText(DateUtil.getMomentsPublishTime(bean.getPublishTime()));
		
		// A null praise record means this user has not praised the post, so the empty icon is
		// shown.
		if (bean.getPraise() == null) {
				holder.ivPraise.setBackgroundResource(R.drawable.toolbar_icon_unlike);
		} else {
			holder.ivPraise.setBackgroundResource(R.drawable.toolbar_icon_like);
		}
	}
	
	/**
	 * 类型11-组合
	 * @param bean
	 * @param holder
	 */
	private void combination(MomentsBean bean, ViewHolder holder) {
		// Shows a shared combination; with no Accounts2 data the block is hidden, leaving only the
		// post's text.
		holder.include_status_image.setVisibility(View.GONE);
		holder.include_item_news.setVisibility(View.GONE);
		holder.include_retweeted_status.setVisibility(View.GONE);
		if(bean.getAccounts2() != null){
			holder.itemCombination.setVisibility(View.VISIBLE);
			holder.combinationName.setText(bean.getAccounts2().getGname());
			// The profit already is a percentage, so it is only formatted and suffixed, e.g. 8.5
			// shows as "8.50%".
			holder.profitability.setText(mDecimalFormat.format(bean.getAccounts2().getGoalEarnings()) + "%");
			holder.userName.setText(bean.getAccounts2().getUserName());
			ImageLoaderHelper.displayImages(bean.getAccounts2().getHeadImage(), holder.userAvatar);
			// A red packet of 0 hides the label; any other amount is cast to int, so 5.8 shows as
			// 5.
			if(bean.getAccounts2().getRedPacket() == 0){
				holder.redPacket.setVisibility(View.GONE);
			}else{
				holder.redPacket.setVisibility(View.VISIBLE);
				holder.redPacket.setText(((int) bean.getAccounts2().getRedPacket())+"元");
			}
			holder.itemCombination.setOnClickListener(new MomentsClicks(context, bean));
		}else
			holder.itemCombination.setVisibility(View.GONE);
	}
	
	/**
	 * 类型7-只文字，无图片、新闻、转发等
	 * @param holder
	 */
	private void onlyText(ViewHolder holder) {
		// Plain text posts hide all four included blocks; the text itself was set in
		// fillingBaseData.
		holder.include_status_image.setVisibility(View.GONE);
		holder.include_item_news.setVisibility(View.GONE);
		holder.include_retweeted_status.setVisibility(View.GONE);
		holder.itemCombination.setVisibility(View.GONE);
	}
	
	/**
	 * 类型6-文字+图片，无新闻、转发等其他东西
	 * @param holder
	 * @param itemList
	 * @param position
	 */
	private void textAndPictures(ViewHolder holder,
			List<PhotoListBean> itemList, int position) {
		// Shows only the post's own image grid, loading in temporary mode while the list is
		// scrolling.
		holder.include_status_image.setVisibility(View.VISIBLE);
		holder.include_item_news.setVisibility(View.GONE);
		holder.include_retweeted_status.setVisibility(View.GONE);
		holder.itemCombination.setVisibility(View.GONE);
		if(!scrollState)
			setImages(itemList, position, holder.ivMore,false);
		else{ 
			setImages(itemList, position, holder.ivMore, true);
		}		
	}
	
	/**
	 * 类型10-转发新闻
	 * @param bean
	 * @param holder
	 */
	private void retweetNews(MomentsBean bean, ViewHolder holder) {
		// Shows a shared article: status 1 uses the paid block, with the unlocked picture and
		// texts once hasPay is not 0, and any other status uses the free block with the first
		// photo.
		holder.include_status_image.setVisibility(View.GONE);
		holder.include_item_news.setVisibility(View.VISIBLE);
		holder.include_retweeted_status.setVisibility(View.GONE);
		holder.include_retweeted_status_image.setVisibility(View.GONE);
		holder.itemCombination.setVisibility(View.GONE);
		if(bean.getArticle() != null){
			holder.chagerDynamic.setVisibility(View.VISIBLE);
			holder.txtNewstitle.setText(bean.getArticle().getTitle());
			if(TextUtils.isEmpty(bean.getArticle().getArtAbstract())){
				holder.newsAbstract.setVisibility(View.GONE);
			}else{
				holder.newsAbstract.setVisibility(View.VISIBLE);
				holder.newsAbstract.setText(bean.getArticle().getArtAbstract());
			}
			holder.include_item_news.setOnClickListener(new MomentsClicks(context, bean));
			holder.click.setOnClickListener(new MomentsClicks(context, bean));
			
			// The free block's picture is only replaced when the article has photos, so a recycled
			// row can keep a previous picture.
			if(bean.getStatus() == 1) {//动态
				holder.free.setVisibility(View.GONE);
				holder.pay.setVisibility(View.VISIBLE);
				if(bean.getHasPay() == 0) {//未付费
					holder.imageView.setImageResource(R.drawable.charge_dynamic);
					holder.txtCenterTop.setText(context.getString(R.string.chager_opinion));
					holder.txtCenterBottom.setText(context.getString(R.string.upgrade_vip_to_see));
					holder.txtRightTop.setText(context.getString(R.string.upgrade_vip));
					holder.txtRightBottom.setText(context.getString(R.string.vip_price));
				}else {//已付费
					holder.imageView.setImageResource(R.drawable.charge_dynamic_unlock);
					holder.txtCenterTop.setText(context.getString(R.string.chager_opinion));
					holder.txtCenterBottom.setText(context.getString(R.string.already_upgrade_vip));
					holder.txtRightTop.setText(context.getString(R.string.click_to_read));
					holder.txtRightBottom.setText(context.getString(R.string.chager));
				}
			}else {//新闻
				holder.free.setVisibility(View.VISIBLE);
				holder.pay.setVisibility(View.GONE);
				//放入一副图片
				List<PhotoImages> images = bean.getArticle().getArticlePhoto();
				if(images != null && images.size() >= 1){
					ImageLoaderHelper.displayImages(images.get(0).getPhotoUrl(),  holder.pic);
				}
				holder.title.setText(bean.getArticle().getTitle());
			}
			
		}else{
			// With no article, only the title shows, with the deleted notice, and the row has no picture or click target.
			holder.free.setVisibility(View.GONE);
			holder.pay.setVisibility(View.VISIBLE);
			holder.newsAbstract.setVisibility(View.GONE);
			holder.chagerDynamic.setVisibility(View.GONE);
			holder.include_item_news.setOnClickListener(null);
			holder.txtNewstitle.setText(context.getString(R.string.original_content_is_deleted));
		}
	}

	/**
	 * 类型9-转发纯文本
	 * @param bean
	 * @param holder
	 */
	private void retweetOnlyText(MomentsBean bean, ViewHolder holder) {
		// Shows the retweeted text with no images; a null parent user means the original was
		// deleted, so a grey notice replaces the text.
		holder.include_status_image.setVisibility(View.GONE);
		holder.include_item_news.setVisibility(View.GONE);
		holder.include_retweeted_status.setVisibility(View.VISIBLE);
		holder.include_retweeted_status_image.setVisibility(View.GONE);
		holder.itemCombination.setVisibility(View.GONE);
		if(bean.getParentUser() != null){
			holder.tv_retweeted_content.setTextColor(context.getResources().getColor(R.color.hot_text));
			holder.tv_retweeted_content.setText(bean.getRetweetSpaStr(context, holder.tv_retweeted_content));
		}else{
			holder.tv_retweeted_content.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tv_retweeted_content.setText(R.string.original_content_is_deleted);
		}
	}

	/**
	 * 类型8-转发图文混排-动态
	 * @param bean
	 * @param holder
	 * @param position
	 */
	private void retweetTextAndPictures(MomentsBean bean, ViewHolder holder,
			int position) {
		// Like retweetOnlyText, plus the original post's image grid, which is hidden again when
		// getDynContent() is null.
		holder.include_status_image.setVisibility(View.GONE);
		holder.include_item_news.setVisibility(View.GONE);
		holder.include_retweeted_status.setVisibility(View.VISIBLE);
		holder.include_retweeted_status_image.setVisibility(View.VISIBLE);
		holder.itemCombination.setVisibility(View.GONE);
		if(bean.getParentUser() != null){
			holder.tv_retweeted_content.setTextColor(context.getResources().getColor(R.color.hot_text));
			holder.tv_retweeted_content.setText(bean.getRetweetSpaStr(context, holder.tv_retweeted_content));
		}else{
			holder.tv_retweeted_content.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tv_retweeted_content.setText(R.string.original_content_is_deleted);
		}
		//放入原动态的图片
		if(bean.getDynContent() != null){
			// Uses the same scroll rule as textAndPictures for temporary loading.
			List<PhotoListBean> listBeans = bean.getDynContent().getPhotoList();
			if(!scrollState)
				setImages(listBeans, position, holder.iv_more_retweeted_image, false);
			else setImages(listBeans, position, holder.iv_more_retweeted_image, true);
		}else{
			holder.include_retweeted_status_image.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置图片（包含点击事件监听）
	 * @param listBeans
	 * @param position
	 * @param nineGridView
	 * @param tempLoad 是否为滚动中的临时加载
	 */
	private void setImages(final List<PhotoListBean> listBeans,
							final int position,
							final NineGridView nineGridView,
							boolean tempLoad){
		// Each call builds a new grid adapter, so rebinding a row reloads its images; the click
		// handler opens the full-screen pager at the tapped picture.
		final XNetworkImageAdapter adapter = new XNetworkImageAdapter(context,listBeans,nineGridView,tempLoad);
		nineGridView.setAdapter(adapter);
		nineGridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {
			@Override
			public void onImageCilcked(int position, View view) {
				// The listener's position argument is the index of the tapped picture in the grid,
				// not the row position passed to setImages.
				Intent intent = new Intent(context, ImageViewPager.class);
				intent.putExtra("position", position);
				// The cast needs the runtime list to be Serializable, otherwise it throws
				// ClassCastException.
				intent.putExtra("picUrls", (Serializable) listBeans);
				intent.putExtra("INTENT_W", view.getWidth());
				intent.putExtra("INTENT_H", view.getHeight());
				intent.putExtra("INTENT_X_Y",
						(Serializable) PublicMethod.getViewsPostion(listBeans.size(), nineGridView));
				context.startActivity(intent);
				// Zero animation ids turn off the default activity transition, so the pager's own
				// zoom from the passed sizes and positions is seen alone.
				context.overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * position is an adapter position; the server's JSON status 0 means deleted, anything else
	 * shows the failure toast.
	 */
	private void praseDeleteResult(String result, int position) {

		JSONObject resultJson = JSON.parseObject(result);
		int status = resultJson.getIntValue("status");
		if (status == 0) {
			Intent intent = new Intent("data.refresh.list");
			// The broadcast reads the id before the removal on the next line, so the post must
			// still be in the list at this index.
			intent.putExtra("contentId", list.get(position-ITEM_COUNT_BEFORE_DYNAMIC).getConId());
			context.sendBroadcast(intent);
			list.remove(position-ITEM_COUNT_BEFORE_DYNAMIC);
			notifyDataSetChanged();

			// Once the last post is gone, the owning screen is asked to reload.
			if (list.size() == 0 && myPageDataListener != null) {
				myPageDataListener.onRefreshMyPageData();
			}
		} else {
			ToastUtils.showToast(context.getString(R.string.delete_faliure));
		}
	}

	/**
	 * 删除所要传的参数
	 * 
	 * @param position
	 * @return
	 */
	private Map<String, String> params(int position) {
		// Builds the delete request body; a position outside the post list gives an empty map.
		Map<String, String> map = new HashMap<String, String>();


		// Example: with 3 posts, positions 2 to 4 are valid and map to indexes 0 to 2.
		if ( position - ITEM_COUNT_BEFORE_DYNAMIC  >= 0 && position - ITEM_COUNT_BEFORE_DYNAMIC  < list.size()) {
			map.put("contentId", String.valueOf(list.get(position-ITEM_COUNT_BEFORE_DYNAMIC).getConId()));
		}

		return map;
	}

	/**
	 * Finds a post's current index by content id, so a delete response still removes the right
	 * post if the list changed while the request ran.
	 */
	private int indexOfContent(MomentsBean target) {
		if (target == null) return -1;
		for (int i = 0; i < list.size(); i++) {
			// Ids are compared through String.valueOf, which works whether the id is a number or
			// an object; the first match wins.
			if (String.valueOf(list.get(i).getConId()).equals(String.valueOf(target.getConId()))) return i;
		}
		return -1;
	}

	/**
	 * The target post is captured before the request, because the list can be refreshed or
	 * extended before the response comes back.
	 */
	private void deleterDynamic(final int position) {
		final MomentsBean target = getMomentsBeanByPosition(position);
		HttpChatUtil.AsyncPost("https://api.stock.example:30555/yfgp/dyncontent/deleteOwnContent.do", params(position), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String result = new String(responseBody);

				// If the post is no longer in the list, the response is ignored; otherwise its
				// index is turned back into an adapter position, which praseDeleteResult lowers by
				// 2 again.
				int index = indexOfContent(target);
				if (index >= 0) {
					praseDeleteResult(result, index + ITEM_COUNT_BEFORE_DYNAMIC);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only network or HTTP failures land here; a server refusal inside a successful
				// response is handled in praseDeleteResult.
				ToastUtils.showToast(context.getString(R.string.delete_faliure));
			}
		});
	}

	/**
	 * One class serves both the row's delete button and the confirm dialog's buttons, telling them
	 * apart by view id and carrying the row position into the dialog.
	 */
	class DeleteClick implements View.OnClickListener {
		private int position;

		public DeleteClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the confirm dialog with a new DeleteClick for the same position, storing the
			// dialog in customDialog for the other two branches.
			case R.id.btn_delete:
				customDialog = DialogUtils.determineDialog(context, new DeleteClick(position), "确定删除这条动态？", false);
				break;

			case R.id.tv_determine:
				// Without a network the dialog is closed and a toast shown, and no request is
				// sent.
				if (NetWorkUtils.isNetworkAvailable()) {
					customDialog.dismiss();
					deleterDynamic(position);
				} else {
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
	 * position comes from the expandable text and is an adapter position, so 2 is subtracted to
	 * find the post, whose comments screen opens.
	 */
	@Override
	public void onCheckText(final int position) {
		Intent commentListIntent = new Intent(context, CommentList.class);
		commentListIntent.putExtra("data", list.get(position-ITEM_COUNT_BEFORE_DYNAMIC));
		commentListIntent.putExtra("position", position);
		context.startActivity(commentListIntent);
	}

	/**
	 * Tracks scroll state; when the list stops, it rebuilds the image grids of visible posts that
	 * were loaded while scrolling.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://当屏幕停止滚动时
			setScrollState(false);
			/**加载更多时FooterView也在可见项中，但它没有数据，于是在这里将end_index-1**/
			int end;
			// Example: first visible 2 and 5 visible give end_index 7; while loading more, end is
			// 6 so the footer is skipped.
			if (((MomentsLoadMoreListView)listView).isLoadingMore()) {
				end = end_index - 1;
			} else {
				end = end_index;
			}
			// i is a ListView position, so child index i - start_index picks the matching
			// on-screen view.
			for (int i = start_index; i < end; i++) {
				// Positions below 3 are the header, the basic-data row and the combination row,
				// which have no images.
				if(i >= ITEM_COUNT_BEFORE_DYNAMIC + HEADER_NUM){
					// i - 1 removes the header to give the adapter position, e.g. ListView
					// position 3 is adapter position 2, the first post.
					MomentsBean bean = getMomentsBeanByPosition(i-1);
					View convertView = view.getChildAt(i-start_index);
					ViewHolder holder = null;
					// A failed tag read is logged with whether the child or its tag was null.
					try{
						holder = (ViewHolder) convertView.getTag();
					}catch(Exception e){
						Log.d("NULL", "convertView == null?"+(convertView==null));
						Log.d("NULL", "getTag == null?"+(convertView.getTag()==null));
					}
					// A missing post means the end of the list has been reached, so the loop
					// stops.
					if(bean == null) break;
					int type = bean.getConType();
					switch (type) {
					case MomentsListAdapter.IMAGES:		
								// A grid is reloaded only when its tag is null or 36, and it is
								// tagged 35 once reloaded, so one that is already tagged 35 is not
								// reloaded again.
								if(holder.ivMore.getTag()==null||(Integer)holder.ivMore.getTag()==36){
									List<PhotoListBean> itemList = bean.getPhotoList();
									setImages(itemList, i, holder.ivMore,false);
									holder.ivMore.setTag(35);
								}
								break;
					case MomentsListAdapter.RETWEET_IMAGES:
								// The retweet grid follows the same tag rule, and only when the
								// original post's content exists.
								if(bean.getDynContent() != null && (holder.iv_more_retweeted_image.getTag() == null||
												(Integer)holder.iv_more_retweeted_image.getTag()==36)){
									List<PhotoListBean> listBeans = bean.getDynContent().getPhotoList();
									setImages(listBeans, i, holder.iv_more_retweeted_image,false);
									holder.iv_more_retweeted_image.setTag(35);
								}
								break;
					}
				}
				}
			break;
		// Both touch scrolling and fling count as moving for the temporary-load flag.
		default:
			setScrollState(true);
			break;
		}
	}

	/**
	 * Only records the visible window, as ListView positions, for the idle pass in
	 * onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		start_index = firstVisibleItem;
		end_index = firstVisibleItem + visibleItemCount;
	}

	/**
	 * One holder type for all three row kinds; on any given row only the fields of its kind are
	 * set, the rest stay null.
	 */
	public static class ViewHolder {
		private TextView fanNum;
		private TextView attenNum;
		private TextView personalChoseNum;
		private LinearLayout my_fan_box, attened_me_box, personal_chose_box;

		//-------------------组合信息
		private TextView combinatin_num;
		private RelativeLayout combination_box_01,combination_box_02;
		private TextView combination__tx_name_01,combination__tx_name_02;
		private TextView combination__tx_income_01,combination__tx_income_02;
		private TextView moreCombination;

		private TextView introduction;
		private	LinearLayout praent;
		private FrameLayout include_status_image, include_item_news;
		private LinearLayout free, pay;
		private ImageView pic;
		private TextView title;
		private TextView txtRightBottom;
		private TextView txtRightTop;
		private TextView txtCenterBottom;
		private TextView txtCenterTop;
		private LinearLayout click;
		private RelativeLayout chagerDynamic;
		private ImageView imageView;
		private TextView newsAbstract;
		private TextView txtNewstitle;
		private NineGridView ivMore;
		private TextView publishTiem, forward,comment,praise,niceName;
		private ExpandableTextView expandableTextView;
		private LinearLayout include_retweeted_status;
		private FrameLayout include_retweeted_status_image;
		private TextView tv_retweeted_content;
		private NineGridView iv_more_retweeted_image;
		private Button delete;
		private ImageView headPortrait, ivPraise;
		private ImageView v_tig;
		private LinearLayout viewForward, viewComment, viewPraise, viewAward;
		private LinearLayout itemCombination;
		private ImageView userAvatar;
		private TextView profitability,combinationName,userName,redPacket;
	}

	/**
	 * position is an adapter position; the post's text is kept in mContent and a one-item copy
	 * dialog is shown, with this adapter as its click listener.
	 */
	@Override
	public void onLongClickText(int position) {
		mContent = list.get(position-ITEM_COUNT_BEFORE_DYNAMIC).getConWord();
		mCopyDialog = DialogUtils.singleSelectDialog(context, this,context.getString(R.string.copy));
	}

	/**
	 * The copy dialog's item click: closes the dialog from onLongClickText and copies the text
	 * kept there.
	 */
	@Override
	public void onClick(View v) {
		mCopyDialog.dismiss();
		PublicMethod.copyText(mContent);
	}
}
