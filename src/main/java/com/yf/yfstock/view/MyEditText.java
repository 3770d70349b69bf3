/*
 * Numeric password field capped at six characters that calls its listener with STATE_COMPLETE and
 * the text whenever the content reaches six characters. Both constructors run the same setup, and
 * the listener is read on each text change, so it may be set at any time.
 */
package com.yf.yfstock.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框：数字密码，输满 6 位时回调 inputComplete
 */
public class MyEditText extends EditText {

	public interface OnEditTextListener {
		void inputComplete(int state, String password);
	}

	/** 支付密码长度 */
	private static final int PASS_LENGTH = 6;
	/** 输入完成 */
	public static final int STATE_COMPLETE = 0;

	private OnEditTextListener mOnEditTextListener;

	public MyEditText(Context context) {
		// Passing null attributes keeps the input type, length filter and watcher in the one
		// constructor below.
		this(context, null);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASS_LENGTH) });
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every change that leaves exactly six characters, so deleting one digit
				// and typing another calls the listener again.
				if (s.length() == PASS_LENGTH && mOnEditTextListener != null) {
					mOnEditTextListener.inputComplete(STATE_COMPLETE, s.toString());
				}
			}
		});
	}

	public void setOnEditTextListener(OnEditTextListener listener) {
		mOnEditTextListener = listener;
	}
}
