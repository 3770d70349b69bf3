/*
 * Shows a list screen whose content comes from LXHomeListAdapter, while this activity manages the
 * title, progress bar, failure hint and pull-to-refresh around it. Layout button handlers pass
 * work to the adapter through calls such as refreshDatas, subCombine and followCombine. Results
 * come back as EventBus events, handled on the main thread, which switch which views are visible.
 * The activity registers with the bus in onCreate and unregisters in onDestroy, so events are
 * handled only between those two calls. The static launchers start MetaHome, not this class, and
 * pass their arguments as intent extras.
 */
package com.yf.yfstock.listhome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.NetUtils;
import com.yf.yfstock.FansActivity;
import com.yf.yfstock.FollowListActivity;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class LXListHome extends FragmentActivity {
    int gid;
    String userId = "";

    private TextView mTitle;
    private ListView mListView;
    private LXHomeListAdapter mAdapter;
    private RelativeLayout hintRl;
    private ProgressBar mProgressBar;
    /**
     * Usable height in pixels, computed once in onCreate and handed to the adapter when it is
     * built.
     */
    int screenHeight;

    private int type;
    private int gtype;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The extra names "gid" and "userId" must match the keys the started activity reads.
     */
    public static void actionStart(Context activity, int gid, String userid) {
        Intent intent = new Intent(activity, MetaHome.class);
        intent.putExtra("gid", gid);
        intent.putExtra("userId", userid);
        activity.startActivity(intent);
    }

    public static void actionStart(Context activity) {
        Intent intent = new Intent(activity, MetaHome.class);
        activity.startActivity(intent);
    }

    public static void actionStart(Context activity, int type, int gtype) {
        Intent intent = new Intent(activity, MetaHome.class);
        intent.putExtra("type", type);
        intent.putExtra("gtype", gtype);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freehome_layout);

        Intent intent = getIntent();
        // Missing extras default to 0.
        type = intent.getIntExtra("type", 0);
        gtype = intent.getIntExtra("gtype", 0);

        // Paired with the unregister in onDestroy; without this call neither onEventMainThread
        // handler would receive anything.
        EventBus.getDefault().register(this);

        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // Visible frame height minus the status bar, e.g. a 1920 px frame with a 72 px status bar
        // gives 1848.
        screenHeight = outRect.height() - getStatusBarHeight();

        mTitle = (TextView) findViewById(R.id.home_title);
        mProgressBar = (ProgressBar) findViewById(R.id.home_progressbar);
        mListView = (ListView) findViewById(R.id.free_home_list);
        hintRl = (RelativeLayout) findViewById(R.id.home_failed);

        // This single adapter instance receives every later call, including refreshDatas, delFans,
        // changeAbout and the follow and subscribe actions.
        mAdapter = new LXHomeListAdapter(this, mListView, gid, getSupportFragmentManager(), screenHeight, false);
        mTitle.setText("大白虎量化策略组合");
        // The list is shown at once with the bar hidden; the bar reappears only when
        // refreshHomeView starts a reload.
        mProgressBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(mAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.free_swipe);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture only stops the spinning indicator after 800 ms and makes no
                // adapter call, so data reloads go through refreshHomeView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 800);


            }
        });
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so the result stays 0 and
        // screenHeight becomes the full visible frame.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void onEventMainThread(SimpleEventBean event) {
        // Events are compared by identity against the SimpleEventBean constants; successAdd
        // matches but changes nothing.
        if (event == SimpleEventBean.cancelSub) {
            mAdapter.delFans();
        } else if (event == SimpleEventBean.successAdd) {

        } else if (event == SimpleEventBean.falseAdd) {
            // On failure the list and swipe container are swapped for the hint layout, and any
            // running refresh indicator is stopped.
            mProgressBar.setVisibility(View.GONE);
            hintRl.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(EventResult result) {
        switch (result.getId()) {
            // title change event
            case 23:
                // Uses the event's data as the title and brings back the views that a failure
                // event hid.
                mTitle.setText(result.getData().toString());
                mProgressBar.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    public void refreshHomeView(View view) {
        // With no network only a toast is shown, and the progress bar stays hidden.
        if (!NetUtils.hasNetwork(this)) {
            ToastUtils.showToast("网络不可用");
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mAdapter.refreshDatas();
        }
    }

    public void showPersonView(View view) {
        mAdapter.otherPCHome();
    }

    public void showFollowView(View view) {
        switch (view.getId()) {
            case R.id.my_fans_ll:
                Intent fans = new Intent(this, FansActivity.class);
                fans.putExtra("gid", gid);
                startActivity(fans);
                break;
            case R.id.my_follow_ll:
                Intent follow = new Intent(this, FollowListActivity.class);
                follow.putExtra("gid", gid);

                startActivity(follow);
                break;
            case R.id.sub_btn:
                // When getLastUserLogoutStaus returns false the adapter handles the subscribe;
                // otherwise the login screen opens instead.
                if (!AccountUtil.getLastUserLogoutStaus()) {
                    mAdapter.subCombine();
                } else {
                    LoginRegistActivity.actionStart(this) ;
                }
                break;
            case R.id.follow_btn:
                // Same login check as the subscribe button, leading to followCombine.
                if (!AccountUtil.getLastUserLogoutStaus()) {
                    mAdapter.followCombine();
                } else {
                    LoginRegistActivity.actionStart(this) ;
                }
                break;
        }
    }

    /**
     *  -1 修改简介 返回数据更新自己的简介
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code, so any child that returns
        // RESULT_OK is expected to carry KEY_ABOUT in its extras.
        switch (resultCode) {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                String about = bundle.getString("KEY_ABOUT");
                mAdapter.changeAbout(about);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the bus from delivering events to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    public void showBack(View view) {
        onBackPressed();
    }
}
