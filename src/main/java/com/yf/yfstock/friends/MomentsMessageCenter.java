/*
 * Lists locally stored investment-circle messages, read from MessageDBHelper 20 rows per page.
 * init loads page 1 and shows an empty-state label when that page is empty; onLoadMore reads
 * further pages after a 500 ms delay and stops paging once a page comes back short. Tapping a
 * message opens MomentsDetail for its post id. The clear button opens a confirm dialog built with
 * this activity as its click listener, so its cancel and confirm buttons also arrive in onClick.
 */
package com.yf.yfstock.friends;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.R;
import com.yf.yfstock.adapter.MomentsMessageCenterAdapter;
import com.yf.yfstock.bean.MomentsMessageBean;
import com.yf.yfstock.news.LoadMoreListView;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.utils.DialogUtils;

import java.util.List;

/**
 * 动态消息中心
 */

public class MomentsMessageCenter extends SwipeBackActivity implements LoadMoreListView.OnLoadMoreListener,View.OnClickListener, AdapterView.OnItemClickListener {
    private LoadMoreListView messageListView;
    /**
     * Rows read per page; a page with fewer rows marks the end.
     */
    private final int LINE_SIZE = 20;
    private int currentPage = 1;
    private List<MomentsMessageBean> messageBeans;
    private MomentsMessageCenterAdapter centerAdapter;
    private TextView notMessage;
    private Button mEmpty;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_message_center);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("投资圈消息中心页");
        MobclickAgent.onResume(this);
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("投资圈消息中心页");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    private void init(){
        notMessage = (TextView) findViewById(R.id.not_message);
        // First page is read synchronously on the main thread during init.
        messageBeans = MessageDBHelper.getInstance().getScrollData(currentPage,LINE_SIZE);
        messageListView = (LoadMoreListView) findViewById(R.id.message_list);
        messageListView.setOnLoadMoreListener(this);
        messageListView.setOnItemClickListener(this);
        mEmpty= (Button) findViewById(R.id.btn_empty);
        mEmpty.setOnClickListener(this);
        centerAdapter = new MomentsMessageCenterAdapter(this, messageBeans);
        messageListView.setAdapter(centerAdapter);
        // Only an empty, non-null list shows the "no messages" label; a null result hides it.
        if (messageBeans != null && messageBeans.size() == 0){
            notMessage.setVisibility(View.VISIBLE);
        }else{
            notMessage.setVisibility(View.GONE);
        }
    }

    public  static void actionStart(Context context) {
        Intent intent = new Intent(context, MomentsMessageCenter.class);
        context.startActivity(intent);
    }
    public void onBack(View view){
       finish();
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Example: page 1 returned 20 rows; page 2 returns 7, fewer than 20, so paging is
                // switched off after showing them.
                currentPage++;
                messageBeans = MessageDBHelper.getInstance().getScrollData(currentPage, LINE_SIZE);
                centerAdapter.refreshData(messageBeans);
                messageListView.onLoadMoreComplete();
                if (messageBeans.size() < LINE_SIZE) {
                    messageListView.setCanLoadMore(false);
                }

            }
        }, 500);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the data size is past the last message and opens nothing.
        if((centerAdapter.getListData().size()) != position){
            MomentsDetail.actionStart(this, centerAdapter.getListData().get(position).getDynamicId());
        }
    }

    @Override
    protected void leftBack() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_empty:
                // With no messages the button is disabled and no dialog opens.
                if (centerAdapter.getListData().size() == 0){
                    mEmpty.setEnabled(false);
                }else {
                    mEmpty.setEnabled(true);
                    dialog = DialogUtils.determineDialog(this,this,"确定要清空所有消息？",false);
                }
                break;
            // tv_cancle and tv_determine are buttons in the confirm dialog; dialog is set by the
            // btn_empty branch before either can be clicked.
            case R.id.tv_cancle:
                dialog.dismiss();
                break;
            case R.id.tv_determine:
                // Rows are deleted from the database before the adapter is emptied, and the
                // empty-state label is shown.
                MessageDBHelper.getInstance().deleteAll();
                centerAdapter.empty();
                dialog.dismiss();
                notMessage.setVisibility(View.VISIBLE);
                break;
        }
    }
}
