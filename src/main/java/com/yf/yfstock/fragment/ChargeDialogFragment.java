/*
 * A dialog fragment that shows one of eleven entry layouts, chosen by an integer tag, and collects
 * a single value in it. The constructors store the context, the tag and whichever extra input that
 * tag reads: a hint, a limit `num`, a prefill text, or a low/high bound pair. onCreateView
 * inflates the layout, sets filters, hint and counter, pops up the keyboard and wires both
 * buttons. On confirm, the text is checked against the tag's rules; an accepted value goes to the
 * callback from setOnBack and closes the dialog, while a rejected one shows a toast and leaves it
 * open.
 */
package com.yf.yfstock.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yf.yfstock.R;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 参与费用、目标收益、参与人数、止损线、介绍等输入对话框
 *
 */
@SuppressLint("ValidFragment")
public class ChargeDialogFragment extends DialogFragment {
    private TextView mTitle;
    private Button exitBtn;
    private Button agreeBtn;
    EditText mEditText;
    View view;
    private TextView countHint;
    /**
     * `low` and `high` are read only by tag 11, for the hint text and the price range check;
     * `info` prefills tag 6; `hint` is parsed as an integer only by tag 7.
     */
    private String low, high, info, hint;
    private Context mContext;
    /**
     * Selects both the inflated layout and the validation branch on confirm; only values 1 to 11
     * have a layout.
     */
    private int mTag;
    /**
     * Called directly by the confirm handler, so it must be set through setOnBack before the user
     * can confirm.
     */
    ChargeDailogCallBack callBack;
    Button mButton;
    /**
     * Upper limit for tags 3 and 8 and lower limit for tag 4; it stays 0 unless the constructor
     * that takes it was used.
     */
    private int num;
    /**
     * Smallest nonzero amount accepted by tag 7; it stays 1 when `hint` is empty.
     */
    int hbHint = 1;

    /** Used only when the system rebuilds the dialog; onCreate then closes it. */
    public ChargeDialogFragment() {
    }

    /**
     * Sets only the hint, which tag 7 uses to derive its minimum amount.
     */
    public ChargeDialogFragment(Context context, String hint, int mTag) {
        this.mContext = context;
        this.hint = hint;
        this.mTag = mTag;
    }

    /**
     * Also stores `num`, the limit that tags 3, 4 and 8 compare against.
     */
    public ChargeDialogFragment(Context context, String hint, int mTag, int num) {
        this.mContext = context;
        this.hint = hint;
        this.mTag = mTag;
        this.num = num;
    }

    /**
     * Takes no hint; the bounds feed tag 11's hint text and its range check.
     */
    public ChargeDialogFragment(Context context, int mTag, String low, String high) {
        this.mContext = context;
        this.mTag = mTag;
        this.low = low;
        this.high = high;
    }

    /**
     * `info` is shown as the starting text, and its length as the starting count, when the tag is
     * 6.
     */
    public ChargeDialogFragment(Context context, String hint, int mTag, String info) {
        this.mContext = context;
        this.hint = hint;
        this.mTag = mTag;
        this.info = info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system (screen rotation, process restore) through the empty constructor:
        // the constructor's values are gone, so the dialog closes instead of showing without them.
        if (mContext == null) {
            // Stops the fragment from showing a dialog window, so dismiss can remove it without a
            // view ever being built.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mContext == null) {
            return null; // closed in onCreate; there is no dialog to fill
        }
        // A window feature must be requested before the dialog's content is set, which is why this
        // is done here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉Dialog的背景，我们的背景自己去实现
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches are ignored, so the dialog closes only through the two
        // buttons.
        setCancelable(false);//使Fragment不能被取消
        if (1 == mTag) {
            view = inflater.inflate(R.layout.charge_dialog_layout, null);
        } else if (2 == mTag) {
            view = inflater.inflate(R.layout.charge_dialog_layout2, null);
        } else if (3 == mTag) {
            view = inflater.inflate(R.layout.charge_dialog_layout3, null);
        } else if (4 == mTag) {
            view = inflater.inflate(R.layout.charge_dialog_layout4, null);
        } else if (5 == mTag) {
            view = inflater.inflate(R.layout.charge_dialog_layout5, null);
        } else if (6 == mTag) {
            view = inflater.inflate(R.layout.charge_dialog_layout6, null);
        } else if (7 == mTag) {
            view = inflater.inflate(R.layout.charge_dialog_layout7, null);
        } else if (8 == mTag) {
            view = inflater.inflate(R.layout.charge_dialog_layout8, null);
        } else if (9 == mTag) {
            view = inflater.inflate(R.layout.charge_dialog_layout9, null);
        } else if (10 == mTag) {
            view = inflater.inflate(R.layout.charge_dialog_layout10, null);
        } else if (11 == mTag) {
            view = inflater.inflate(R.layout.charge_dialog_layout11, null);
        }
        // Each of the eleven layouts must define these four ids; the listeners below are attached
        // to them without null checks.
        mTitle = (TextView) view.findViewById(R.id.charge_dialog_title);
        mEditText = (EditText) view.findViewById(R.id.charge_dialog_input);
        exitBtn = (Button) view.findViewById(R.id.charge_cancel);
        agreeBtn = (Button) view.findViewById(R.id.charge_sure);
        if (6 == mTag) {
            // Only tag 6's layout is read for the counter view, so `countHint` is used only under
            // tag 6.
            countHint = (TextView) view.findViewById(R.id.charge_info_count);
            if (!TextUtils.isEmpty(info)) {
                mEditText.setText(info);
                countHint.setText(info.length() + "");
            }
        } else if (2 == mTag) {
            //输入框的长度限制
            mEditText.setFilters(new InputFilter[]{lengthfilter});
        } else if (11 == mTag) {
            //输入框的长度限制
            mEditText.setFilters(new InputFilter[]{lengthfilter1});
            // The hint shows the allowed range, e.g. low "9.5" and high "10.5" give "9.5-10.5".
            mEditText.setHint(low + "-" + high);
        }
        if (!TextUtils.isEmpty(hint)) {
            if(7==mTag){
                //计算红包最小金额
                hbHint = Integer.parseInt(hint) / 100;
                if (Integer.parseInt(hint) % 100 != 0) {
                    hbHint = hbHint + 1;
                }
                mEditText.setHint(hbHint+"" + "-10000");
            }


        }
        //弹出键盘方法
        mEditText.requestFocus();
        // The 200 ms delay gives the dialog time to appear before the soft keyboard is toggled on
        // for the focused field.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (6 == mTag) {
                    // Shows the current text length on every change, so the count follows both
                    // typing and deletion.
                    countHint.setText(mEditText.length() + "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For numeric tags, a field holding exactly "0" is emptied, so a value cannot
                // start with a zero. Tags 6 and 11 skip this, which lets tag 11 take a price such
                // as 0.5.
                if (6 != mTag && 11 != mTag) {
                    String data = s.toString();
                    //只输入了一个 0 的话   s.clear()
                    if (s.toString().length() == 1 && data.equals("0")) {
                        s.clear();
                    }
                }

            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set only where clickSure was called; it decides below whether the dialog closes.
                boolean sure = false;
                if (1 == mTag) {
                    //参与费用
                    String fee = mEditText.getText().toString();
                    if (TextUtils.isEmpty(fee)) {
                        ToastUtils.showToast("参与费用不能为空");
                    } else {
                        // Integer range 1 to 3000 inclusive; a value outside it gets the toast
                        // matching the side it fell on.
                        if (Integer.parseInt(fee) >= 1 && Integer.parseInt(fee) <= 3000) {
                            callBack.clickSure(fee);
                            sure = true;
                        } else {
                            if (Integer.parseInt(fee) < 1) {
                                ToastUtils.showToast("参与费用不少于1");
                            } else if (Integer.parseInt(fee) > 3000) {
                                ToastUtils.showToast("参与费用不大于3000");
                            }
                        }
                    }
                } else if (2 == mTag) {
                    //目标收益
                    String fee = mEditText.getText().toString();
                    if (TextUtils.isEmpty(fee)) {
                        ToastUtils.showToast("目标收益不能为空");
                    } else {
                        // Parsed as a float, so decimals are allowed (limited by lengthfilter);
                        // the accepted range is 3 to 50.
                        if (Float.parseFloat(fee) >= 3 && Float.parseFloat(fee) <= 50) {
                            callBack.clickSure(fee);
                            sure = true;
                        } else {
                            if (Float.parseFloat(fee) < 3) {
                                ToastUtils.showToast("目标收益不小于3%");
                            } else if (Float.parseFloat(fee) > 50) {
                                ToastUtils.showToast("目标收益不大于50%");
                            }
                        }
                    }
                } else if (3 == mTag) {
                    //参与人数
                    String fee = mEditText.getText().toString();
                    if (TextUtils.isEmpty(fee)) {
                        ToastUtils.showToast("参与人数不能为空");
                    } else {
                        // Accepted values must be within 1 to 10000 and no more than `num`. For
                        // example, with `num` 200, an entry of 250 passes the first two checks and
                        // gets the "不大于最多人数" toast.
                        if (Integer.parseInt(fee) >= 1 && Integer.parseInt(fee) <= 10000 && Integer.parseInt(fee) <= num) {
                            callBack.clickSure(fee);
                            sure = true;
                        } else {
                            if (Integer.parseInt(fee) < 1) {
                                ToastUtils.showToast("参与人数不少于1");
                            } else if (Integer.parseInt(fee) > 10000) {
                                ToastUtils.showToast("参与人数不大于10000");
                            } else if (Integer.parseInt(fee) > num) {
                                ToastUtils.showToast("不大于最多人数");
                            }
                        }
                    }
                } else if (4 == mTag) {
                    //参与人数
                    String fee = mEditText.getText().toString();
                    if (TextUtils.isEmpty(fee)) {
                        ToastUtils.showToast("参与人数不能为空");
                    } else {
                        // Same as tag 3, except `num` is a lower limit. With `num` 50, an entry of
                        // 30 gets the "不小于最少人数" toast.
                        if (Integer.parseInt(fee) >= 1 && Integer.parseInt(fee) <= 10000 && Integer.parseInt(fee) >= num) {
                            callBack.clickSure(fee);
                            sure = true;
                        } else {
                            if (Integer.parseInt(fee) < 1) {
                                ToastUtils.showToast("参与人数不少于1");
                            } else if (Integer.parseInt(fee) > 10000) {
                                ToastUtils.showToast("参与人数不大于10000");
                            } else if (Integer.parseInt(fee) < num) {
                                ToastUtils.showToast("不小于最少人数");
                            }
                        }
                    }
                } else if (5 == mTag) {
                    //止损
                    String fee = mEditText.getText().toString();
                    if (TextUtils.isEmpty(fee)) {
                        ToastUtils.showToast("止损值不能为空");
                    } else {
                        // Integer range 2 to 20 inclusive.
                        if (Integer.parseInt(fee) >= 2 && Integer.parseInt(fee) <= 20) {
                            callBack.clickSure(fee);
                            sure = true;
                        } else {
                            if (Integer.parseInt(fee) < 2) {
                                ToastUtils.showToast("止损值不大负2%");
                            } else if (Integer.parseInt(fee) > 20) {
                                ToastUtils.showToast("止损值不小于负20%");
                            }
                        }
                    }
                } else if (6 == mTag) {
                    //介绍
                    String fee = mEditText.getText().toString();
                    // No check at all: any text, including an empty string, is passed on and
                    // closes the dialog.
                    callBack.clickSure(fee);
                    sure = true;
                } else if (7 == mTag) {
                    //召集红包
                    String fee = mEditText.getText().toString();
                    // An empty field is sent as the string "0" instead of being rejected.
                    if (TextUtils.isEmpty(fee)) {
                        //不填写为0
                        callBack.clickSure("0");
                        sure = true;
                    } else {
                        // Zero is always accepted; any other value must reach `hbHint`. With
                        // `hbHint` 3, 0 and 3 are sent, while 2 gets the toast and keeps the
                        // dialog open.
                        if (Integer.parseInt(fee) >= 0 && Integer.parseInt(fee) <= 10000) {
                            if(Integer.parseInt(fee)==0){
                                callBack.clickSure(fee);
                                sure = true;
                            }else {
                                if(Integer.parseInt(fee)>=hbHint){
                                    callBack.clickSure(fee);
                                    sure = true;
                                }else {
                                    if(Integer.parseInt(fee)<hbHint ){
                                        ToastUtils.showToast("召集红包不小于最大参与人数的1%");
                                    }
                                }
                            }
                        } else {
                            if (Integer.parseInt(fee) < 0) {
                                ToastUtils.showToast("召集红包不能为负");
                            } else if (Integer.parseInt(fee) > 3000) {
                                ToastUtils.showToast("召集红包不大于10000");
                            }
                        }
                    }
                } else if (8 == mTag) { //优惠价格
                    String fee = mEditText.getText().toString();
                    if (TextUtils.isEmpty(fee)) {
                        ToastUtils.showToast("优惠价不能为空");
                    } else {
                        // Parsed as a double: it must be above 0, at most 3000 and at most `num`.
                        // With `num` 100, an entry of 120.5 gets the "优惠价不大于原价" toast.
                        if (Double.parseDouble(fee) > 0 && Double.parseDouble(fee) <= 3000 && Double.parseDouble(fee) <= num) {
                            callBack.clickSure(fee);
                            sure = true;
                        } else {
                            if (Double.parseDouble(fee) <= 0) {
                                ToastUtils.showToast("优惠价大于0");
                            } else if (Double.parseDouble(fee) > 3000) {
                                ToastUtils.showToast("优惠价不大于3000");
                            } else if (Double.parseDouble(fee) > num) {
                                ToastUtils.showToast("优惠价不大于原价");
                            }
                        }
                    }
                }else if (9 == mTag) {
                    //股票数量
                    String fee = mEditText.getText().toString();
                    if (TextUtils.isEmpty(fee)) {
                        ToastUtils.showToast("股票数量不能为空");
                    } else {
                        // Integer range 1 to 10000 inclusive.
                        if (Integer.parseInt(fee) >= 1 && Integer.parseInt(fee) <= 10000 ) {
                            callBack.clickSure(fee);
                            sure = true;
                        } else {
                            if (Integer.parseInt(fee) < 1) {
                                ToastUtils.showToast("股票数量不少于1");
                            } else if (Integer.parseInt(fee) > 10000) {
                                ToastUtils.showToast("股票数量不大于10000");
                            }
                        }
                    }
                }else if (10 == mTag) {
                    //组合
                    String fee = mEditText.getText().toString();
                    if (TextUtils.isEmpty(fee)) {
                        ToastUtils.showToast("组合金额不能为空");
                    } else {
                        // Integer range 100 to 1000000 inclusive.
                        if (Integer.parseInt(fee) >= 100 && Integer.parseInt(fee) <= 1000000 ){
                            callBack.clickSure(fee);
                            sure = true;
                        } else {
                            if (Integer.parseInt(fee) < 100) {
                                ToastUtils.showToast("组合金额不少于100");
                            } else if (Integer.parseInt(fee) > 1000000) {
                                ToastUtils.showToast("组合金额不大于1000000");
                            }
                        }
                    }
                }else if (11 == mTag){
                    //股票价格
                    String fee = mEditText.getText().toString();
                    if(TextUtils.isEmpty(fee)){
                        ToastUtils.showToast("股票价格不能为空");
                    }else {
                        // Without both bounds nothing is sent and the dialog stays open.
                        if(TextUtils.isEmpty(low)||TextUtils.isEmpty(high)){
                        }else {
                            // Both the entry and the bounds are parsed as floats and compared
                            // inclusively. With low "9.5" and high "10.5", 10.6 gets the "不大于最高价"
                            // toast and 10.5 is sent.
                            if (Float.parseFloat(fee) >= Float.parseFloat(low) && Float.parseFloat(fee) <= Float.parseFloat(high) ){
                                callBack.clickSure(fee);
                                sure = true;
                            } else {
                                if (Float.parseFloat(fee) < Float.parseFloat(low)) {
                                    ToastUtils.showToast("股票价格不小于最低价");
                                } else if (Float.parseFloat(fee) > Float.parseFloat(high)) {
                                    ToastUtils.showToast("股票价格不大于最高价");
                                }
                            }
                        }
                    }
                }
                // This runs only when clickSure was called, so a rejected entry stays open for
                // correction. The keyboard is put away after dismissing.
                if (sure) {
                    dismiss();
                    PublicMethod.putAwaySoftKeyboard(mContext, mEditText);
                }
            }
        });
        return view;
    }

    //输入框的小数位数限制---------------
    InputFilter lengthfilter = new InputFilter() {
        // Looks only at the current text `dest`. Once it holds a dot followed by digits, the new
        // input is shortened by that digit count; returning null keeps the input unchanged.
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (!"".equals(source.toString())) { // 不是删除
                // 输入的内容是否符合小数规则
                String[] vals = dest.toString().split("\\.");
                if (vals.length > 1) {
                    int count = vals[1].length();
                    if (count > 0) {
                        // Example: dest "3.5" and typed "6" give count 1, so subSequence(0, 0) is
                        // empty and the digit is dropped, allowing one decimal place. With dest
                        // "3.", split drops the trailing empty part, so there is only one piece
                        // and the input is kept.
                        return source.subSequence(start, Math.max(start, end - count));
                    }
                }
            }
            return null;
        }
    };

    //输入框的小数位数限制---------------
    InputFilter lengthfilter1 = new InputFilter() {
        // Same shape as lengthfilter, but the "+ 1" lets one more digit through, giving two
        // decimal places.
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (!"".equals(source.toString())) { // 不是删除
                // 输入的内容是否符合小数规则
                String[] vals = dest.toString().split("\\.");
                if (vals.length > 1) {
                    int count = vals[1].length();
                    if (count > 0) {
                        // Example: dest "9.5" and typed "6" give subSequence(0, 1) = "6", making
                        // "9.56". Then dest "9.56" gives count 2, so the next digit is cut to
                        // empty.
                        return source.subSequence(start, Math.max(start, end - count + 1));
                    }
                }
            }
            return null;
        }
    };

    // 过滤字符串中特殊字符，只保留 汉字、字母、数字、*、|
    public String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9*|\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * clickSure receives the exact text that passed its tag's checks, or "0" for an empty tag-7
     * field.
     */
    public interface ChargeDailogCallBack {
        //确定
        void clickSure(String content);

        //取消
        void clickCancel();
    }

    public ChargeDailogCallBack getOnBack() {
        return callBack;
    }

    /**
     * Replaces any earlier callback; it must be called before confirm is pressed, because the
     * confirm handler uses `callBack` without a null check.
     */
    public void setOnBack(ChargeDailogCallBack callBack) {
        this.callBack = callBack;
    }

}
