/*
 * Draws a custom on-screen keyboard over the bottom of an Activity's content area and types into
 * whichever EditText was last passed to showKeyboard. showKeyboard builds the views once and
 * attaches two KeyboardViews that share one listener. Every key press from either view goes to
 * onKey, which edits text at the cursor, moves the cursor, switches between the number and letter
 * layouts, or toggles letter case through changeKey. hideKeyboard and showKeyboard only change
 * visibility, while destoryKeyboard detaches the views. showKeyboard must run before hideKeyboard
 * or any key press, since both read the views and the target field that it sets.
 */
package com.yf.yfstock.view;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yf.yfstock.R;

import java.util.List;

/**
 * 软键盘的工具类
 *
 */
public class KeyboardUtilXu {

    private Activity act;
    private Context ctx;
    /**
     * letterKeyboard is relabelled in place by changeKey, so its letter case persists across hide and show.
     */
    private Keyboard letterKeyboard;// 字母键盘
    private Keyboard numberKeyboard;// 数字键盘
    RelativeLayout keyboardContainer;
    private Keyboard leftKeyboard; // 左边的键盘,交易代码那里
    /**
     * True while numberKeyboard and the left panel are showing; starts true to match what
     * showKeyboard first sets.
     */
    public boolean isnun = true;// 是否数据键盘
    /**
     * Tracks the current case of letterKeyboard's letter keys; changeKey flips it together with
     * their labels and codes.
     */
    public boolean isupper = false;// 是否大写
    private KeyboardView keyboardView;
    private KeyboardView keyboardViewLeft;
    /**
     * Target field for all key presses; replaced on every showKeyboard call.
     */
    private EditText ed;
    /**
     * Set by showKeyboard and cleared only when hideKeyboard actually hides a visible container.
     */
    private boolean showing = false;

    public KeyboardUtilXu(Activity act, Context ctx) {
        this.act = act;
        this.ctx = ctx;
        letterKeyboard = new Keyboard(ctx, R.xml.qwerty);
        numberKeyboard = new Keyboard(ctx, R.xml.symbols);
        leftKeyboard = new Keyboard(ctx, R.xml.left_symbos);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The activity's content FrameLayout; it stays null until the first showKeyboard, so it also
     * marks whether the views have been built.
     */
    FrameLayout parent = null;
    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // All edits work from the selection start, which is the cursor position before this
            // key.
            Editable editable = ed.getText();
            int start = ed.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_DONE) {// 完成
                hideKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {// 回退
                if (editable != null && editable.length() > 0) {
                    // Deletes the single character before the cursor; at position 0 nothing is
                    // removed.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {// 大小写切换
                changeKey();
                // Re-assigning letterKeyboard makes the view redraw the keys whose labels changeKey just
                // altered.
                keyboardView.setKeyboard(letterKeyboard);
            } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {// 数字键盘切换
                // The mode key toggles layouts. Leaving number mode hides the left panel and shows
                // letters, and coming back restores both. The letter case set by changeKey is
                // kept.
                if (isnun) {
                    isnun = false;
                    keyboardViewLeft.setVisibility(View.GONE);
                    keyboardView.setKeyboard(letterKeyboard);
                } else {
                    isnun = true;
                    keyboardViewLeft.setVisibility(View.VISIBLE);
                    keyboardView.setKeyboard(numberKeyboard);
                }
            } else if (primaryCode == 57419) { // go left
                // Cursor moves stay within 0..ed.length(), so pressing at either end does nothing.
                if (start > 0) {
                    ed.setSelection(start - 1);
                }
            } else if (primaryCode == 57421) { // go right
                if (start < ed.length()) {
                    ed.setSelection(start + 1);
                }
            } else if (primaryCode == 2111) {
                editable.insert(start, "002");
            } else if (primaryCode == 1111) {
                editable.insert(start, "000");
            } else if (primaryCode == 600) {
                editable.insert(start, "600");
            } else if (primaryCode == 601) {
                editable.insert(start, "601");
            } else if (primaryCode == 311) {
                editable.insert(start, "300");
            } else if (primaryCode == -89) {
                // Code -89 hands input to the system keyboard instead.
                toSystemKeyboadrd();
            } else { // 输入键盘值
                // Any other code is typed as the character with that value, e.g. 65 inserts "A";
                // this is why changeKey shifts codes as well as labels.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }
    };

    /**
     * 变换大小写
     */
    private void changeKey() {
        // Walks every key of letterKeyboard and, for letter labels, changes both the shown label
        // and the code that onKey will type.
        List<Keyboard.Key> keylist = letterKeyboard.getKeys();
        if (isupper) {//大写切换小写
            isupper = false;
            for (Keyboard.Key key : keylist) {
                if (key.label != null && isword(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    // ASCII lowercase letters sit 32 above their uppercase forms, so 'A' (65)
                    // becomes 'a' (97); label and code stay matched only because both flip
                    // together.
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        } else {//小写切换大写
            isupper = true;
            for (Keyboard.Key key : keylist) {
                if (key.label != null && isword(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
    }

    /**
     * 跳转到系统键盘
     */
    protected void toSystemKeyboadrd() {
        // Forces the system input method up for the current target field; the custom keyboard's
        // visibility is not changed here.
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ed, InputMethodManager.SHOW_FORCED);
    }

    public void showKeyboard(EditText ed) {
        // First call only: inflates the keyboard layout, wires both views to the shared listener
        // and adds the container to the content frame. Later calls go straight to rebinding the
        // field.
        if (parent == null) {
            parent = (FrameLayout) act.getWindow().getDecorView().findViewById(android.R.id.content);
            keyboardContainer = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.keyboard_symbol, null);
            keyboardView = (KeyboardView) keyboardContainer.findViewById(R.id.keyboard_view);
            keyboardViewLeft = (KeyboardView) keyboardContainer.findViewById(R.id.keyboard_view_left);
            keyboardView.setKeyboard(numberKeyboard);
            keyboardContainer.setAnimation(AnimationUtils.loadAnimation(ctx, R.anim.push_bottom_in_xu));
            keyboardViewLeft.setKeyboard(leftKeyboard);
            keyboardView.setEnabled(true);
            keyboardView.setPreviewEnabled(true);
            keyboardView.setOnKeyboardActionListener(listener);
            keyboardViewLeft.setOnKeyboardActionListener(listener);

            // MATCH_PARENT width and BOTTOM gravity pin the keyboard across the foot of the
            // content frame, drawn above the views added before it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            parent.addView(keyboardContainer, params);
        }

        // Rebinding here lets one keyboard serve several fields; each show redirects typing to the
        // given EditText.
        this.ed = ed;
        int visibility = keyboardContainer.getVisibility();
        // Showing again keeps the layout and letter case left from the last use, since hiding only
        // changes visibility.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardContainer.setVisibility(View.VISIBLE);
        }
        showing = true;
    }

    public void hideKeyboard() {
        int visibility = keyboardContainer.getVisibility();
        // Uses INVISIBLE, not GONE, so the container keeps its space in the frame; hiding an
        // already hidden keyboard changes nothing.
        if (visibility == View.VISIBLE) {
            keyboardContainer.setVisibility(View.INVISIBLE);
            showing = false;
        }
    }

    public void destoryKeyboard() {
        // Removes the container from the content frame; parent keeps its value.
        if (keyboardContainer != null) {
            parent.removeView(keyboardContainer);
            keyboardContainer = null;
        }
    }

    /**
     * 判断是否是字母
     */
    private boolean isword(String word) {
        // A one-letter label matches when its lowercase form is found in a..z, e.g. "Q" matches
        // via "q"; labels not found there, such as digits, are skipped by changeKey.
        String wordstr = "abcdefghijklmnopqrstuvwxyz";
        return wordstr.indexOf(word.toLowerCase()) > -1;
    }

}
