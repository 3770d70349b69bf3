/*
 * Binds a list of social "moments" posts to a ListView, choosing one of four row layouts from each
 * post's content type. A fresh row inflates the shared item layout, fills its ViewStub with the
 * layout for that type, and caches every view reference in a ViewHolder stored as the row's tag.
 * Each later bind fills the common header and footer first, then the type-specific block, then
 * attaches new MomentsClicks listeners that capture the current bean and position. The adapter
 * also listens to its rows and dialogs: a long press stores text in shared fields that onClick
 * later reads. NewsCollection results come back through the collection callbacks.
 */
package com.yf.yfstock.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.Accounts2Bean;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.bean.PhotoListBean;
import com.yf.yfstock.entity.NewsEntity;
import com.yf.yfstock.entity.PhotoImages;
import com.yf.yfstock.friends.CommentList;
import com.yf.yfstock.friends.ExpandableTextView;
import com.yf.yfstock.friends.ImageViewPager;
import com.yf.yfstock.friends.MomentsClicks;
import com.yf.yfstock.friends.NetworkImageAdapter;
import com.yf.yfstock.friends.NineGridView;
import com.yf.yfstock.friends.UpdataPraiseCallBack;
import com.yf.yfstock.news.MomentsLoadMoreListView;
import com.yf.yfstock.news.NewsCollection;
import com.yf.yfstock.news.NewsCollectionCallBack;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 说明：
 * listdata为总的列表数据
 *　添加方法为refreshData()
 */
public class MomentsListAdapter extends BaseAdapter implements ExpandableTextView.OnClickCheckTextLisitener,
        View.OnClickListener, NewsCollectionCallBack {

    /**
     * Row view types handed to ListView; each must stay below TYPE_COUNT, because the list keeps
     * one recycling pool per value returned by getItemViewType.
     */
    public static final int TYPE_IMAGES = 0;
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_RETWEETED_STATUS = 2;
    public static final int TYPE_COMBINATION_STATUS = 3;
    public static final int TYPE_COUNT = 4;

    /**
     * Content type codes read from MomentsBean.getConType(). getItemViewType folds them into the
     * row types above, so RETWEET_IMAGES (8) and RETWEET_WORDS (9) share the retweet row type 2.
     */
    public static final int IMAGES = 6;
    public static final int WORDS = 7;
    public static final int RETWEET_IMAGES = 8;
    public static final int RETWEET_WORDS = 9;
    public static final int NEWS = 10;
    public static final int COMBINATION = 11;

    /**
     * Intent extra keys read by the image pager that setImages launches.
     */
    public static final String PIC_URLS = "picUrls";
    public static final String POSITION = "position";

    private Activity mActivity;
    private List<MomentsBean> listData;
    private LayoutInflater inflater;
    private Dialog mDialog;
    private MomentsLoadMoreListView mListView;
    private Animation animation;
    private NewsCollection mNewsCollection;

    /**
     * State shared between onLongClickText and onClick: the text to copy, whether the dialog click
     * means copy or collect, and the item whose article is collected.
     */
    private String mContent;
    private boolean isCopy;
    private int mCurrentPosition;

    /**
     * Formats combination earnings to two decimals; for example 3.1 becomes "3.10" and 0 becomes
     * "0.00".
     */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    /**
     * Rebinds one row in place after a praise change by passing the row's current child view back
     * into getView. For example, itemPosition 5 with first visible position 3 gives child index 5
     * - 3 + 1 = 3. If that index is off screen, getChildAt yields null, so getView builds a new
     * row that is never attached.
     */
    UpdataPraiseCallBack callBack = new UpdataPraiseCallBack() {

        @Override
        public void onUpdataPraise(int itemPosition) {
            if (mListView != null) {
                int visiablePosition = mListView.getFirstVisiblePosition();
                View view = mListView.getChildAt(itemPosition - visiablePosition + 1);
                getView(itemPosition, view, mListView);
            }
        }
    };

    /**
     * Keeps the caller's list by reference until refreshData swaps it for a deduplicated copy.
     */
    public MomentsListAdapter(Activity context, List<MomentsBean> lists,
                              MomentsLoadMoreListView listView) {
        this.mActivity = context;
        listData = lists;
        mListView = listView;
        initValues();
    }

    /**
     * Inflates with the application context, while the animation, dialogs and string lookups use
     * the activity.
     */
    private void initValues() {
        inflater = LayoutInflater.from(DemoApplication.getInstance().getApplicationContext());
        animation = AnimationUtils.loadAnimation(mActivity, R.anim.moments_praise_anim);
        // Registers this adapter so collection results arrive at onCollectionSucess and
        // onCollectionFailure.
        mNewsCollection = new NewsCollection();
        mNewsCollection.setOnNewsCollectionCallBack(this);
    }

    /**
     * Appends into the current list, so on the first call the list passed to the constructor also
     * grows, duplicates included. The field is then replaced by a new deduplicated list, and the
     * caller's reference no longer tracks the adapter. listData must be non-null here.
     */
    public void refreshData(List<MomentsBean> list) {
        listData.addAll(list);
        listData = removeDuplicate(listData);
        notifyDataSetChanged();
    }

    /**
     * Keeps the first occurrence of each bean in its original order, deciding equality through the
     * set's equals and hashCode. For example, [A, B, A2] where A2 equals A gives [A, B]. Without
     * overrides in MomentsBean, only the same reference counts as a duplicate.
     */
    private List<MomentsBean> removeDuplicate(List<MomentsBean> list) {
        Set<MomentsBean> set = new HashSet<MomentsBean>();
        List<MomentsBean> newList = new ArrayList<MomentsBean>();

        Iterator<MomentsBean> iter = list.iterator();
        while (iter.hasNext()) {
            MomentsBean element = iter.next();
            if (set.add(element)) {
                newList.add(element);
            }
        }
        return newList;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Unknown content types fall through to BaseAdapter's default of 0, which is TYPE_IMAGES.
        // dynamic() then touches neither branch for them.
        int dynamicType = getItem(position).getConType();
        int result = 0;
        if (dynamicType == COMBINATION)
            result = TYPE_COMBINATION_STATUS;
        else if (dynamicType == NEWS)
            result = TYPE_NEWS;
        else if (dynamicType == RETWEET_WORDS || dynamicType == RETWEET_IMAGES)
            result = TYPE_RETWEETED_STATUS;
        else if (dynamicType == WORDS || dynamicType == IMAGES)
            result = TYPE_IMAGES;
        else
            result = super.getItemViewType(position);
        return result;
    }

    public List<MomentsBean> getListData() {
        return this.listData;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so ListView never asks for a view.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public MomentsBean getItem(int position) {
        // Returns null only when the list is null. A position past the end throws, and a negative
        // one fails inside List.get.
        if (listData == null)
            return null;
        if (position >= listData.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift whenever items are added or removed ahead of
        // a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final MomentsBean bean = getItem(position);
        int itemViewType = getItemViewType(position);
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflates with a null parent, so the root's layout params from XML are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.view_moments_list_item, null);
            // A ViewStub can be inflated only once and removes itself when it is. That is why the
            // type-specific layout is chosen here for new rows only; recycled rows reuse what is
            // already inflated.
            holder.viewStub = (ViewStub) convertView.findViewById(R.id.view_stub);
            switch (itemViewType) {
                case TYPE_COMBINATION_STATUS:
                    holder.viewStub.setLayoutResource(R.layout.inclde_combination_status);
                    holder.viewStub.inflate();
                    LinearLayout itemCombination = (LinearLayout) convertView.findViewById(R.id.item_combination);
                    // When the expected container id is absent, the type's holder fields stay
                    // null, and the later bind for that type would fail on them.
                    if (itemCombination != null) {
                        holder.itemCombination = itemCombination;
                        holder.profitability = (TextView) convertView.findViewById(R.id.combination_profitability);
                        holder.combinationName = (TextView) convertView.findViewById(R.id.combination_name);
                        holder.userAvatar = (ImageView) convertView.findViewById(R.id.combination_user_avatar);
                        holder.userName = (TextView) convertView.findViewById(R.id.combination_user_name);
                        holder.redPacket = (TextView) convertView.findViewById(R.id.redpacket);
                    }
                    break;
                case TYPE_NEWS:
                    holder.viewStub.setLayoutResource(R.layout.include_retweeted_information);
                    holder.viewStub.inflate();
                    FrameLayout itemInformation = (FrameLayout) convertView.findViewById(R.id.item_news);
                    if (itemInformation != null) {
                        holder.itemNews = itemInformation;
                        holder.free = (LinearLayout) convertView.findViewById(R.id.llayout_free);
                        holder.pay = (LinearLayout) convertView.findViewById(R.id.llayout_pay);

                        // free
                        holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
                        holder.title = (TextView) convertView.findViewById(R.id.txt_title);

                        // pay
                        holder.newsTitle = (TextView) convertView.findViewById(R.id.tv_information_title);
                        holder.newsAbstract = (TextView) convertView.findViewById(R.id.txt_abstract);
                        holder.imageView = (ImageView) convertView.findViewById(R.id.iv_information_pic);
                        holder.chagerDynamic = (RelativeLayout) convertView.findViewById(R.id.rlayout_chager);
                        holder.txtCenterTop = (TextView) convertView.findViewById(R.id.txt_center_top);
                        holder.txtCenterBottom = (TextView) convertView.findViewById(R.id.txt_center_bottom);
                        holder.txtRightTop = (TextView) convertView.findViewById(R.id.txt_right_top);
                        holder.txtRightBottom = (TextView) convertView.findViewById(R.id.txt_right_bottom);

                        holder.click = (LinearLayout) convertView.findViewById(R.id.llayout_click);
                    }
                    break;
                case TYPE_RETWEETED_STATUS:
                    holder.viewStub.setLayoutResource(R.layout.include_retweeted_status);
                    holder.viewStub.inflate();
                    LinearLayout itemRetweet = (LinearLayout) convertView.findViewById(R.id.item_retweet);
                    if (itemRetweet != null) {
                        holder.retweetContent = (TextView) convertView.findViewById(R.id.tv_retweeted_content);
                        holder.retweetImages = (FrameLayout) convertView.findViewById(R.id.include_status_image);
                        holder.retweetNineGridView = (NineGridView) holder.retweetImages
                                .findViewById(R.id.iv_ngrid_layout);
                    }
                    break;
                case TYPE_IMAGES:
                    holder.viewStub.setLayoutResource(R.layout.include_status_image);
                    holder.viewStub.inflate();
                    FrameLayout itemImagesView = (FrameLayout) convertView.findViewById(R.id.itemImagesView);
                    if (itemImagesView != null) {
                        holder.itemImagesView = itemImagesView;
                        holder.nineGridView = (NineGridView) convertView.findViewById(R.id.iv_ngrid_layout);
                    }
                    break;
            }
            // Looked up after the stub is inflated, so the common views are found whatever layout
            // the stub added.
            initViewsId(convertView, holder);
            convertView.setTag(holder); // 绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
        }

        // The bean is null only when listData is null, because getItem throws for any other bad
        // position.
        if (bean != null) {
            fillingBaseData(bean, holder, position);
        }

        switch (itemViewType) {
            case TYPE_IMAGES:
                if (bean != null) {
                    dynamic(bean, holder, position);
                }
                break;
            case TYPE_NEWS:
                if (bean != null)
                    retweetNews(bean, holder, position);
                break;
            case TYPE_RETWEETED_STATUS:
                if (bean != null)
                    retweetDynamic(bean, holder, position);
                break;
            case TYPE_COMBINATION_STATUS:
                if (bean != null)
                    combination(bean, holder);
                break;
        }

        // Listeners are recreated on every bind. Otherwise a recycled row would still act on the
        // post and position it showed before.
        holder.headPortrait.setOnClickListener(new MomentsClicks(mActivity, bean));
        holder.niceName.setOnClickListener(new MomentsClicks(mActivity, bean));
        holder.viewForward.setOnClickListener(new MomentsClicks(mActivity, bean));
        holder.viewReward.setOnClickListener(new MomentsClicks(mActivity, bean));
        holder.viewComment.setOnClickListener(new MomentsClicks(mActivity, bean, position, false));
        holder.parent.setOnClickListener(new MomentsClicks(mActivity, bean, position, false));
        holder.viewPraise.setOnClickListener(
                new MomentsClicks(mActivity, bean, position, holder.ivPraise, animation, callBack));
        holder.expandableTextView.setOnClickCheckText(this);

        return convertView;
    }

    /**
     * publishStatus 1 shows a disabled "posting" label and 2 shows an enabled retry button. Any
     * other value hides the button, and it also stays disabled.
     */
    private void fillingBaseData(final MomentsBean bean, ViewHolder holder, int position) {
        ImageLoaderHelper.displayRoundImages(bean.getUser().getHeadImage(), holder.headPortrait);
        if (bean.getPublishStatus() == 1) {
            holder.dynamicStatus.setEnabled(false);
            holder.dynamicStatus.setVisibility(View.VISIBLE);
            holder.dynamicStatus.setText("正在发表...");
        } else if (bean.getPublishStatus() == 2) {
            holder.dynamicStatus.setEnabled(true);
            holder.dynamicStatus.setVisibility(View.VISIBLE);
            holder.dynamicStatus.setText("重试");
        } else {
            holder.dynamicStatus.setEnabled(false);
            holder.dynamicStatus.setVisibility(View.GONE);
        }
        holder.dynamicStatus.setOnClickListener(new MomentsClicks(mActivity, bean, position));

        // The V badge appears for any of the three listed user statuses and is hidden for every
        // other status.
        if (bean.getUser().getUserStatus() == Constant.IS_BIG_V || bean.getUser().getUserStatus() == Constant.IS_SPECIAL_V || bean.getUser().getUserStatus() == Constant.IS_FAKE_USER_V) {
            holder.vTig.setVisibility(View.VISIBLE);
        } else {
            holder.vTig.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bean.getConWord())) {
            holder.expandableTextView.setVisibility(View.GONE);
        } else {
            holder.expandableTextView.setVisibility(View.VISIBLE);
            // The position passed in comes back in onCheckText and onLongClickText, which use it
            // to index listData.
            holder.expandableTextView.setConvertText(bean.getConWord(), position);
        }
        holder.niceName.setText(bean.getUser().getUserName());

        holder.praise.setText(bean.formatGoodCount(bean.getGoodCount()));
        holder.forward.setText(bean.formatForwordCount(bean.getForwordCount()));
        holder.comment.setText(bean.formatComCount(bean.getComCount()));
        holder.publishTiem.setText(DateUtil.getMomentsPublishTime(bean.getPublishTime()));

        // A non-null praise object counts as liked by the current user and picks the filled icon.
        if (bean.getPraise() == null) {
            holder.ivPraise.setBackgroundResource(R.drawable.toolbar_icon_unlike);
        } else {
            holder.ivPraise.setBackgroundResource(R.drawable.toolbar_icon_like);
        }
    }

    /**
     * The words type hides the grid and the images type shows and fills it. Fallback types change
     * nothing, so they keep whatever visibility the recycled row had.
     */
    private void dynamic(MomentsBean bean, ViewHolder holder, int position) {
        final int dynamicType = bean.getConType();
        if (dynamicType == WORDS) {
            holder.itemImagesView.setVisibility(View.GONE);
        } else if (dynamicType == IMAGES) {
            holder.itemImagesView.setVisibility(View.VISIBLE);
            setImages(bean.getPhotoList(), position, holder.nineGridView);
        }
    }

    /**
     * With no article the whole news block is hidden. Otherwise status 1 selects the paid layout,
     * where hasPay 0 shows the locked upgrade prompt and any other value shows the unlocked one.
     * Any other status shows the free layout, which uses the first article photo or a default
     * image.
     */
    private void retweetNews(MomentsBean bean, ViewHolder holder, int position) {
        if (bean.getArticle() != null) {
            holder.itemNews.setVisibility(View.VISIBLE);
            holder.chagerDynamic.setVisibility(View.VISIBLE);

            holder.newsTitle.setText(bean.getArticle().getTitle());
            if (TextUtils.isEmpty(bean.getArticle().getArtAbstract())) {
                holder.newsAbstract.setVisibility(View.GONE);
            } else {
                holder.newsAbstract.setVisibility(View.VISIBLE);
                holder.newsAbstract.setText(bean.getArticle().getArtAbstract());
            }

            holder.itemNews.setOnClickListener(new MomentsClicks(mActivity, bean));
            holder.click.setOnClickListener(new MomentsClicks(mActivity, bean));

            // 付费版块
            if (bean.getStatus() == 1) {
                holder.free.setVisibility(View.GONE);
                holder.pay.setVisibility(View.VISIBLE);

                if (bean.getHasPay() == 0) {
                    holder.imageView.setImageResource(R.drawable.charge_dynamic);
                    holder.txtCenterTop.setText(mActivity.getString(R.string.chager_opinion));
                    holder.txtCenterBottom.setText(mActivity.getString(R.string.upgrade_vip_to_see));
                    holder.txtRightTop.setText(mActivity.getString(R.string.upgrade_vip));
                    holder.txtRightBottom.setText(mActivity.getString(R.string.vip_price));
                } else {
                    holder.imageView.setImageResource(R.drawable.charge_dynamic_unlock);
                    holder.txtCenterTop.setText(mActivity.getString(R.string.chager_opinion));
                    holder.txtCenterBottom.setText(mActivity.getString(R.string.already_upgrade_vip));
                    holder.txtRightTop.setText(mActivity.getString(R.string.click_to_read));
                    holder.txtRightBottom.setText(mActivity.getString(R.string.chager));
                }

                // 免费版块
            } else {
                holder.free.setVisibility(View.VISIBLE);
                holder.pay.setVisibility(View.GONE);

                List<PhotoImages> images = bean.getArticle().getArticlePhoto();
                if (images != null && images.size() >= 1) {
                    ImageLoaderHelper.displayImages(images.get(0).getPhotoUrl(), holder.pic);
                } else {
                    holder.pic.setImageResource(R.drawable.news_default_bg);
                }
                holder.title.setText(bean.getArticle().getTitle());
            }
        } else {
            holder.itemNews.setVisibility(View.GONE);
        }
    }

    /**
     * Text color marks whether the retweeted original still exists: a null parent user swaps in
     * the gray deleted-content notice. For image retweets the grid is filled from dynContent's
     * photo list, and hidden when dynContent is null.
     */
    private void retweetDynamic(MomentsBean bean, ViewHolder holder, int position) {
        final int dynamicType = bean.getConType();
        if (dynamicType == RETWEET_WORDS) {
            holder.retweetImages.setVisibility(View.GONE);
            if (bean.getParentUser() != null) {
                holder.retweetContent.setMaxLines(6);
                holder.retweetContent.setTextColor(mActivity.getResources().getColor(R.color.hot_text));
                holder.retweetContent.setText(bean.getRetweetSpaStr(mActivity, holder.retweetContent));
            } else {
                holder.retweetContent.setTextColor(mActivity.getResources().getColor(R.color.gray));
                holder.retweetContent.setText(mActivity.getString(R.string.original_content_is_deleted));
            }
        } else if (dynamicType == RETWEET_IMAGES) {
            holder.retweetImages.setVisibility(View.VISIBLE);
            if (bean.getParentUser() != null) {
                holder.retweetContent.setTextColor(mActivity.getResources().getColor(R.color.hot_text));
                holder.retweetContent.setText(bean.getRetweetSpaStr(mActivity, holder.retweetContent));
            } else {
                holder.retweetContent.setTextColor(mActivity.getResources().getColor(R.color.gray));
                holder.retweetContent.setText(mActivity.getString(R.string.original_content_is_deleted));
            }
            if (bean.getDynContent() != null) {
                List<PhotoListBean> listBeans = bean.getDynContent().getPhotoList();
                setImages(listBeans, position, holder.retweetNineGridView);
            } else {
                holder.retweetImages.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null Accounts2Bean hides the combination card. Otherwise earnings get two decimals and a
     * percent sign, and the red packet amount is cut to a whole number, so 5.8 shows "5元" and 0
     * hides the label.
     */
    private void combination(MomentsBean bean, ViewHolder holder) {
        Accounts2Bean accounts2Bean = bean.getAccounts2();
        // 组合数据相关
        if (accounts2Bean != null) {
            holder.itemCombination.setVisibility(View.VISIBLE);
            holder.combinationName.setText(accounts2Bean.getGname());
            holder.profitability.setText(mDecimalFormat.format(accounts2Bean.getGoalEarnings()) + "%");
            holder.userName.setText(accounts2Bean.getUserName());
            if (TextUtils.isEmpty(accounts2Bean.getHeadImage())) {
                holder.userAvatar.setImageResource(R.drawable.common_owner_icon_02);
            } else {
                ImageLoaderHelper.displayImages(accounts2Bean.getHeadImage(), holder.userAvatar);
            }
            if (accounts2Bean.getRedPacket() == 0) {
                holder.redPacket.setVisibility(View.GONE);
            } else {
                holder.redPacket.setVisibility(View.VISIBLE);
                holder.redPacket.setText((int) accounts2Bean.getRedPacket() + "元");
            }

            holder.itemCombination.setOnClickListener(new MomentsClicks(mActivity, bean));
        } else {
            holder.itemCombination.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views every row type shares. getView calls this once per new row, after the
     * stub inflation.
     */
    private void initViewsId(View convertView, ViewHolder holder) {
        holder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
        holder.expandableTextView = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
        holder.publishTiem = (TextView) convertView.findViewById(R.id.tv_publish_time);
        holder.niceName = (TextView) convertView.findViewById(R.id.tv_nicename);
        holder.headPortrait = (ImageView) convertView.findViewById(R.id.imgv_user_head_portrait);
        holder.dynamicStatus = (Button) convertView.findViewById(R.id.btn_delete);
        holder.vTig = (ImageView) convertView.findViewById(R.id.v_tig);
        holder.viewForward = (LinearLayout) convertView.findViewById(R.id.ll_forward);
        holder.viewComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
        holder.viewPraise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
        holder.viewReward = (LinearLayout) convertView.findViewById(R.id.ll_reward);
        holder.forward = (TextView) convertView.findViewById(R.id.tv_forward);
        holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
        holder.praise = (TextView) convertView.findViewById(R.id.tv_praise);
        holder.ivPraise = (ImageView) convertView.findViewById(R.id.imgv_praise);
    }

    /**
     * A new NetworkImageAdapter is set on every bind, so the recycled grid always shows this row's
     * photos. The click listener captures this list and this grid for the pager intent.
     */
    private void setImages(final List<PhotoListBean> listBeans, final int position,
            final NineGridView nineGridView) {
        NetworkImageAdapter adapter = new NetworkImageAdapter(mActivity, listBeans);
        nineGridView.setAdapter(adapter);
        nineGridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {
            @Override
            public void onImageCilcked(int position, View view) {
                // Taps on views that have not been laid out yet are ignored, because their size
                // and position would be zero.
                if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0)
                    return;
                Intent intent = new Intent(mActivity, ImageViewPager.class);
                intent.putExtra(POSITION, position);
                intent.putExtra("INTENT_W", view.getWidth());
                intent.putExtra("INTENT_H", view.getHeight());
                intent.putExtra("INTENT_X_Y", (Serializable) PublicMethod.getViewsPostion(listBeans.size(), nineGridView));
                intent.putExtra(PIC_URLS, (Serializable) listBeans);
                mActivity.startActivity(intent);
                // Passing 0 and 0 turns off the default window transition when the pager opens.
                mActivity.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Opens the comment list for the tapped text. The bean goes in as an intent extra, so
     * MomentsBean must be serializable or parcelable.
     */
    @Override
    public void onCheckText(int position) {
        Intent commentListIntent = new Intent(mActivity, CommentList.class);
        commentListIntent.putExtra("data", listData.get(position));
        commentListIntent.putExtra("position", position);
        mActivity.startActivity(commentListIntent);
    }

    /**
     * Stores the long-pressed post's text and marks the next dialog click as a copy. The dialog's
     * option is wired to this adapter's onClick, which must run after these fields are set.
     */
    @Override
    public void onLongClickText(int position) {
        isCopy = true;
        mContent = listData.get(position).getConWord();
        mDialog = DialogUtils.singleSelectDialog(mActivity, this, mActivity.getString(R.string.copy));
    }

    /**
     * The dialog is dismissed first. isCopy then decides between copying mContent and collecting
     * the article at mCurrentPosition.
     */
    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        if (isCopy) {
            PublicMethod.copyText(mContent);
        } else {
            mNewsCollection.collectionNews(getCollectionParams(mCurrentPosition));
        }
    }

    /**
     * Returns null when the post has no article. Otherwise cTitle joins the title and HTML URL
     * with a comma, cType is always "0", and cSrc is the first photo URL or an empty string;
     * getArticlePhoto() must not be null here.
     */
    private Map<String, String> getCollectionParams(int currentPosition) {
        NewsEntity newsEntity = listData.get(currentPosition).getArticle();
        Map<String, String> map = null;
        if (newsEntity != null) {
            map = new HashMap<String, String>();
            map.put("userId", AccountUtil.getId());
            map.put("cId", String.valueOf(newsEntity.getArticleId()));
            map.put("cType", String.valueOf(0));
            map.put("cTitle", newsEntity.getTitle() + "," + newsEntity.getHtmlUrl());
            if (newsEntity.getArticlePhoto().size() == 0) {
                map.put("cSrc", "");
            } else {
                map.put("cSrc", newsEntity.getArticlePhoto().get(0).getPhotoUrl());
            }
        }
        return map;
    }

    /**
     * Reads the integer "status" field of the JSON reply: 0 shows the success toast and any other
     * value shows the failure toast.
     */
    @Override
    public void onCollectionSucess(String result) {
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
        if (object.getIntValue("status") == 0) {
            ToastUtils.showToast(mActivity.getString(R.string.collection_sucess));
        } else {
            ToastUtils.showToast(mActivity.getString(R.string.collection_faile));
        }
    }

    @Override
    public void onCollectionFailure() {
        ToastUtils.showToast(mActivity.getString(R.string.collection_faile));
    }

    /**
     * Cancel-collection results are received but produce no feedback here.
     */
    @Override
    public void onCancelCollectionSucess(String result) {
    }

    @Override
    public void onCancelCollectionFailure() {
    }

    /**
     * Holds references for every row type, but a given row fills only the common fields and those
     * of its own type. The rest stay null.
     */
    class ViewHolder {
        private TextView publishTiem;
        private Button dynamicStatus;
        private TextView niceName;
        private ImageView headPortrait;
        private ImageView ivPraise;
        private TextView praise;
        private TextView forward;
        private TextView comment;
        private ImageView vTig;

        private LinearLayout viewForward;
        private LinearLayout viewComment;
        private LinearLayout viewPraise;
        private LinearLayout viewReward;

        private LinearLayout parent;

        private ExpandableTextView expandableTextView;

        private FrameLayout itemImagesView;
        private NineGridView nineGridView;

        private ViewStub viewStub;

        private FrameLayout itemNews;

        private RelativeLayout chagerDynamic;
        private LinearLayout free;
        private LinearLayout pay;

        // 免费版块
        private ImageView pic;
        private TextView title;

        // 付费版块
        private TextView newsTitle;
        private TextView newsAbstract;
        private ImageView imageView;
        private TextView txtCenterTop;
        private TextView txtCenterBottom;
        private TextView txtRightTop;
        private TextView txtRightBottom;

        private LinearLayout click;

        // 转发
        private TextView retweetContent;
        private FrameLayout retweetImages;
        private NineGridView retweetNineGridView;

        // 组合
        private LinearLayout itemCombination;
        private TextView profitability;// 收益率
        private TextView combinationName;
        private ImageView userAvatar;
        private TextView userName;
        private TextView redPacket; // 红包
    }
}
