/*
 * Shows one moment's comments in a pull-to-refresh, load-more list and lets the user post new
 * comments or replies with text and emoticons. The activity asks CommentPresenter for pages of
 * comments. Pages of items arrive as EventBus events on the main thread, while failure and
 * end-of-list statuses come back through the updata* callbacks. mPageNow and flagRefresh decide
 * whether an arriving page replaces the list or is appended to it. isReply, parentId and
 * parentName, set by startComment, decide whether sending makes a reply or a top-level comment; a
 * successful post, the back key and a touch on the list reset them.
 */
package com.yf.yfstock.friends;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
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

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.CommentDetailAdapter;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.CommentBean;
import com.yf.yfstock.bean.MomentsBean;
import com.yf.yfstock.bean.UserBean;
import com.yf.yfstock.event.AddCommentEvent;
import com.yf.yfstock.event.CommentListEvent;
import com.yf.yfstock.news.BaseSwipeBackActivity;
import com.yf.yfstock.news.CircleIndicator;
import com.yf.yfstock.news.LoadMoreListView;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.DateUtil;
import com.yf.yfstock.utils.DisPlayUtils;
import com.yf.yfstock.utils.EmojiInputUtils;
import com.yf.yfstock.utils.NetWorkUtils;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情View层实现类
 *
 */
public class CommentList extends BaseSwipeBackActivity implements View.OnClickListener,
        LoadMoreListView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, CommentDetailAdapter.CommentCallBack,
        AdapterView.OnItemClickListener, View.OnFocusChangeListener,
        ICommentList, View.OnTouchListener ,Runnable{
    /**
     * 动态的内容实体类
     */
    private MomentsBean mMomentsBean;
    /**
     * 底部评论输入框
     */
    private EditText mCommentContent;
    /**
     * 表情的入口
     */
    private ImageView mImgEmotion;
    /**
     * 提醒滑动查看条目
     */
    private CircleIndicator mCircleIndicator;
    /**
     * 表情的展示ViewPager
     */
    private ViewPager mViewPager;
    /**
     * 表情的父布局
     */
    private FrameLayout mEmotionDashboard;
    /**
     * 发送按钮
     */
    private Button mCommitComment;
    /**
     * 评论的条目数
     */
    private TextView commentCount;
    /**
     * 进度条
     */
    private ProgressBar mProgressBar;
    /**
     * 自定义加载更多
     */
    private LoadMoreListView moreListView;
    /**
     * 刷新的布局
     */
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * 标记是否是回复
     */
    private boolean isReply = false;
    /**
     * 回复的父id
     */
    private String parentId;
    /**
     * 回复评论的名字
     */
    private String parentName;
    /**
     * 内容的id
     */
    private long conId;
    /**
     * ProgressDialog
     */
    private ProgressDialog mProgressDialog;

    /**
     * Header row inflated by addHeaderForDetailContent; it carries the "all comments" count text.
     */
    private View mHeadView;
    /**
     * 动态列表传递过来的位置
     */
    private int listPosition;
    /**
     * 控制器
     */
    private CommentPresenter mCommentPresenter;

    /**
     * Taken from the intent. When true, a successful post sends no refresh broadcast, though a
     * delete still does.
     */
    private boolean isFromPersonal;

    /**
     * 1 after a pull-to-refresh, so the next page of items replaces the list; 0 after load-more,
     * so items are appended and a failed page is rolled back. It starts at 0, so the first page is
     * appended to the empty list.
     */
    private int flagRefresh;
    /**
     * Page number sent with the next list request. It is reset to 1 by onRefresh and incremented
     * before each load-more request.
     */
    private int mPageNow = 1;

    /**
     * Adapter position of the comment being replied to; run() scrolls to it.
     */
    private int mPosition;
    /**
     * 评论内容
     */
    private ArrayList<CommentBean> mCommentData = new ArrayList<CommentBean>();
    /**
     * 评论的适配器
     */
    private CommentDetailAdapter mCommentAdapter;
    /**
     * 评论数据的集合
     */
    public List<CommentBean> getDatas() {
        // Returns the field itself rather than a copy.
        return mCommentData;
    }

    /**
     * 下方评论框
     */
    private LinearLayout mCommentBar;
    /**
     * 下方评论框的延迟
     */
    private Handler mHandler = new Handler();

    /**
     * 入口
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initValues();
    }

    /**
     * 初始化数据
     */
    private void initValues() {
        Intent intent = getIntent();
        mMomentsBean = (MomentsBean) intent.getSerializableExtra("data");
        // A missing "position" extra gives -1, which is passed on unchanged in the refresh
        // broadcast.
        listPosition = intent.getIntExtra("position", -1);
        isFromPersonal = intent.getBooleanExtra("isFromPersonal", false);
        // Without the moment, the presenter, the views and the first request are all skipped, and
        // only the toast is shown.
        if (mMomentsBean != null) {
            conId = mMomentsBean.getConId();
            mCommentPresenter = new CommentPresenter(this);
            initViews();
        } else {
            ToastUtils.showToast("内容为空！");
        }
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


    /**
     * 加载View与数据
     */
    private void initViews() {
        mCommentBar = (LinearLayout)findViewById(R.id.comment_bar);
        moreListView = (LoadMoreListView)findViewById(R.id.lv_comment);
        mCommitComment = (Button)findViewById(R.id.btn_send_comment);
        mCommentContent = (EditText)findViewById(R.id.edt_input_comment_content);
        mProgressBar = (ProgressBar)findViewById(R.id.animation);
        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshLayout);
        PublicMethod.initSwipeRefreshColor(mRefreshLayout);
        mImgEmotion = (ImageView)findViewById(R.id.iv_emotion);
        mCircleIndicator = (CircleIndicator)findViewById(R.id.indicator);
        mViewPager = (ViewPager)findViewById(R.id.vp_emotion_dashboard);
        mEmotionDashboard = (FrameLayout)findViewById(R.id.ll_emotion_dashboard);
        EmojiInputUtils.initEmotion(this,mViewPager,mCircleIndicator,this);
        mCommentContent.setOnFocusChangeListener(this);
        mCommitComment.setOnClickListener(this);
        moreListView.setOnLoadMoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        addHeaderForDetailContent();
        moreListView.setOnTouchListener(this);
        mImgEmotion.setOnClickListener(this);
        mCommentContent.setOnClickListener(this);
        // The adapter gets this activity as its CommentCallBack (which provides startComment) and
        // also gets the presenter.
        mCommentAdapter = new CommentDetailAdapter(this, this, mCommentPresenter);
        moreListView.setAdapter(mCommentAdapter);
        // First request for page 1 with flagRefresh still 0, so its items are appended to the
        // empty list.
        getCommentList();
        setCommentBarAnimation();
    }

    private void setCommentBarAnimation() {
        mCommentBar.setVisibility(View.VISIBLE);
        // Starts 48 dp below its resting place and slides up to offset 0 over 500 ms. The bar is
        // made visible first so that the slide can be seen.
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,
                DisPlayUtils.dip2px(48),0);
        translateAnimation.setDuration(500);
        mCommentBar.startAnimation(translateAnimation);
    }


    /**
     * 加载所有评论的头布局
     */
    private void addHeaderForDetailContent() {
        mHeadView = View.inflate(this, R.layout.dynamic_detail_header, null);
        commentCount = (TextView)mHeadView.findViewById(R.id.tv_comment_count);
        // Shows the moment's comCount. resetCommentCount and deleteComment later keep this text
        // and the bean in step.
        commentCount.setText(getString(R.string.all_comment) + mMomentsBean.getComCount());
        MomentsData.instance().setHeadView(this, moreListView, mHeadView, mMomentsBean);
    }

    /**
     * 返回
     */
    public void onBack(View view) {
        PublicMethod.putAwaySoftKeyboard(this, mCommentContent);
        finish();

    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        if(NetWorkUtils.isNetworkAvailable()){
            // Type 11 makes the model post a CommentListEvent, which is handled below, instead of
            // the MomentsDetailEvent it posts for type 12. When offline, the spinners are stopped
            // and no request is made.
            mCommentPresenter.startRequestCommmentListData(conId, mPageNow, 11);
        }else {
            mRefreshLayout.setRefreshing(false);
            mProgressBar.setVisibility(View.GONE);
        }

    }
    /**
     * EventBus_出发的方法 对加载评论的结果的处理
     */
    public void onEventMainThread(CommentListEvent event) {
        // Refresh results replace the list, and load-more results are appended. With flagRefresh 0
        // and pages 1 and 2 each holding ten items, the list grows to twenty.
        if (flagRefresh == 1) {
            mCommentData.clear();
        }
        mCommentData.addAll(event.getItems());
        mCommentAdapter.refreshCommentData(mCommentData);
        mRefreshLayout.setRefreshing(false);
        moreListView.onLoadMoreComplete();
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * 打开键盘
     */
    public void openKeyboard() {
        // The field must be focusable in touch mode and hold focus before showSoftInput can show
        // the keyboard for it.
        mCommentContent.setFocusable(true);
        mCommentContent.setFocusableInTouchMode(true);
        mCommentContent.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mCommentContent.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mCommentContent, 0);
    }

    /**
     * 发表评论成功的回调
     */
    public void onEventMainThread(AddCommentEvent event) {
        PublicMethod.putAwaySoftKeyboard(this, mCommentContent);
        // Result 0 means success. The model shown posts this event only when the server status is
        // 0.
        if (event.getIntResult() == 0) {
            mProgressDialog.dismiss();
            CommentBean commentBean = new CommentBean();
            // The input still holds the submitted text at this point, because it is cleared only
            // further down. The new row is built locally from that text, the new id and the
            // account data, with no refetch.
            commentBean.setComContent(mCommentContent.getText().toString());
            commentBean.setComTime(DateUtil.getFormatCommentTime());
            commentBean.setId(event.getIntId());
            UserBean user = new UserBean();
            user.setHeadImage(AccountUtil.getHeadUrl());
            user.setUserName(AccountUtil.getName());
            // The stored account id must be a decimal integer string, or parseInt throws.
            user.setUserId(Integer.parseInt(AccountUtil.getId()));
            commentBean.setUser(user);
            if (isReply) {
                commentBean.setName(parentName);
                // For a reply, parentId must parse as an integer; the reply target's name is kept
                // with the row.
                commentBean.setParentId(Integer.parseInt(parentId));
            }
            // Inserting at index 0 puts the new comment at the top of the list.
            mCommentData.add(0, commentBean);
            mCommentAdapter.refreshCommentData(mCommentData);
            mCommentContent.setHint(getString(R.string.comment_hint_content));
            isReply = false;
            mCommentContent.setText("");
            if(mEmotionDashboard.getVisibility() == View.VISIBLE){
                mEmotionDashboard.setVisibility(View.GONE);
                mImgEmotion.setImageResource(R.drawable.btn_insert_emotion);
            }
            // A posted comment re-enables load-more, even if NOT_MORE had turned it off.
            moreListView.setCanLoadMore(true);
            resetCommentCount();
            // The broadcast tells the moments list at listPosition to add one to its count.
            if (!isFromPersonal) {
                sendBroadCastToRefreshDynamic(true);
            }
        } else {
            ToastUtils.showToast(getString(R.string.failure_comment));
            mProgressDialog.dismiss();
        }
    }

    /**
     * Broadcast with action "data.refresh.adapter". It carries the list position this screen was
     * opened from, with isAdd true for a new comment and false for a deletion.
     */
    private void sendBroadCastToRefreshDynamic(boolean isAdd) {
        Intent intent = new Intent("data.refresh.adapter");
        intent.putExtra("position", listPosition);
        intent.putExtra("isAdd", isAdd);
        sendBroadcast(intent);
    }

    /**
     * 返回键：重置输入框，表情面板打开时先将其收起
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key, on any action, cancels reply mode. If the emotion panel is open, the panel
        // is closed and the event is consumed, so the first back press does not finish the
        // activity. The null check skips all of this when initViews never ran.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mCommentContent != null) {
            resetKeyBroad();
            if (mEmotionDashboard.getVisibility() == View.VISIBLE) {
                mEmotionDashboard.setVisibility(View.GONE);
                mImgEmotion.setImageResource(R.drawable.btn_insert_emotion);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 重置输入框
     */
    private void resetKeyBroad() {
        mCommentContent.setHint(getString(R.string.comment_hint_content));
        isReply = false;
    }

    /**
     * 评论数加1
     */
    private void resetCommentCount() {
        // Adds one to the bean and the header together; for example, a count of 5 becomes 6 and
        // the header shows "all comments" followed by 6.
        int tempCount = mMomentsBean.getComCount();
        mMomentsBean.setComCount(tempCount + 1);
        commentCount.setText(getString(R.string.all_comment) + (tempCount + 1));
    }

    /**
     * 发表评论展示等待框
     */
    private void showProgressDialog() {
        // The dialog stays up until the AddCommentEvent handler or updataAddComment dismisses it.
        mProgressDialog = CustomProgressDialog.ctor(this, "评论发表中...", true);
        mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mProgressDialog.show();
    }

    /**
     * 包含多种点击事件的入口
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_input_comment_content:
                PublicMethod.hideEmotionDashBoard(mEmotionDashboard,mImgEmotion);
                break;

            case R.id.iv_emotion:
                // Tapping the emotion icon toggles between the panel and the keyboard. A panel
                // that is INVISIBLE matches neither branch and is left alone.
                if(mEmotionDashboard.getVisibility() == View.VISIBLE){
                    mEmotionDashboard.setVisibility(View.GONE);
                    PublicMethod.openOrHideKeyboard(this);
                    mImgEmotion.setImageResource(R.drawable.btn_insert_emotion);
                }else if(mEmotionDashboard.getVisibility() == View.GONE){
                    /**
                     * 先收起键盘，延迟后再显示表情面板
                     */
                    PublicMethod.putAwaySoftKeyboard(this, mCommentContent);
                    // The panel is shown 100 ms after the keyboard is put away, so it does not
                    // appear while the keyboard is still on screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEmotionDashboard.setVisibility(View.VISIBLE);
                            mImgEmotion.setImageResource(R.drawable.btn_insert_keyboard);
                        }
                    }, 100);
                }
                break;
            case R.id.btn_send_comment:
                // A logged-out user is sent to login. Blank text only shows a toast. Otherwise,
                // when online, the keyboard and panel are closed, the waiting dialog is shown and
                // the presenter is asked to post.
                if (AccountUtil.getLastUserLogoutStaus()) {
                    // 跳转到登陆页面
                    LoginRegistActivity.actionStart(this);
                } else {
                    if (PublicMethod.isBlank(mCommentContent.getText().toString())) {
                        ToastUtils.showToast(getString(R.string.please_input_comment_content));
                    } else {


                        UMUtil.onEvent(DemoApplication.getInstance().getApplicationContext(), DemoApplication.getInstance().getApplicationContext().getString(R.string.tzq_send_comment));

                        if (NetWorkUtils.isNetworkAvailable()) {
                            PublicMethod.putAwaySoftKeyboard(this, mCommentContent);
                            if(mEmotionDashboard.getVisibility() == View.VISIBLE){
                                mEmotionDashboard.setVisibility(View.GONE);
                            }
                            showProgressDialog();
                            if (isReply) {
                                mCommentPresenter.startToComment(Integer.parseInt(parentId),
                                        parentName, conId, mCommentContent.getText().toString());
                            } else {
                                // A top-level comment is sent with parent id 0 and the moment
                                // author's name as the parent name.
                                mCommentPresenter.startToComment(
                                        0,
                                        mMomentsBean.getUser().getUserName(),
                                        conId,
                                        mCommentContent.getText().toString());
                            }
                        } else {
                            ToastUtils.showToast(getString(R.string.not_network));
                        }
                    }
                }break;
            default:break;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The page is advanced only when online. If the request then fails, updataCommentList
        // steps it back.
        if(NetWorkUtils.isNetworkAvailable()){
            flagRefresh = 0;
            mPageNow++;
            getCommentList();
        }else {
            moreListView.onLoadMoreNoNetWork();
        }

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Restarts at page 1, marks the result for replacement and re-enables load-more before
        // requesting.
        mPageNow = 1;
        flagRefresh = 1;
        moreListView.setCanLoadMore(true);
        getCommentList();
    }

    /**
     * 评论准备
     *
     * @param parentId
     * @param parentName
     */
    @Override
    public void startComment(String parentId, String parentName, int position, boolean isReply) {
        // Stores the reply target for the next send. onTouch, the back key and a successful post
        // clear isReply again.
        this.isReply = isReply;
        this.parentId = parentId;
        this.parentName = parentName;
        mPosition = position;
        mCommentContent.setHint("回复" + parentName + ":");
        // If the emotion panel is open, the keyboard is not opened and no scroll is scheduled.
        // Otherwise run() is posted 150 ms after the keyboard request.
        if (mEmotionDashboard.getVisibility() != View.VISIBLE) {
            openKeyboard();
            mHandler.postDelayed(this, 150);
        }
    }

    /**
     * 点击表情的回调
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The grid's last cell acts as a delete key: a DEL key-down sent to the input removes the
        // character before the cursor. Any other cell appends its emoticon, and the cursor then
        // moves to the end.
        EmotionGvAdapter emotionGvAdapter = (EmotionGvAdapter) arg0.getAdapter();
        if (arg2 == emotionGvAdapter.getCount() - 1) {
            // 如果点击了最后一个回退按钮,则调用删除键事件
            mCommentContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL));
        } else {
            // 如果点击了表情,则添加到输入框中
            String emotionName = emotionGvAdapter.getItem(arg2);
            try {
                // The cell's item is used as the name of a public static field of SmileUtils. The
                // field's String value is turned into smiley text by getSmiledText. If the field
                // lookup fails, the exception is printed and nothing is appended.
                Class<?> clz = Class
                        .forName("com.easemob.chatuidemo.utils.SmileUtils");
                Field field = clz.getField(emotionName);
                mCommentContent.append(SmileUtils.getSmiledText(this,
                        (String) field.get(null)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 移动光标到最后面
            mCommentContent.setSelection(mCommentContent.getText().length());
        }
    }

    /**
     * 删除某一条评论
     */
    public void deleteComment(int position) {
        // Subtracts one but never goes below 0, so a count of 0 stays 0. The position argument is
        // not used here.
        int curCount = mMomentsBean.getComCount()-1;
        if(curCount<0){
            curCount = 0;
        }
        mMomentsBean.setComCount(curCount);
        commentCount.setText(getString(R.string.all_comment) + mMomentsBean.getComCount());
        sendBroadCastToRefreshDynamic(false);
    }



    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change on the input, whether gained or lost, closes the emotion panel.
        PublicMethod.hideEmotionDashBoard(mEmotionDashboard, mImgEmotion);
    }

    /**
     * 左侧返回
     */
    @Override
    protected void leftBack() {
        finish();
    }

    @Override
    public void updataAddComment(int responseStatus) {
        // Shows a toast for FAILURE or a missing moment. Other statuses show nothing, and the
        // dialog is dismissed in every case.
        switch (responseStatus){
            case Constants.FAILURE:
                ToastUtils.showToast(getString(R.string.failure_comment));
                break;
            case Constants.NOT_EXITE_DYNAMIC:
                ToastUtils.showToast(getString(R.string.not_dynamic));
                break;
        }
        mProgressDialog.dismiss();
    }

    @Override
    public void updataDeleteComment(int responseStatus,int position) {
        switch (responseStatus){
            case Constants.SUCCESS:
                break;
            case Constants.FAILURE:
                ToastUtils.showToast(getString(R.string.delete_faliure));
                break;
        }
        // Only on success is the row at position removed from the adapter's list and the count
        // lowered. A negative position skips the removal but still lowers the count.
        if(responseStatus==Constants.SUCCESS){
            if(position >= 0){
                mCommentAdapter.getDatas().remove(position);
            }
            mCommentAdapter.notifyDataSetChanged();
            deleteComment(position);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the list hides the keyboard, cancels reply mode and closes the panel.
        // Returning false lets the list still handle the same touch for scrolling and clicks.
        PublicMethod.putAwaySoftKeyboard(this, mCommentContent);
        // 重置输入框状态
        resetKeyBroad();
        if (mEmotionDashboard.getVisibility() == View.VISIBLE) {
            mEmotionDashboard.setVisibility(View.GONE);
            mImgEmotion.setImageResource(R.drawable.btn_insert_emotion);
        }
        return false;
    }

    @Override
    public void run() {
        // Scrolls to the replied-to comment's adapter position plus one; for example, position 2
        // scrolls to list row 3. Nothing happens if reply mode was cancelled before the 150 ms
        // delay ran out.
        if(isReply){
            moreListView.smoothScrollToPosition(mPosition+1);
        }
    }

    @Override
    public void updataCommentList(int responseStatus) {
        // Handles only FAILURE and NOT_MORE. Other statuses leave the spinners unchanged.
        switch (responseStatus){
            case Constants.FAILURE:
                mRefreshLayout.setRefreshing(false);
                moreListView.onLoadMoreComplete();
                // A failed load-more steps the page back so the next attempt asks for it again.
                // For example, if page 3 fails, mPageNow returns to 2 and the next onLoadMore
                // requests 3. A failed refresh or first load stays at page 1.
                if (flagRefresh == 0 && mPageNow > 1) {
                    mPageNow--;
                }
                mProgressBar.setVisibility(View.GONE);
                break;
            case Constants.NOT_MORE:
                moreListView.onLoadMoreComplete();
                // An empty page turns off load-more until onRefresh or a successful post enables
                // it again.
                moreListView.setCanLoadMore(false);
                mRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                break;
        }
    }
}
