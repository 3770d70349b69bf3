package com.yf.yfstock.friends;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.SmileUtils;
import com.yf.yfstock.R;
import com.yf.yfstock.utils.RegexUtils;

/**
 * Shows text cut to 180 characters with an expand button, and reports clicks and long clicks with
 * the row position set through setConvertText.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	protected TextView mTv;
	protected TextView mButton;
	private OnClickCheckTextLisitener checkTextLisitener;

	public interface OnClickCheckTextLisitener {
		void onCheckText(int paramInt);

		void onLongClickText(int paramInt);
	}

	public ExpandableTextView(Context context) {
		super(context);
		this.mContext = context;
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@TargetApi(11)
	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	private Context mContext;

	private int mPosition;

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.expand_collapse:
			// A listener must be set with setOnClickCheckText before any click, or this throws.
			checkTextLisitener.onCheckText(mPosition);
			break;
		}

	}

	/**
	 * Children are looked up on the first non-empty setText, so they must exist by then.
	 */
	private void findViews() {
		this.mTv = ((TextView) findViewById(R.id.expandable_text));
		this.mButton = ((TextView) findViewById(R.id.expand_collapse));
		this.mButton.setOnClickListener(this);
		this.mTv.setOnLongClickListener(this);
	}

	public void setOnClickCheckText(OnClickCheckTextLisitener paramOnClickCheckTextLisitener) {
		this.checkTextLisitener = paramOnClickCheckTextLisitener;
	}

	public void setText(String paramString) {
		// An empty string hides the whole view; a null string throws here.
		if (paramString.length() <= 0) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			if (this.mTv == null) {
				findViews();
			}
			// Longer text keeps its first 180 characters plus "...", e.g. 200 characters show as
			// 183, and the button is shown.
			if (paramString.length() > 180) {
				paramString = new StringBuilder(String.valueOf(paramString.substring(0, 180))).append("...").toString();
				this.mButton.setVisibility(View.VISIBLE);
			} else {
				this.mButton.setVisibility(View.GONE);
			}
			// Emoji are substituted first, then the regex pass runs over that result.
			SpannableStringBuilder spant = RegexUtils.getRegexContent(mContext, mTv, SmileUtils.getSmiledText(mContext, paramString));
			this.mTv.setText(spant);
		}
	}

	public void setConvertText(String paramString, int paramInt) {
		this.mPosition = paramInt;
		setText(paramString);
	}

	@Override
	public boolean onLongClick(View paramView) {
		checkTextLisitener.onLongClickText(mPosition);
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
