/*
 * Handles pass-through messages from the push SDK's base receiver. A message whose content is
 * exactly "updateApk" only sets UpdateUtils.needToCheckUpdate. Any other message becomes a
 * MomentsMessageBean stamped with the local time of receipt and filled from its title, content and
 * optional JSON custom content. The bean is saved through MessageDBHelper, and then a
 * "data.refresh.message" broadcast is sent. Every other callback is empty.
 */
package com.yf.yfstock.news;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.bean.MomentsMessageBean;
import com.yf.yfstock.friends.MessageDBHelper;
import com.yf.yfstock.utils.UpdateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 继承XGPushBaseReceiver的类必须要在AndroidManifest.xml文件中配置该类。<android:name="com.yf.yfstock.news.MessageReceiver"
 * android:exported="true">
 * 该类用于接收信鸽推送的消息
 *
 */
public class MessageReceiver  extends XGPushBaseReceiver {
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		LogUtil.d("PushReceiver", "收到Message:"+message);
		String str= message.getContent();
		// The match is exact and case-sensitive, and an update message is not stored as a message.
		if (str.equals("updateApk")){
			UpdateUtils.needToCheckUpdate = true;
		}else {

			MomentsMessageBean messageBean = new MomentsMessageBean();
			// The timestamp uses the device's default time zone in year-month-day and 24-hour time
			// form.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new Date());
			messageBean.setUpdateTime(date);
			messageBean.setTitle(message.getTitle());
			messageBean.setContent(message.getContent());
			String customContent = message.getCustomContent();
			// Custom content is optional; when it is null or empty, only the time, title and
			// content are set.
			if (customContent!=null && customContent.length()!=0){
				// Each key is read only when present, so absent keys leave the bean's own values
				// untouched.
				JSONObject obj = JSON.parseObject(customContent);
				if (obj.containsKey("headImage")) {
					messageBean.setHeadImage(obj.getString("headImage"));
				}
				if (obj.containsKey("id")) {
					// The payload's "id" becomes the bean's dynamic id.
					messageBean.setDynamicId(obj.getIntValue("id"));
				}
				if (obj.containsKey("userName")) {
					messageBean.setUserName(obj.getString("userName"));
				}
				if (obj.containsKey("type")) {
					messageBean.setType(obj.getIntValue("type"));
				}
			}
			MessageDBHelper.getInstance().save(messageBean);
			// The broadcast is sent after the save call, telling listeners to reload messages.
			context.sendBroadcast(new Intent("data.refresh.message"));
		}
	}

	// 通知点击回调
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		
	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	
	}

	// 设置标签
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		
	}

	// 删除标签
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		
	}

}
