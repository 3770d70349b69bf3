/*
 * Hosts the portfolio screen: a ViewPager with three tabbed child fragments, a tab strip styled in
 * code, and an add button and help icon whose actions depend on the current page. Selecting a page
 * posts an EventResult with code 22, carrying a page code, on the default EventBus, and shows or
 * hides the two controls. The add button starts portfolio creation or opens the login screen,
 * depending on the stored logout status. onResume and onPause pair page start and end calls to the
 * analytics agent under one page name.
 */
package com.yf.yfstock.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.AddCombineActivity;
import com.yf.yfstock.ChargeAboutActivity;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.appbase.util.EventResult;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

public class CombineFragment extends Fragment {

    private View v;
    private TextView addCombine;
    private ImageView helpImage;

    private DisplayMetrics dm;
    /**
     * Child pages are created lazily by the adapter and reused on later getItem calls.
     * mChildfragment4 backs the third tab.
     */
    private CombineFragment1 mChildfragment1;
    private CombineFragment2 mChildfragment2;
    private TacticFragment mChildfragment3;
    private CombineFragment3 mChildfragment4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.combine_fragment, container, false);
        // Display metrics are read before initView because setTabsValue converts its sizes through
        // them. tabs is also assigned before initView for the same reason.
        dm = getResources().getDisplayMetrics();
        pager = (ViewPager) v.findViewById(R.id.com_pager);
        tabs = (PagerSlidingTabStrip)v.findViewById(R.id.com_tabs);
        // The child fragment manager makes the pages owned by this fragment rather than by the
        // activity.
        pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // A limit of 3 covers every page of the three-tab adapter, so all pages stay attached
        // while swiping.
        pager.setOffscreenPageLimit(3);
        tabs.setViewPager(pager);
        initView();

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages 0 and 1 show the add button and help icon and post the codes "0" and "1".
                // Page 2 hides both and posts "4", not "2".
                if (i == 0) {
                    addCombine.setVisibility(View.VISIBLE);
                    helpImage.setVisibility(View.VISIBLE);

                    EventResult result = new  EventResult(22);
                    result.setData("0");
                    EventBus.getDefault().post(result);
                }else if (1 == i) {
                    addCombine.setVisibility(View.VISIBLE);
                    helpImage.setVisibility(View.VISIBLE);

                    EventResult result = new  EventResult(22);
                    result.setData("1");
                    EventBus.getDefault().post(result);
                } else if (2 == i) {
                    addCombine.setVisibility(View.GONE);
                    helpImage.setVisibility(View.GONE);

                    EventResult result = new  EventResult(22);
                    result.setData("4");
                    EventBus.getDefault().post(result);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        return v;
    }

    private void initView() {
        addCombine = (TextView)v.findViewById(R.id.add_combine);
        helpImage = (ImageView)v.findViewById(R.id.com_help);
        setTabsValue();

        addCombine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A current page of 2 is treated as page 0, so AddCombineActivity only ever
                // receives 0 or 1.
                int select = pager.getCurrentItem();
                if (2 == select) {
                    select = 0;
                }
                // A false result lets creation go ahead. True opens the login screen instead.
                if (!AccountUtil.getLastUserLogoutStaus()) {
                    if (2 != select) {
                        AddCombineActivity.actionStart(getActivity(), select);
                    }
                } else {
                    LoginRegistActivity.actionStart(getActivity());
                }
            }
        });

        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int select = pager.getCurrentItem();
                // Page 0 shows the help dialog and page 1 opens ChargeAboutActivity. On page 2 the
                // icon does nothing, and it is hidden there anyway.
                if(select == 0) {
                    //自定组合提示
                    OptDialogFragment helpDialog = new OptDialogFragment();
                    helpDialog.show(getChildFragmentManager(), "toast");
                } else if (1 == select) {
                    ChargeAboutActivity.actionStart(getActivity());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the onPageEnd call in onPause, under the same page name, so the
        // analytics agent can time the page.
        MobclickAgent.onPageStart("组合");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("组合");
    }

    /**
     * Assigned in onCreateView and read by both click handlers to choose their action.
     */
    ViewPager pager;

    private PagerSlidingTabStrip tabs;

    private void setTabsValue() {
        // Sizes are converted to pixels with the stored metrics: a 1 px underline, a 2 dp
        // indicator and 15 sp text.
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, dm));
        tabs.setUnderlineColor(Color.parseColor("#d6d6d6"));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        tabs.setTextColor(Color.parseColor("#525252"));
        tabs.setIndicatorColor(getResources().getColor(R.color.bar_bg));
        tabs.setSelectedTextColor(getResources().getColor(R.color.bar_bg));
        tabs.setTabBackground(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The titles array also fixes the page count that getCount returns, so the tab count and
         * the getItem cases must stay in step.
         */
        private final String[] titles = { "免费", "收费", "订阅" };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to 2 falls to the default case and returns null. getCount keeps
            // positions within that range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (null == mChildfragment1) {
                        mChildfragment1 = new CombineFragment1();
                    }
                    fragment = mChildfragment1;
                    break;
                case 1 :
                    if (null == mChildfragment2) {
                        mChildfragment2 = new CombineFragment2();
                    }
                    fragment = mChildfragment2;
                    break;
                case 2 :
                    if (null == mChildfragment4) {
                        mChildfragment4 = new CombineFragment3();
                    }
                    fragment = mChildfragment4;
                    break;
                default:
                    break;
            }

            return fragment;
        }
    }
}
