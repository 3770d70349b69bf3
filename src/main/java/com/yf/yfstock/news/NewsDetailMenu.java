/*
 * Shows a small menu for a news article and returns the user's choice to the caller as a result
 * code: collection, font or cancel. actionStart launches it for a result and passes the current
 * collection state, which only changes the icon. Every exit path sets a result, finishes the
 * activity and applies the same animation pair.
 */
package com.yf.yfstock.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yf.yfstock.R;

public class NewsDetailMenu extends Activity implements View.OnClickListener {
    private LinearLayout mCollection;
    private ImageView mCollectionICon;
    private boolean isCollection;

    /**
     * Result codes read by the caller. actionStart also uses RESULT_CODE_COLLECTION as the request
     * code.
     */
    public static final int RESULT_CODE_COLLECTION = 0;
    public static final int RESULT_CODE_FONT = 1;
    public static final int RESULT_CODE_CANCEL = 2;

    public static void actionStart(Activity mContext, boolean isCollection) {
        Intent intent = new Intent(mContext, NewsDetailMenu.class);
        intent.putExtra("isCollection", isCollection);
        mContext.startActivityForResult(intent, RESULT_CODE_COLLECTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_news_detail);
        initViews();
    }

    private void initViews() {
        mCollection = (LinearLayout) findViewById(R.id.ll_collection);
        mCollectionICon = (ImageView) findViewById(R.id.image_collection);
        mCollection.setOnClickListener(this);
        findViewById(R.id.ll_font).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        Intent intent = getIntent();
        isCollection = intent.getBooleanExtra("isCollection", false);
        // Only the selected icon is set here; the unselected icon comes from the layout.
        if (isCollection) {
            mCollectionICon.setImageResource(R.drawable.news_detail_collection_select);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setResult(RESULT_CODE_CANCEL);
        finish();
        overridePendingTransition(R.anim.push_bottom_in_xu, R.anim.push_bottom_out_xu);
        return super.onTouchEvent(event);
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE_CANCEL);
        finish();
        overridePendingTransition(R.anim.push_bottom_in_xu, R.anim.push_bottom_out_xu);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_collection:
                setResult(RESULT_CODE_COLLECTION);
                finish();
                break;
            case R.id.ll_font:
                setResult(RESULT_CODE_FONT);
                finish();
                break;
            case R.id.btn_cancel:
                setResult(RESULT_CODE_CANCEL);
                finish();
                break;
        }
        // Runs after every click, including ids not matched above, which leave the menu open.
        overridePendingTransition(R.anim.push_bottom_in_xu, R.anim.push_bottom_out_xu);
    }
}
