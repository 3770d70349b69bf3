/*
 * Subclasses register with the host activity once, in onCreate. A fragment that is shown again
 * without being recreated does not register again, so the host keeps whichever fragment registered
 * last.
 */
package com.yf.yfstock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 可处理返回键的Fragment：显示时通过 BackHandledInterface 告诉宿主Activity自己是当前Fragment，
 * 宿主在返回键时先问 onBackPressed()。
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * 处理了返回键时返回 true
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hosts that do not implement the interface are skipped. The fragment still works there
		// but never receives back presses.
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
