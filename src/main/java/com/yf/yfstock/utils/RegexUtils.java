/*
 * Copies the source text and attaches a blue, non-underlined clickable span to each @name and each
 * $name(code)$ stock token; the caller sets the returned builder on tv. Clicking opens
 * OthersPCActivity for a name or StockActivity for the code.
 */
package com.yf.yfstock.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.StockActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态、评论正文里的 @某某 与 $股票名(代码)$ 标成可点的蓝字：@某某 打开此人主页，股票打开个股页
 */
public class RegexUtils {
	private static final String REGEX_AT = "@[\u4e00-\u9fa5\\w]+";
	private static final String REGEX_STOCK = "\\$[\u4e00-\u9fa5\\w]+\\(([a-zA-Z0-9]{6}.(SZ|SS|SH))\\)\\$";
	private static final int LINK_COLOR = 0xFF3B7FC4;

	public static SpannableStringBuilder getRegexContent(final Context context, TextView tv, Spannable source) {
		SpannableStringBuilder span = new SpannableStringBuilder(source);
		// Group 1 is the @name, group 2 the whole stock token, group 3 its code such as 600000.SH.
		Matcher matcher = Pattern.compile("(" + REGEX_AT + ")|(" + REGEX_STOCK + ")").matcher(source);
		boolean found = false;
		while (matcher.find()) {
			found = true;
			if (matcher.group(1) != null) {
				// Drops the leading @, so "@abc" passes "abc".
				final String userName = matcher.group(1).substring(1);
				span.setSpan(new LinkSpan() {
					@Override
					public void onClick(View widget) {
						OthersPCActivity.actionStart(context, userName, 0);
					}
				}, matcher.start(1), matcher.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				final String code = matcher.group(3);
				span.setSpan(new LinkSpan() {
					@Override
					public void onClick(View widget) {
						StockActivity.actionStart(context, code, 1);
					}
				}, matcher.start(2), matcher.end(2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// A movement method is needed for taps to reach the spans; it is only set when there is
		// something to click.
		if (found) {
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
		return span;
	}

	private static abstract class LinkSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			// Overrides the default link look: fixed colour, no underline.
			ds.setColor(LINK_COLOR);
			ds.setUnderlineText(false);
		}
	}
}
