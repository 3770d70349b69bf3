package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ContactlistActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.iimedia.analytics.MobileClickAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.appbase.share.preferences.AppSharedPreference;
import com.yf.yfstock.appbase.util.UMUtil;
import com.yf.yfstock.bean.RiskBean;
import com.yf.yfstock.brocastreciver.WifiReciver;
import com.yf.yfstock.config.Config;
import com.yf.yfstock.emu.SelectTabBean;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.event.RefreshAssessStatusEvent;
import com.yf.yfstock.fragment.BackHandledFragment;
import com.yf.yfstock.fragment.BackHandledInterface;
import com.yf.yfstock.fragment.CombineFragment;
import com.yf.yfstock.fragment.MainTab03;
import com.yf.yfstock.fragment.MarketFragment;
import com.yf.yfstock.fragment.MomentsActivity;
import com.yf.yfstock.friends.MessageDBHelper;
import com.yf.yfstock.home.HomePageFragment;
import com.yf.yfstock.news.NewsHomePage;
import com.yf.yfstock.news.WebViewActivity;
import com.yf.yfstock.service.UpdateServiceTwo;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CombineUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.ChatUtils;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.QuotationUrl;
import com.yf.yfstock.utils.RiskCacheHelper;
import com.yf.yfstock.utils.UpdateUtils;
import com.yf.yfstock.view.CommonProgressDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;

public class MainActivity extends FragmentActivity implements View.OnClickListener, EMEventListener,
        MomentsActivity.seeNewMessageCallBack, BackHandledInterface {
    protected static final String TAG = "MainActivity";
    private final int CHAT_FRAGMENT_INDEX = 3;
    public static boolean isConflict = false;
    public static boolean isCurrentAccountRemoved = false;
    public static boolean backToFirstTab = false;
    private LinearLayout mTabBtn01, mTabBtn02, mTabBtn03, mTabBtn04, mTabBtn05;
    private ImageView messageFlag;
    private HomePageFragment mTab01;
    private MarketFragment mTab02;
    public MainTab03 mTab03;
    private MomentsActivity mTab04;
    private CombineFragment mTab05;

    private ImageView divBg;
    private TextView textView01, textView02, textView03, textView04, textView05;

    private Dialog dialog;

    private FragmentManager fragmentManager;

    private AlertDialog.Builder conflictBuilder;
    private AlertDialog.Builder accountRemovedBuilder;
    private AlertDialog conflictDialog;
    private AlertDialog accountRemovedDialog;

    private boolean isConflictDialogShow;
    private boolean isAccountRemovedDialogShow;
    private int tabSelect = 0;
    private MyConnectionListener connectionListener = null;
    private MyGroupChangeListener groupChangeListener = null;
    private InviteMessgeDao inviteMessgeDao;
    private UserDao userDao;
    private TextView unreadDot;

    private BroadcastReceiver internalDebugReceiver;
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MainActivity.MyOnTouchListener>(10);
    public MainActivity instance;


    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);



        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            DemoHXSDKHelper.getInstance().logout(true, null);
            finish();
            startActivity(new Intent(MainActivity.this, LoginRegistActivity.class));

        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            startActivity(new Intent(MainActivity.this, LoginRegistActivity.class));

        } else {
            setContentView(R.layout.activity_main);
            Intent intent = getIntent();
            try {
                tabSelect = intent.getIntExtra("select", 0);
            } catch (Exception e) {

            }


            if (AccountUtil.getLastUserLogoutStaus())
                XGPushManager.registerPush(getApplicationContext());
            else
                XGPushManager.registerPush(getApplicationContext(), AccountUtil.getId());

            if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
                showConflictDialog();
            } else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
                showAccountRemovedDialog();
            }


            initViews();
            fragmentManager = getSupportFragmentManager();
            setTabSelection(tabSelect);
            instance = this;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            UpdateUtils.checkAndUpdateVersion(this, conn, null, true);
            if (!AccountUtil.getLastUserLogoutStaus()) {
                initAllChatListener();
            }

            QuotationUrl.getInstance().getCache();
            QuotationUrl.getInstance().getDomainName();

            if (!AccountUtil.getLastUserLogoutStaus() && !AppSharedPreference.getInstance().getAssessed(AccountUtil.getId())) {
                isCheckAssessed();
            }
        }
    }
    private void isCheckNewMessage() {
        if (!AccountUtil.getLastUserLogoutStaus()) {
            int count = AppSharedPreference.getInstance().getMomentsMessageCount();
            int offsetCount = MessageDBHelper.getInstance().updateCount(count);
            if (offsetCount > 0) {
                messageFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEventMainThread(RefreshAssessStatusEvent event) {
        if (event.getIsRefresh()) {
            EventBus.getDefault().post(SimpleEventBean.refreshCombine);
            isCheckAssessed();
        } else {
            isCheckAssessed();
        }
    }


    private void isCheckAssessed() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", AccountUtil.getId());
        HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/riskassess/checkIsAssessed.do", map, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject.containsKey("status")) {
                        int status = jsonObject.getIntValue("status");
                        switch (status) {
                            case 0:
                                if (jsonObject.containsKey("data")) {
                                    if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                                        JSONObject dataObject = jsonObject.getJSONObject("data");
                                        String typeName = null;
                                        String userId = null;
                                        if (dataObject.containsKey("tzType")) {
                                            typeName = dataObject.getString("tzType");
                                        }
                                        if (dataObject.containsKey("tzUserId")) {
                                            userId = dataObject.getString("tzUserId");
                                        }
                                        AppSharedPreference.getInstance().saveAssessed(true, AccountUtil.getId());
                                        RiskCacheHelper.setRiskType(typeName);
                                        RiskCacheHelper.setRiskTypeId(userId);
                                    }
                                }
                                break;
                            case 5:
                                if (AppSharedPreference.getInstance().getEvalution(AccountUtil.getId())) {
                                    if (dialog == null || !dialog.isShowing()) {
                                        View view = getLayoutInflater().inflate(R.layout.dialog_evaluation, null);
                                        dialog = DialogUtils.menu(MainActivity.this, view, false, false);
                                        view.findViewById(R.id.image_dismiss).setOnClickListener(MainActivity.this);
                                        view.findViewById(R.id.startEvaluation).setOnClickListener(MainActivity.this);
                                    }

                                }

                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    private void getUserMeta() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", AccountUtil.getId());
        map.put("token", PublicMethod.getCurrentToken(this));
        HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/zuhe/getUserMeta.do", map, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject.containsKey("status")) {
                        int status = jsonObject.getIntValue("status");
                        switch (status) {
                            case 0:
                                if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                                    RiskBean riskBean = JSON.parseObject(jsonObject.getString("data"), RiskBean.class);
                                    RiskCacheHelper.setStockType(String.valueOf(riskBean.getType()));
                                    RiskCacheHelper.setCombinationType(String.valueOf(riskBean.getGtype()));
                                }

                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    private void initViews() {
        mTabBtn01 = (LinearLayout) findViewById(R.id.id_tab_bottom_optional);
        mTabBtn02 = (LinearLayout) findViewById(R.id.id_tab_bottom_quotation);
        mTabBtn03 = (LinearLayout) findViewById(R.id.id_tab_bottom_chat);
        mTabBtn04 = (LinearLayout) findViewById(R.id.id_tab_bottom_moments);
        mTabBtn05 = (LinearLayout) findViewById(R.id.id_tab_bottom_combination);
        messageFlag = (ImageView) findViewById(R.id.image_message_flag);

        textView01 = (TextView) findViewById(R.id.tv_tab_bottom_optional);
        textView02 = (TextView) findViewById(R.id.tv_tab_bottom_quatation);
        textView03 = (TextView) findViewById(R.id.tv_tab_bottom_chat);
        textView04 = (TextView) findViewById(R.id.tv_tab_bottom_moments);
        textView05 = (TextView) findViewById(R.id.tv_tab_bottom_combination);

        divBg = (ImageView) findViewById(R.id.main_div_bg);
        divBg.getBackground().setAlpha(25);

        mTabBtn01.setOnClickListener(this);
        mTabBtn02.setOnClickListener(this);
        mTabBtn03.setOnClickListener(this);
        mTabBtn04.setOnClickListener(this);
        mTabBtn05.setOnClickListener(this);

        unreadDot = (TextView) findViewById(R.id.unread_msg_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tab_bottom_optional:
                UMUtil.onEvent(this, DemoApplication.getInstance().getApplicationContext().getString(R.string.shouye));
                setTabSelection(0);
                break;
            case R.id.id_tab_bottom_combination:
                UMUtil.onEvent(this, DemoApplication.getInstance().getApplicationContext().getString(R.string.zuhe));
                if (!AccountUtil.getLastUserLogoutStaus()) {
                    setTabSelection(1);
                } else {
                    LoginRegistActivity.actionStart(this);
                }
                break;
            case R.id.id_tab_bottom_quotation:
                UMUtil.onEvent(this, DemoApplication.getInstance().getApplicationContext().getString(R.string.hangqing));
                setTabSelection(2);
                break;
            case R.id.id_tab_bottom_chat:
                UMUtil.onEvent(this, DemoApplication.getInstance().getApplicationContext().getString(R.string.liaotian));
                if (AccountUtil.getLastUserLogoutStaus()) {
                    startActivity(new Intent(MainActivity.this, LoginRegistActivity.class));
                } else {
                    if (!DemoHXSDKHelper.getInstance().isLogined()) {
                        Toast.makeText(MainActivity.this, "连接聊天服务器失败,稍后重试", Toast.LENGTH_SHORT).show();
                        ChatUtils.getInstance().doRealLoginMob();
                    } else {
                        setTabSelection(CHAT_FRAGMENT_INDEX);
                    }
                }
                break;
            case R.id.id_tab_bottom_moments:
                setTabSelection(4);
                break;
            case R.id.image_dismiss:
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                AppSharedPreference.getInstance().saveEvalution(dateFormat.format(new Date()), AccountUtil.getId());
                dialog.dismiss();
                break;
            case R.id.startEvaluation:
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                AppSharedPreference.getInstance().saveEvalution(dateFormat1.format(new Date()), AccountUtil.getId());
                AssetAllocationActivity.actionStart(this);
                dialog.dismiss();
                break;
        }

    }

    @SuppressLint("NewApi")
    public void setTabSelection(int index) {
        resetBtn();


        FragmentTransaction transaction = fragmentManager.beginTransaction();

        hideFragments(transaction);

        switch (index) {
            case 0:
                tabSelect = 0;
                ((ImageButton) mTabBtn01.findViewById(R.id.btn_tab_bottom_optional)).setImageResource(R.drawable.tab_home_s);
                textView01.setTextColor(getResources().getColor(R.color.tab_bottom_select));
                if (mTab01 == null) {
                    mTab01 = new HomePageFragment();
                    transaction.add(R.id.id_content, mTab01);
                } else {
                    transaction.show(mTab01);
                }
                break;
            case 1:

                tabSelect = 1;
                ((ImageButton) mTabBtn05.findViewById(R.id.btn_tab_bottom_combination)).setImageResource(R.drawable.tab_group_s);
                textView05.setTextColor(getResources().getColor(R.color.tab_bottom_select));
                if (mTab05 == null) {
                    mTab05 = new CombineFragment();
                    transaction.add(R.id.id_content, mTab05);
                } else {
                    transaction.show(mTab05);
                }
                break;
            case 2:

                tabSelect = 2;
                ((ImageButton) mTabBtn02.findViewById(R.id.btn_tab_bottom_quotation)).setImageResource(R.drawable.tab_market_s);
                textView02.setTextColor(getResources().getColor(R.color.tab_bottom_select));
                if (mTab02 == null) {
                    mTab02 = new MarketFragment();
                    transaction.add(R.id.id_content, mTab02);
                } else {
                    transaction.show(mTab02);
                }
                break;
            case CHAT_FRAGMENT_INDEX:
                tabSelect = CHAT_FRAGMENT_INDEX;
                unreadDot.setVisibility(View.INVISIBLE);
                ((ImageButton) mTabBtn03.findViewById(R.id.btn_tab_bottom_chat)).setImageResource(R.drawable.tab_chat_s);
                textView03.setTextColor(getResources().getColor(R.color.tab_bottom_select));
                if (mTab03 == null) {
                    mTab03 = new MainTab03();
                    transaction.add(R.id.id_content, mTab03);
                } else {
                    transaction.show(mTab03);
                    if (hasAnyMessage())
                        mTab03.refresh();
                }
                break;
            case 4:

                tabSelect = 4;
                ((ImageButton) mTabBtn04.findViewById(R.id.btn_tab_bottom_moments)).setImageResource(R.drawable.tab_friend_p);
                textView04.setTextColor(getResources().getColor(R.color.tab_bottom_select));
                if (mTab04 == null) {
                    mTab04 = new MomentsActivity();
                    transaction.add(R.id.id_content, mTab04);
                } else {
                    transaction.show(mTab04);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    private void resetBtn() {
        ((ImageButton) mTabBtn01.findViewById(R.id.btn_tab_bottom_optional)).setImageResource(R.drawable.tab_home_n);
        ((ImageButton) mTabBtn02.findViewById(R.id.btn_tab_bottom_quotation)).setImageResource(R.drawable.tab_market_n);
        ((ImageButton) mTabBtn03.findViewById(R.id.btn_tab_bottom_chat)).setImageResource(R.drawable.tab_chat_n);
        ((ImageButton) mTabBtn04.findViewById(R.id.btn_tab_bottom_moments)).setImageResource(R.drawable.tab_friend_n);
        ((ImageButton) mTabBtn05.findViewById(R.id.btn_tab_bottom_combination)).setImageResource(R.drawable.tab_group_n);


        textView01.setTextColor(getResources().getColor(R.color.tab_bottom_normal));
        textView02.setTextColor(getResources().getColor(R.color.tab_bottom_normal));
        textView03.setTextColor(getResources().getColor(R.color.tab_bottom_normal));
        textView04.setTextColor(getResources().getColor(R.color.tab_bottom_normal));
        textView05.setTextColor(getResources().getColor(R.color.tab_bottom_normal));
    }

    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        if (mTab01 != null) {
            transaction.hide(mTab01);
        }
        if (mTab02 != null) {
            transaction.hide(mTab02);
        }
        if (mTab03 != null) {
            transaction.hide(mTab03);
        }
        if (mTab04 != null) {
            transaction.hide(mTab04);
        }
        if (mTab05 != null) {
            transaction.hide(mTab05);
        }
    }


    public void initAllChatListener() {
        EMContactManager.getInstance().setContactListener(new MyContactListener());
        HXSDKHelper.getInstance().notifyForRecevingEvents();
        connectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        groupChangeListener = new MyGroupChangeListener();
        EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
        inviteMessgeDao = new InviteMessgeDao(this);
        userDao = new UserDao(this);
        isConflict = false;
    }

    private void showConflictDialog() {
        isConflictDialogShow = true;
        DemoHXSDKHelper.getInstance().logout(false, null);
        String st = getResources().getString(R.string.Logoff_notification);
        try {
            if (conflictBuilder == null)
                conflictBuilder = new AlertDialog.Builder(this);
            conflictBuilder.setTitle(st);
            conflictBuilder.setMessage(R.string.connect_conflict);
            conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    conflictBuilder = null;
                    isConflictDialogShow = false;
                    startActivity(new Intent(MainActivity.this, LoginRegistActivity.class));
                }
            });
            conflictBuilder.setCancelable(false);
            conflictDialog = conflictBuilder.create();
            conflictDialog.show();
            isConflict = true;
            updateLabel();
        } catch (Exception e) {
            EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
        }
    }

    private void showAccountRemovedDialog() {
        isAccountRemovedDialogShow = true;
        DemoHXSDKHelper.getInstance().logout(true, null);
        String st5 = getResources().getString(R.string.Remove_the_notification);
        if (!this.isFinishing()) {
            try {
                if (accountRemovedBuilder == null)
                    accountRemovedBuilder = new AlertDialog.Builder(this);
                accountRemovedBuilder.setTitle(st5);
                accountRemovedBuilder.setMessage(R.string.em_user_remove);
                accountRemovedBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        accountRemovedBuilder = null;
                        isAccountRemovedDialogShow = false;
                        startActivity(new Intent(MainActivity.this, LoginRegistActivity.class));
                    }
                });
                accountRemovedBuilder.setCancelable(false);
                accountRemovedDialog = accountRemovedBuilder.create();
                accountRemovedDialog.show();
                isCurrentAccountRemoved = true;
            } catch (Exception e) {
                EMLog.e(TAG, "---------color userRemovedBuilder error" + e.getMessage());
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog();
            AccountUtil.setLastUserLogoutStauts(true);
            setTabSelection(0);
        } else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLabel();

        SharedPreferences sp = getSharedPreferences("yf", MainActivity.this.MODE_PRIVATE);
        SharedPreferences.Editor edt = sp.edit();
        edt.putInt("zdId", 0);
        edt.commit();

        isCheckNewMessage();
        getPushMessage();

        if (backToFirstTab) {
            setTabSelection(0);
            backToFirstTab = false;
        }

        if (UpdateUtils.needToCheckUpdate) {
            UpdateUtils.needToCheckUpdate = false;
            UpdateUtils.checkAndUpdateVersion(this, conn, null, true);
        }
    }

    private void getPushMessage() {
        {
            XGPushClickedResult onActivityStartedResult = XGPushManager.onActivityStarted(this);
            if (onActivityStartedResult != null) {
                String customContent = onActivityStartedResult.getCustomContent();
                if (null != customContent && 0 != customContent.length()) {
                    JSONObject resultJSON = JSON.parseObject(customContent);
                    if (resultJSON.containsKey("htmlUrl")) {
                        String url = resultJSON.getString("htmlUrl");
                        WebViewActivity.actionStart(MainActivity.this, url);
                    }
                }
            }

            registEven();
            if (!Config.isDebugMode) {
                MobclickAgent.onResume(this);
            }
            MobileClickAgent.onResume(this);

        }
    }

    private void registEven() {

        if (DemoHXSDKHelper.getInstance().isLogined()) {
            if (!isConflict && !isCurrentAccountRemoved) {
                updateLabel();
                EMChatManager.getInstance().activityResumed();
            }
            DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
            sdkHelper.pushActivity(this);
            EMChatManager.getInstance().registerEventListener(this,
                    new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewCMDMessage, EMNotifierEvent.Event.EventNewMessage,
                            EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged});
        }
    }

    @Override
    public void onStop() {
        if (AccountUtil.getLastUserLogoutStaus()) {
            EMChatManager.getInstance().unregisterEventListener(this);
            DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
            sdkHelper.popActivity(this);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!Config.isDebugMode) {
            MobclickAgent.onPause(this);
        }
        MobileClickAgent.onPause(this);
        XGPushManager.onActivityStoped(this);
    }

    public static boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    public void speakToRobot(View v) {
    }

    private void notifyNewIviteMessage(InviteMessage msg) {
        saveInviteMsg(msg);
        HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);
        updateLabel();
    }

    private void saveInviteMsg(InviteMessage msg) {
        inviteMessgeDao.saveMessage(msg);
        User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new_friends");
        if (user.getUnreadMsgCount() == 0)
            user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
    }

    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        int chatroomUnreadMsgCount = 0;
        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
                chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
        }
        return unreadMsgCountTotal - chatroomUnreadMsgCount;
    }

    public int getUnreadAddressCountTotal() {
        int unreadAddressCountTotal = 0;
        if (((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new_friends") != null)
            unreadAddressCountTotal = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList()
                    .get("item_new_friends").getUnreadMsgCount();
        return unreadAddressCountTotal;
    }

    public void updateLabel() {
        if (!DemoHXSDKHelper.getInstance().isLogined()) {
            unreadDot.setVisibility(View.INVISIBLE);
        } else {
            EventBus.getDefault().post(SimpleEventBean.NewFriendMsg);
            if (tabSelect != CHAT_FRAGMENT_INDEX) {

                final int countMsg = getUnreadMsgCountTotal();
                final int countAdd = getUnreadAddressCountTotal();

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (isConflict) {
                            unreadDot.setVisibility(View.INVISIBLE);
                        } else if (countMsg + countAdd > 0)
                            unreadDot.setVisibility(View.VISIBLE);
                        else
                            unreadDot.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

    }

    private boolean hasAnyMessage() {
        boolean hasMessage = false;
        if (DemoHXSDKHelper.getInstance().isLogined()) {
            int countMsg = getUnreadMsgCountTotal();
            int countAdd = getUnreadAddressCountTotal();

            if (!isConflict && countMsg + countAdd > 0)
                hasMessage = true;
        }
        return hasMessage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSharedPreference.getInstance().saveSplash(false);
        EventBus.getDefault().unregister(this);
        if (conflictDialog != null) {
            conflictDialog.dismiss();
            conflictDialog = null;
        }
        if (accountRemovedDialog != null) {
            accountRemovedDialog.dismiss();
            accountRemovedDialog = null;
        }
        if (conflictBuilder != null) {
            conflictBuilder = null;
        }
        if (connectionListener != null)
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        if (groupChangeListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
        }

    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();

                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                refreshUI();
                break;
            case EventNewCMDMessage:
                EMMessage msg = (EMMessage) event.getData();
                CmdMessageBody cmdMsgBody = (CmdMessageBody) msg.getBody();
                if (cmdMsgBody.action.compareTo("Refresh_Contact_List") == 0) {
                    Thread thread = new Thread() {
                        public void run() {
                            try {
                                ChatUtils.getInstance().asyncContacts(AccountUtil.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.run();
                        }
                    };
                    thread.start();
                }
                try {
                    msg.getStringAttribute("a");
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                break;
            case EventOfflineMessage:
                refreshUI();
                break;
            case EventConversationListChanged:
                refreshUI();
                break;
            default:
                break;
        }
    }

    private void refreshUI() {
        runOnUiThread(new Runnable() {
            public void run() {
                updateLabel();
                if (tabSelect == CHAT_FRAGMENT_INDEX && mTab03 != null) {
                    mTab03.refresh();
                }
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (AccountUtil.getLastUserLogoutStaus()) {
            outState.putBoolean("isConflict", isConflict);
            outState.putBoolean("account_removed", isCurrentAccountRemoved);
        }

    }

    public class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            boolean groupSynced = HXSDKHelper.getInstance().isGroupsSyncedWithServer();
            boolean contactSynced = HXSDKHelper.getInstance().isContactsSyncedWithServer();
            if (groupSynced && contactSynced) {
                ExecutorManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        HXSDKHelper.getInstance().notifyForRecevingEvents();
                    }
                });
            } else {
                if (!groupSynced) {
                    ChatUtils.asyncFetchGroupsFromServer();
                }

                if (!contactSynced) {
                    if (!AccountUtil.getLastUserLogoutStaus())
                        ChatUtils.getInstance().asyncContacts(AccountUtil.getName());
                }

                if (!HXSDKHelper.getInstance().isBlackListSyncedWithServer()) {
                    ChatUtils.asyncFetchBlackListFromServer();
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // -1023: account removed, -1014: logged in on another device
                    if (error == -1023) {
                        showAccountRemovedDialog();
                    } else if (error == -1014) {
                        if (!isConflictDialogShow) {
                            AccountUtil.setLastUserLogoutStauts(true);
                            showConflictDialog();
                        }
                    }
                }
            });
        }
    }

    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(final List<String> usernameList) {
            ExecutorManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    Map<String, User> localUsers = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
                    int count = 0;
                    if (localUsers != null) {
                        Log.d("LOCALUSERS", "LocalUsers Size:" + localUsers.size());

                        Map<String, User> toAddUsers = new HashMap<String, User>();
                        for (String username : usernameList) {
                            User user = new User(username);

                            String url = "https://api.example:30555/yfgp/user/selectUsernameByeasemobId.do";
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("easemobId", user.getUsername());
                            String json = HttpChatUtil.sendPost(url, params);
                            if (json == null || json.equals("TimeOut")) {
                                continue;
                            }
                            org.json.JSONObject object;
                            try {
                                object = new org.json.JSONObject(json);
                                String status = object.getString("status");
                                if (status.equals("0")) {
                                    org.json.JSONObject data = object.getJSONObject("data");
                                    String nickName = data.getString("userName");
                                    String headUrl = data.getString("headImage");
                                    user.setNick(nickName);
                                    user.setAvatar(headUrl);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Log.d("LOCALUSERS", count + ":" + localUsers.toString());
                            if (!localUsers.containsKey(username)) {
                                ChatUtils.setUserHearder(username, user);
                                userDao.saveContact(user);
                            }
                            ChatUtils.setUserHearder(username, user);
                            toAddUsers.put(username, user);
                            Log.d("LOCALUSERS", count + ":" + localUsers.toString());
                        }

                        localUsers.putAll(toAddUsers);
                        if (ContactlistActivity.showing) {
                            ContactlistActivity.instance.refresh();
                        }
                    } else {
                        Log.d("LOCALUSERS", "localUsers is null");
                    }
                }
            });

        }

        @Override
        public void onContactDeleted(final List<String> usernameList) {
            Map<String, User> localUsers = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList();
            for (String username : usernameList) {
                localUsers.remove(username);
                userDao.deleteContact(username);
                inviteMessgeDao.deleteMessage(username);
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    String st9 = getResources().getString(R.string.have_you_removed);
                    if (ChatActivity.activityInstance != null
                            && usernameList.contains(ChatActivity.activityInstance.getToChatUsername())) {
                        Toast.makeText(MainActivity.this, ChatActivity.activityInstance.getToChatUsername() + st9,
                                Toast.LENGTH_LONG).show();
                        ChatActivity.activityInstance.finish();
                    }
                    updateLabel();
                    if (ContactlistActivity.instance != null) {
                        ContactlistActivity.instance.refresh();
                    }
                    if (tabSelect == CHAT_FRAGMENT_INDEX) {
                        mTab03.refresh();
                    }
                }
            });

        }

        @Override
        public void onContactInvited(String username, String reason) {

            Log.d(TAG, username + "请求加你为好友,reason: " + reason);
            InviteMessage msg = null;
            List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();

            for (InviteMessage inviteMessage : msgs) {
                if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(username)) {
                    inviteMessgeDao.deleteMessage(username);
                }
            }

            msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            msg.setReason(reason);

            msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
            notifyNewIviteMessage(msg);

        }

        @Override
        public void onContactAgreed(String username) {
            List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
            for (InviteMessage inviteMessage : msgs) {
                if (inviteMessage.getFrom().equals(username)) {
                    return;
                }
            }
            InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            Log.d(TAG, username + "同意了你的好友请求");
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);

            notifyNewIviteMessage(msg);

        }

        @Override
        public void onContactRefused(String username) {
            Log.d(username, username + "拒绝了你的好友请求");
        }

    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
    }

    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    public void onEventMainThread(SimpleEventBean event) {
        if (event == SimpleEventBean.InitAllChatListener) {
            initAllChatListener();
        } else if (event == SimpleEventBean.OnWifiConnected) {
            UpdateUtils.checkAndUpdateVersion(this, conn, null, true);
        }

    }

    public void onEventMainThread(SelectTabBean selectTabBean) {
        if (selectTabBean == SelectTabBean.SELECT_TAB_ONE) {
            setTabSelection(0);
        } else if (selectTabBean == SelectTabBean.SELECT_TAB_TWO) {
            setTabSelection(1);
        } else if (selectTabBean == SelectTabBean.SELECT_TAB_THREE) {
            setTabSelection(2);
        } else if (selectTabBean == SelectTabBean.SELECT_TAB_FOUR) {
            setTabSelection(CHAT_FRAGMENT_INDEX);
        } else if (selectTabBean == SelectTabBean.SELECT_TAB_FIVE) {
            setTabSelection(4);
        }

    }

    public void showPersonCenter(View view) {
        PersonalCenter.actionStart(this);
    }

    public void showSearchView(View view) {
        HomePageSearch.actionStart(this);
    }

    public void showNewsView(View view) {
        startActivity(new Intent(this, NewsHomePage.class));
    }

    UpdateServiceTwo updateService;

    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            updateService = ((UpdateServiceTwo.UpdateBinder) service).getService();
            final CommonProgressDialog mDialog = new CommonProgressDialog(MainActivity.this);
            mDialog.setMessage("正在下载");
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            mDialog.setMax(100 * 1024 * 1024);
            updateService.setOnProgressListener(new UpdateServiceTwo.OnProgressListener() {

                @Override
                public void onProgress(int pro) {
                    mDialog.setProgress(1024 * 1024 * pro);
                }

                @Override
                public void onDown() {
                    mDialog.dismiss();
                }

                @Override
                public void onFail() {
                    mDialog.dismiss();
                }
            });

        }
    };

    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);

        if (CombineUtil.getPath().length() >= 1) {
            File file = new File(CombineUtil.getPath().substring(0,
                    CombineUtil.getPath().length() - 1));
            CombineUtil.delete(file);
        }
    }

    private void registWifiReciver() {
        WifiReciver receiver = new WifiReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.RSSI_CHANGED");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onVisiableRedDot(boolean isVisiable) {
        if (isVisiable) {
            messageFlag.setVisibility(View.VISIBLE);
        } else {
            messageFlag.setVisibility(View.INVISIBLE);
        }
    }

    public class MyGroupChangeListener implements EMGroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            boolean hasGroup = false;
            for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
                if (group.getGroupId().equals(groupId)) {
                    hasGroup = true;
                    break;
                }
            }
            if (!hasGroup)
                return;
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(inviter);
            msg.setTo(groupId);
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody("您已经被邀请进入本群"));
            EMChatManager.getInstance().saveMessage(msg);
            HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);
            runOnUiThread(new Runnable() {
                public void run() {
                    updateLabel();
                    if (tabSelect == CHAT_FRAGMENT_INDEX) {
                        mTab03.refresh();
                    }
                    if (CommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }
            });
        }

        @Override
        public void onInvitationAccpted(String groupId, String inviter, String reason) {
        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
        }
        @Override
        public void onUserRemoved(final String groupId, final String groupName) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        updateLabel();
                        if (tabSelect == CHAT_FRAGMENT_INDEX) {
                            mTab03.refresh();
                        }
                        if (CommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName())) {
                            GroupsActivity.instance.onResume();
                        }
                    } catch (Exception e) {
                        EMLog.e(TAG, "refresh exception " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void onGroupDestroy(final String groupId, final String groupName) {
            runOnUiThread(new Runnable() {
                public void run() {
                    updateLabel();
                    if (tabSelect == CHAT_FRAGMENT_INDEX) {
                        mTab03.refresh();
                    }
                    if (CommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }
            });
        }
        @Override
        public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
            InviteMessage msg = new InviteMessage();
            msg.setFrom(applyer);
            msg.setTime(System.currentTimeMillis());
            msg.setGroupId(groupId);
            msg.setGroupName(groupName);
            msg.setReason(reason);

            List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();

            for (InviteMessage inviteMessage : msgs) {
                if (inviteMessage.getGroupId() != null && inviteMessage.getGroupId().equals(groupId)
                        && inviteMessage.getFrom().equals(applyer)) {
                    inviteMessgeDao.deleteMessage(applyer);
                }
            }
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
            notifyNewIviteMessage(msg);
        }

        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {

        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
        }

    }
}
