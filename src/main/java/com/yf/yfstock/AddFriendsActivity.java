/*
 * Sends a contact request to the chat user whose id was passed in, with an editable greeting
 * prefilled from the account name. Before sending, it refuses to add the user's own id or anyone
 * already in the contact list, and shows a separate notice when that contact is blacklisted. The
 * request runs on a background executor and reports its outcome as a toast on the UI thread, while
 * the screen closes at once.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;

/**
 * 添加好友页面
 *
 */
public class AddFriendsActivity extends Activity{
    
    /**
     * Static, so it holds the id from the most recent onCreate across all instances.
     */
    private static String hxId;
    private EditText msg;

    public static void actionStart(Context context, String id) {
        Intent intent = new Intent(context, AddFriendsActivity.class);
        intent.putExtra("hxid", id);
        // NEW_TASK lets callers start this screen from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend_layout);
        hxId = getIntent().getStringExtra("hxid");
        msg = (EditText) findViewById(R.id.msg);
        msg.setText("我是" + AccountUtil.getName() + "...");
        // Moves the cursor to the end of the prefilled greeting.
        msg.setSelection(msg.getText().toString().length());
    }

    @Override
    protected void onResume() {
        // Analytics page-start and resume calls, paired with the end and pause calls in onPause.
        super.onResume();
        MobclickAgent.onPageStart("添加好友"); // 统计页面
        MobclickAgent.onResume(this);
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加好友");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    public void showBack(View view) {
        onBackPressed();
    }

    public void showAddFriendView(View view) {
        // Adding oneself is detected by comparing the passed id with the account id.
        if (hxId
                .equals(AccountUtil.getId())) {
            startActivity(new Intent(this, AlertDialog.class).putExtra("msg", getString(R.string.not_add_myself)));
            return;
        }
        
        // Existing contacts are not requested again. Blacklisted ones get a hint to remove them
        // from the blacklist instead.
        if(((DemoHXSDKHelper)HXSDKHelper.getInstance()).getContactList().containsKey(hxId)){
            //let the user know the contact already in your contact list
            if(EMContactManager.getInstance().getBlackListUsernames().contains(hxId)){
                startActivity( new Intent(this, AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
                return;
            }
            startActivity(new Intent(this, AlertDialog.class).putExtra("msg", getString(R.string.This_user_is_already_your_friend)));
            return;
        }
        
        ExecutorManager.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    // Runs on the executor thread. The greeting text is read at send time, so
                    // edits made up to that point are included.
                    EMContactManager.getInstance().addContact(hxId, msg.getText().toString());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Uses the application context so the toast can still show after this
                            // activity has finished.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_successful), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Request_add_buddy_failure) + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        // Closes without waiting for the request, so the outcome appears only as a toast.
        onBackPressed();
    }
}
