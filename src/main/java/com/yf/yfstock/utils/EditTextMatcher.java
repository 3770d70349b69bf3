/*
 * Finds @mentions, $name(code.SZ|SS|SH)$ stock tokens and #topic# tokens in text. Each match is
 * drawn as a picture of a tag_edittext TextView over the matched range. getTvContent scans with
 * one combined regex and passes each hit and its start offset to setTag. setTag renders the view
 * to a bitmap and attaches it as an ImageSpan to the copy it returns.
 */
package com.yf.yfstock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yf.yfstock.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入内容@、主题、股票名称后自动生成自定义View
 * 
 */
public class EditTextMatcher {

	public static SpannableString getTvContent(Context context,
			Spannable spannable, final EditText editText) {
		// \w plus the CJK range matches letters, digits, underscore and Chinese characters, so
		// "@张三 hi" yields "@张三" and stops at the space.
		String regexAt = "@[\u4e00-\u9fa5\\w]+";
		// The "." before the market suffix is unescaped, so any one character is accepted there.
		String regexStock = "\\$[\u4e00-\u9fa5\\w]+\\([a-zA-Z0-9]{6}.(SZ|SS|SH)\\)\\$";
		String regexTopic = "\\#[\u4e00-\u9fa5\\w]+\\#";

		SpannableString span = new SpannableString(spannable);
		String regex = "(" + regexAt + ")|(" + regexStock + ")|(" + regexTopic
				+ ")";
		Pattern patternLink = Pattern.compile(regex);
		Matcher matcherLink = patternLink.matcher(span);
		// 查出所有匹配的字符
		if (matcherLink.find()) {
			// reset returns the matcher to the start, so the while loop below also visits the
			// first match, which find() has just consumed.
			matcherLink.reset();
		}
		while (matcherLink.find()) {
			String matchStrAt = matcherLink.group(1);// @某某
			String matchStrStock = matcherLink.group(2);// 股票
			// Topic is group 4 because group 3 is the (SZ|SS|SH) inside the stock pattern. For
			// "$平安银行(000001.SZ)$", group 2 is the whole token and group 3 is "SZ".
			String matchStrTopic = matcherLink.group(4);// 主题

			// @某某
			if (matchStrAt != null) {
				int start = matcherLink.start(1);
				setTag(context, span, matchStrAt, start);
			}
			// 股票
			if (matchStrStock != null) {
				int start = matcherLink.start(2);
				setTag(context, span, matchStrStock, start);
			}
			// 主题
			if (matchStrTopic != null) {
				int start = matcherLink.start(4);
				setTag(context, span, matchStrTopic, start);
			}
		}
		return span;
	}

	/**
	 * 设置SpannableString
	 */
	public static void setTag(Context context, SpannableString span,
			String matchStr, int start) {

		// 生成要显示的view
		TextView tv = (TextView) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.tag_edittext, null);
		tv.setText(matchStr);
		// 获取 MeasureSpec值
		int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// An UNSPECIFIED spec lets the text take its natural size. layout() then gives the view
		// that size, so getWidth and getHeight are non-zero for createBitmap, which throws on a
		// zero dimension.
		tv.measure(measureSpec, measureSpec);
		tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(),
				Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(b);
		c.translate(-tv.getScrollX(), -tv.getScrollY());
		tv.draw(c);
		tv.setDrawingCacheEnabled(true);
		Bitmap bmp = tv.getDrawingCache();
		// The copy keeps the image after destroyDrawingCache releases the cache bitmap on the next
		// line.
		Bitmap viewBmp = bmp.copy(Bitmap.Config.ARGB_4444, true);
		tv.destroyDrawingCache();
		BitmapDrawable bmpDrawable = new BitmapDrawable(null, viewBmp);
		int width = bmpDrawable.getIntrinsicWidth();
		int height = bmpDrawable.getIntrinsicHeight();
		// The intrinsic size is multiplied by dip2px(1): if that returns 2, a 100x40 bitmap is
		// drawn at 200x80.
		bmpDrawable.setBounds(0, 0, width * DisPlayUtils.dip2px(1), height
				* DisPlayUtils.dip2px(1));
		// EXCLUSIVE_EXCLUSIVE means text typed at either edge of the tag isn't taken into the
		// span.
		span.setSpan(new ImageSpan(bmpDrawable), start, start
				+ matchStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	}

}
