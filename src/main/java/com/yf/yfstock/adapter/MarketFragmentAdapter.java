/*
 * Supplies six market pages to a ViewPager and titles them from mTabTitle by position. Each page's
 * fragment is created on the first getItem call for its position and kept in its own field, so
 * later calls return the same instance. Each new fragment is also appended to mFragments.
 * setResume tells every fragment created so far whether it is the page at the given index.
 */
package com.yf.yfstock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yf.yfstock.fragment.DataFragment1;
import com.yf.yfstock.fragment.DataFragment2;
import com.yf.yfstock.fragment.DataFragment3;
import com.yf.yfstock.fragment.DataFragment4;
import com.yf.yfstock.fragment.MainTab01;
import com.yf.yfstock.fragment.MainTab02;

import java.util.ArrayList;

public class MarketFragmentAdapter extends FragmentPagerAdapter {
    private static final String TAG = "MarketFragmentAdapter";
    MainTab01 mMainTab01;

    MainTab02 mMainTab02;

    DataFragment1 mDataFragment1;
    DataFragment2 mDataFragment2;
    DataFragment3 mDataFragment3;
    DataFragment4 mDataFragment4;

    /**
     * Six titles indexed by page position. They must stay aligned with getCount and with the cases
     * in getItem.
     */
    private String[] mTabTitle = {"自选", "沪深", "港股", "沪港通", "美股", "期货"};
    /**
     * Fragments are held in the order they were first requested, not in page order. For example,
     * requesting position 2 and then position 0 gives [DataFragment1, MainTab01].
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    public MarketFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitle[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment tempFragment = null;

        // A position outside 0 to 5 matches no case, so null is returned.
        switch (position) {
            case 0:
                if (mMainTab01 == null) {
                    mMainTab01 = new MainTab01();
                    mFragments.add(mMainTab01);
                }
                tempFragment = mMainTab01;
                break;
            case 1:
                if (mMainTab02 == null) {
                    mMainTab02 = new MainTab02();
                    mFragments.add(mMainTab02);
                }
                tempFragment = mMainTab02;
                break;
            case 2:
                if (mDataFragment1 == null) {
                    mDataFragment1 = new DataFragment1();
                    mFragments.add(mDataFragment1);
                }
                tempFragment = mDataFragment1;
                break;
            case 3:
                if (mDataFragment2 == null) {
                    mDataFragment2 = new DataFragment2();
                    mFragments.add(mDataFragment2);
                }
                tempFragment = mDataFragment2;
                break;
            case 4:
                if (mDataFragment3 == null) {
                    mDataFragment3 = new DataFragment3();
                    mFragments.add(mDataFragment3);
                }
                tempFragment = mDataFragment3;
                break;
            case 5:
                if (mDataFragment4 == null) {
                    mDataFragment4 = new DataFragment4();
                    mFragments.add(mDataFragment4);
                }
                tempFragment = mDataFragment4;
                break;
        }
        return tempFragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of titles and switch cases.
        return 6;
    }

    /**
     * Passes true only to the fragment at index and false to the others, and skips fragments not
     * yet created. For example, setResume(1) sends true to MainTab02 if it exists and false to any
     * other created fragment.
     */
    public void setResume(int index) {

        if (mMainTab01 != null) {
            mMainTab01.setState(index == 0 ? true : false);
        }
        if (mMainTab02 != null) {
            mMainTab02.setState(index == 1 ? true : false);
        }
        if (mDataFragment1 != null) {
            mDataFragment1.setState(index == 2 ? true : false);
        }
        if (mDataFragment2 != null) {
            mDataFragment2.setState(index == 3 ? true : false);
        }
        if (mDataFragment3 != null) {
            mDataFragment3.setState(index == 4 ? true : false);
        }
        if (mDataFragment4 != null) {
            mDataFragment4.setState(index == 5 ? true : false);
        }
    }
}
