/*
 * Feeds a ListView with paid portfolio rows and keeps their countdowns ticking. Incoming lists go
 * through sortList, which splits beans into a joinable group, a running group and an ended group
 * by delete flag and raise/end progress, sorts each with a comparator picked from mSortType, and
 * joins them in that order. getView binds each bean into a recycled row holder, choosing state
 * text and a countdown from the current clock. Each notify method calls start, which runs a
 * self-reposting Runnable on the Handler so the list redraws once a second until stop is called or
 * isPlay is cleared.
 */
package com.yf.yfstock.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.PayCombinationBean;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述：付费组合页面list适配器
 */
public class HomePagePayCombinationAdapter extends BaseAdapter {
    private Context mContext;
    private List<PayCombinationBean> mBeans;
    /**
     * Millisecond units used to split a countdown; for example 90,061,000 ms is 1 day, 1 hour, 1
     * minute and 1 second.
     */
    private static final long MILLIS_PER_SECOND = 1000;
    private static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
    private static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
    private static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;
    private Resources mResources;
    /**
     * Two fixed decimals for the profit figure, so 12.3456 shows as 12.35 and 5 as 5.00.
     */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /**
     * 收益排序升序
     */
    public static final int SORT_TYPE_PROFIT_ASCEND = 1;
    /**
     * 收益排序降序
     */
    public static final int SORT_TYPE_PROFIT_DESCEND = 2;
    /**
     * 费用排序升序
     */
    public static final int SORT_TYPE_COST_ASCEND = 3;
    /**
     * 费用排序降序
     */
    public static final int SORT_TYPE_COST_DESCEND = 4;
    /**
     * 本周关注升序
     */
    public static final int SORT_TYPE_GZNUM_ASCEND = 5;
    /**
     * 本周关注降序
     */
    public static final int SORT_TYPE_GZNUM_DESCEND = 6;
    /**
     * 上新时间升序
     */
    public static final int SORT_TYPE_TIME_ASCEND = 7;
    /**
     * 上新时间降序
     */
    public static final int SORT_TYPE_TIME_DESCEND = 8;
    /**
     * Comparator keys that the getters below substitute for the 上新时间 sort types: raise time for
     * the joinable group, end time for the running and ended groups.
     */
    public static final int SORT_TYPE_RAISE_TIME_ASCEND = 9;
    public static final int SORT_TYPE_RAISE_TIME_DESCEND = 10;
    public static final int SORT_TYPE_END_TIME_ASCEND = 11;
    public static final int SORT_TYPE_END_TIME_DESCEND = 12;
    /**
     * 默认为收益排序降序
     */
    private int mSortType = SORT_TYPE_PROFIT_DESCEND;
    /**
     * Gates the once-a-second refresh; the Runnable keeps reposting while this is false but skips
     * notifyDataSetChanged.
     */
    private boolean isPlay = false;
    /**
     * Created on the thread that builds the adapter, so the refresh Runnable and
     * notifyDataSetChanged run on that thread's Looper.
     */
    private Handler handler = new Handler();

    public HomePagePayCombinationAdapter(Context context,
                                         List<PayCombinationBean> beans) {
        mContext = context;
        mBeans = beans;
        mResources = mContext.getResources();
    }

    public void setIsRoll(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public List<PayCombinationBean> getListData() {
        return mBeans;
    }

    /**
     * Replaces the data with a freshly sorted list, leaving the passed list's order untouched,
     * then starts or restarts the ticking refresh.
     */
    public void notifyData(List<PayCombinationBean> beans) {
        mBeans = beans;
        mBeans = sortList(beans);
        notifyDataSetChanged();
        start();
    }

    /**
     * Shows the list in the order given, with no grouping or sorting, and starts the refresh.
     */
    public void notifyDataForHomePage(List<PayCombinationBean> beans) {
        mBeans = beans;
        notifyDataSetChanged();
        start();
    }

    /**
     * Only stores the rule; the current rows are not resorted until one of the notifyData methods
     * runs.
     */
    public void setSortType(int sortType) {
        mSortType = sortType;
    }

    /**
     * Paging entry: startIndex 0 empties the held list before adding the first page, any other
     * value appends. The whole accumulated list is then re-sorted so new rows land in their group
     * rather than at the end. clear and addAll act on whichever list is held, which can be one
     * passed in through the constructor or notifyDataForHomePage.
     */
    public void notifyData(List<PayCombinationBean> beans, int startIndex) {
        if (startIndex == 0) {
            mBeans.clear();
        }
        mBeans.addAll(beans);
        mBeans = sortList(mBeans);
        notifyDataSetChanged();
        start();
    }

    /**
     * 按是否删除以及募集时间、结束时间的进度把组合分成三组，
     * 各组按当前排序规则排序后依次拼接
     */
    public List<PayCombinationBean> sortList(List<PayCombinationBean> beans) {
        // Three buckets, joined at the end as joinable, then running, then ended.
        List<PayCombinationBean> combinationBeans = new ArrayList<PayCombinationBean>();
        List<PayCombinationBean> runningCombinationBeans = new ArrayList<PayCombinationBean>();
        List<PayCombinationBean> failCombinationBeans = new ArrayList<PayCombinationBean>();
        for (int i = 0; i < beans.size(); i++) {
            /**
             * 先根据是否已删除进行区分
             */
            PayCombinationBean combinationBean = beans.get(i);
            /**
             * 再根据当前时间判断是已可加入还是运作中
             */
            if (combinationBean.getDel() == 0 && DateUtil.getProgress(combinationBean.getRaisetime()) == 0) {
                // Not deleted and raise progress 0 goes to the joinable bucket.
                combinationBeans.add(combinationBean);
            } else if (combinationBean.getDel() == 0 && 1 == DateUtil.getProgress(combinationBean.getRaisetime())) {
                // Not deleted with raise progress 1: end progress 0 means still running, any other
                // end progress counts as ended.
                if (DateUtil.getProgress(combinationBean.getEndtime()) == 0) {
                    runningCombinationBeans.add(combinationBean);
                } else {
                    failCombinationBeans.add(combinationBean);
                }
            } else {
                // Deleted beans and any other raise progress value fall into the ended bucket.
                failCombinationBeans.add(combinationBean);
            }

        }
        // Each bucket gets its own comparator; they differ only for the 上新时间 types, where joinable
        // rows order by raise time and running and ended rows by end time.
        Collections.sort(combinationBeans, getCalledCompartor());
        Collections.sort(runningCombinationBeans, getRunCompartor());
        Collections.sort(failCombinationBeans, getEndCompartor());
        // Ended rows go after running ones, then both after joinable ones, giving the display
        // order; the returned list is new and beans itself is not reordered.
        runningCombinationBeans.addAll(failCombinationBeans);
        combinationBeans.addAll(runningCombinationBeans);
        return combinationBeans;
    }

    /**
     * 根据选取的升序排序规则获取排序比较器
     */
    private SortCompartor getAscendCompartor() {
        // Returns null unless mSortType is one of the three ascending types; the callers only
        // reach it from those cases.
        SortCompartor ascendSortCompartor = null;
        switch (mSortType) {
            /**
             * 人气排序
             */
            case SORT_TYPE_GZNUM_ASCEND:
                ascendSortCompartor = new SortCompartor(SORT_TYPE_GZNUM_ASCEND);
                break;
            /**
             * 收益排序
             */
            case SORT_TYPE_PROFIT_ASCEND:
                ascendSortCompartor = new SortCompartor(SORT_TYPE_PROFIT_ASCEND);
                break;
            /**
             * 费用排序
             */
            case SORT_TYPE_COST_ASCEND:
                ascendSortCompartor = new SortCompartor(SORT_TYPE_COST_ASCEND);
                break;
        }
        return ascendSortCompartor;
    }

    /**
     * 根据选取的降序排序规则获取排序比较器
     */
    private SortCompartor getDescendCompartor() {
        // Returns null unless mSortType is one of the three descending types; the callers only
        // reach it from those cases.
        SortCompartor descendSortCompartor = null;
        switch (mSortType) {
            /**
             * 人气排序
             */
            case SORT_TYPE_GZNUM_DESCEND:
                descendSortCompartor = new SortCompartor(SORT_TYPE_GZNUM_DESCEND);
                break;
            /**
             * 收益排序
             */
            case SORT_TYPE_PROFIT_DESCEND:
                descendSortCompartor = new SortCompartor(SORT_TYPE_PROFIT_DESCEND);
                break;
            /**
             * 费用排序
             */
            case SORT_TYPE_COST_DESCEND:
                descendSortCompartor = new SortCompartor(SORT_TYPE_COST_DESCEND);
                break;

        }
        return descendSortCompartor;
    }

    /**
     * Comparator for the joinable bucket: popularity, profit and cost types pass through to the
     * matching ascending or descending comparator, and the 上新时间 types compare raise time. Any
     * other mSortType value leaves the result null.
     */
    public SortCompartor getCalledCompartor() {
        SortCompartor calledSortCompartor = null;
        switch (mSortType) {
            /**
             * 人气排序
             */
            case SORT_TYPE_GZNUM_ASCEND:
                calledSortCompartor = getAscendCompartor();
                break;
            case SORT_TYPE_GZNUM_DESCEND:
                calledSortCompartor = getDescendCompartor();
                break;
            /**
             * 收益排序
             */
            case SORT_TYPE_PROFIT_ASCEND:
                calledSortCompartor = getAscendCompartor();
                break;
            case SORT_TYPE_PROFIT_DESCEND:
                calledSortCompartor = getDescendCompartor();
                break;
            /**
             * 费用排序
             */
            case SORT_TYPE_COST_ASCEND:
                calledSortCompartor = getAscendCompartor();
                break;
            case SORT_TYPE_COST_DESCEND:
                calledSortCompartor = getDescendCompartor();
                break;
            /**
             * 上新时间排序
             */
            case SORT_TYPE_TIME_ASCEND:
                calledSortCompartor = new SortCompartor(SORT_TYPE_RAISE_TIME_ASCEND);
                break;
            case SORT_TYPE_TIME_DESCEND:
                calledSortCompartor = new SortCompartor(SORT_TYPE_RAISE_TIME_DESCEND);
                break;
        }
        return calledSortCompartor;
    }

    /**
     * Comparator for the running bucket; same as getCalledCompartor except that the 上新时间 types
     * compare end time.
     */
    public SortCompartor getRunCompartor() {
        SortCompartor runSortCompartor = null;
        switch (mSortType) {
            /**
             * 人气排序
             */
            case SORT_TYPE_GZNUM_ASCEND:
                runSortCompartor = getAscendCompartor();
                break;
            case SORT_TYPE_GZNUM_DESCEND:
                runSortCompartor = getDescendCompartor();
                break;
            /**
             * 收益排序
             */
            case SORT_TYPE_PROFIT_ASCEND:
                runSortCompartor = getAscendCompartor();
                break;
            case SORT_TYPE_PROFIT_DESCEND:
                runSortCompartor = getDescendCompartor();
                break;
            /**
             * 费用排序
             */
            case SORT_TYPE_COST_ASCEND:
                runSortCompartor = getAscendCompartor();
                break;
            case SORT_TYPE_COST_DESCEND:
                runSortCompartor = getDescendCompartor();
                break;
            /**
             * 上新时间排序
             */
            case SORT_TYPE_TIME_ASCEND:
                runSortCompartor = new SortCompartor(SORT_TYPE_END_TIME_ASCEND);
                break;
            case SORT_TYPE_TIME_DESCEND:
                runSortCompartor = new SortCompartor(SORT_TYPE_END_TIME_DESCEND);
                break;
        }
        return runSortCompartor;
    }

    /**
     * Comparator for the ended bucket; matches getRunCompartor case for case.
     */
    public SortCompartor getEndCompartor() {
        SortCompartor endSortCompartor = null;
        switch (mSortType) {
            /**
             * 人气排序
             */
            case SORT_TYPE_GZNUM_ASCEND:
                endSortCompartor = getAscendCompartor();
                break;
            case SORT_TYPE_GZNUM_DESCEND:
                endSortCompartor = getDescendCompartor();
                break;
            /**
             * 收益排序
             */
            case SORT_TYPE_PROFIT_ASCEND:
                endSortCompartor = getAscendCompartor();
                break;
            case SORT_TYPE_PROFIT_DESCEND:
                endSortCompartor = getDescendCompartor();
                break;
            /**
             * 费用排序
             */
            case SORT_TYPE_COST_ASCEND:
                endSortCompartor = getAscendCompartor();
                break;
            case SORT_TYPE_COST_DESCEND:
                endSortCompartor = getDescendCompartor();
                break;
            /**
             * 上新时间排序
             */
            case SORT_TYPE_TIME_ASCEND:
                endSortCompartor = new SortCompartor(SORT_TYPE_END_TIME_ASCEND);
                break;
            case SORT_TYPE_TIME_DESCEND:
                endSortCompartor = new SortCompartor(SORT_TYPE_END_TIME_DESCEND);
                break;
        }
        return endSortCompartor;
    }


    /**
     * Compares two beans by the field selected by sortType and maps the sign of their difference
     * to 1, -1 or 0, flipped for the descending types; an unrecognised sortType reports every pair
     * as equal.
     */
    static class SortCompartor implements Comparator<PayCombinationBean> {
        public SortCompartor(int sortType) {
            this.sortType = sortType;
        }

        private int sortType;

        @Override
        public int compare(PayCombinationBean leftBean, PayCombinationBean rightBean) {
            int compare = 0;
            switch (sortType) {
                /**
                 * 人气排序
                 */
                case SORT_TYPE_GZNUM_ASCEND:
                    // Ascending: with left 120 and right 80, 120 - 80 > 0 returns 1, so the 80
                    // bean comes first.
                    compare = leftBean.getGznum() - rightBean.getGznum() > 0 ? 1 : (leftBean.getGznum() - rightBean.getGznum() < 0 ? -1 : 0);
                    break;
                case SORT_TYPE_GZNUM_DESCEND:
                    // Descending flips the sign, so with 120 versus 80 the 120 bean comes first.
                    compare = leftBean.getGznum() - rightBean.getGznum() > 0 ? -1 : (leftBean.getGznum() - rightBean.getGznum() < 0 ? 1 : 0);
                    break;
                /**
                 * 收益排序
                 */
                case SORT_TYPE_PROFIT_ASCEND:
                    // Profit and fee are read through getRaiseInfo, so every bean sorted by these
                    // types needs non-null raise info.
                    compare = leftBean.getRaiseInfo().getProfit() - rightBean.getRaiseInfo().getProfit() > 0 ? 1 : (leftBean.getRaiseInfo().getProfit() - rightBean.getRaiseInfo().getProfit() < 0 ? -1 : 0);
                    break;
                case SORT_TYPE_PROFIT_DESCEND:
                    compare = leftBean.getRaiseInfo().getProfit() - rightBean.getRaiseInfo().getProfit() > 0 ? -1 : (leftBean.getRaiseInfo().getProfit() - rightBean.getRaiseInfo().getProfit() < 0 ? 1 : 0);
                    break;
                /**
                 * 费用排序
                 */
                case SORT_TYPE_COST_ASCEND:
                    compare = leftBean.getRaiseInfo().getFee() - rightBean.getRaiseInfo().getFee() > 0 ? 1 : (leftBean.getRaiseInfo().getFee() - rightBean.getRaiseInfo().getFee() < 0 ? -1 : 0);
                    break;
                case SORT_TYPE_COST_DESCEND:
                    compare = leftBean.getRaiseInfo().getFee() - rightBean.getRaiseInfo().getFee() > 0 ? -1 : (leftBean.getRaiseInfo().getFee() - rightBean.getRaiseInfo().getFee() < 0 ? 1 : 0);
                    break;
                case SORT_TYPE_RAISE_TIME_ASCEND:
                    // Time keys compare the millisecond values from getRaiseTimeMillis or
                    // getEndTimeMillis; here the earlier time sorts first.
                    compare = leftBean.getRaiseTimeMillis() - rightBean.getRaiseTimeMillis() > 0 ? 1 : (leftBean.getRaiseTimeMillis() - rightBean.getRaiseTimeMillis() < 0 ? -1 : 0);
                    break;
                case SORT_TYPE_RAISE_TIME_DESCEND:
                    compare = leftBean.getRaiseTimeMillis() - rightBean.getRaiseTimeMillis() > 0 ? -1 : (leftBean.getRaiseTimeMillis() - rightBean.getRaiseTimeMillis() < 0 ? 1 : 0);
                    break;
                case SORT_TYPE_END_TIME_ASCEND:
                    compare = leftBean.getEndTimeMillis() - rightBean.getEndTimeMillis() > 0 ? 1 : (leftBean.getEndTimeMillis() - rightBean.getEndTimeMillis() < 0 ? -1 : 0);
                    break;
                case SORT_TYPE_END_TIME_DESCEND:
                    compare = leftBean.getEndTimeMillis() - rightBean.getEndTimeMillis() > 0 ? -1 : (leftBean.getEndTimeMillis() - rightBean.getEndTimeMillis() < 0 ? 1 : 0);
                    break;
            }
            return compare;
        }
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null rather than throwing.
        return (mBeans != null && position < mBeans.size() ? mBeans.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        CombinationViewHolder viewHolder = null;
        // Inflate and look up child views only for a new row; recycled rows carry their holder in
        // the tag.
        if (convertView == null) {
            viewHolder = new CombinationViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.home_page_pay_combination_item, null);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.ratio = (TextView) view.findViewById(R.id.ratio);
            viewHolder.sign = (TextView) view.findViewById(R.id.sign);
            viewHolder.fee = (TextView) view.findViewById(R.id.txt_fee);
            viewHolder.s_count = (TextView) view.findViewById(R.id.s_count);
            viewHolder.raiseTimeDay = (TextView) view.findViewById(R.id.raise_time_day);
            viewHolder.raiseTimeDetail = (TextView) view.findViewById(R.id.raise_time_detail);
            viewHolder.runtime = (TextView) view.findViewById(R.id.running_time);
            viewHolder.nicename = (TextView) view.findViewById(R.id.nicename);
            viewHolder.money = (TextView) view.findViewById(R.id.money);
            viewHolder.state = (TextView) view.findViewById(R.id.state);
            viewHolder.feeOrigin = (TextView) view.findViewById(R.id.txt_fee_origin);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CombinationViewHolder) view.getTag();
        }
        // Because rows are recycled, the branches below set both text and visibility of the views
        // they toggle, so values from a previous bean do not linger.
        PayCombinationBean bean = mBeans.get(position);
        if (bean == null) {
            view = null;
        } else {
            viewHolder.name.setText(bean.getGname());
            if (bean.getUser() != null) {
                ImageLoaderHelper.displaySquareImagesWithCorner(bean.getUser().getHeadImage(), viewHolder.avatar);
                viewHolder.nicename.setText(bean.getUser().getUserName());
            } else {
                ImageLoaderHelper.displaySquareImagesWithCorner(null, viewHolder.avatar);
                viewHolder.nicename.setText("");
            }
            // Evaluated left to right, so getDays() of 4 becomes 5 before concatenation and shows
            // 5天.
            viewHolder.runtime.setText(bean.getDays() + 1 + "天");
            // An original price of 0, or one not above the current fee, hides the struck-through
            // original price; otherwise both prices show. Amounts are cast to int, so 99.9 shows
            // as ￥99.
            if (bean.getRaiseInfo().getFeeOrigin() == 0.0 || bean.getRaiseInfo().getFeeOrigin() <= bean.getRaiseInfo().getFee()) {
                viewHolder.feeOrigin.setVisibility(View.GONE);
                viewHolder.fee.setTextColor(mResources.getColor(R.color.hot_text));
                viewHolder.fee.setText("￥" + (int) bean.getRaiseInfo().getFee());
            } else {
                viewHolder.feeOrigin.setVisibility(View.VISIBLE);
                viewHolder.fee.setTextColor(mResources.getColor(R.color.optimization));
                // The strike-through flags are set on this row's paint and not cleared; the other
                // branch hides the view instead.
                viewHolder.feeOrigin.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG
                                | Paint.ANTI_ALIAS_FLAG);// 中划线;
                viewHolder.feeOrigin.setText("原价 ￥" + (int) bean.getRaiseInfo().getFeeOrigin());
                viewHolder.fee.setText("优惠 ￥" + (int) bean.getRaiseInfo().getFee());
            }
            // Positive profit uses the optimization colour, zero or negative uses profitability,
            // for both the number and its sign view.
            if (bean.getRaiseInfo().getProfit() > 0.0) {
                viewHolder.ratio.setTextColor(mResources.getColor(R.color.optimization));
                viewHolder.sign.setTextColor(mResources.getColor(R.color.optimization));
            } else {
                viewHolder.ratio.setTextColor(mResources.getColor(R.color.profitability));
                viewHolder.sign.setTextColor(mResources.getColor(R.color.profitability));
            }
            // The bonus badge shows only for a positive amount, truncated to whole yuan.
            if (bean.getRaiseInfo().getBonus() <= 0.0) {
                viewHolder.money.setVisibility(View.GONE);
            } else {
                viewHolder.money.setVisibility(View.VISIBLE);
                viewHolder.money.setText("召集红包" + ((int) bean.getRaiseInfo().getBonus()) + "元");
            }
            viewHolder.ratio.setText(mDecimalFormat.format(bean.getRaiseInfo().getProfit()) + "");
            viewHolder.s_count.setText(bean.getRaiseInfo().getJoinNum() + "");
            if (bean.getDel() == 0) {
                // Milliseconds until raise time; negative means raising has started. hour is a
                // total, not a remainder, so 1.5 days left gives day 1 and hour 36.
                long time = bean.getRaiseTimeMillis() - System.currentTimeMillis();
                long day = time / MILLIS_PER_DAY;
                long hour = time / MILLIS_PER_HOUR;
                // Raise time passed: count down to end time instead, or show the ended state once
                // that has passed too.
                if (time < 0) {
                    long endTime = bean.getEndTimeMillis() - System.currentTimeMillis();
                    long endDay = endTime / MILLIS_PER_DAY;
                    long endHour = endTime / MILLIS_PER_HOUR;
                    if (endTime < 0) {
                        viewHolder.state.setText("已结束");
                        viewHolder.raiseTimeDay.setVisibility(View.GONE);
                        viewHolder.raiseTimeDetail.setVisibility(View.VISIBLE);
                        viewHolder.raiseTimeDetail.setText("00:00:00");
                    } else {
                        viewHolder.state.setText("运作中");
                        // Under two days shows HH:MM:SS with total hours, e.g. 36 hours 5 minutes
                        // 9 seconds left reads 36:05:09; two days or more shows days and leftover
                        // hours, e.g. 2天5小时.
                        if (endDay < 2) {
                            viewHolder.raiseTimeDay.setVisibility(View.GONE);
                            viewHolder.raiseTimeDetail.setVisibility(View.VISIBLE);
                            viewHolder.raiseTimeDetail.setText(formatNumber(endHour) + ":" + formatNumber((endTime % MILLIS_PER_HOUR) / MILLIS_PER_MINUTE) + ":" + formatNumber((endTime % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND));
                        } else {
                            viewHolder.raiseTimeDay.setText(endDay + "天" + ((endTime % MILLIS_PER_DAY) / MILLIS_PER_HOUR) + "小时");
                            viewHolder.raiseTimeDay.setVisibility(View.VISIBLE);
                            viewHolder.raiseTimeDetail.setVisibility(View.GONE);
                        }
                    }
                } else {
                    viewHolder.state.setText("召集中");
                    viewHolder.raiseTimeDetail.setVisibility(View.VISIBLE);
                    // Same two formats as the running countdown, measured to the raise time.
                    if (day < 2) {
                        viewHolder.raiseTimeDay.setVisibility(View.GONE);
                        viewHolder.raiseTimeDetail.setVisibility(View.VISIBLE);
                        viewHolder.raiseTimeDetail.setText(formatNumber(hour) + ":" + formatNumber((time % MILLIS_PER_HOUR) / MILLIS_PER_MINUTE) + ":" + formatNumber((time % MILLIS_PER_MINUTE) / MILLIS_PER_SECOND));
                    } else {
                        viewHolder.raiseTimeDay.setText(day + "天" + ((time % MILLIS_PER_DAY) / MILLIS_PER_HOUR) + "小时");
                        viewHolder.raiseTimeDay.setVisibility(View.VISIBLE);
                        viewHolder.raiseTimeDetail.setVisibility(View.GONE);
                    }

                }
            } else {
                // A deleted bean is always shown as ended with a zero countdown.
                viewHolder.state.setText("已结束");
                viewHolder.raiseTimeDay.setVisibility(View.GONE);
                viewHolder.raiseTimeDetail.setVisibility(View.VISIBLE);
                viewHolder.raiseTimeDetail.setText("00:00:00");
            }
        }
        return view;
    }

    /**
     * 当number为1位数的时候，高位补0
     */
    private String formatNumber(long number) {
        // Pads only 0 to 9, so 7 becomes 07; 36 and negative values print as they are.
        return number >= 0 && number <= 9 ? "0" + number : number + "";
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class CombinationViewHolder {
        private ImageView avatar;
        private TextView name;
        private TextView ratio;
        private TextView sign;
        private TextView runtime;
        private TextView raiseTimeDay;
        private TextView raiseTimeDetail;
        private TextView nicename;
        private TextView money;
        private TextView state;
        private TextView s_count;
        private TextView fee;
        private TextView feeOrigin;
    }

    /**
     * 每秒刷新一次列表的定时任务
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before checking isPlay, so the one-second chain keeps running while
            // refresh is paused and only stop removes it. Each tick redraws the visible rows,
            // which recomputes every countdown from the clock.
            handler.postDelayed(this, MILLIS_PER_SECOND);//设置定时器时间
            if (isPlay == true) {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * 开启定时刷新
     */
    public void start() {
        isPlay = true;
        handler.removeCallbacks(runnable);//先移除runnable，避免快速连续刷新产生两个计时器的问题
        // Runs the first tick at once on the calling thread, which posts the next tick one second
        // later.
        runnable.run();//开启runnable
    }

    /**
     * 停止定时刷新
     */
    public void stop() {
        isPlay = false;
        handler.removeCallbacks(runnable);//关闭runnable
    }

}
