/*
 * Shows the details of an opened red packet: the sender's avatar, name and message, the amount the
 * current user got, a summary line and the list of receivers. actionStart packs the result bean,
 * the chat type, the packet count and the sender flag into the Intent. onCreate then builds the
 * views, reads the extras and fills them, in that order.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.yf.yfstock.adapter.RedGetterAdapter;
import com.yf.yfstock.bean.RedPacketOnlyUser;
import com.yf.yfstock.bean.RedPacketResultBean;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;

import java.util.ArrayList;
import java.util.Collections;

public class RedPacketDetailActivity extends Activity {
	LinearLayout money_get_box;
	boolean isGroupChat = false;
	RedPacketResultBean redPacketResultBean;
	RedPacketOnlyUser self;
	Activity context;
	TextView red_title;
	TextView red_sender;
	ImageView sender_head;
	TextView money_get;
	TextView rob_text;
	ListView red_getter_list;
	RedGetterAdapter mAdapter;
	int allRedNum = 0;
	boolean isSender;
	/**
	 * The count comes from the message's "detail" attribute, defaulting to "1", and parseInt
	 * throws if that text is not an integer. isSender is only put for sent messages, and
	 * getIntentData then defaults it to false.
	 */
	public static void actionStart (Context context, RedPacketResultBean redPacketResultBean, boolean isGroupChat, EMMessage msg) {
		Intent intent = new Intent(context , RedPacketDetailActivity.class);
		intent.putExtra("redPacketResultBean", redPacketResultBean);
		intent.putExtra("isGroupChat", isGroupChat);
		intent.putExtra("allRedNum", Integer.parseInt(msg.getStringAttribute("detail", "1")));
		if(msg.direct == EMMessage.Direct.SEND)
			intent.putExtra("isSender", true);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_redpacket_detail);
		super.onCreate(savedInstanceState);
		context =this;
		// The order matters. initView creates the header views, and getIntentData sets
		// redPacketResultBean, before loadDataToView and justView use both.
		initView();
		getIntentData();
		loadDataToView();
		justView();
	}
	
	private void loadDataToView() {
		ImageLoaderHelper.displayRoundImages(redPacketResultBean.user.user.headImage, sender_head);
		red_sender.setText(redPacketResultBean.user.user.userName);
		red_title.setText(redPacketResultBean.user.body);
		findSelfGet();
	}
	
	private void findSelfGet() {
		// The box with the current user's own amount shows only when the result holds a self
		// entry.
		if(null != redPacketResultBean.self){
			money_get_box.setVisibility(View.VISIBLE);
			money_get.setText(redPacketResultBean.self.feeTotal + "");
		}else{
			money_get_box.setVisibility(View.GONE);
		}
	}
	
	private void initView() {
		red_getter_list = (ListView)findViewById(R.id.red_getter_list);
		addHeader();
	}
	private void addHeader () {
		// The summary views live in an inflated header added to the ListView, so they scroll with
		// the receiver rows.
		View v = getLayoutInflater().inflate(R.layout.red_detail_head, null);
		sender_head = (ImageView)v.findViewById(R.id.sender_head);
		red_sender = (TextView)v.findViewById(R.id.red_sender);
		red_title = (TextView)v.findViewById(R.id.red_title);
		money_get = (TextView)v.findViewById(R.id.money_get);
		rob_text = (TextView)v.findViewById(R.id.rob_text);
		money_get_box = (LinearLayout)v.findViewById(R.id.money_get_box);
		
		red_getter_list.addHeaderView(v);
	}
	
	private void justView() {
		mAdapter = new RedGetterAdapter(context);
		red_getter_list.setAdapter(mAdapter);
		// Reverses the owner list in place inside the bean before it is shown. The cast below
		// needs the list to be an ArrayList at runtime.
		Collections.reverse(redPacketResultBean.owner);
		setRobText(rob_text);
		mAdapter.updateList((ArrayList<RedPacketOnlyUser>) redPacketResultBean.owner);
		// 单聊中只有发送者能看到领取列表
		if(!isGroupChat && !isSender)
			mAdapter.updateList(new ArrayList<RedPacketOnlyUser>());
	}

	private void getIntentData() {
		isGroupChat = getIntent().getBooleanExtra("isGroupChat", false);
		redPacketResultBean = (RedPacketResultBean)getIntent().getSerializableExtra("redPacketResultBean");
		allRedNum = getIntent().getIntExtra("allRedNum", 0);
		isSender = getIntent().getBooleanExtra("isSender", false);
	}
	//返回
	public void back (View v) {
		finish();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setRobText (TextView v) {
		rob_text.setVisibility(View.VISIBLE);
		// The seconds between the packet's start and expiry are formatted by turnSecond and used
		// only in the "taken" wording.
		long secondT =  PublicMethod.getTimeDistance(redPacketResultBean.user.timeExpire, redPacketResultBean.user.timeStart);
		String time = PublicMethod.turnSecond(secondT);
		float total = redPacketResultBean.user.feeTotal;
		StringBuilder sb = new StringBuilder();
		// For example, 5 packets and a total of 10.0 give "5个红包共10.0元", and the status clause is
		// appended after it.
		sb.append(allRedNum + "个红包").append("共" + total + "元");
		try {
			// A user.detail above 0 adds the remaining amount. Otherwise the line says nobody has
			// claimed it yet if feeLeft still equals feeTotal, or gives the time it took to be
			// taken. If detail is not an integer, the exception is caught and only the count and
			// total are shown.
			if(Integer.parseInt(redPacketResultBean.user.detail) > 0){
				sb.append(",剩余" + PublicMethod.convert(redPacketResultBean.user.feeLeft) + "元");
			}else if(redPacketResultBean.user.feeLeft == redPacketResultBean.user.feeTotal){
				sb.append(",尚未有人领取");
			}else{
				sb.append("," + time + "被抢光");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		rob_text.setText(sb.toString());
	}
	public void toPocket (View v) {
		MyPocketActivity.actionStart(this);
	}
}
