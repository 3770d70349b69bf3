/*
 * Onboarding screen that shows four inflated guide pages in a ViewPager, linked to a
 * CircleIndicator. The button on the last page leaves the guide: when the static isAbout flag is
 * false it saves the guide and splash flags and opens MainActivity, otherwise it only closes and
 * clears the flag. The adapter serves the prebuilt views from the activity's list, which onDestroy
 * clears.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.news.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {

	private ViewPager vp_guide;
	private CircleIndicator mCircle;
	private Button mEnterApp;
	private List<View> views = new ArrayList<View>();
	/**
	 * Static, so its value outlives this activity instance; onClick resets it to false after an
	 * about-mode exit.
	 */
	public static boolean isAbout = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		views.clear();
	}

	private void initViews() {
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		mCircle = (CircleIndicator) findViewById(R.id.indicator);
		LayoutInflater inflater = getLayoutInflater();
		View view1 = inflater.inflate(R.layout.guide_item1, null);
		View view2 = inflater.inflate(R.layout.guide_item2, null);
		View view4 = inflater.inflate(R.layout.guide_item4, null);
		View view6 = inflater.inflate(R.layout.guide_item6, null);
		// The enter button sits on the last page and is also handed to the indicator together with
		// the pager.
		mEnterApp = (Button) view6.findViewById(R.id.btn_enter_app);
		mEnterApp.setOnClickListener(this);
		views.add(view1);
		views.add(view2);
		views.add(view4);
		views.add(view6);
		vp_guide.setAdapter(new MyGudieAdapter());
		mCircle.setViewPager(vp_guide, mEnterApp);

	}

	public void onClick(View v) {
		// 保存记录，以后进入软件不再显示该引导界面
		if (!isAbout) {
			AppSharedPreference.getInstance().saveGuide();
			AppSharedPreference.getInstance().saveSplash(true);

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
			isAbout = false;
		}

	}

	/** 引导页面的适配器 */
	class MyGudieAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The stored view itself is returned as the page key, which is why isViewFromObject
			// compares by identity.
			container.addView(views.get(position), 0);

			return views.get(position);
		}

		/**
		 * Removes the same stored view that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}
}
