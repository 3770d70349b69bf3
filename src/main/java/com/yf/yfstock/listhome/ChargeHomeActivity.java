/*
 * Hosts two fragment tabs, ChargeTabHome and FreeTab2, in R.id.free_content and switches between
 * them with two buttons. gid and del arrive as intent extras set by actionStart. The content
 * height is taken from the visible window frame minus the status bar and passed to the charge tab.
 * Fragments are looked up by tag before the first selection, so restored instances are reused
 * rather than added again. Click handlers that take a View and the activity results mostly forward
 * to chargeTab1, and the share button is shown only on tab 0.
 */
package com.yf.yfstock.listhome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.yf.yfstock.ChargeAboutActivity;
import com.yf.yfstock.PayEmptyBoxActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.util.ColorUtil;

public class ChargeHomeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult; that result's KEY_ABOUT string is passed to
     * chargeTab1.changeAbout.
     */
    final int REQUEST_INFO=0x100;


    /**
     * charge 主tab
     */
    private ChargeTabHome chargeTab1;

    /**
     * 免费界面2
     */
    private FreeTab2 freeTab2;

    /**
     * 左TAB按钮
     */
    private Button leftBtn;

    /**
     * 右TAB按钮
     */
    private Button rightBtn;

    /**
     * 邀请按钮
     */
    private ImageView shareImage;

    /**
     * gid and del default to 0 when the extras are missing; gid goes to both tabs, del only to
     * FreeTab2.
     */
    int gid;
    int del;

    int screenHeight;

    public static void actionStart(Context context,int gid,int del){
        Intent intent=new Intent(context,ChargeHomeActivity.class);
        intent.putExtra("gid",gid);
        intent.putExtra("del",del);
        context.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.free_home);
        Intent intent=getIntent();
        gid=intent.getIntExtra("gid",0);
        del=intent.getIntExtra("del",0);

        leftBtn = (Button) findViewById(R.id.free_left);
        rightBtn = (Button) findViewById(R.id.free_right);
        shareImage=(ImageView) findViewById(R.id.charge_share);
        // Visible from the start because tab 0 is selected in onCreate; onClick hides it on tab 1.
        shareImage.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        Rect rect = new Rect();
        Window window = getWindow();
        //获取窗口可见区域，减去状态栏高度得到内容高度
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // For example, a visible frame 1920 pixels tall with a 72-pixel status bar gives a
        // screenHeight of 1848.
        screenHeight=rect.height()-getStatusBarHeight();
        // Fragments restored by the fragment manager are picked up again by their tags.
        chargeTab1 = (ChargeTabHome) getSupportFragmentManager().findFragmentByTag("chargeTab1");
        freeTab2 = (FreeTab2) getSupportFragmentManager().findFragmentByTag("freeTab2");
        // Selecting tab 0 here creates or shows chargeTab1, which the share button and the View
        // handlers below call without a null check.
        setTabSelection(0);

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chargeTab1.showWindow();
            }
        });
    }

    public void onClick(View v) {
        // Both buttons are first reset to transparent with white text, then the tapped one gets a
        // white background and bar_bg text, so only one looks selected.
        resetBtn();
        switch (v.getId()) {
            case R.id.free_left:
                leftBtn.setBackgroundColor(ColorUtil.getColor(R.color.white));
                leftBtn.setTextColor(ColorUtil.getColor(R.color.bar_bg));
                setTabSelection(0);
                shareImage.setVisibility(View.VISIBLE);
                break;
            case R.id.free_right:
                rightBtn.setBackgroundColor(ColorUtil.getColor(R.color.white));
                rightBtn.setTextColor(ColorUtil.getColor(R.color.bar_bg));
                setTabSelection(1);
                shareImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 重置按钮状态
     */
    private void resetBtn() {
        leftBtn.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
        rightBtn.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
        leftBtn.setTextColor(ColorUtil.getColor(R.color.white));
        rightBtn.setTextColor(ColorUtil.getColor(R.color.white));
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     *            每个tab页对应的下标。0表示charge主tab，1表示免费界面2。
     */
    public void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                // 如果chargeTab1为空，则创建一个并添加到界面上
                if (chargeTab1 == null) {
                    // Created once and then only shown or hidden; the tag matches the
                    // findFragmentByTag lookup in onCreate.
                    chargeTab1 = new ChargeTabHome(gid,screenHeight,getSupportFragmentManager());
                    transaction.add(R.id.free_content, chargeTab1, "chargeTab1");
                } else {
                    // 如果chargeTab1不为空，则直接将它显示出来
                    transaction.show(chargeTab1);
                }
                break;
            case 1:

                if (freeTab2 == null) {
                    // The arguments are passed as they stand; del is used only here.
                    freeTab2 = new FreeTab2(gid,7,del,getSupportFragmentManager());
                    transaction.add(R.id.free_content, freeTab2, "freeTab2");
                } else {
                    transaction.show(freeTab2);
                }
                break;
            // Any other index still hides both fragments and commits, leaving no tab visible.
            default:
                break;
        }
        // commit schedules the transaction, so the hide and show take effect when the fragment
        // manager runs it, not on return.
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (chargeTab1 != null) {
            transaction.hide(chargeTab1);
        }
        if (freeTab2 != null) {
            transaction.hide(freeTab2);
        }
    }

    /**
     * 获取状态栏高度
     * @return
     */
    public int getStatusBarHeight() {
        int result = 0;
        // The platform dimen is looked up by name; an id of 0 means it was not found, and the
        // height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * These methods have the signature Android requires for click handlers named in layout XML;
     * all but showHelpView forward to chargeTab1.
     */
    public void refreshChargeView(View view){
        chargeTab1.refreshChargeView();
    }

    public void showHelpView(View view){
        ChargeAboutActivity.actionStart(this);
    }


    public void refreshHomeView(View view){
        chargeTab1.refreshHomeView();
    }

    public void showEditView(View view){
        chargeTab1.showEditView();
    }

    public void showPersonView(View view){
        chargeTab1.showPersonView();
    }

    static final int GO_PAY_WINDOW = 1235;


    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_INFO:

                // An info result without data is ignored.
                if(null!=data){
                    Bundle bundle=data.getExtras();
                    String about=bundle.getString("KEY_ABOUT");

                    chargeTab1.changeAbout(about);
                }

                break;
            case GO_PAY_WINDOW:
                // Paying without a password adds the subscription with an empty string, and paying
                // with one reads it from PASS_KEY; other result codes, such as a cancel, change
                // nothing.
                if (resultCode == PayEmptyBoxActivity.RESULT_PAY_WITHOUT_PASS) {
                    chargeTab1.addChargeSub("");
                } else if (resultCode == PayEmptyBoxActivity.RESULT_PAY_WITH_PASS){
                    chargeTab1.addChargeSub(data.getStringExtra(PayEmptyBoxActivity.PASS_KEY));
                }
                break;
        }
    }

    /*
     * 返回按钮点击事件
     */
    public  void showBack(View view){
        // Behaves exactly like the system back key.
        onBackPressed();
    }






}
