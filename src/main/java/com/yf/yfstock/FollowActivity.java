/*
 * Lets the user pick an amount of funds to commit to following a group, then submits it. onCreate
 * reads the group ids and display names from the Intent, initView wires up the inputs, and
 * initAssetData fetches the available funds. parseJsonDatas stores those funds in useAsset and
 * uses them to scale the seek bar and prefill the amount. The amount field is the shared state:
 * the seek bar, the plus and minus views and the server response all write to it. The start button
 * reads the amount, checks it against useAsset and calls followCombine, which posts it. The button
 * responds only while the check box is ticked.
 */
package com.yf.yfstock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iimedia.analytics.MobileClickAgent;
import com.umeng.analytics.MobclickAgent;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.Constants;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟单界面
 */
public class FollowActivity extends Activity {

    private TextView mCombineName,mPerName,mUseAsset;
    private EditText mFollowAsset;
    private CheckBox mCheckBox;
    private Button mButton;
    private SeekBar mSeekBar;
    /**
     * combineId is sent as "gid" when following. subId is sent as "gid" when fetching funds and as
     * "subgid" when following. Both default to 2.
     */
    public int combineId,subId;
    public  String combineName,perName,userImage;
    /**
     * Whole units, truncated from the server's double. It stays 0 until the funds response is
     * parsed, so any positive amount is refused before then.
     */
    int useAsset;//可用资金


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_layout);
        Intent intent=getIntent();
        combineId=intent.getIntExtra("gid",2);
        subId=intent.getIntExtra("subgid",2);
        // These names and the image are shown at once and later replaced by the server's values in
        // parseJsonDatas.
        combineName=intent.getStringExtra("combineName");
        perName=intent.getStringExtra("perName");
        userImage=intent.getStringExtra("userImage");
        initView();
        initAssetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("组合跟单"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        MobileClickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("组合跟单");
        MobclickAgent.onPause(this);
        MobileClickAgent.onPause(this);
    }

    private void initView(){
        mCombineName= (TextView) findViewById(R.id.follow_combine_name);
        mPerName= (TextView) findViewById(R.id.follow_per_name);
        mUseAsset= (TextView) findViewById(R.id.follow_use_asset);
        mFollowAsset= (EditText) findViewById(R.id.follow_asset);
        mSeekBar= (SeekBar) findViewById(R.id.follow_seek);
        mCheckBox= (CheckBox) findViewById(R.id.follow_checkBox);
        mButton= (Button) findViewById(R.id.follow_start_btn);
        ImageLoaderHelper.displayRoundImages(userImage, (ImageView)findViewById(R.id.follow_icon));
        mCombineName.setText(combineName);
        mPerName.setText(perName);
        mFollowAsset.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves the cursor to the end after every change, including text set by the seek
                // bar and by the plus and minus views.
                mFollowAsset.setSelection( mFollowAsset.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button's clickable state follows the box, so the submit listener runs only
                // while it is ticked.
                if( mCheckBox.isChecked()){
                    mButton.setClickable(true);
                }else{
                    mButton.setClickable(false);
                }
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing and shows no message.
                if(mFollowAsset.getText().toString()!=null&&!mFollowAsset.getText().toString().equals("")){
                    int amount;
                    try {
                        amount= Integer.parseInt(mFollowAsset.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast("可用资金不足");
                        return;
                    }
                    // Example: with useAsset 15345, entering 16000 shows the toast and 15000 calls
                    // followCombine.
                    if(amount> useAsset){
                        ToastUtils.showToast("可用资金不足");
                    }else{
                        followCombine();
                    }
                }
            }
        });
        // Must come after setOnClickListener, because setting a click listener makes a view
        // clickable again. Placed here, it keeps the button inert until the box is ticked.
        mButton.setClickable(false);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the text. The setProgress calls in parseJsonDatas arrive
                // with fromUser false and leave the prefilled amount alone.
                if(fromUser){
                    int i=seekBar.getProgress();
                    // Each step is worth 1000, so progress 7 writes "7000".
                    mFollowAsset.setText(1000*i+"");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * POSTs the user id, subId as "gid" and the token, and the response goes to parseJsonDatas.
     * Errors are only logged, so useAsset then stays 0.
     */
    private void initAssetData(){
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url=String.format("https://api.example:30555/yfgp/zuhe/account.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("Tag", "response -> " + response);
                        parseJsonDatas(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("Tag", "response error===" + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", AccountUtil.getId());
                map.put("gid",subId+"");
                map.put("token", PublicMethod.getCurrentToken(FollowActivity.this));
                return map;
            }
        };

        mQueue.add(stringRequest);
    }

    private  void parseJsonDatas(String json){
        try{
            JSONObject jsb=new JSONObject(json);
            int status=jsb.getInt("status");
            if(Constants.TOKEN_ERROR==status){
                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
            }
            JSONObject jsn=jsb.getJSONObject("data");
            // The cast truncates, so 15345.8 becomes 15345.
            useAsset= (int) jsn.getDouble("available");
            mUseAsset.setText("可用资金："+useAsset);
            // The bar counts whole thousands by integer division: 15345 gives a maximum of 15, and
            // anything under 1000 gives 0.
            mSeekBar.setMax(useAsset/1000);
            String gname=jsn.getString("gname");
            // Prefills the smaller of the funds and 20000. Example: 15345 writes "15345" with
            // progress 15; 50000 writes "20000" with progress 20 of 50.
            if(useAsset<20000){
                mFollowAsset.setText(""+useAsset);
                mFollowAsset.setSelection(mFollowAsset.getText().length());
                mSeekBar.setProgress(useAsset/1000);
            }else{
                mFollowAsset.setText("20000");
                mFollowAsset.setSelection(mFollowAsset.getText().length());
                mSeekBar.setProgress(20);
            }
            String userName="",headImage="";
            // A missing "user" object leaves the name and image blank instead of failing the whole
            // parse.
            try{
                JSONObject js=jsn.getJSONObject("user");
                userName=js.getString("userName");
                headImage=js.getString("headImage");
            }catch (Exception e){

            }
            ImageLoaderHelper.displayRoundImages(headImage, (ImageView)findViewById(R.id.follow_icon));
            mCombineName.setText(gname);
            mPerName.setText(userName);
        }catch (Exception e){
            ToastUtils.showToast("网络异常，请重试");
        }
    }

    /**
     * The amount is read from the field when Volley builds the request body, not captured at click
     * time.
     */
    private void followCombine(){
        RequestQueue mQueue = VolleyUtil.getInstance();
        String url=String.format("https://api.example:30555/yfgp/zuhe/follow.do");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i("Tag", "response -> " + response);
                        try {
                            JSONObject jsn=new JSONObject(response);
                            int state=jsn.getInt("status");
                            // Status 0 means success: a toast is shown and the screen closes
                            // through onBackPressed.
                            if(state==0){
                                ToastUtils.showToast("跟单成功");
                                onBackPressed();
                            }else if (Constants.TOKEN_ERROR==jsn.getInt("status")){
                                GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
                                ToastUtils.showToast("跟单失败，请重新提交");
                            }else{
                                ToastUtils.showToast("跟单失败，请重新提交");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast("跟单失败，请重新提交");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("Tag", "response error===" + error.getMessage());
                        ToastUtils.showToast("网络异常，请重试");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                LogUtil.i("Tag", "gid -> " + combineId+"subgid = "+subId);
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid",AccountUtil.getId());
                map.put("act", "2");
                map.put("gid", combineId + "");
                map.put("subgid", subId+ "");
                map.put("amount", mFollowAsset.getText().toString());
                map.put("token", PublicMethod.getCurrentToken(FollowActivity.this));
                return map;
            }
        };

        mQueue.add(stringRequest);
    }

    /**
     * Handles the minus and plus views by id. Text that cannot be parsed shows a toast and changes
     * nothing.
     */
    public void showViewChange(View view){
        switch (view.getId()){
            case R.id.follow_vol_del:
                if (mFollowAsset.getText().toString()!=null&&!mFollowAsset.getText().toString().equals("")) {
                    int amount;
                    try {
                        amount=Integer.parseInt(mFollowAsset.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast("跟单金额不能大于可用资金");
                        return;
                    }
                    // Minus applies only above 1000, so 1500 becomes 500 while 800 or 1000 stay
                    // unchanged.
                    if(amount>1000){
                        mFollowAsset.setText((amount-1000)+"");
                    }
                }
                break;
            case R.id.follow_vol_add:
                if (mFollowAsset.getText().toString()!=null&&!mFollowAsset.getText().toString().equals("")) {
                    int amount;
                    try {
                        amount=Integer.parseInt(mFollowAsset.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast("跟单金额不能大于可用资金");
                        return;
                    }
                    // Plus is refused if it would exceed useAsset. With 15345 available, 14000
                    // becomes 15000, while 15000 stays put and shows the toast.
                    if(amount+1000>useAsset)
                        ToastUtils.showToast("跟单金额不能大于可用资金");
                    else
                        mFollowAsset.setText((amount+1000)+"");
                }else{
                    // An empty field starts at 1000.
                    mFollowAsset.setText("1000");
                }
                break;
        }
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute requires; acts
     * like the system back key.
     */
    public void showBack(View view){
        onBackPressed();
    }
}
