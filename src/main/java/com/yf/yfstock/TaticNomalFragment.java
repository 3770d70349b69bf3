/*
 * Shows a strategy stock-pick list behind a mask, and reveals the list only when the server
 * reports an unexpired paid or trial record. On view creation it reads the type argument, wires
 * the two buttons and calls judgeSubscribe, which posts to a status endpoint on a background
 * executor and then calls showMask or showList. On its first call showList looks up the list view,
 * creates the adapter and triggers loadListData; later calls only swap visibility. EventBus events
 * can rerun the status check or force either state, and the try button posts a trial request that
 * also ends in showMask or showList.
 */
package com.yf.yfstock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yf.yfstock.adapter.TaticNomalAdapter;
import com.yf.yfstock.bean.ComsumeRecordBean;
import com.yf.yfstock.bean.TaticNoamlBean;
import com.yf.yfstock.bean.TaticScribeBean;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.ExecutorManager;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaticNomalFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; showMask and showList look their views up from it
     * lazily, so it must be set before either runs.
     */
    View v;

    Button scrBtn,tryBtn;
    TextView update_time;
    /**
     * Strategy type taken from the arguments, 2 when none were given; loadListData sends type "0"
     * for 2 and "1" for any other value.
     */
    int currentType;
    /**
     * Null until the first showMask call looks it up; after that it is reused.
     */
    View maskView;
    /**
     * Null until the first showList; once set, later showList calls skip the adapter setup and
     * loadListData.
     */
    ListView listView;
    TaticNomalAdapter mAdapter;
    /**
     * Set false on the first mask lookup and true on the first list lookup, not on every later
     * switch between the two.
     */
    boolean subscribed = false;
    /**
     * Holds the pay and try records from the latest status reply; each judgeSubscribe run
     * overwrites both.
     */
    TaticScribeBean scribeBean = new TaticScribeBean();
    ListView list;
    /**
     * Final so the background loader and the UI callback share one instance; it is cleared at the
     * start of each load.
     */
    final List<TaticNoamlBean> dataList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_nomal_tatic_pick,null);
        Bundle bundle = getArguments();
        // A fragment created without newInstance has no arguments and falls back to type 2.
        if (bundle == null){
            currentType = 2;
        }else{
            currentType = bundle.getInt("tatic_type");
        }
        initView();
        //然后检查账户是否已经订阅过了
        judgeSubscribe();

        // onCreateView can run again on the same instance when its view is recreated, and EventBus
        // rejects registering a subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return v;
    }

    /**
     * EventBus delivers to this method on the main thread because of its name; events other than
     * the three checked here are ignored.
     */
    public void onEventMainThread(SimpleEventBean eventBean){
        if (eventBean == SimpleEventBean.UpdateTaticStatus){
            //更新订阅状态
            judgeSubscribe();
        }else if (eventBean == SimpleEventBean.ShowList){
            showList();
        }else if (eventBean == SimpleEventBean.ShowMask){
            showMask();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView(){
        scrBtn = (Button)v.findViewById(R.id.scrBtn);
        tryBtn = (Button)v.findViewById(R.id.tryBtn);
        update_time = (TextView)v.findViewById(R.id.update_time);
        scrBtn.setOnClickListener(this);
        tryBtn.setOnClickListener(this);
    }

    /**
     * When getLastUserLogoutStaus returns true the login screen opens instead. A failed request or
     * a non-zero status shows the mask. A status of 0 with a data object disables the try button,
     * labels it as tried and shows the list. A JSON parse error is only printed, so the screen
     * stays as it was.
     */
    public void clickTryBtn(View v){
        if (AccountUtil.getLastUserLogoutStaus()){
            LoginRegistActivity.actionStart(getActivity());
        }else{
            ExecutorManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String url = "https://stock-server.example:30555/yfgp/cash/tryforstrategy.do";
                    String id = AccountUtil.getId();
                    String token = PublicMethod.getCurrentTokenBySpace(getActivity());
                    Map<String,String> params = new HashMap<>();
                    params.put("userId",id);
                    params.put("token",token);

                    String json = HttpChatUtil.sendPost(url,params);
                    // An empty body or the literal "TimeOut" from sendPost counts as a failed
                    // request.
                    if (TextUtils.isEmpty(json) || json.equals("TimeOut")){
                        showMask();
                    }else{
                        try{
                            JSONObject obj = new JSONObject(json);
                            int status = obj.getInt("status");
                            if (status == 0){
                                JSONObject payObj = obj.getJSONObject("data");
                                if (payObj != null){
                                    // The button must be changed on the UI thread because this
                                    // code runs on an executor thread; showList schedules its own
                                    // UI work.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tryBtn.setEnabled(false);
                                            tryBtn.setText("已试用");
                                        }
                                    });
                                    showList();
                                }else{
                                    //没有获取到试用的情况
                                    showMask();
                                }
                            }else{
                                showMask();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Under the same account check as the try button, this opens either the login screen or the
     * purchase screen with argument 0.
     */
    public void clickScrBtn(View v){
        if (AccountUtil.getLastUserLogoutStaus()){
            LoginRegistActivity.actionStart(getActivity());
        }else{
            BuyTaticActivity.actionStart(getActivity(),0);
        }
    }

    /**
     * The order of the cases matters. With neither record, the try button is re-enabled and the
     * mask is shown. A pay record takes precedence over a try record, so a user with both is
     * judged only by the pay expiry. For example, an expired pay record with a valid try record
     * still gives the mask. Either record disables the try button, and the list appears only if
     * that record's timeExpire is not out of date.
     */
    private void judgeSubscribe(){
        if (AccountUtil.getLastUserLogoutStaus()){
            // With this flag set no request is made and the mask is shown at once.
            showMask();
        }else{
            ExecutorManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String url = "https://stock-server.example:30555/yfgp/cash/statusforstrategy.do";
                    String id = AccountUtil.getId();
                    String token = PublicMethod.getCurrentTokenBySpace(getActivity());
                    Map<String,String> params = new HashMap<>();
                    params.put("userId",id);
                    params.put("token",token);
                    String json = HttpChatUtil.sendPost(url,params);
                    if (TextUtils.isEmpty(json)||json.equals("TimeOut")){
                        showMask();
                    }else{
                        try{
                            JSONObject obj = new JSONObject(json);
                            int status = obj.getInt("status");
                            if (status == 0){
                                //解析返回的数据
                                String payStr = obj.getJSONObject("data").getString("pay");
                                // A null result from fastjson marks the record as absent for the
                                // checks below.
                                scribeBean.pay = com.alibaba.fastjson.JSON.parseObject(payStr,ComsumeRecordBean.class);

                                String tryStr = obj.getJSONObject("data").getString("try");
                                scribeBean.tryBean = com.alibaba.fastjson.JSON.parseObject(tryStr,ComsumeRecordBean.class);

                                if (scribeBean.tryBean == null && scribeBean.pay == null){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tryBtn.setEnabled(true);
                                        }
                                    });
                                    showMask();
                                }else if (scribeBean.pay != null){
                                    //判断通用选股是否过期了
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tryBtn.setEnabled(false);
                                            tryBtn.setText("已试用");
                                        }
                                    });
                                    if (PublicMethod.isOutOfDate(scribeBean.pay.timeExpire)){
                                        //已经过期了
                                        showMask();
                                    }else{

                                        showList();
                                    }
                                }else if (scribeBean.tryBean != null){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tryBtn.setEnabled(false);
                                            tryBtn.setText("已试用");
                                        }
                                    });
                                    if (PublicMethod.isOutOfDate(scribeBean.tryBean.timeExpire)){
                                        //已经过期了
                                        showMask();
                                    }else{

                                        showList();
                                    }
                                }
                            }else{
                                // Any non-zero status is treated like having no subscription.
                                showMask();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void showMask(){
        FragmentActivity activity = getActivity();
        // getActivity returns null once the fragment is detached, so a reply that arrives late
        // from the executor is dropped here.
        if (activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // listView stays null until the first showList, so it may not exist yet.
                if (listView != null){
                    listView.setVisibility(View.GONE);
                }
                if (maskView != null){
                    maskView.setVisibility(View.VISIBLE);
                }else{
                    subscribed = false;
                    maskView = v.findViewById(R.id.mask_view);
                    maskView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * On the first call the list is looked up, a new adapter is attached and the one loadListData
     * run starts. Later calls only hide the mask and show the list, so the data is not fetched
     * again.
     */
    private void showList(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (maskView != null){
                    maskView.setVisibility(View.GONE);
                }
                if (listView != null){
                    listView.setVisibility(View.VISIBLE);
                }else{
                    subscribed = true;
                    listView = (ListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
                    listView.setVisibility(View.VISIBLE);
                    mAdapter = new TaticNomalAdapter(getActivity());
                    listView.setAdapter(mAdapter);
                    //读取列表数据
                    loadListData();
                }
            }
        });

    }

    /**
     * Fetches the strategy list for currentType on the executor and passes it to the adapter on
     * the UI thread. A failed request returns before dataList is touched. An empty data string
     * returns after clearing dataList without notifying the adapter, so the adapter keeps its
     * previous rows.
     */
    private void loadListData(){
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = "https://stock-server.example:30555/yfgp/portforlio/querystrategy.do";
                String id = AccountUtil.getId();
                String token = PublicMethod.getCurrentTokenBySpace(getActivity());
                Map<String,String> params = new HashMap<>();
                params.put("userId",id);
                params.put("token",token);
                params.put("type", currentType == 2 ? "0" : "1");
                String json = HttpChatUtil.sendPost(url,params);
                if (TextUtils.isEmpty(json) || json.equals("TimeOut")){
                    return;
                }
                try{
                    dataList.clear();
                    JSONObject obj = new JSONObject(json);
                    String data = obj.getString("data");
                    if (TextUtils.isEmpty(data)){
                        return;
                    }
                    dataList.addAll(com.alibaba.fastjson.JSON.parseArray(data, TaticNoamlBean.class));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.updateList(dataList);
                            // The time label shows the first item's createdAt; an empty list
                            // leaves the old text in place.
                            if (!dataList.isEmpty()){
                                update_time.setText(dataList.get(0).createdAt);
                            }
                        }
                    });
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches the clicks of the two buttons registered in initView.
        switch (v.getId()){
            case R.id.scrBtn:
                clickScrBtn(v);
                break;
            case R.id.tryBtn:
                clickTryBtn(v);
                break;
            default:break;
        }
    }

    /**
     * Stores the type under "tatic_type", the key onCreateView reads back; this is the only way
     * shown for a type other than the default 2 to reach the fragment.
     */
    public static TaticNomalFragment newInstance(int tatic_type){
        TaticNomalFragment fragment = new TaticNomalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tatic_type",tatic_type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
