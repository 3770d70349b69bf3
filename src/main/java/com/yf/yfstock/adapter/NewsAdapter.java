/*
 * Binds a list of news articles to four row layouts: a full-width big image, a small image, three
 * images, and text only. getItemViewType maps each article's photo type to one of these layouts.
 * getView then either inflates that layout and caches its child views in a matching holder stored
 * as the view's tag, or takes the holder back from a recycled view, and binds the article's fields
 * into it. Each bind looks up the read-article list in shared preferences to colour the title.
 * refreshData appends pages to the same backing list.
 */
package com.yf.yfstock.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.entity.NewsEntity;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so refreshData and getListData act on the caller's list.
     */
    private List<NewsEntity> listData;
    private Context context;
    /**
     * Read once in initRatio. Only the big-image layout uses it, with bigImageAspectRatio, when
     * that row is inflated.
     */
    private int screenWidth;
    private double bigImageAspectRatio;

    /**
     * The Activity is kept only as a Context, for inflating layouts and reading colours and
     * strings.
     */
    public NewsAdapter(Activity context, List<NewsEntity> listData) {
        this.context = context;
        this.listData = listData;
        initRatio();
    }

    /**
     * Big-image rows are screen-wide, with height = width / bigImageAspectRatio. For example, a 1080 px wide
     * screen gives a 1080 x 600 image. The width is read only once, so a later change in screen
     * width is not picked up.
     */
    private void initRatio() {
        screenWidth = DisPlayUtils.getScrrenWidthPixels();
        bigImageAspectRatio = 1.8;
    }

    /**
     * Appends rather than replaces, so a caller loading the next page keeps the earlier rows. To
     * reload from scratch, clear getListData() first.
     */
    public void refreshData(List<NewsEntity> listDatas) {
        this.listData.addAll(listDatas);
        notifyDataSetChanged();
    }

    public List<NewsEntity> getListData() {
        return this.listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when items are inserted before a row.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The value must stay within 0 to getViewTypeCount() - 1. The list only hands back
        // recycled views of this same type, and both switches below rely on that.
        int type = getItemViewType(position);
        NewsEntity bean = listData.get(position);
        BigImageHolder bigImageHolder = null;
        SmallImageHolder smallImageHolder = null;
        ThreeImageHolder threeImageHolder = null;
        NotImageHolder notImageHolder = null;

        // A new row is inflated only here. The holder is stored as the tag so later binds can skip
        // the findViewById lookups.
        if (convertView == null) {
            switch (type) {
                case 0:
                    bigImageHolder = new BigImageHolder();
                    // Passing parent with attachToRoot false gives the row layout params from the
                    // list while leaving the attaching to the ListView.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_information_single_big, parent, false);
                    bigImageHolder.bigImage = (ImageView) convertView.findViewById(R.id.big_image);
                    // The size is set once, at inflation, and recycled big-image rows keep it. For
                    // example, a 1000 px screen gives 1000 / 1.8 = 555.55…, which the int cast
                    // truncates to a 555 px height.
                    ViewGroup.LayoutParams lp = bigImageHolder.bigImage.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = (int) (screenWidth / bigImageAspectRatio);
                    bigImageHolder.bigImage.setLayoutParams(lp);
                    bigImageHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    bigImageHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
                    bigImageHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                    bigImageHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    convertView.setTag(bigImageHolder);
                    break;

                case 1:
                    smallImageHolder = new SmallImageHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_information_single_small, parent, false);

                    smallImageHolder.smallImage = (ImageView) convertView.findViewById(R.id.samll_image);
                    smallImageHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    smallImageHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
                    smallImageHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                    smallImageHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                    convertView.setTag(smallImageHolder);
                    break;

                case 2:
                    threeImageHolder = new ThreeImageHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_information_three_image, parent, false);

                    threeImageHolder.imageOne = (ImageView) convertView.findViewById(R.id.image_one);
                    threeImageHolder.imageTwo = (ImageView) convertView.findViewById(R.id.image_two);
                    threeImageHolder.imageThree = (ImageView) convertView.findViewById(R.id.image_three);

                    threeImageHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    threeImageHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
                    threeImageHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                    threeImageHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                    convertView.setTag(threeImageHolder);
                    break;

                case 3:
                    notImageHolder = new NotImageHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_information_not_image, parent, false);

                    notImageHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    notImageHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
                    notImageHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
                    notImageHolder.tv_stick = (TextView) convertView.findViewById(R.id.tv_stick);
                    notImageHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                    convertView.setTag(notImageHolder);
                    break;
            }
        } else {
            // A recycled view of this type was built by the matching case above, so its tag holds
            // the matching holder class.
            switch (type) {
                case 0:
                    bigImageHolder = (BigImageHolder) convertView.getTag();
                    break;
                case 1:
                    smallImageHolder = (SmallImageHolder) convertView.getTag();
                    break;
                case 2:
                    threeImageHolder = (ThreeImageHolder) convertView.getTag();
                    break;
                case 3:
                    notImageHolder = (NotImageHolder) convertView.getTag();
                    break;
            }
        }

        // Every field is rebound on every call, because a recycled row still shows the previous
        // article's values.
        switch (type) {
            case 0:
                // setArticleTitle sets the colour as well as the text, so reused rows don't keep a
                // read or unread colour from an earlier article.
                setArticleTitle(bigImageHolder.tv_title, bean.getTitle(), String.valueOf(bean.getArticleId()));
                bigImageHolder.tv_comment.setText("评论  " + bean.getCommentCount());
                bigImageHolder.tv_source.setText(bean.getSource());
                bigImageHolder.tv_time.setText(DateUtil.formatTime(bean.getAddTime()));
                // Clearing first stops a recycled row from showing the previous article's picture
                // while the new one loads, or when this article has no single photo.
                bigImageHolder.bigImage.setImageBitmap(null);
                // Loads only when there is exactly one photo. A null list or any other count
                // leaves the view empty.
                if (bean.getArticlePhoto() != null && bean.getArticlePhoto().size() == 1) {
                    ImageLoaderHelper.displayImages(bean.getArticlePhoto().get(0).getPhotoUrl(), bigImageHolder.bigImage);
                }

                break;
            case 1:
                setArticleTitle(smallImageHolder.tv_title, bean.getTitle(), String.valueOf(bean.getArticleId()));
                smallImageHolder.tv_comment.setText("评论  " + bean.getCommentCount());
                smallImageHolder.tv_source.setText(bean.getSource());
                smallImageHolder.tv_time.setText(DateUtil.formatTime(bean.getAddTime()));
                smallImageHolder.smallImage.setImageBitmap(null);
                if (bean.getArticlePhoto() != null && bean.getArticlePhoto().size() == 1) {
                    ImageLoaderHelper.displayImages(bean.getArticlePhoto().get(0).getPhotoUrl(), smallImageHolder.smallImage);
                }
                break;
            case 2:
                setArticleTitle(threeImageHolder.tv_title, bean.getTitle(), String.valueOf(bean.getArticleId()));
                threeImageHolder.tv_comment.setText("评论  " + bean.getCommentCount());
                threeImageHolder.tv_source.setText(bean.getSource());
                threeImageHolder.tv_time.setText(DateUtil.formatTime(bean.getAddTime()));
                // Images load only when exactly three photos are present. Any other count leaves
                // the three image views empty.
                threeImageHolder.imageOne.setImageBitmap(null);
                threeImageHolder.imageTwo.setImageBitmap(null);
                threeImageHolder.imageThree.setImageBitmap(null);
                if (bean.getArticlePhoto() != null && bean.getArticlePhoto().size() == 3) {
                    ImageLoaderHelper.displayImages(bean.getArticlePhoto().get(0).getPhotoUrl(), threeImageHolder.imageOne);
                    ImageLoaderHelper.displayImages(bean.getArticlePhoto().get(1).getPhotoUrl(), threeImageHolder.imageTwo);
                    ImageLoaderHelper.displayImages(bean.getArticlePhoto().get(2).getPhotoUrl(), threeImageHolder.imageThree);
                }
                break;
            case 3:
                setArticleTitle(notImageHolder.tv_title, bean.getTitle(), String.valueOf(bean.getArticleId()));
                notImageHolder.tv_comment.setText("评论  " + bean.getCommentCount());
                notImageHolder.tv_source.setText(bean.getSource());
                notImageHolder.tv_time.setText(DateUtil.formatTime(bean.getAddTime()));
                // The pinned label can show only in the first two rows, and only for text-only
                // articles whose stick flag is "1". An article flagged "1" at position 2 shows no
                // label.
                if (position == 0 || position == 1) {
                    if (bean.getIsStick().equals("1")) {
                        notImageHolder.tv_stick.setVisibility(View.VISIBLE);
                        notImageHolder.tv_stick.setText(context.getString(R.string.top));
                    } else {
                        // GONE, not just empty text, so a recycled row that showed the label frees
                        // its space.
                        notImageHolder.tv_stick.setVisibility(View.GONE);
                    }
                } else {
                    notImageHolder.tv_stick.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Photo types 1 to 4 become view types 0 to 3. For example, photo type 3 selects the
        // three-image layout.
        return listData.get(position).getPhotoType() - 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of layouts handled in getView, because the list keeps one recycle
        // pool per type.
        return 4;
    }

    /**
     * Each holder caches one layout's child views. The text-only holder alone has the pinned
     * label.
     */
    class ThreeImageHolder {
        TextView tv_title;
        TextView tv_source;
        TextView tv_comment;
        TextView tv_time;

        ImageView imageOne;
        ImageView imageTwo;
        ImageView imageThree;
    }

    class BigImageHolder {
        TextView tv_title;
        TextView tv_source;
        TextView tv_comment;
        TextView tv_time;
        ImageView bigImage;
    }


    class SmallImageHolder {
        TextView tv_title;
        TextView tv_source;
        TextView tv_comment;
        TextView tv_time;
        ImageView smallImage;

    }

    class NotImageHolder {
        TextView tv_title;
        TextView tv_source;
        TextView tv_comment;
        TextView tv_stick;
        TextView tv_time;
    }


    /**
     * Colours the title grey if the article id, as a string, is in the stored read list, and
     * otherwise in the hot-text colour. The list is fetched again on every bind, so ids recorded
     * elsewhere show up on the next redraw.
     */
    private void setArticleTitle(TextView tvTitle, String title, String currentId) {
        List<String> tempReadedList = AppSharedPreference.getInstance().getReadedArticelList();
        // A null stored list is treated as no articles read.
        if (tempReadedList != null) {
            if (tempReadedList.contains(currentId)) {
                tvTitle.setTextColor(context.getResources().getColor(R.color.dark_grey));
            } else {
                tvTitle.setTextColor(context.getResources().getColor(R.color.hot_text));
            }
        } else {
            tvTitle.setTextColor(context.getResources().getColor(R.color.hot_text));
        }
        tvTitle.setText(title);
    }
}
