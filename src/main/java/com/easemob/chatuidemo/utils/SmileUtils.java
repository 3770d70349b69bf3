/*
 * Turns emoticon codes in text into inline images. Each code is a bracketed name such as [ee_12];
 * addSmiles finds every match of PATTERN, looks up a drawable with the name inside the brackets,
 * and covers the code with an ImageSpan of that drawable. The public constants are the codes
 * themselves, so a constant's value, its field name and a drawable name must agree for it to
 * render. getSmiledText handles plain text, while addSmiles works on a Spannable the caller
 * already holds, such as an edit field's text.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：每个表情在文字中写作 "[表情名]"（表情名同 drawable 名，如 [ee_001]），显示时换成表情图片。
 * 表情面板按字段名反射取这些字段的值
 */
public class SmileUtils {
	/**
	 * Three-digit family, ee_001 to ee_089; each value is its field name in brackets.
	 */
	public static final String ee_001 = "[ee_001]";
	public static final String ee_002 = "[ee_002]";
	public static final String ee_003 = "[ee_003]";
	public static final String ee_004 = "[ee_004]";
	public static final String ee_005 = "[ee_005]";
	public static final String ee_006 = "[ee_006]";
	public static final String ee_007 = "[ee_007]";
	public static final String ee_008 = "[ee_008]";
	public static final String ee_009 = "[ee_009]";
	public static final String ee_010 = "[ee_010]";
	public static final String ee_011 = "[ee_011]";
	public static final String ee_012 = "[ee_012]";
	public static final String ee_013 = "[ee_013]";
	public static final String ee_014 = "[ee_014]";
	public static final String ee_015 = "[ee_015]";
	public static final String ee_016 = "[ee_016]";
	public static final String ee_017 = "[ee_017]";
	public static final String ee_018 = "[ee_018]";
	public static final String ee_019 = "[ee_019]";
	public static final String ee_020 = "[ee_020]";
	public static final String ee_021 = "[ee_021]";
	public static final String ee_022 = "[ee_022]";
	public static final String ee_023 = "[ee_023]";
	public static final String ee_024 = "[ee_024]";
	public static final String ee_025 = "[ee_025]";
	public static final String ee_026 = "[ee_026]";
	public static final String ee_027 = "[ee_027]";
	public static final String ee_028 = "[ee_028]";
	public static final String ee_029 = "[ee_029]";
	public static final String ee_030 = "[ee_030]";
	public static final String ee_031 = "[ee_031]";
	public static final String ee_032 = "[ee_032]";
	public static final String ee_033 = "[ee_033]";
	public static final String ee_034 = "[ee_034]";
	public static final String ee_035 = "[ee_035]";
	public static final String ee_036 = "[ee_036]";
	public static final String ee_037 = "[ee_037]";
	public static final String ee_038 = "[ee_038]";
	public static final String ee_039 = "[ee_039]";
	public static final String ee_040 = "[ee_040]";
	public static final String ee_041 = "[ee_041]";
	public static final String ee_042 = "[ee_042]";
	public static final String ee_043 = "[ee_043]";
	public static final String ee_044 = "[ee_044]";
	public static final String ee_045 = "[ee_045]";
	public static final String ee_046 = "[ee_046]";
	public static final String ee_047 = "[ee_047]";
	public static final String ee_048 = "[ee_048]";
	public static final String ee_049 = "[ee_049]";
	public static final String ee_050 = "[ee_050]";
	public static final String ee_051 = "[ee_051]";
	public static final String ee_052 = "[ee_052]";
	public static final String ee_053 = "[ee_053]";
	public static final String ee_054 = "[ee_054]";
	public static final String ee_055 = "[ee_055]";
	public static final String ee_056 = "[ee_056]";
	public static final String ee_057 = "[ee_057]";
	public static final String ee_058 = "[ee_058]";
	public static final String ee_059 = "[ee_059]";
	public static final String ee_060 = "[ee_060]";
	public static final String ee_061 = "[ee_061]";
	public static final String ee_062 = "[ee_062]";
	public static final String ee_063 = "[ee_063]";
	public static final String ee_064 = "[ee_064]";
	public static final String ee_065 = "[ee_065]";
	public static final String ee_066 = "[ee_066]";
	public static final String ee_067 = "[ee_067]";
	public static final String ee_068 = "[ee_068]";
	public static final String ee_069 = "[ee_069]";
	public static final String ee_070 = "[ee_070]";
	public static final String ee_071 = "[ee_071]";
	public static final String ee_072 = "[ee_072]";
	public static final String ee_073 = "[ee_073]";
	public static final String ee_074 = "[ee_074]";
	public static final String ee_075 = "[ee_075]";
	public static final String ee_076 = "[ee_076]";
	public static final String ee_077 = "[ee_077]";
	public static final String ee_078 = "[ee_078]";
	public static final String ee_079 = "[ee_079]";
	public static final String ee_080 = "[ee_080]";
	public static final String ee_081 = "[ee_081]";
	public static final String ee_082 = "[ee_082]";
	public static final String ee_083 = "[ee_083]";
	public static final String ee_084 = "[ee_084]";
	public static final String ee_085 = "[ee_085]";
	public static final String ee_086 = "[ee_086]";
	public static final String ee_087 = "[ee_087]";
	public static final String ee_088 = "[ee_088]";
	public static final String ee_089 = "[ee_089]";
	/**
	 * A second family without leading zeros, ee_1 to ee_35; ee_1 and ee_001 are different names
	 * and so need different drawables.
	 */
	public static final String ee_1 = "[ee_1]";
	public static final String ee_2 = "[ee_2]";
	public static final String ee_3 = "[ee_3]";
	public static final String ee_4 = "[ee_4]";
	public static final String ee_5 = "[ee_5]";
	public static final String ee_6 = "[ee_6]";
	public static final String ee_7 = "[ee_7]";
	public static final String ee_8 = "[ee_8]";
	public static final String ee_9 = "[ee_9]";
	public static final String ee_10 = "[ee_10]";
	public static final String ee_11 = "[ee_11]";
	public static final String ee_12 = "[ee_12]";
	public static final String ee_13 = "[ee_13]";
	public static final String ee_14 = "[ee_14]";
	public static final String ee_15 = "[ee_15]";
	public static final String ee_16 = "[ee_16]";
	public static final String ee_17 = "[ee_17]";
	public static final String ee_18 = "[ee_18]";
	public static final String ee_19 = "[ee_19]";
	public static final String ee_20 = "[ee_20]";
	public static final String ee_21 = "[ee_21]";
	public static final String ee_22 = "[ee_22]";
	public static final String ee_23 = "[ee_23]";
	public static final String ee_24 = "[ee_24]";
	public static final String ee_25 = "[ee_25]";
	public static final String ee_26 = "[ee_26]";
	public static final String ee_27 = "[ee_27]";
	public static final String ee_28 = "[ee_28]";
	public static final String ee_29 = "[ee_29]";
	public static final String ee_30 = "[ee_30]";
	public static final String ee_31 = "[ee_31]";
	public static final String ee_32 = "[ee_32]";
	public static final String ee_33 = "[ee_33]";
	public static final String ee_34 = "[ee_34]";
	public static final String ee_35 = "[ee_35]";

	/**
	 * Group 1 is the name without brackets, e.g. "[ee_12]" gives "ee_12"; only ee_ followed by
	 * digits matches, so "[ee_a]" or "[EE_1]" stays text. Any digit count matches, so a code with
	 * no constant still renders if a drawable of that name exists.
	 */
	private static final Pattern PATTERN = Pattern.compile("\\[(ee_\\d+)\\]");
	/**
	 * Shared factory; newSpannable builds a new Spannable over the given text.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

	/** 把文字中的表情代码换成表情图片 */
	public static boolean addSmiles(Context context, Spannable spannable) {
		// Starts false and becomes true once any image is set.
		boolean hasChanges = false;
		Matcher matcher = PATTERN.matcher(spannable);
		while (matcher.find()) {
			// Resolved by name in this app's package; 0 means there is no drawable of that name,
			// and the code is left as text.
			int id = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
			if (id == 0)
				continue;
			boolean set = true;
			// Image spans already overlapping this code decide whether a new one is set.
			for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
				// A span lying wholly within the code, e.g. from an earlier pass over the same
				// text, is removed so it can be replaced; calling twice therefore still leaves one
				// image per code.
				if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
					spannable.removeSpan(span);
				else {
					// A span reaching outside the code belongs to something larger, so this code
					// is left as it is and the loop stops checking.
					set = false;
					break;
				}
			}
			if (set) {
				hasChanges = true;
				Drawable drawable = context.getResources().getDrawable(id);
				// 20 density-independent pixels converted to screen pixels; e.g. density 1.5 gives
				// 30, so the image is a 30 by 30 square. The bounds must be set or the span has no
				// size to draw.
				int size = (int) (20 * context.getResources().getDisplayMetrics().density);
				drawable.setBounds(0, 0, size, size);
				// The span covers exactly the code's characters; EXCLUSIVE_EXCLUSIVE keeps text
				// typed at either edge out of the span.
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// False when nothing matched or every match was skipped.
		return hasChanges;
	}

	/**
	 * Works on a new Spannable made from the text by the factory; the result of addSmiles is
	 * ignored, so the Spannable is returned even when no image was set.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text);
		addSmiles(context, spannable);
		return spannable;
	}
}
