/*
 * Turns the visibility hint into callbacks. Each setUserVisibleHint call records isVisible and
 * calls onVisiable or onInvisiable. By default, becoming visible runs the subclass's lazyLoad.
 */
package com.yf.yfstock.fragment;

import android.support.v4.app.Fragment;

import com.yf.yfstock.appbase.util.LogUtil;

// 懒加载Fragment
public abstract class LazyFragment extends Fragment {
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if(getUserVisibleHint()) {
			LogUtil.d("DevTester","1-当前fragment是否可见："+getUserVisibleHint());
			isVisible = true;
			onVisiable();
		} else {
			LogUtil.d("DevTester","2-当前fragment是否可见："+getUserVisibleHint());
			isVisible = false;
			onInvisiable();
		}
	}

	protected void onInvisiable() {
	}

	protected void onVisiable() {
		lazyLoad();
	}

	protected abstract void lazyLoad();
}
