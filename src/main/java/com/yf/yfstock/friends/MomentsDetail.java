/*
 * Shows one investment-circle post together with its paged comments, and lets the user comment on
 * the post or reply to a comment. onCreate registers with EventBus and calls initViews, which
 * requests the post by conId. A successful post response builds the list header, slides in the
 * comment bar and requests comment page 1. Comment pages arrive through MomentsDetailEvent and are
 * appended to commentData, or replace it after a pull-to-refresh. Sends and deletes report back
 * through AddCommentEvent and the ICommentList callbacks, which keep the shown comment count in
 * step. Reply mode lives in isReply, parentId and parentName between startComment and the send.
 */
package com.yf.yfstock.friends;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.CommentDetailAdapter;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.CommentBean;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.event.AddCommentEvent;
import com.yf.yfstock.event.MomentsDetailEvent;
import com.yf.yfstock.news.CircleIndicator;
import com.yf.yfstock.news.LoadMoreListView;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.EmojiInputUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 动态详情页面
 */

public class MomentsDetail extends SwipeBackActivity implements View.OnClickListener, LoadMoreListView.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, CommentDetailAdapter.CommentCallBack, AdapterView.OnItemClickListener, View.OnFocusChangeListener, ICommentList {
    private LinearLayout mCommentBar;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreListView moreListView;
    private Button mCommitComment;
    /**
     * Post id taken from the launching Intent; it is -1 when the extra is missing.
     */
    private int conId;
    private ProgressBar mProgressBar;
    private EditText mCommentContent;
    private TextView commentCount;
    private MomentsBean mCommentListData;
    private View mHeadView;
    private CommentDetailAdapter mCommentAdapter;
    /**
     * Comment page to request, starting at 1; onLoadMore raises it and a failed load-more lowers
     * it again.
     */
    private int pageNow = 1;
    private CommentPresenter mPresenter;
    /**
     * 1 after a pull-to-refresh, so the next page that arrives replaces commentData; 0 after a
     * load-more, so pages are appended. It starts at 0, so the first page appends to the empty
     * list.
     */
    private int flagRefresh;
    /**
     * isReply, parentName and parentId hold the reply target set by startComment; while isReply is
     * false a send is a top-level comment on the post.
     */
    private boolean isReply = false;
    private String parentName, parentId;
    private CircleIndicator circlePageIndicator;
    private ViewPager vp_emotion_dashboard;
    private FrameLayout mEmotionDashboard;
    private ImageView ivEmotion;
    /**
     * All comments loaded so far, in list order; a newly sent comment is inserted at index 0.
     */
    private ArrayList<CommentBean> commentData = new ArrayList<>();
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request starts, so the MomentsDetailEvent and AddCommentEvent
        // handlers below can receive results; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_comment_list);
        initValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("动态详情页");
        MobclickAgent.onResume(this);
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("动态详情页");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }


    private void initValues() {
        // Missing extra yields -1, which is still sent as the post id.
        conId = getIntent().getIntExtra("conId", -1);
        initViews();
    }

    /**
     * Opens this screen for one post; conId travels as an int extra under the key "conId".
     */
    public static void actionStart(Context context, int conId) {
        Intent intent = new Intent(context, MomentsDetail.class);
        intent.putExtra("conId", conId);
        context.startActivity(intent);
    }


    /**
     * 单个动态数据初始化
     */
    private void getSingleDynamic() {
        // Posts conId as a string form field; the response body is read only when it is non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("conId", conId + "");
        HttpChatUtil.AsyncPost("https://app-server.example:30555/yfgp/dyncontent/selectDynContentByConId.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                if (!TextUtils.isEmpty(result)) {
                    praseDynamic(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On network failure the comment bar is hidden, so no comment can be written for a
                // post that never loaded.
                mCommentBar.setVisibility(View.GONE);
                ToastUtils.showToast(getString(R.string.get_dynamic_failure));
                mProgressBar.setVisibility(View.GONE);
            }
        });

    }


    /**
     * @param result
     * 根据请求结果进行解析 动态 并进行显示
     */

    private void praseDynamic(String result) {
        // Only status 0 and status 4 are handled; any other status leaves the progress bar showing
        // and the comment bar hidden.
        JSONObject jsonObject = JSON.parseObject(result);
        int status = jsonObject.getIntValue("status");
        if (status == 0) {
            /**
             * json解析数据源
             */
            mCommentListData = JSON.parseObject(jsonObject.getString("data"), MomentsBean.class);
            // Building the header also sets the adapter and starts the first comment request, so
            // comments are fetched only after the post itself loaded.
            addHeaderForDetailContent();
            /**
             * 评论框从底部向顶部的动画
             */
            setCommentBarAnimation();
        } else if (status == 4) {
            ToastUtils.showToast(getString(R.string.dynamic_delete));
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        mCommentBar = (LinearLayout) findViewById(R.id.comment_bar);
        moreListView = (LoadMoreListView) findViewById(R.id.lv_comment);
        mCommitComment = (Button) findViewById(R.id.btn_send_comment);
        mProgressBar = (ProgressBar) findViewById(R.id.animation);
        mCommentContent = (EditText) findViewById(R.id.edt_input_comment_content);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        PublicMethod.initSwipeRefreshColor(mRefreshLayout);
        mPresenter = new CommentPresenter(this);
        mCommitComment.setOnClickListener(this);
        mCommitComment.setOnFocusChangeListener(this);
        moreListView.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // The post request is asynchronous; its result is handled later on the callback, not
        // inside initViews.
        getSingleDynamic();
        // Touching the list hides the keyboard and the emoji panel and drops reply mode; returning
        // false lets the list still scroll and handle the touch.
        moreListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PublicMethod.putAwaySoftKeyboard(MomentsDetail.this, mCommentContent);
                resetKeyBroad();
                if (mEmotionDashboard.getVisibility() == View.VISIBLE) {
                    mEmotionDashboard.setVisibility(View.GONE);
                    ivEmotion.setImageResource(R.drawable.btn_insert_emotion);
                }
                return false;
            }
        });
        ivEmotion = (ImageView) findViewById(R.id.iv_emotion);
        ivEmotion.setOnClickListener(this);
        mCommentContent.setOnClickListener(this);
        circlePageIndicator = (CircleIndicator) findViewById(R.id.indicator);
        vp_emotion_dashboard = (ViewPager) findViewById(R.id.vp_emotion_dashboard);
        mEmotionDashboard = (FrameLayout) findViewById(R.id.ll_emotion_dashboard);
        // The emoji grid is wired with this activity as its item listener, so taps on emojis
        // arrive in onItemClick.
        EmojiInputUtils.initEmotion(this, vp_emotion_dashboard, circlePageIndicator, this);

    }

    /**
     * 评论框动画
     */
    private void setCommentBarAnimation() {
        mCommentBar.setVisibility(View.VISIBLE);
        // Starts the bar 48 dp below its resting place and slides it up to 0 over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, DisPlayUtils.dip2px(48), 0);
        translateAnimation.setDuration(500);
        mCommentBar.startAnimation(translateAnimation);
    }

    /**
     * 添加头
     */
    private void addHeaderForDetailContent() {
        mHeadView = LayoutInflater.from(this).inflate(R.layout.dynamic_detail_header, null);
        commentCount = (TextView) mHeadView.findViewById(R.id.tv_comment_count);
        // Header label is the all_comment string followed by the server's count, e.g. "...12" for
        // 12 comments; resetCommentCount and deleteComment rewrite it the same way.
        commentCount.setText(getString(R.string.all_comment) + mCommentListData.getComCount());
        MomentsData.instance().setHeadView(this, moreListView, mHeadView, mCommentListData);
        // This activity is passed as the CommentCallBack, so reply taps in the adapter call
        // startComment.
        mCommentAdapter = new CommentDetailAdapter(this, this, mPresenter);
        moreListView.setAdapter(mCommentAdapter);
        /**
         * 获取评论列表
         */
        getCommentList();
    }

    public void onBack(View view) {
        PublicMethod.putAwaySoftKeyboard(this, mCommentContent);
        finish();
    }

    /**
     * 发送请求 获取评论列表
     */
    private void getCommentList() {
        // Requests page pageNow with a page size of 12; without network only the refresh spinner
        // is stopped and no page is requested.
        if (NetWorkUtils.isNetworkAvailable()) {
            /**
             * 请求评论列表
             */
            mPresenter.startRequestCommmentListData(conId, pageNow, 12);
        } else {
            mRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Receives one page of comments. Example: after a refresh flagRefresh is 1, the old list is
     * cleared and page 1 replaces it; after a load-more it is 0 and page 2 is appended behind page
     * 1.
     */
    public void onEventMainThread(MomentsDetailEvent event) {
        /**
         * 下拉刷新
         */
        if (flagRefresh == 1) {
            commentData.clear();
        }
        commentData.addAll(event.getItems());
        // The adapter exists only after the post header was built, so a page arriving earlier is
        // kept in commentData but not shown.
        if (mCommentAdapter != null) {
            mCommentAdapter.refreshCommentData(commentData);
        }
        mRefreshLayout.setRefreshing(false);
        moreListView.onLoadMoreComplete();
        mProgressBar.setVisibility(View.GONE);
    }


    public void openKeyboard() {
        // Focusability is turned back on before requestFocus, since showSoftInput needs the field
        // focused to open the keyboard.
        mCommentContent.setFocusable(true);
        mCommentContent.setFocusableInTouchMode(true);
        mCommentContent.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mCommentContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mCommentContent, 0);
    }

    /**
     * Handles the result of a send; 0 means success and anything else shows a failure toast.
     */
    public void onEventMainThread(AddCommentEvent event) {
        /**
         * 评论发送结果
         */
        PublicMethod.putAwaySoftKeyboard(this, mCommentContent);
        if (event.getIntResult() == 0) {
            progressDialog.dismiss();
            CommentBean commentBean = new CommentBean();
            // Text is read from the input field before setText("") below clears it, so the local
            // comment shows what was sent.
            commentBean.setComContent(mCommentContent.getText().toString());
            commentBean.setComTime(DateUtil.getFormatCommentTime());
            commentBean.setId(event.getIntId());
            UserBean user = new UserBean();
            user.setHeadImage(AccountUtil.getHeadUrl());
            user.setUserName(AccountUtil.getName());
            // AccountUtil.getId must return a decimal integer string, or Integer.parseInt throws
            // here.
            user.setUserId(Integer.parseInt(AccountUtil.getId()));
            commentBean.setUser(user);
            /**
             * 回复
             */
            if (isReply) {
                commentBean.setName(parentName);
                // parentId comes from startComment and must also parse as an int.
                commentBean.setParentId(Integer.parseInt(parentId));
            }
            /**
             * 请求成功刷新列表，并且添加到集合第一条
             */
            commentData.add(0, commentBean);
            mCommentAdapter.refreshCommentData(commentData);
            mCommentContent.setHint("我也说一句...");
            isReply = false;
            mCommentContent.setText("");
            if (mEmotionDashboard.getVisibility() == View.VISIBLE) {
                mEmotionDashboard.setVisibility(View.GONE);
                ivEmotion.setImageResource(R.drawable.btn_insert_emotion);
            }
            // Paging is enabled again after a send, even if NOT_MORE had switched it off.
            moreListView.setCanLoadMore(true);
            resetCommentCount();
        } else {
            ToastUtils.showToast(getString(R.string.failure_comment));
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isConsumed = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mEmotionDashboard.getVisibility() == View.VISIBLE) {
            /**
             * 点击返回按钮再点击让评论栏和表情展示隐藏
             */
            mEmotionDashboard.setVisibility(View.GONE);
            ivEmotion.setImageResource(R.drawable.btn_insert_emotion);
            isConsumed = true;
        } else {
            isConsumed = super.dispatchKeyEvent(event);
        }
        return isConsumed;
    }

    private void resetKeyBroad() {
        // Returns the input to top-level comment mode: default hint and isReply false; parentId
        // and parentName keep their old values but are read only when isReply is true.
        mCommentContent.setHint(getString(R.string.comment_hint_content));
        isReply = false;
    }

    /**
     * 评论数加一并刷新显示
     */
    private void resetCommentCount() {
        // Adds one to both the stored and the shown count, e.g. 5 becomes 6 and the label ends in
        // "6".
        int tempCount = mCommentListData.getComCount();
        mCommentListData.setComCount(tempCount + 1);
        commentCount.setText(getString(R.string.all_comment) + (tempCount + 1));
    }

    /**
     * 显示发送进度条
     */
    private void showProgressDialog() {
        // The dialog is kept in progressDialog so the send result handlers can dismiss it.
        progressDialog = CustomProgressDialog.ctor(this, "评论发表中...", true);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_comment:
                /**
                 * 点击发送按钮
                 */
                sendComment();
                break;
            case R.id.edt_input_comment_content:
                PublicMethod.hideEmotionDashBoard(mEmotionDashboard, ivEmotion);
                break;
            case R.id.iv_emotion:
                /**
                 * 点击表情按钮
                 */
                emotion();
                break;

        }

    }

    private void sendComment() {
        // A true result from isBlank is treated as no usable content, and nothing is sent.
        if (PublicMethod.isBlank(mCommentContent.getText().toString())) {
            ToastUtils.showToast(getString(R.string.please_input_comment_content));
        } else {
            // Analytics event is sent for every non-blank send attempt, before the network check.
            UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance().getApplicationContext().getString(R.string.tzq_send_comment));
            /**
             * 判断是回复还是动态评论
             */
            if (NetWorkUtils.isNetworkAvailable()) {
                PublicMethod.putAwaySoftKeyboard(this, mCommentContent);
                if (mEmotionDashboard.getVisibility() == View.VISIBLE) {
                    mEmotionDashboard.setVisibility(View.GONE);
                }
                showProgressDialog();
                // A reply sends the parent comment id and name; a top-level comment sends parent
                // id 0 and the post author's name.
                if (isReply) {
                    mPresenter.startToComment(Integer.parseInt(parentId), parentName, conId, mCommentContent.getText().toString());
                } else {
                    mPresenter.startToComment(0, mCommentListData.getUser().getUserName(), conId, mCommentContent.getText().toString());
                }
            } else {
                ToastUtils.showToast(getResources().getString(R.string.not_network));
            }
        }
    }


    private void emotion() {
        // Toggles the emoji panel: closing it swaps the icon back and brings the keyboard back;
        // opening it hides the keyboard first and shows the panel 100 ms later, along with the
        // keyboard icon.
        if (mEmotionDashboard.getVisibility() == View.VISIBLE) {
            ivEmotion.setImageResource(R.drawable.btn_insert_emotion);
            mEmotionDashboard.setVisibility(View.GONE);
            PublicMethod.openOrHideKeyboard(this);
        } else if (mEmotionDashboard.getVisibility() == View.GONE) {
            PublicMethod.putAwaySoftKeyboard(this, mCommentContent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEmotionDashboard.setVisibility(View.VISIBLE);
                    ivEmotion.setImageResource(R.drawable.btn_insert_keyboard);
                }
            }, 100);
        }
    }

    @Override
    public void onLoadMore() {
        // Set before the network check, so the next arriving page is appended.
        flagRefresh = 0;
        // Returns before pageNow is raised, so a later load-more still asks for the next unread
        // page.
        if (!NetWorkUtils.isNetworkAvailable()) {
            moreListView.onLoadMoreComplete();
            return;
        }
        pageNow++;
        getCommentList();
    }

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1, marks the next result as a replacement and lets paging
        // resume.
        pageNow = 1;
        flagRefresh = 1;
        /**
         * 下拉刷新
         */
        moreListView.setCanLoadMore(true);
        getCommentList();

    }

    @Override
    public void startComment(final String parentId, final String parentName, final int position, boolean isReply) {
        this.isReply = isReply;
        this.parentId = parentId;
        this.parentName = parentName;
        moreListView.smoothScrollToPosition(position + 1);
        mCommentContent.setHint("回复" + parentName + ":");
        // While the emoji panel is open the keyboard is not opened; otherwise the keyboard is
        // requested and the scroll is repeated 100 ms later.
        if (mEmotionDashboard.getVisibility() != View.VISIBLE) {
            openKeyboard();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moreListView.smoothScrollToPosition(position + 1);
                }
            }, 100);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmotionGvAdapter emotionGvAdapter = (EmotionGvAdapter) parent.getAdapter();
        // The last cell of the emoji grid acts as a delete key and sends one DEL key press to the
        // input field.
        if (position == emotionGvAdapter.getCount() - 1) {
            mCommentContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            String emotionName = emotionGvAdapter.getItem(position);
            try {
                // Any other cell's name is used as the name of a public static String field of
                // SmileUtils; that field's value is turned into emoji text and appended. A name
                // with no such field is caught and logged, and nothing is appended.
                Class<?> clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
                Field field = clz.getField(emotionName);
                mCommentContent.append(SmileUtils.getSmiledText(this, (String) field.get(null)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keeps the cursor at the end of the text after appending.
            mCommentContent.setSelection(mCommentContent.getText().length());
        }
    }

    /**
     * Lowers the stored and shown count by one; the position argument is not used here.
     */
    public void deleteComment(int position) {
        mCommentListData.setComCount(mCommentListData.getComCount() - 1);
        commentCount.setText(getString(R.string.all_comment) + mCommentListData.getComCount());
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Any focus change on the send button closes the emoji panel.
        PublicMethod.hideEmotionDashBoard(mEmotionDashboard, ivEmotion);
    }

    @Override
    protected void leftBack() {
        finish();
    }

    @Override
    public void updataAddComment(int responseStatus) {
        // A failed send and a missing post show a toast. On success the list is updated by
        // AddCommentEvent instead. The dialog is dismissed in every case.
        switch (responseStatus) {
            case Constants.FAILURE:
                ToastUtils.showToast(getString(R.string.failure_comment));
                break;
            case Constants.NOT_EXITE_DYNAMIC:
                ToastUtils.showToast(getString(R.string.not_dynamic));
                break;
            case Constants.SUCCESS:
                break;
        }
        progressDialog.dismiss();
    }

    @Override
    public void updataDeleteComment(int responseStatus, int position) {
        // On SUCCESS the row at position is removed from the adapter's data when position is zero
        // or more; the shown count drops by one in both cases.
        switch (responseStatus) {
            case Constants.FAILURE:
                ToastUtils.showToast(getString(R.string.delete_faliure));
                break;
            case Constants.SUCCESS:
                if (responseStatus == Constants.SUCCESS) {
                    if (position >= 0) {
                        mCommentAdapter.getDatas().remove(position);
                    }
                    mCommentAdapter.notifyDataSetChanged();
                    deleteComment(position);
                }
                break;
        }
    }

    @Override
    public void updataCommentList(int responseStatus) {
        // Only FAILURE and NOT_MORE are handled here; pages that load are handled by the
        // MomentsDetailEvent handler.
        switch (responseStatus) {
            case Constants.FAILURE:
                moreListView.onLoadMoreComplete();
                mRefreshLayout.setRefreshing(false);
                // Undoes the increment from onLoadMore so a retry asks for the same page, e.g. a
                // failed request for page 3 puts pageNow back to 2 and the next load-more asks for
                // 3 again. A failed refresh or first load keeps page 1.
                if (flagRefresh == 0 && pageNow > 1) {
                    pageNow--;
                }
                mProgressBar.setVisibility(View.GONE);
                break;
            // NOT_MORE turns off further paging and stops every loading indicator.
            case Constants.NOT_MORE:
                moreListView.onLoadMoreComplete();
                moreListView.setCanLoadMore(false);
                mRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                break;
        }
    }

}
