/*
 * Edits the current user's brief. onCreate starts GetSuperBeanTask for the logged-in id, and onGot
 * keeps the returned bean and appends its brief to the text box. submit shows a progress dialog
 * and sends the box text through UpDateUserDataTask. onUpdateDown writes the new brief into the
 * kept bean and the cache, then closes the screen; onUpdateFail only dismisses the dialog.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.yf.yfstock.asynctask.GetSuperBeanTask;
import com.yf.yfstock.asynctask.UpDateUserDataTask;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.GetGroupMap;

public class IntroduceActivity extends Activity implements GetSuperBeanTask.GetSuperBeanCk,UpDateUserDataTask.UpdateCB{
    EditText editText;
    Button submit;
    //bean
    SuperUserBean superUserBean;
    Context context;
    ProgressDialog upDatePD;
    
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, IntroduceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_introduce_setting);
        initView();
        initData();
        context = this;
        // upDatePD must exist before submit or the update callbacks run, since they use it without
        // a null check.
        upDatePD = new ProgressDialog(context);
        super.onCreate(savedInstanceState);
    }

    //初始化控件
    private void initView() {
        editText = (EditText) findViewById(R.id.editBox);
        submit = (Button) findViewById(R.id.submit);
    }

    //初始化数据
    private void initData() {
        new GetSuperBeanTask(this, GetSuperBeanTask.KeyType.ID, AccountUtil.getId(), this).excute();
    }

    /**
     * 点击左上角返回
     * 
     * @param v
     */
    public void back(View v) {
        finish();
    }
    
    @Override
    public void onGot(SuperUserBean bean) {
        this.superUserBean=bean;
        // append adds the loaded brief after any text already in the box rather than replacing it.
        editText.append(bean.getUser().getUserBrief());
    }
    
    public void submit(View v) {
        String editString = editText.getText().toString();
        if (editString ==null)
            editString = "";
        upDatePD.setMessage("正在提交，请稍后..");
        upDatePD.setCanceledOnTouchOutside(false);
        upDatePD.show();
        // context holds this activity, so the cast succeeds.
        new UpDateUserDataTask((Activity) context,this).UpDateUserBrief(editString).excute();
    }

    @Override
    public void onUpdateDown(String newBrief) {
        // If the update finishes before onGot has delivered the bean, there is no bean to change,
        // so only the dialog and the screen are handled.
        if (superUserBean != null) {
            // 更新bean
            superUserBean.getUser().setUserBrief(newBrief);
            // 存入缓存
            GetGroupMap.getInstance().putSuperUserToCash(superUserBean);
        }
        dimissDG();
        Toast.makeText(context, "修改信息成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onUpdateFail() {
        dimissDG();
    }

    private void dimissDG() {
        // Only a showing dialog is dismissed, so a second call does nothing.
        if (upDatePD.isShowing()) {
            upDatePD.dismiss();
        }
    }
}
