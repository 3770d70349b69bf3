/*
 * Lists portfolio entries (MasterBean), each row showing an image, a name, an income coloured by
 * band, the owner, a follower count, the days run and a subscribe button. Whether a row counts as
 * subscribed is read from the "yf" shared preferences, keyed by gid. Tapping the button posts a
 * follow or unfollow request through Volley. On success the request updates CombineUtil, redraws
 * the list and posts an EventBus event. Logged-out users are sent to the login screen instead of
 * making the request.
 */
package com.yf.yfstock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.easemob.chatuidemo.DemoApplication;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.appbase.util.LogUtil;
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

@SuppressLint("InflateParams")
public class MasterListAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * The list passed to the constructor is kept as the same object. refreshData appends to it and
     * getListData returns it, so changes a caller makes show up after notifyDataSetChanged.
     */
    List<MasterBean> mMasterDatas;

    /**
     * A single holder field that each getView call overwrites. After binding, it points to the row
     * bound most recently, and that is the holder addSubscription's failure branch writes to.
     */
    private ViewHolder holder;

    public MasterListAdapter(Context context, List<MasterBean> masterDatas) {
        mContext = context;
        mMasterDatas = masterDatas;
    }

    /**
     * Appends rather than replaces, so passing the same page twice shows its entries twice.
     */
    public void refreshData(List<MasterBean> listDatas) {
        mMasterDatas.addAll(listDatas);
        this.notifyDataSetChanged();
    }

    public List<MasterBean> getListData() {
        return mMasterDatas;
    }

    @Override
    public int getCount() {
        return mMasterDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mMasterDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String url = mMasterDatas.get(position).getUserImg();
        final int gid = mMasterDatas.get(position).getGid();
        String time = mMasterDatas.get(position).getRunTime();
        String name = mMasterDatas.get(position).getName();
        double income = mMasterDatas.get(position).getIncome();
        String userName = mMasterDatas.get(position).getUserName();
        int gznum = mMasterDatas.get(position).getGznum();
        // The displayed count is getFollowNum plus gznum. For example, 12 and 3 display as "15".
        String followCount = String.valueOf(mMasterDatas.get(position).getFollowNum() + gznum);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.robot_master_item, null, false);
            holder.timeText = (TextView) convertView.findViewById(R.id.robot_master_time);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.robot_master_img2);
            holder.imageView = (ImageView) convertView.findViewById(R.id.robot_master_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.robot_master_name);
            holder.incomeText = (TextView) convertView.findViewById(R.id.robot_master_income);
            holder.incomeHint = (TextView) convertView.findViewById(R.id.robot_master_income_hint);
            holder.userText = (TextView) convertView.findViewById(R.id.robot_master_person);
            holder.followText = (TextView) convertView.findViewById(R.id.robot_master_follow);
            holder.subBtn = (Button) convertView.findViewById(R.id.robot_master_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Three colour bands: income up to 159 uses set 1, above 159 up to 249 uses set 2, and
        // above 249 uses set 3. For example, 200 gets robot_img2 and robot_line2.
        if (income <= 159) {
            holder.incomeText.setTextColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.robot_img1));
            holder.incomeHint.setTextColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.robot_img1));
            holder.imageView2.setBackgroundColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.robot_line1));
        } else if (income > 159 && income <= 249) {
            holder.incomeText.setTextColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.robot_img2));
            holder.incomeHint.setTextColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.robot_img2));
            holder.imageView2.setBackgroundColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.robot_line2));
        } else if (income > 249) {
            holder.incomeText.setTextColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.robot_img3));
            holder.incomeHint.setTextColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.robot_img3));
            holder.imageView2.setBackgroundColor(DemoApplication.getInstance().getApplicationContext().getResources().getColor(R.color.robot_line3));
        }

        // Loads the image only when the layout contains the view.
        if (holder.imageView != null) {
            ImageLoaderHelper.displaySquareImages(url, holder.imageView);
        }

        holder.nameText.setText(name);
        holder.incomeText.setText(DecimalUtil.getValue(income));
        holder.userText.setText(userName);
        holder.followText.setText(followCount);
        holder.timeText.setText("运行 " + time + "天");
        // 点击订阅
        holder.subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests are sent only when getLastUserLogoutStaus returns false. Otherwise the
                // login screen opens.
                if (!AccountUtil.getLastUserLogoutStaus()) {
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("yf", Context.MODE_PRIVATE);
                    // The default value gid - 1 never equals gid, so a missing key reads as not
                    // subscribed. A stored value equal to gid means subscribed, which sends act 3
                    // to cancel. Anything else sends act 1 to add.
                    int followedGid = sharedPreferences.getInt(gid + "", gid - 1);
                    if (gid == followedGid) {
                        addSubscription(3, gid);
                    } else {
                        addSubscription(1, gid);
                    }
                } else {
                    LoginRegistActivity.actionStart(mContext);
                }
            }
        });

        // The same preference check picks the button background: robot_add_p when subscribed,
        // robot_add otherwise.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("yf", Context.MODE_PRIVATE);
        int followedGid = sharedPreferences.getInt(gid + "", gid - 1);
        if (gid == followedGid) {
            holder.subBtn.setBackgroundResource(R.drawable.robot_add_p);
        } else {
            holder.subBtn.setBackgroundResource(R.drawable.robot_add);
        }

        return convertView;
    }

    /**
     * Posts the follow form for one gid, where act 1 adds a subscription and act 3 cancels one.
     * Status 0 shows a toast, updates CombineUtil, redraws the list and posts EventResult 22 with
     * data "3". Status 7 refreshes the token but does not resend this request. Any other status
     * shows a failure toast and resets the button text.
     */
    private void addSubscription(final int act, final int gid) {
        RequestQueue mQueue = VolleyUtil.getInstance();
        // String.format with no arguments returns the text unchanged.
        String url = String.format("https://api.example:30555/yfgp/zuhe/follow.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("Tag", "response -> " + response);
                try {
                    JSONObject jsn = new JSONObject(response.toString());
                    if (jsn.getInt("status") == 0) {
                        if (1 == act) {
                            ToastUtils.showToast("已添加订阅");
                            CombineUtil.addSub(gid);
                            notifyDataSetChanged();
                        } else if (3 == act) {
                            ToastUtils.showToast("已取消订阅");
                            CombineUtil.cancelSub(gid);
                            notifyDataSetChanged();
                        }

                        EventResult result = new EventResult(22);
                        result.setData("3");
                        EventBus.getDefault().post(result);
                    } else if (7 == jsn.getInt("status")) {
                        GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                    } else {
                        if (1 == act) {
                            ToastUtils.showToast("订阅失败，请重试");
                            // The text goes to the shared holder, which is the last row bound and
                            // not necessarily the row that was tapped.
                            holder.subBtn.setText("订阅");
                        } else if (3 == act) {
                            ToastUtils.showToast("取消失败,请重试");
                            holder.subBtn.setText("取消订阅");
                        }
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed as JSON is only printed, and the user sees
                    // nothing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("Tag", "response error===" + error.getMessage());
                ToastUtils.showToast("网络异常，请重试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields are the user id, act and gid, with subgid and amount fixed at "0".
                // The token is read when the request is sent.
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());
                map.put("act", act + "");
                map.put("gid", gid + "");
                map.put("subgid", "0");
                map.put("amount", "0");
                map.put("token", PublicMethod.getCurrentToken(mContext));
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Caches one row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView timeText;
        private ImageView imageView2;
        private ImageView imageView;
        private TextView nameText;
        private TextView incomeHint;
        private TextView incomeText;
        private TextView userText;
        private TextView followText;
        private Button subBtn;
    }
}
