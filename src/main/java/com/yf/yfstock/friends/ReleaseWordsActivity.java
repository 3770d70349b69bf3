/*
 * Screen for writing and posting a text moment; it can also share a news item or a combination, or
 * forward an existing post, depending on the conType extra. initControls reads the extras into
 * style, id, forward_id and the share fields, and for plain words restores a cached draft that
 * onDestroy saves again. Sending checks the text and network, then shows mProgressDialog. It then
 * posts the params from getRawParams, and praseResult reads the returned status, dismisses the
 * dialog and, on success, broadcasts a list refresh and finishes. Stock and contact pickers return
 * through onActivityResult and emoji grid taps arrive in onItemClick, both inserting through
 * formatInsertStr, while onGlobalLayout and dispatchKeyEvent keep the emoji bar in step with the
 * soft keyboard.
 */
package com.yf.yfstock.friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chatuidemo.activity.ContactlistActivity;
import com.easemob.chatuidemo.activity.StockSelectActivity;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.adapter.MomentsListAdapter;
import com.yf.yfstock.R;
import com.yf.yfstock.bean.NewsPreviewBean;
import com.yf.yfstock.news.CircleIndicator;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CacheUtil;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.EditTextMatcher;
import com.yf.yfstock.utils.EmojiInputUtils;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ReleaseWordsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request codes that onActivityResult uses to tell the stock picker's result from the contact
     * picker's.
     */
    private static final int ADD_STOCK_REQUEST_CODE = 0;
    private static final int ADD_FRIENDS_REQUEST_CODE = 1;
    public static final String NEWS_PREVIEW = "news_preview";
    public static final String IS_NEWS = "isNews";
    /**
     * Read from the isNews extra only when conType is NEWS; praseResult uses it, with
     * mIsCombination, to show a share toast and to skip the forward count.
     */
    private boolean mIsNews = false;
    public static final String IS_COMBINATION = "isCombination";
    public static final String COMBINATION_ID = "combination_id";
    private boolean mIsCombination = false;

    private TextView mTvTitle;// 标题

    private EditText mEdtWords;// 输入
    private ImageView mImageViewEmotion;// 互动中表情
    /**
     * Default for the Id, conType, forward_id and combination_id extras, so a missing extra leaves
     * -1 in those fields.
     */
    private int defaultValue = -1;
    private LinearLayout mEmotion;// 支持发送表情
    private FrameLayout mEmotionDashboard;// 表情容器
    private CircleIndicator mCirclePageIndicator;// 表情中指示器
    private ViewPager mViewPagerDashboard;// 表情
    private CacheUtil mCacheUtil;// 缓存
    private long id;// 动态id
    private int style;// 互动类型
    private NewsPreviewBean hotBean;// 分享资讯参数
    private LinearLayout mInformationPreview;// 分享资讯预览
    private ImageView mPreViewImage;
    private TextView mPreviewTitle;
    private ProgressDialog mProgressDialog;
    private int combination_id;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发布文字动态页");
        MobclickAgent.onResume(this);
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发布文字动态页");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_words);
        initControls();
    }

    private void initControls() {
        initViews();
        Intent intent = getIntent();
        id = intent.getLongExtra("Id", defaultValue);
        style = intent.getIntExtra("conType", defaultValue);
        forward_id = intent.getLongExtra("forward_id", defaultValue);
        // Title, shown fields and restored draft depend on style; any style other than NEWS, WORDS
        // and COMBINATION is handled as a forward.
        if (style == MomentsListAdapter.NEWS) {
            mTvTitle.setText(getString(R.string.information_sharing));
            hotBean = (NewsPreviewBean) intent.getSerializableExtra(NEWS_PREVIEW);
            mIsNews = intent.getBooleanExtra("isNews", false);
            showInformationPreView();
        } else if (style == MomentsListAdapter.WORDS) {// 表示发动态时候编辑的文字
            // Draft saved by onDestroy for the WORDS style; newlines are stripped before the emoji
            // and match spans are rebuilt, and the cursor goes to the end.
            String cacheContent = mCacheUtil.getString("release_word_input_content_cache");
            if (!TextUtils.isEmpty(cacheContent)) {
                SpannableString spannableString = EditTextMatcher.getTvContent(this, SmileUtils.getSmiledText(ReleaseWordsActivity.this, cacheContent.replace("\n", "")), mEdtWords);
                mEdtWords.setText(spannableString);
                mEdtWords.setSelection(spannableString.length());
            }
            mTvTitle.setText(getString(R.string.words));
        } else if (style == MomentsListAdapter.COMBINATION) {
            mIsCombination = intent.getBooleanExtra("isCombination", false);
            combination_id = intent.getIntExtra("combination_id", defaultValue);
            mTvTitle.setText(R.string.share_combination);
        } else {
            mTvTitle.setText(getString(R.string.forward));
        }
    }

    private void initViews() {
        // mCacheUtil has to be set here, before initControls reads the draft from it.
        mCacheUtil = CacheUtil.getInstance(getApplication());

        mInformationPreview = (LinearLayout) findViewById(R.id.information_preview);

        mPreViewImage = (ImageView) findViewById(R.id.information_preview_image);

        mPreviewTitle = (TextView) findViewById(R.id.information_preview_title);

        mEmotion = (LinearLayout) findViewById(R.id.ll_emotion);

        mImageViewEmotion = (ImageView) findViewById(R.id.iv_emotion);
        mRootView = (LinearLayout) findViewById(R.id.rootView);

        // Each layout pass calls onGlobalLayout, which watches for the soft keyboard.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mCirclePageIndicator = (CircleIndicator) findViewById(R.id.indicator);
        mViewPagerDashboard = (ViewPager) findViewById(R.id.vp_emotion_dashboard);

        mEmotionDashboard = (FrameLayout) findViewById(R.id.ll_emotion_dashboard);

        mImageViewEmotion.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mEdtWords = (EditText) findViewById(R.id.edt_words);
        mEdtWords.setOnClickListener(this);
        findViewById(R.id.ll_add_friends).setOnClickListener(this);
        findViewById(R.id.ll_add_stock).setOnClickListener(this);
        findViewById(R.id.ll_send).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // This activity is passed as the item click listener, so emoji grid taps arrive in
        // onItemClick.
        EmojiInputUtils.initEmotion(this, mViewPagerDashboard, mCirclePageIndicator, this);
    }

    /**
     * 显示资讯预览
     */
    private void showInformationPreView() {
        // A null bean leaves the preview untouched.
        if (null != hotBean) {
            mInformationPreview.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImagesNotCacheInMemory(hotBean.getImage(), mPreViewImage);
            mPreviewTitle.setText(hotBean.getTitle());
        }
    }

    /**
     * @param context 上下文
     * @param bean    资讯分享参数
     * @param style   动态类型
     */
    public static void actionStart(Context context, NewsPreviewBean bean, int style, boolean isNews) {
        // The extras set here are fixed: conType is NEWS and isNews is true, so only context and
        // bean change what the started screen shows.
        Intent intent = new Intent(context, ReleaseWordsActivity.class);
        intent.putExtra(NEWS_PREVIEW, bean);
        intent.putExtra("conType", MomentsListAdapter.NEWS);
        intent.putExtra(IS_NEWS, true);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, int style, int combinationId, boolean mIsCombination) {
        Intent intent = new Intent(context, ReleaseWordsActivity.class);
        // conType comes from style, so the caller must pass COMBINATION for initControls to read
        // the combination id and flag.
        intent.putExtra("conType", style);
        intent.putExtra(COMBINATION_ID, combinationId);
        intent.putExtra(IS_COMBINATION, mIsCombination);
        context.startActivity(intent);
    }

    private HashMap<String, String> getRawParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("conWord", mEdtWords.getText().toString());
        // conId depends on style: NEWS sends the bean's id, COMBINATION sends combination_id, and
        // any other style sends id; NEWS with a null bean sends no conId. For example, style
        // COMBINATION with combination_id 12 gives conId "12". The text, style, account id and
        // current token are always added.
        if (hotBean != null && style == MomentsListAdapter.NEWS) {
            params.put("conId", String.valueOf(hotBean.getId()));
        } else if (style == MomentsListAdapter.COMBINATION) {
            params.put("conId", String.valueOf(combination_id));
        } else if (style != MomentsListAdapter.NEWS && style != MomentsListAdapter.COMBINATION) {
            params.put("conId", String.valueOf(id));
        }
        params.put("conType", String.valueOf(style));
        params.put("userId", AccountUtil.getId());
        params.put("token", PublicMethod.getCurrentToken(ReleaseWordsActivity.this));
        return params;
    }

    /**
     * 发表文字动态
     */
    private void realseWords() {
        String url = "";
        // Plain words go to the word-only endpoint; shares and forwards use the general insert
        // endpoint.
        if (style != MomentsListAdapter.WORDS) {// 非纯文字发布
            url = "https://api.example:30555/yfgp/dyncontent/insertDynContent.do";
        } else {// 纯文字发布
            url = "https://api.example:30555/yfgp/dyncontent/addDynContentOnlyWord.do";
        }
        HttpChatUtil.AsyncPost(url, getRawParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String resultStr = new String(bytes);
                // An empty body counts as failure; otherwise praseResult decides from the status
                // and dismisses the dialog.
                if (!TextUtils.isEmpty(resultStr)) {
                    praseResult(resultStr);
                } else {
                    ToastUtils.showToast(getString(R.string.publishing_failure));
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A transport failure only dismisses the dialog, with no toast, and the text stays
                // in the box.
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Id of the post being forwarded, read from the forward_id extra and sent as contentId by
     * addForwardCount.
     */
    private long forward_id;

    /**
     * 转发数量
     */
    private void addForwardCount() {
        // Called only after the forward itself succeeded and the screen is finishing, so its
        // success toast can appear after the screen has closed.
        Map<String, String> map = new HashMap<String, String>();
        map.put("contentId", String.valueOf(forward_id));
        HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/dyncontent/updateForwordCount.do", map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ToastUtils.showToast(getString(R.string.forward_sucess));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mProgressDialog.dismiss();
                ToastUtils.showToast(getString(R.string.publishing_failure));
            }
        });
    }

    private void praseResult(String resultStr) {
        // Status 0 is success, 7 asks for a token refresh, and 4 and every other value are
        // failures; each branch dismisses the dialog.
        int status = JSON.parseObject(resultStr).getIntValue("status");
        if (0 == status) {//成功
            // Only a post that is neither plain words nor a news or combination share, that is a
            // forward, bumps the forward count.
            if (style != MomentsListAdapter.WORDS && !mIsNews && !mIsCombination) {
                addForwardCount();
            }
            if (mIsNews || mIsCombination) {
                ToastUtils.showToast(getString(R.string.share_sucess));
            }
            // Clearing the text before finish makes onDestroy cache an empty draft for the WORDS
            // style, so a sent post is not restored next time.
            mEdtWords.setText("");
            mProgressDialog.dismiss();
            sendBroadcast(new Intent("data.refresh.list"));
            finish();
        } else if (4 == status) {//失败
            ToastUtils.showToast(getString(R.string.publishing_failure));
            mProgressDialog.dismiss();
        } else if (7 == status) {// 刷新token
            // The token is refreshed but the post is not resent; the user has to send again.
            GetTokenByHttp.getInstance(ReleaseWordsActivity.this).updateToken();
            ToastUtils.showToast(getString(R.string.publishing_failure));
            mProgressDialog.dismiss();
        } else {
            ToastUtils.showToast(getString(R.string.publishing_failure));
            mProgressDialog.dismiss();
        }


    }

    public boolean dispatchKeyEvent(KeyEvent event) {// 拦截Back事件捕获事件
        // Only the key code is checked, so this runs for both the down and up events of Back. With
        // the bar and dashboard both open, Back closes them and is consumed; otherwise the bar is
        // hidden and Back proceeds normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mEmotion.getVisibility() == View.VISIBLE && mEmotionDashboard.getVisibility() == View.VISIBLE) {
                mEmotion.setVisibility(View.GONE);
                mEmotionDashboard.setVisibility(View.GONE);
                return true;
            } else {
                mEmotion.setVisibility(View.GONE);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed so it does not outlive the activity's window.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Saves the current text as the draft that initControls restores for the WORDS style.
        if (style == MomentsListAdapter.WORDS) {
            mCacheUtil.putString("release_word_input_content_cache", mEdtWords.getText().toString());
        }
        super.onDestroy();
    }

    private void formatInsertStr(Editable editTable, String msg, boolean isStock) {
        int selection = mEdtWords.getSelectionStart();
        // Inserts at the cursor when it lies inside the text; a cursor at the end or absent
        // appends instead. The whole Editable is then re-rendered with emoji and match spans and
        // set back, which resets the cursor.
        if (selection >= 0 && selection < editTable.length()) {
            editTable.insert(selection, msg);
        } else {
            editTable.append(msg);
        }
        SpannableString spannableString = EditTextMatcher.getTvContent(ReleaseWordsActivity.this, SmileUtils.getSmiledText(ReleaseWordsActivity.this, editTable), mEdtWords);
        mEdtWords.setText(spannableString);
        // Stock and contact tags put the cursor at the end; emoji put it just past the insert, so
        // cursor 3 and a 5-character key give 8.
        if (isStock) {
            mEdtWords.setSelection(spannableString.length());
        } else {
            mEdtWords.setSelection(msg.length() + selection);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This Editable is passed straight to formatInsertStr, which edits it in place.
        Editable editTable = mEdtWords.getText();
        if (ADD_STOCK_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            String stockCode = data.getStringExtra("StockCode");
            String stockName = data.getStringExtra("stockName");
            // Builds a tag of the form $Name(Code)$ with all spaces removed, then pads one space
            // each side; name "A B" and code "1" give " $AB(1)$ ".
            String msg = "$" + stockName + "(" + stockCode + ")" + "$";
            msg = msg.replaceAll(" ", "");
            msg = " " + msg + " ";
            formatInsertStr(editTable, msg, true);
        } else if (ADD_FRIENDS_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            String nickName = data.getStringExtra("username");
            // A contact becomes an @ mention with a space on each side.
            String msg = " @" + nickName + " ";
            formatInsertStr(editTable, msg, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_emotion:
                // Closing the dashboard calls the keyboard helper and restores the emotion icon;
                // opening it calls the helper first and shows the dashboard 100 ms later with the
                // keyboard icon.
                if (mEmotionDashboard.getVisibility() == View.VISIBLE) {
                    mEmotionDashboard.setVisibility(View.GONE);
                    PublicMethod.openOrHideKeyboard(ReleaseWordsActivity.this);
                    mImageViewEmotion.setImageResource(R.drawable.btn_insert_emotion);
                } else if (mEmotionDashboard.getVisibility() == View.GONE) {
                    PublicMethod.openOrHideKeyboard(ReleaseWordsActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEmotionDashboard.setVisibility(View.VISIBLE);
                            mImageViewEmotion.setImageResource(R.drawable.btn_insert_keyboard);
                        }
                    }, 100);
                }
                break;
            case R.id.ll_send:
                send();
                break;
            case R.id.edt_words:
                // Tapping the text closes the dashboard and keeps the emoji bar shown.
                if (mEmotionDashboard.getVisibility() == View.VISIBLE) {
                    mEmotionDashboard.setVisibility(View.GONE);
                    mImageViewEmotion.setImageResource(R.drawable.btn_insert_emotion);
                }
                mEmotion.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_add_stock:
                Intent intent = new Intent(ReleaseWordsActivity.this, StockSelectActivity.class);
                startActivityForResult(intent, ADD_STOCK_REQUEST_CODE);
                break;
            case R.id.ll_add_friends:
                Intent intents = new Intent(ReleaseWordsActivity.this, ContactlistActivity.class);
                intents.putExtra("atCode", "atCode");
                startActivityForResult(intents, ADD_FRIENDS_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    private void send() {
        // Blank text or no network stops the send with a toast; the dialog is shown before
        // realseWords because its callbacks dismiss mProgressDialog.
        if (PublicMethod.isBlank(mEdtWords.getText().toString())) {
            ToastUtils.showToast(getString(R.string.not_input_content));
        } else if (NetWorkUtils.isNetworkAvailable()) {
            PublicMethod.putAwaySoftKeyboard(ReleaseWordsActivity.this, mEdtWords);
            if (mEmotionDashboard.getVisibility() == View.VISIBLE) {
                mEmotionDashboard.setVisibility(View.GONE);
            }
            showProgressDialog();
            realseWords();
        } else {
            ToastUtils.showToast(getString(R.string.not_network));
        }
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {

        mProgressDialog = CustomProgressDialog.ctor(
                ReleaseWordsActivity.this, "动态发表中...", true);
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog from being darkened.
        mProgressDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mProgressDialog.show();

    }

    private LinearLayout mRootView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        EmotionGvAdapter emotionAdapter = (EmotionGvAdapter) parent.getAdapter();
        // The grid's last cell is delete: a DEL key down sent to the text removes the character
        // before the cursor.
        if (position == emotionAdapter.getCount() - 1) {
            mEdtWords.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL));
        } else {
            // Every other cell holds the name of a public static String field on SmileUtils; its
            // value is read by reflection and inserted. A name with no such field throws, which is
            // printed and ignored.
            String str = emotionAdapter.getItem(position);
            try {
                Class clz = Class
                        .forName("com.easemob.chatuidemo.utils.SmileUtils");
                Field f = clz.getField(str);
                formatInsertStr(mEdtWords.getEditableText(), (String) f.get(null), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // The gap between the whole view tree's height and the activity's root layout is taken as
        // the keyboard height, and the keyboard counts as open when it exceeds a third of the
        // screen. On a 1920 px screen the limit is 640 px, so a 700 px gap shows the emoji bar.
        int heightDiff = mRootView.getRootView().getHeight()
                - mRootView.getHeight();

        if (heightDiff > DisPlayUtils.getScrrenHeightPixel() / 3) {

            if (mEmotion.getVisibility() == View.GONE) {
                mEmotion.setVisibility(View.VISIBLE);
            }

        } else {
            // With the keyboard closed, the bar stays only while the emoji dashboard is open.
            if (mEmotionDashboard.getVisibility() == View.VISIBLE) {
                mEmotion.setVisibility(View.VISIBLE);
            } else {
                mEmotion.setVisibility(View.GONE);
            }
        }
    }
}
