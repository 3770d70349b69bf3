/*
 * Holds one NewsFragment per channel in a ViewPager and opens it at the channel the caller chose.
 * actionStart puts the channel list, as a Serializable, and the channel index into the Intent.
 * onCreate reads them back in initViews, creates a fragment per channel with that channel's name
 * as its channelName argument, then sets the adapter and selects channelId. initViews must run
 * before the adapter is built, because it fills views.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.yf.yfstock.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsManager extends FragmentActivity {

    private ViewPager mViewPager;
    private List<Fragment> views;
    private NewsFragmentPagerAdapter mAdapter;
    private int channelId;
    private List<ChannelEntity> mChannels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_manager);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        initViews();
        mAdapter = new NewsFragmentPagerAdapter(
                getSupportFragmentManager(), views);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(channelId);
    }

    public static void actionStart(Context context, List<ChannelEntity> list,
            int channelId) {
        Intent intent = new Intent(context, NewsManager.class);
        intent.putExtra("channelId", channelId);
        // The list is cast to Serializable, so the caller must pass a List implementation that is
        // serializable.
        intent.putExtra("channelList", (Serializable) list);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_left_in_activity,
                R.anim.move_right_out_activity);
    }

    private void initViews() {
        // -1 when no id was given.
        channelId = getIntent().getIntExtra("channelId", -1);
        views = new ArrayList<Fragment>();
        mChannels = (List<ChannelEntity>) getIntent().getSerializableExtra(
                "channelList");
        for (int i = 0; i < mChannels.size(); i++) {
            Bundle data = new Bundle();
            data.putString("channelName", mChannels.get(i).getChannelName());
            NewsFragment fragment = new NewsFragment();
            fragment.setArguments(data);
            views.add(fragment);
        }
    }
}
