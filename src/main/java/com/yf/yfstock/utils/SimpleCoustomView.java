/*
 * Builds and shows the app's modal dialogs and short centered popups from inflated layouts, all
 * through static methods that share no state. Each picker creates an AlertDialog first so its
 * button listeners can capture it, then wires the widgets, installs the view and shows it. Results
 * go back only through one of three callback interfaces, and each button calls the callback before
 * dismissing. The wheel pickers fill digit lists, preset selections and mirror them into labels;
 * several hide leading zeros in those labels but still report the raw wheel items. The popup
 * helpers use a centered, animated AutoDispareDialog and return nothing to the caller.
 */
package com.yf.yfstock.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.util.WheelView;
import com.yf.yfstock.util.WheelView.OnWheelViewListener;
import com.yf.yfstock.view.AutoDispareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods; nothing is kept between calls, so each call inflates a fresh layout
 * and builds a new dialog.
 */
public class SimpleCoustomView {

	// 普通的确认/取消对话框
	public static void showSureBox(Context context, String body,
			final SimpleCallBack callBack) {
		// The dialog is created before its content view so both button listeners can capture the
		// final reference; body becomes the title text, and callBack must be non-null because both
		// buttons call it unconditionally.
		Builder builder = new AlertDialog.Builder(context);
		final AlertDialog dialog = builder.create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.simple_sure_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(body);
		view.findViewById(R.id.sure_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The callback runs before dismiss, so the dialog is still showing while
						// the caller's code executes.
						callBack.clickSure();
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.cancel_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.clickCancel();
						dialog.dismiss();
					}
				});

		// The builder adds no title or buttons, so only the layout's own buttons report to the
		// callback; closing the dialog another way, such as with the back key, calls neither
		// callback method.
		dialog.setView(view);
		dialog.show();
	}

	// 字符串提醒
	public static void showCoustomToast(final Activity context, String body) {
		// Java picks this overload at compile time when the argument's static type is Activity; it
		// differs from the Context overload only in inflating coustom_toast instead of
		// coustom_toast_white.
		final AutoDispareDialog dialog = new AutoDispareDialog(context,
				R.style.noshadow_dialog);
		View v = LayoutInflater.from(context).inflate(
				R.layout.coustom_toast, null);
		TextView bodyText = (TextView) v.findViewById(R.id.body);
		bodyText.setText(body);
		dialog.setContentView(v);
		// Gravity and the animation style are set on the window before show; no reference to the
		// dialog is returned, so the caller cannot close it.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.anim_view);
		dialog.show();
	}

     // 字符串提醒白色
	public static void showCoustomToast(final Context context, String body) {
		// Same steps as the Activity overload but with the white layout; an Activity passed
		// through a Context-typed variable reaches this one.
		final AutoDispareDialog dialog = new AutoDispareDialog(context,
				R.style.noshadow_dialog);
		View v = LayoutInflater.from(context).inflate(
				R.layout.coustom_toast_white, null);
		TextView bodyText = (TextView) v.findViewById(R.id.body);
		bodyText.setText(body);
		dialog.setContentView(v);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.anim_view);
		dialog.show();
	}

	/**
	 * Shows the drawable in a centered, animated AutoDispareDialog, using the same steps as the
	 * text popups; the caller gets no reference to the dialog.
	 */
	public static void ShowSimpleImage(final Context context, Drawable drawable) {
		final AutoDispareDialog dialog = new AutoDispareDialog(context,
				R.style.noshadow_dialog);
		View v = LayoutInflater.from(context).inflate(R.layout.simple_image,
				null);
		ImageView content = (ImageView) v.findViewById(R.id.content);
		content.setImageDrawable(drawable);
		dialog.setContentView(v);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.anim_view);
		dialog.show();
	}

	public static void showSeekBarDialog(Context context, String body,
			final SeekCallBack callBack) {
		// Two seek bars copy their progress into two labels while they move; the labels are not
		// initialized here, so they keep the layout's text until the first progress change.
		Builder builder = new AlertDialog.Builder(context);
		final AlertDialog dialog = builder.create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.seek_bar_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(body);
		TextView income1 = (TextView) view.findViewById(R.id.charge_income_tv1);
		TextView income2 = (TextView) view.findViewById(R.id.charge_income_tv2);
		SeekBar seekBar1 = (SeekBar) view.findViewById(R.id.charge_income_seek1);
		SeekBar seekBar2 = (SeekBar) view.findViewById(R.id.charge_income_seek2);
		// onProgressChanged fires for both user and programmatic changes; getProgress here equals
		// the progress argument, e.g. dragging to 40 shows "40".
		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int i = seekBar.getProgress();
				income1.setText("" + i);
			}
		});
		seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int i = seekBar.getProgress();
				income2.setText("" + i);
			}
		});
		view.findViewById(R.id.sure_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sure reports both progress values read from the bars at click time, not
						// from the labels, then dismisses.
						callBack.clickSure(seekBar1.getProgress(),
								seekBar2.getProgress());
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.cancel_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.clickCancel();
						dialog.dismiss();
					}
				});

		dialog.setView(view);
		dialog.show();
	}
	

// 数字选择框，形式是三个选择框，前两位不小于3才可确认
public static void showWheelDialog1(Context context, String body,
		final WheelCallBack callBack) {
	// Three digit wheels: the first offers 0 to 4 and the others 0 to 9; Sure does nothing until
	// the first two digits, read as a number, are at least 3.
	Builder builder = new AlertDialog.Builder(context);
	final AlertDialog dialog = builder.create();
	View view = LayoutInflater.from(context).inflate(
			R.layout.wheel_dialog1, null);
	TextView title = (TextView) view.findViewById(R.id.title);
	title.setText(body);
	final TextView income1 = (TextView) view.findViewById(R.id.charge_income_tv1);
	final TextView income2 = (TextView) view.findViewById(R.id.charge_income_tv2);
	final TextView income3 = (TextView) view.findViewById(R.id.charge_income_tv3);
	final WheelView wv1 = (WheelView) view.findViewById(R.id.wheel_v1);
	final WheelView wv2 = (WheelView) view.findViewById(R.id.wheel_v2);
	final WheelView wv3 = (WheelView) view.findViewById(R.id.wheel_v3);
	List<String> numList1 = new ArrayList<String>();
	// numList1 holds "0" to "4" (five items) for the first wheel; numList2 holds "0" to "9" and is
	// shared by the second and third wheels.
	for (int i = 0; i <= 4; i++) {
		numList1.add(i + "");
	}
	List<String> numList2 = new ArrayList<String>();
	for (int i = 0; i <= 9; i++) {
		numList2.add(i + "");
	}
	// Each wheel gets offset 1, its items, then its starting index; the second and third labels
	// are written by hand to "5" and "0" because the listeners are only attached afterwards, while
	// the first label keeps the layout's text.
	wv1.setOffset(1);
	wv1.setItems(numList1);
	wv1.setSeletion(0);
	wv2.setOffset(1);
	wv2.setItems(numList2);
	wv2.setSeletion(5);
	wv3.setOffset(1);
	wv3.setItems(numList2);
	wv3.setSeletion(0);
	income2.setText("5");
	income3.setText("0");
	// A zero in the first wheel shows as an empty label, so choosing 0 then 5 displays just "5"
	// rather than "05".
	wv1.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			if (!"0".equals(wv1.getSeletedItem())) {
				income1.setText(wv1.getSeletedItem());
			} else {
				income1.setText("");
			}
		}
	});
	wv2.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			income2.setText(wv2.getSeletedItem());
		}
	});
	wv3.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			income3.setText(wv3.getSeletedItem());
		}
	});
	view.findViewById(R.id.sure_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.i("Tag","tv = "+income1.getText().toString()+income2.getText().toString());
					// The first two labels are joined and parsed, e.g. "" + "2" gives 2, which
					// fails the check and leaves the dialog open with no callback, while "1" + "0"
					// gives 10 and passes; the third wheel takes no part in the check.
					double value = Integer.parseInt(income1.getText().toString()+income2.getText().toString());
					if(value >= 3){
						// The callback receives the raw wheel items, so a hidden leading zero is
						// still passed as "0".
						callBack.clickSure(wv1.getSeletedItem(), wv2.getSeletedItem(), wv3.getSeletedItem());
						dialog.dismiss();
					}
				}
			});
	view.findViewById(R.id.cancel_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.clickCancel();
					dialog.dismiss();
				}
			});

	dialog.setView(view);
	dialog.show();
}

// 数字选择框，形式是三个选择框，第一位可选0-29
public static void showWheelDialog2(Context context, String body,
		final WheelCallBack callBack) {
	// Same three-wheel form as the first picker, but the first wheel spans 0 to 29 and Sure has no
	// minimum; it starts at 0, 2, 0, with the second and third labels preset to "2" and "0".
	Builder builder = new AlertDialog.Builder(context);
	final AlertDialog dialog = builder.create();
	View view = LayoutInflater.from(context).inflate(
			R.layout.wheel_dialog2, null);
	TextView title = (TextView) view.findViewById(R.id.title);
	title.setText(body);
	final TextView income1 = (TextView) view.findViewById(R.id.charge_income_tv1);
	final TextView income2 = (TextView) view.findViewById(R.id.charge_income_tv2);
	final TextView income3 = (TextView) view.findViewById(R.id.charge_income_tv3);
	final WheelView wv1 = (WheelView) view.findViewById(R.id.wheel_v1);
	final WheelView wv2 = (WheelView) view.findViewById(R.id.wheel_v2);
	final WheelView wv3 = (WheelView) view.findViewById(R.id.wheel_v3);
	List<String> numList1 = new ArrayList<String>();
	// Thirty entries, "0" to "29", so the first label can show two digits.
	for (int i = 0; i <= 29; i++) {
		numList1.add(i + "");
	}
	List<String> numList2 = new ArrayList<String>();
	for (int i = 0; i <= 9; i++) {
		numList2.add(i + "");
	}
	wv1.setOffset(1);
	wv1.setItems(numList1);
	wv1.setSeletion(0);
	wv2.setOffset(1);
	wv2.setItems(numList2);
	wv2.setSeletion(2);
	wv3.setOffset(1);
	wv3.setItems(numList2);
	wv3.setSeletion(0);
	income2.setText("2");
	income3.setText("0");
	// Keeps leading zeros hidden across the first two labels. A non-zero first item is shown, and
	// if the second label had been blanked it becomes "0", since that zero now counts. Choosing 0
	// blanks the first label, and the second too when its wheel is at 0. E.g. 0,0,5 shows
	// "","","5"; moving the first wheel to 12 gives "12","0","5".
	wv1.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			if (!"0".equals(wv1.getSeletedItem())) {
				if(TextUtils.isEmpty(income2.getText())){
					income1.setText(wv1.getSeletedItem());
					income2.setText("0");
				}else{
					income1.setText(wv1.getSeletedItem());
				}
			} else {
				income1.setText("");
				if("0".equals(wv2.getSeletedItem())){
					income2.setText("");
				}
			}
		}
	});
	wv2.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			// Clears the label for a 0 item only when the first label's text compares equal to the
			// empty String; otherwise it mirrors the selected item.
			if("".equals(income1.getText()) && "0".equals(wv2.getSeletedItem())){
				income2.setText("");
			}else{
				income2.setText(wv2.getSeletedItem());
			}
		}
	});
	wv3.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			income3.setText(wv3.getSeletedItem());
		}
	});
	view.findViewById(R.id.sure_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					// No range check: whatever the three wheels show is reported, including 0,0,0,
					// and the dialog then closes.
					callBack.clickSure(wv1.getSeletedItem(), wv2.getSeletedItem(), wv3.getSeletedItem());
					dialog.dismiss();
				}
			});
	view.findViewById(R.id.cancel_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.clickCancel();
					dialog.dismiss();
				}
			});
	dialog.setView(view);
	dialog.show();
}

// 数字选择框，形式是三个选择框
public static void showWheelDialog3(Context context, String body,
		final WheelCallBack callBack) {
	// Same as the 0 to 29 picker except that the first wheel spans only 0 to 9 and it inflates
	// wheel_dialog3; it starts at 0, 2, 0 with the second and third labels "2" and "0".
	Builder builder = new AlertDialog.Builder(context);
	final AlertDialog dialog = builder.create();
	View view = LayoutInflater.from(context).inflate(
			R.layout.wheel_dialog3, null);
	TextView title = (TextView) view.findViewById(R.id.title);
	title.setText(body);
	final TextView income1 = (TextView) view.findViewById(R.id.charge_income_tv1);
	final TextView income2 = (TextView) view.findViewById(R.id.charge_income_tv2);
	final TextView income3 = (TextView) view.findViewById(R.id.charge_income_tv3);
	final WheelView wv1 = (WheelView) view.findViewById(R.id.wheel_v1);
	final WheelView wv2 = (WheelView) view.findViewById(R.id.wheel_v2);
	final WheelView wv3 = (WheelView) view.findViewById(R.id.wheel_v3);
	List<String> numList1 = new ArrayList<String>();
	for (int i = 0; i <= 9; i++) {
		numList1.add(i + "");
	}
	List<String> numList2 = new ArrayList<String>();
	for (int i = 0; i <= 9; i++) {
		numList2.add(i + "");
	}
	wv1.setOffset(1);
	wv1.setItems(numList1);
	wv1.setSeletion(0);
	wv2.setOffset(1);
	wv2.setItems(numList2);
	wv2.setSeletion(2);
	wv3.setOffset(1);
	wv3.setItems(numList2);
	wv3.setSeletion(0);
	income2.setText("2");
	income3.setText("0");
	// Same leading-zero handling: a non-zero first digit restores a blanked second label to "0",
	// and a zero first digit blanks its own label and, while the second wheel is at 0, the second
	// label too.
	wv1.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			if (!"0".equals(wv1.getSeletedItem())) {
				if(TextUtils.isEmpty(income2.getText())){
					income1.setText(wv1.getSeletedItem());
					income2.setText("0");
				}else{
					income1.setText(wv1.getSeletedItem());
				}
			} else {
				income1.setText("");
				if("0".equals(wv2.getSeletedItem())){
					income2.setText("");
				}
			}
		}
	});
	wv2.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			if("".equals(income1.getText()) && "0".equals(wv2.getSeletedItem())){
				income2.setText("");
			}else{
				income2.setText(wv2.getSeletedItem());
			}
		}
	});
	wv3.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			income3.setText(wv3.getSeletedItem());
		}
	});
	view.findViewById(R.id.sure_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Raw items are reported even when the labels hide leading zeros.
					callBack.clickSure(wv1.getSeletedItem(), wv2.getSeletedItem(), wv3.getSeletedItem());
					dialog.dismiss();
				}
			});
	view.findViewById(R.id.cancel_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.clickCancel();
					dialog.dismiss();
				}
			});

	dialog.setView(view);
	dialog.show();
}

//数字选择框,没有第三个选择框
public static void showWheelDialog4(Context context, String body,
		final WheelCallBack callBack) {
	// Two-wheel picker starting at 1 and 9, with the labels preset to "1" and "9"; Sure requires
	// the two-digit value to be at least 5.
	Builder builder = new AlertDialog.Builder(context);
	final AlertDialog dialog = builder.create();
	View view = LayoutInflater.from(context).inflate(
			R.layout.wheel_dialog4, null);
	TextView title = (TextView) view.findViewById(R.id.title);
	title.setText(body);
	final TextView income1 = (TextView) view.findViewById(R.id.charge_income_tv1);
	final TextView income2 = (TextView) view.findViewById(R.id.charge_income_tv2);
	final WheelView wv1 = (WheelView) view.findViewById(R.id.wheel_v1);
	final WheelView wv2 = (WheelView) view.findViewById(R.id.wheel_v2);
	List<String> numList1 = new ArrayList<String>();
	// The first wheel holds only "0" and "1".
	for (int i = 0; i <= 1; i++) {
		numList1.add(i + "");
	}
	List<String> numList2 = new ArrayList<String>();
	for (int i = 0; i <= 9; i++) {
		numList2.add(i + "");
	}
	wv1.setOffset(1);
	wv1.setItems(numList1);
	wv1.setSeletion(1);
	wv2.setOffset(1);
	wv2.setItems(numList2);
	wv2.setSeletion(9);
	income1.setText("1");
	income2.setText("9");
	// Only the first label hides a zero; the second always mirrors its wheel, so the string parsed
	// on Sure always ends in a digit.
	wv1.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			if (!"0".equals(wv1.getSeletedItem())) {
				income1.setText(wv1.getSeletedItem());
			} else {
				income1.setText("");
			}
		}
	});
	wv2.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			income2.setText(wv2.getSeletedItem());
		}
	});
	view.findViewById(R.id.sure_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.i("Tag","tv = "+income1.getText().toString()+income2.getText().toString());
					// For example, first 0 and second 4 gives "" + "4" = 4, below 5, so the click
					// is ignored; first 1 and second 0 gives 10, and the callback receives "1",
					// "0" and an empty third value.
					double value = Integer.parseInt(income1.getText().toString()+income2.getText().toString());
					if(value >= 5){
						callBack.clickSure(wv1.getSeletedItem(), wv2.getSeletedItem(), "");
						dialog.dismiss();
					}
				}
			});
	view.findViewById(R.id.cancel_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.clickCancel();
					dialog.dismiss();
				}
			});

	dialog.setView(view);
	dialog.show();
}

//数字选择框，三个数字
public static void showWheelDialog5(Context context, String body,
		final WheelCallBack callBack) {
	// Three 0 to 9 wheels share one list and start at 0, 0, 1; only the third label is written
	// here, so the first two keep the layout's text until their wheels move.
	Builder builder = new AlertDialog.Builder(context);
	final AlertDialog dialog = builder.create();
	View view = LayoutInflater.from(context).inflate(
			R.layout.wheel_dialog5, null);
	TextView title = (TextView) view.findViewById(R.id.title);
	title.setText(body);
	final TextView income1 = (TextView) view.findViewById(R.id.charge_income_tv1);
	final TextView income2 = (TextView) view.findViewById(R.id.charge_income_tv2);
	final TextView income3 = (TextView) view.findViewById(R.id.charge_income_tv3);
	final WheelView wv1 = (WheelView) view.findViewById(R.id.wheel_v1);
	final WheelView wv2 = (WheelView) view.findViewById(R.id.wheel_v2);
	final WheelView wv3 = (WheelView) view.findViewById(R.id.wheel_v3);
	List<String> numList1 = new ArrayList<String>();
	for (int i = 0; i <= 9; i++) {
		numList1.add(i + "");
	}
	wv1.setOffset(1);
	wv1.setItems(numList1);
	wv1.setSeletion(0);
	wv2.setOffset(1);
	wv2.setItems(numList1);
	wv2.setSeletion(0);
	wv3.setOffset(1);
	wv3.setItems(numList1);
	wv3.setSeletion(1);
	income3.setText("1");
	// Same leading-zero rules as the other three-digit pickers; they run only on selection, so the
	// preset 0, 0 state does not pass through them.
	wv1.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			if (!"0".equals(wv1.getSeletedItem())) {
				if(TextUtils.isEmpty(income2.getText())){
					income1.setText(wv1.getSeletedItem());
					income2.setText("0");
				}else{
					income1.setText(wv1.getSeletedItem());
				}
			} else {
				income1.setText("");
				if("0".equals(wv2.getSeletedItem())){
					income2.setText("");
				}
			}
		}
	});
	wv2.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			if("".equals(income1.getText()) && "0".equals(wv2.getSeletedItem())){
				income2.setText("");
			}else{
				income2.setText(wv2.getSeletedItem());
			}
		}
	});
	wv3.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			income3.setText(wv3.getSeletedItem());
		}
	});
	view.findViewById(R.id.sure_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					// No minimum is enforced; the three raw items are reported and the dialog
					// closes.
					callBack.clickSure(wv1.getSeletedItem(), wv2.getSeletedItem(), wv3.getSeletedItem());
					dialog.dismiss();
				}
			});
	view.findViewById(R.id.cancel_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.clickCancel();
					dialog.dismiss();
				}
			});

	dialog.setView(view);
	dialog.show();
}
//数字选择框，三个数字
public static void showWheelDialog6(Context context, String body,
		final WheelCallBack callBack) {
	// Three 0 to 9 wheels preset to 9, 9, 9, with all three labels set to "9" by hand because the
	// listeners are attached only after the selections.
	Builder builder = new AlertDialog.Builder(context);
	final AlertDialog dialog = builder.create();
	View view = LayoutInflater.from(context).inflate(
			R.layout.wheel_dialog6, null);
	TextView title = (TextView) view.findViewById(R.id.title);
	title.setText(body);
	final TextView income1 = (TextView) view.findViewById(R.id.charge_income_tv1);
	final TextView income2 = (TextView) view.findViewById(R.id.charge_income_tv2);
	final TextView income3 = (TextView) view.findViewById(R.id.charge_income_tv3);
	final WheelView wv1 = (WheelView) view.findViewById(R.id.wheel_v1);
	final WheelView wv2 = (WheelView) view.findViewById(R.id.wheel_v2);
	final WheelView wv3 = (WheelView) view.findViewById(R.id.wheel_v3);
	List<String> numList1 = new ArrayList<String>();
	for (int i = 0; i <= 9; i++) {
		numList1.add(i + "");
	}
	wv1.setOffset(1);
	wv1.setItems(numList1);
	wv1.setSeletion(9);
	wv2.setOffset(1);
	wv2.setItems(numList1);
	wv2.setSeletion(9);
	wv3.setOffset(1);
	wv3.setItems(numList1);
	wv3.setSeletion(9);
	income1.setText("9");
	income2.setText("9");
	income3.setText("9");
	// For example, from 9,9,9, moving the first wheel to 0 blanks the first label and leaves "9"
	// in the second, because only a second item of 0 is blanked.
	wv1.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			if (!"0".equals(wv1.getSeletedItem())) {
				if(TextUtils.isEmpty(income2.getText())){
					income1.setText(wv1.getSeletedItem());
					income2.setText("0");
				}else{
					income1.setText(wv1.getSeletedItem());
				}
			} else {
				income1.setText("");
				if("0".equals(wv2.getSeletedItem())){
					income2.setText("");
				}
			}
		}
	});
	wv2.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			if("".equals(income1.getText()) && "0".equals(wv2.getSeletedItem())){
				income2.setText("");
			}else{
				income2.setText(wv2.getSeletedItem());
			}
		}
	});
	wv3.setOnWheelViewListener(new OnWheelViewListener() {
		@Override
		public void onSelected(int selectedIndex, String item) {
			income3.setText(wv3.getSeletedItem());
		}
	});
	view.findViewById(R.id.sure_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.clickSure(wv1.getSeletedItem(), wv2.getSeletedItem(), wv3.getSeletedItem());
					dialog.dismiss();
				}
			});
	view.findViewById(R.id.cancel_btn).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.clickCancel();
					dialog.dismiss();
				}
			});

	dialog.setView(view);
	dialog.show();
}
	//备注名称
	public static void showAboutDialog(Context context, String body,
			final WheelCallBack callBack) {
		// Uses WheelCallBack for free text: the EditText content goes in first, exactly as typed
		// and possibly empty, and the other two arguments are empty strings.
		Builder builder = new AlertDialog.Builder(context);
		final AlertDialog dialog = builder.create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.about_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(body);
		final EditText mEditText = (EditText)view.findViewById(R.id.charge_about);
		view.findViewById(R.id.sure_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.clickSure(mEditText.getText().toString(), "", "");
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.cancel_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.clickCancel();
						dialog.dismiss();
					}
				});
		dialog.setView(view);
		dialog.show();
	}
	   /**
	    * Callback for showSureBox; each button press calls one of these methods before the dialog
	    * is dismissed.
	    */
	   public interface SimpleCallBack {
		public void clickSure();

		public void clickCancel();
	}
	   /**
	    * Used by the wheel pickers and showAboutDialog with string values; the two-wheel picker
	    * passes "" as third, and showAboutDialog passes "" as second and third.
	    */
	   public interface WheelCallBack {
			public void clickSure(String first, String second, String third);

			public void clickCancel();
		}
	
	   /**
	    * Receives the two seek bars' progress values as ints when Sure is pressed.
	    */
	   public interface SeekCallBack {
			public void clickSure(int firstProgress, int secondProgress);

			public void clickCancel();
		}
}
