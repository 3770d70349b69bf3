/*
 * Shows a list of trade records, each row with the stock name and code, a buy or sell label, and
 * details that depend on the record's state. State 3 shows the fill price, volume, fee and, for
 * sells, tax, plus the fill time when one is present. State 1 hides all fill details. State 2
 * relabels the row as a cancellation and shows its time. Order price, volume and time are set for
 * every state. refreshData appends new pages to the list passed to the constructor.
 */
package com.yf.yfstock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.bean.RecodeBean;
import com.yf.yfstock.util.ColorUtil;
import com.yf.yfstock.util.DecimalUtil;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("InflateParams")
public class RecodeListAdapter extends BaseAdapter {

    protected Context mContext;
    List<RecodeBean> mDatas;
    /**
     * A single field rather than a local, so it is overwritten on every getView call.
     */
    private ViewHolder holder;

    public RecodeListAdapter(Context context, List<RecodeBean> recodeDatas) {
        this.mContext = context;
        this.mDatas = recodeDatas;
    }


    /**
     * Appends, keeping earlier rows, and the caller's list grows too because it was stored by
     * reference.
     */
    public void refreshData(List<RecodeBean> listDatas) {
        this.mDatas.addAll(listDatas);
        notifyDataSetChanged();
    }

    public List<RecodeBean> getListData() {
        return this.mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All values are read before any view is touched. The fee and tax are pre-formatted by
        // DecimalUtil.
        String name = mDatas.get(position).getStockName();
        String code = mDatas.get(position).getStockCode();
        int state = mDatas.get(position).getState();
        int tradeType = mDatas.get(position).getTradeType();
        int vol = mDatas.get(position).getVolume();
        double vol_price = mDatas.get(position).getVolPrice();
        String vol_time = mDatas.get(position).getVolTime();
        double order_price = mDatas.get(position).getOrderPrice();
        String order_time = mDatas.get(position).getOrderTime();
        String fee = DecimalUtil.getValue(mDatas.get(position).getCharge());
        String tax = DecimalUtil.getValue(mDatas.get(position).getTax());

        // The row is inflated with no parent, and the holder is stored as its tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recode_item, null, false);
            holder.recode_name = (TextView) convertView.findViewById(R.id.recode_name);
            holder.recode_code = (TextView) convertView.findViewById(R.id.recode_code);
            holder.recode_style = (TextView) convertView.findViewById(R.id.recode_style);
            holder.recode_state = (TextView) convertView.findViewById(R.id.recode_state);
            holder.recode_fee_rl = (RelativeLayout) convertView.findViewById(R.id.recode_fee_rl);
            holder.recode_time_rl = (RelativeLayout) convertView.findViewById(R.id.recode_time_rl);
            holder.recode_vol = (TextView) convertView.findViewById(R.id.recode_vol);
            holder.recode_vol_price = (TextView) convertView.findViewById(R.id.recode_vol_price);
            holder.recode_vol_time = (TextView) convertView.findViewById(R.id.recode_vol_time);
            holder.recode_order_fee = (TextView) convertView.findViewById(R.id.recode_order_fee);
            holder.recode_tax = (TextView) convertView.findViewById(R.id.recode_tax);
            holder.recode_order_price = (TextView) convertView.findViewById(R.id.recode_order_price);
            holder.recode_order_vol = (TextView) convertView.findViewById(R.id.recode_order_vol);
            holder.recode_order_time = (TextView) convertView.findViewById(R.id.recode_order_time);
            holder.recode_tv4 = (TextView) convertView.findViewById(R.id.recode_tv4);
            holder.recode_tv6 = (TextView) convertView.findViewById(R.id.recode_tv6);

            holder.recode_tv9 = (TextView) convertView.findViewById(R.id.recode_tv9);
            holder.recode_tv10 = (TextView) convertView.findViewById(R.id.recode_tv10);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.recode_name.setText(name);
        holder.recode_code.setText(code);

        // Trade type 1 is labelled buy in red and 3 sell in green. Any other type sets nothing, so
        // a recycled row keeps the label and colour of the record it last showed.
        if (1 == tradeType) {
            holder.recode_style.setText("买入");
            holder.recode_style.setTextColor(ColorUtil.getColor(R.color.red));
        } else if (3 == tradeType) {
            holder.recode_style.setText("卖出");
            holder.recode_style.setTextColor(ColorUtil.getColor(R.color.green));
        }
        // Each state branch sets visibility on all of its views explicitly, because recycled rows
        // may have come from a record in a different state.
        if (3 == state) {
            holder.recode_fee_rl.setVisibility(View.VISIBLE);
            holder.recode_state.setText("成交");
            holder.recode_tv4.setVisibility(View.VISIBLE);
            holder.recode_vol_price.setVisibility(View.VISIBLE);
            holder.recode_vol.setVisibility(View.VISIBLE);
            holder.recode_tv6.setVisibility(View.VISIBLE);
            holder.recode_vol_price.setText(new DecimalFormat("0.00").format(vol_price));
            // The stored volume is shown multiplied by 100, so a volume of 5 displays as "500".
            holder.recode_vol.setText(vol * 100 + "");
            // The tax row shows only on sells. Buys hide both the tax label and its value.
            if (1 == tradeType) {
                holder.recode_order_fee.setText(fee);
                holder.recode_tv9.setVisibility(View.VISIBLE);
                holder.recode_order_fee.setVisibility(View.VISIBLE);
                holder.recode_tv10.setVisibility(View.GONE);
                holder.recode_tax.setVisibility(View.GONE);
            } else if (3 == tradeType) {
                holder.recode_order_fee.setText(fee);
                holder.recode_tax.setText(tax);
                holder.recode_tv9.setVisibility(View.VISIBLE);
                holder.recode_order_fee.setVisibility(View.VISIBLE);
                holder.recode_tv10.setVisibility(View.VISIBLE);
                holder.recode_tax.setVisibility(View.VISIBLE);
            }
            // Compares against the literal text "null". A Java null reference fails this check, so
            // the time row is shown with no text.
            if (!"null".equals(vol_time)) {
                holder.recode_time_rl.setVisibility(View.VISIBLE);
                holder.recode_vol_time.setText(vol_time);
            } else {
                holder.recode_time_rl.setVisibility(View.GONE);
            }
        } else if (1 == state) {
            holder.recode_tv4.setVisibility(View.GONE);
            holder.recode_tv6.setVisibility(View.GONE);
            holder.recode_vol_price.setVisibility(View.GONE);
            holder.recode_vol.setVisibility(View.GONE);
            holder.recode_state.setText("下单");
            holder.recode_fee_rl.setVisibility(View.GONE);
            holder.recode_time_rl.setVisibility(View.GONE);
        } else if (2 == state) {
            holder.recode_tv4.setVisibility(View.GONE);
            holder.recode_tv6.setVisibility(View.GONE);
            holder.recode_vol_price.setVisibility(View.GONE);
            holder.recode_vol.setVisibility(View.GONE);
            // This branch runs after the trade-type block, so it overrides the buy or sell label
            // with the cancel label in green.
            holder.recode_state.setText("成功");
            holder.recode_style.setText("撤单");
            holder.recode_style.setTextColor(Color.GREEN);
            holder.recode_fee_rl.setVisibility(View.GONE);
            holder.recode_time_rl.setVisibility(View.VISIBLE);
            holder.recode_vol_time.setText(vol_time);
        }

        // Uses a two-decimal pattern, so 12.5 becomes "12.50". The fill price above is formatted
        // the same way.
        holder.recode_order_price.setText(new DecimalFormat("0.00").format(order_price));
        holder.recode_order_vol.setText(vol * 100 + "");
        holder.recode_order_time.setText(order_time);

        return convertView;
    }

    class ViewHolder {

        private TextView recode_name;
        private TextView recode_code;
        private TextView recode_style;
        private TextView recode_state;
        private RelativeLayout recode_fee_rl;
        private RelativeLayout recode_time_rl;
        private TextView recode_vol;
        private TextView recode_vol_price;
        private TextView recode_vol_time;
        private TextView recode_order_fee;
        private TextView recode_tax;
        private TextView recode_order_price;
        private TextView recode_order_vol;
        private TextView recode_order_time;
        private TextView recode_tv4;
        private TextView recode_tv6;
        private TextView recode_tv9;
        private TextView recode_tv10;
        private TextView order_time;

    }
}
