/*
 * Shows a text block that is cut at 180 characters with an expand button. It passes the stored
 * list position to a listener when the button is clicked or the text is long-pressed. The child
 * views are looked up the first time non-empty text is set. The text then goes through smiley and
 * regex conversion before it is displayed.
 */
package com.yf.yfstock.friends;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.SmileUtils;
import com.yf.yfstock.R;
import com.yf.yfstock.utils.RegexUtils;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	protected TextView mTv;
	protected TextView mButton;
	private OnClickCheckTextLisitener checkTextLisitener;

	public interface OnClickCheckTextLisitener {
		void onCheckText(int position);

		void onLongClickText(int position);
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.expand_collapse:
			checkTextLisitener.onCheckText(mPosition);
			break;
		}

	}

	/**
	 * The layout must hold expandable_text and expand_collapse; setText calls this only while mTv
	 * is still null.
	 */
	private void findViews() {
		this.mTv = ((TextView) findViewById(R.id.expandable_text));
		this.mButton = ((TextView) findViewById(R.id.expand_collapse));
		this.mButton.setOnClickListener(this);
		this.mTv.setOnLongClickListener(this);
	}

	public void setOnClickCheckText(OnClickCheckTextLisitener listener) {
		this.checkTextLisitener = listener;
	}

	public void setText(String text) {
		// Empty text hides the whole view and returns before any view lookup.
		if (text.length() <= 0) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			if (this.mTv == null) {
				findViews();
			}
			// A 200-character text becomes its first 180 characters plus "...", and the button
			// shows; 180 or fewer characters are shown whole, and the button is hidden.
			if (text.length() > 180) {
				text = text.substring(0, 180) + "...";
				this.mButton.setVisibility(View.VISIBLE);
			} else {
				this.mButton.setVisibility(View.GONE);
			}
			this.mTv.setText(RegexUtils.getRegexContent(mContext, mTv, SmileUtils.getSmiledText(mContext, text)));
		}
	}

	/**
	 * The position is stored before the text, so later clicks and long presses report this
	 * position.
	 */
	public void setConvertText(String text, int position) {
		this.mPosition = position;
		setText(text);
	}

	@Override
	public boolean onLongClick(View view) {
		// The listener from setOnClickCheckText must already be set; returning false leaves the
		// long press unconsumed.
		checkTextLisitener.onLongClickText(mPosition);
		return false;
	}
}
