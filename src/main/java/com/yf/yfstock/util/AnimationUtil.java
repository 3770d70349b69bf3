/*
 * Loads an animation resource and starts it on the view that findViewById locates inside parent.
 */
package com.yf.yfstock.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationUtil {
	public static void setViewAnimation(Context context, View parent,
			int resView, int resId) {
		Animation animation = AnimationUtils.loadAnimation(context, resId);
		View view = parent.findViewById(resView);
		view.startAnimation(animation);
	}
}
