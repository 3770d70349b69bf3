/*
 * Shows a ranked list of MasterBean portfolios, each row with a subscribe toggle, and sends the
 * subscribe or unsubscribe request through Volley when the toggle is pressed. getView fills a
 * recycled row from the bean at that position: it colours the return by its sign, marks the first
 * three rows with rank images and picks the button background from the bean's subscription flag. A
 * click checks the login state, then addSubscription posts the form. On a success status the
 * handler flips the flag on the bean, updates CombineUtil, redraws the list and posts an event on
 * the EventBus.
 */
package com.yf.yfstock.home;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.bean.MasterBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.DecimalUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFineCombinationAdapter extends BaseAdapter {
    private List<MasterBean> masterBeans;
    private Context mContext;
    private Resources mResources;

    /**
     * Swaps in a new list by reference and redraws; getCount, getView and addSubscription all read
     * whichever list was set last.
     */
    public void notifyData(List<MasterBean> masterBeans){
        this.masterBeans = masterBeans;
        notifyDataSetChanged();
    }

    public HomePageFineCombinationAdapter(Context context, List<MasterBean> masterBeans) {
        this.masterBeans = masterBeans;
        this.mContext = context;
        // Resources are fetched once here because getView reads colours and drawables on every row
        // bind.
        mResources = mContext.getResources();
    }

    public List<MasterBean> getListData(){
        return masterBeans;
    }

    @Override
    public int getCount() {
        return masterBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return masterBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CombinationViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new CombinationViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_page_fine_combination_item, null);

            viewHolder.rank = (ImageView) convertView.findViewById(R.id.rank);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.add = (Button) convertView.findViewById(R.id.add);
            viewHolder.ratio = (TextView) convertView.findViewById(R.id.ratio);
            viewHolder.sign = (TextView) convertView.findViewById(R.id.sign);
            viewHolder.count = (TextView) convertView.findViewById(R.id.count);
            viewHolder.nicename = (TextView) convertView.findViewById(R.id.nicename);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CombinationViewHolder) convertView.getTag();
        }
   
        MasterBean masterBean = masterBeans.get(position);
        viewHolder.name.setText(masterBean.getName());
        ImageLoaderHelper.displaySquareImagesWithCorner(masterBean.getUserImg(),viewHolder.avatar);
        viewHolder.nicename.setText(masterBean.getUserName());
        // The count shown is the numeric sum of the two follower fields, so 12 and 3 display as
        // "15", not as the two joined.
        viewHolder.count.setText(String.valueOf(masterBean.getFollowNum() + masterBean.getGznum()));

        // Only a strictly positive income gets the optimization colour. Zero falls into the else
        // branch, so an income of 0 is drawn in the same profitability colour as a negative one.
        if (masterBean.getIncome() >0){
            viewHolder.ratio.setTextColor(mResources.getColor(R.color.optimization));
            viewHolder.sign.setTextColor(mResources.getColor(R.color.optimization));
        }else {
            viewHolder.ratio.setTextColor(mResources.getColor(R.color.profitability));
            viewHolder.sign.setTextColor(mResources.getColor(R.color.profitability));
        }

        viewHolder.ratio.setText(DecimalUtil.getValue(masterBean.getIncome()));

        // Positions 0 to 2 get the three rank images. Every other row clears the image explicitly,
        // because a recycled view could still hold a rank image from an earlier top-three row.
        if (position == 0) {
            viewHolder.rank.setImageDrawable(mResources.getDrawable(R.drawable.one_brother));
        } else if (position == 1) {
            viewHolder.rank.setImageDrawable(mResources.getDrawable(R.drawable.two_brother));
        } else if (position == 2) {
            viewHolder.rank.setImageDrawable(mResources.getDrawable(R.drawable.three_brother));
        } else {
            viewHolder.rank.setImageDrawable(null);
        }

        // A flag of 0 shows robot_add and any other value shows robot_add_p, matching how onClick
        // chooses between act 1 and act 3.
        if (masterBean.getIsSub() == 0) {
            viewHolder.add.setBackgroundResource(R.drawable.robot_add);
        } else {
            viewHolder.add.setBackgroundResource(R.drawable.robot_add_p);
        }

        // A fresh listener is attached on every bind, so a click on a recycled row acts on the
        // bean and position it currently shows.
        viewHolder.add.setOnClickListener(new SubOnClick(masterBean,viewHolder, position));

        return convertView;
    }

    class CombinationViewHolder {
        private TextView sign;
        private Button add;
        private ImageView rank;
        private TextView name;
        private TextView ratio;
        private TextView count;
        private TextView nicename;
        private ImageView avatar;
    }

    class SubOnClick implements View.OnClickListener {
        private MasterBean item;
        private int position;
        private CombinationViewHolder viewHolders;

        public SubOnClick(MasterBean item, CombinationViewHolder viewHolder, int position) {
            this.item = item;
            this.viewHolders = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // If the last user has not logged out, a flag of 0 sends act 1 to subscribe and any
            // other flag sends act 3 to cancel. A logged-out user is sent to the login screen and
            // no request is made.
            if (!AccountUtil.getLastUserLogoutStaus()) {

                if (item.getIsSub() == 0) {
                    addSubscription(viewHolders.add, 1, item.getGid(), position);
                } else {
                    addSubscription(viewHolders.add, 3, item.getGid(), position);
                }
            } else {
                LoginRegistActivity.actionStart(mContext);
            }

        }
    }

    /**********
     * 添加订阅
     ********/

    private void addSubscription(final Button mSubBtn, final int act, final int gid, final int position) {
        RequestQueue mQueue = VolleyUtil.getInstance();
        // The bean is looked up by position when the request is built, and the response handler
        // later updates that same object, then redraws so that getView picks up the new flag and
        // button background.
        final MasterBean bean = masterBeans.get(position);
        String url = String.format("https://stock.example:30555/yfgp/zuhe/follow.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsn = new JSONObject(response.toString());
                            // Status 0 is success: the bean flag and CombineUtil are set to match
                            // the act, and an EventResult with code 22 and data "3" is posted to
                            // any EventBus subscriber.
                            if (jsn.getInt("status") == 0) {
                                if (1 == act) {
                                    ToastUtils.showToast("已添加订阅");
                                    bean.setIsSub(1);
                                    CombineUtil.addSub(gid);
                                    notifyDataSetChanged();
                                } else if (3 == act) {
                                    bean.setIsSub(0);
                                    ToastUtils.showToast("已取消订阅");
                                    CombineUtil.cancelSub(gid);
                                    notifyDataSetChanged();
                                }
                                EventResult eventResult = new EventResult(22);
                                eventResult.setData("3");
                                EventBus.getDefault().post(eventResult);
                            } else if (7 == jsn.getInt("status")) {
                                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                            } else {
                                if (1 == act) {
                                    ToastUtils.showToast("订阅失败，请重试");
                                } else if (3 == act) {
                                    ToastUtils.showToast("取消失败,请重试");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors show one generic toast for either act and leave
                        // the flag as it was.
                        ToastUtils.showToast("网络异常，请重试");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());
                map.put("act", "" + act);
                map.put("gid", "" + gid);
                map.put("subgid", "0");
                map.put("amount", "0");
                map.put("token", PublicMethod.getCurrentToken(mContext));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
