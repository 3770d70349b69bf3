/*
 * Hosts three pages of MorePayCombinationFragment in a ViewPager, with three radio buttons acting
 * as tabs. Clicking a button moves the pager to the matching index. Each page change checks that
 * one button and unchecks the other two, so the buttons and the pager stay in step whichever one
 * the user drives. The same click handler also closes the screen for the back view and opens
 * HomePageSearch for the imgv_right view.
 */
package com.yf.yfstock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.yf.yfstock.fragment.MorePayCombinationFragment;
import com.yf.yfstock.utils.TitleBarBuilder;

public class MorePayCombinationActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private RadioButton mFristSelect;
    private RadioButton mSecondSelect;
    private RadioButton mThreeSelect;

    /**
     * Page indexes shared by onClick and onPageSelected; they must stay within 0..2 to match the
     * adapter's getCount of 3.
     */
    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;
    private final int THIRD_FRAGMENT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_pay_combination);
        initViews();
    }

    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mFristSelect = (RadioButton) findViewById(R.id.rb_frist);
        mSecondSelect = (RadioButton) findViewById(R.id.rb_second);
        mThreeSelect = (RadioButton) findViewById(R.id.rb_three);

        mFristSelect.setOnClickListener(this);
        mSecondSelect.setOnClickListener(this);
        mThreeSelect.setOnClickListener(this);

        findViewById(R.id.imgv_back).setOnClickListener(this);

        // Builds the title bar with this activity as both the left-back and right click listener,
        // so taps there arrive in onClick.
        new TitleBarBuilder(this)
                .setCenterText("领投哥")
                .setLeftBackClick(this)
                .setRightClick(this)
                .setRightImageResource(R.drawable.search)
                .bulider();
        mViewPager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager()));
        // Registering the listener keeps the radio buttons synced when the user swipes rather than
        // taps a button.
        mViewPager.setOnPageChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_frist:
                mViewPager.setCurrentItem(FIRST_FRAGMENT);
                break;

            case R.id.rb_second:
                mViewPager.setCurrentItem(SECOND_FRAGMENT);
                break;

            case R.id.rb_three:
                mViewPager.setCurrentItem(THIRD_FRAGMENT);
                break;

            case R.id.imgv_back:
                finish();
                break;
            case R.id.imgv_right:
                HomePageSearch.actionStart(this);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * FragmentPagerAdapter asks getItem only for pages its FragmentManager has not created yet, so
     * each index gets a new fragment from newInstance with that same index.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MorePayCombinationFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 3;
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Sets the checked state explicitly on all three buttons, e.g. swiping to index 1 checks
        // the second button and clears the first and third.
        switch (position) {
            case FIRST_FRAGMENT:
                mFristSelect.setChecked(true);
                mSecondSelect.setChecked(false);
                mThreeSelect.setChecked(false);
                break;
            case SECOND_FRAGMENT:
                mSecondSelect.setChecked(true);
                mFristSelect.setChecked(false);
                mThreeSelect.setChecked(false);
                break;
            case THIRD_FRAGMENT:
                mThreeSelect.setChecked(true);
                mFristSelect.setChecked(false);
                mSecondSelect.setChecked(false);
                break;
        }
    }

}
