/*
 * Shows the user's cached risk-assessment result. initViews reads the risk type, stock type and
 * combination type from RiskCacheHelper, then picks the panel, description, images, background and
 * text colours from them. If no risk type is cached, it posts RefreshAssessStatusEvent(false). The
 * reset button opens AssetAllocationActivity and closes this screen. A confirm click from the
 * combination dialog posts a delete request for gid, which queryAvanceAccount takes from the
 * server's first account entry; a zero status then leads to asset allocation.
 */
package com.yf.yfstock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yf.yfstock.event.RefreshAssessStatusEvent;
import com.yf.yfstock.friends.CustomProgressDialog;
import com.yf.yfstock.news.SwipeBackActivity;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.utils.DialogUtils;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.RiskCacheHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint("NewApi") public class EvaluationResult extends SwipeBackActivity implements View.OnClickListener{

	private ImageView imageType1;
	private TextView typeName1;
	private Button btnReset;
	private RelativeLayout parent;
	private String typeName;
	private ImageView imageType2;
	private TextView typeName2;
	private LinearLayout mRisk;
	private TextView mStockType;
	private TextView mDescription;
	/**
	 * -1 means no stock type is cached; any value other than 0 or 1 hides the risk panel.
	 */
	private int stockType = -1;
	/**
	 * 加载
	 */
	private CustomProgressDialog mCustomProgress;
	/**
	 * 删除对话框
	 */
	private Dialog mDialog;
	/**
	 * Filled by queryAvanceAccount from the first entry of the reply's data and sent by
	 * deleterAccount; it stays 0 until a reply arrives.
	 */
	private int gid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_result);
		initViews();
	}

	
	public void back(View v){
		finish();
	}
	private void initViews() {
		typeName =RiskCacheHelper.getRiskType();
		// A cached value that is not numeric makes parseInt throw.
		if(!TextUtils.isEmpty(RiskCacheHelper.getStockType())){
			stockType =Integer.parseInt(RiskCacheHelper.getStockType());
		}
		//如果typeName为空说明还未测评
		if(TextUtils.isEmpty(typeName)){
			EventBus.getDefault().post(new RefreshAssessStatusEvent(false));
		}
		parent = (RelativeLayout) findViewById(R.id.parent);
		imageType1 = (ImageView) findViewById(R.id.imgv_type);
		imageType2 = (ImageView) findViewById(R.id.img_type);
		typeName1 = (TextView) findViewById(R.id.tv_type_name1);
		typeName2 = (TextView)findViewById(R.id.tv_type_name2);
		btnReset = (Button) findViewById(R.id.btn_reset);
		mRisk =(LinearLayout)findViewById(R.id.llayout_risk);
		mStockType =(TextView)findViewById(R.id.txt_stock_type);
		mDescription =(TextView)findViewById(R.id.txt_description);
		btnReset.setOnClickListener(this);
		// With type 0 the combination description and the stock-type line are shown; with type 1 a
		// fixed description is used and the stock-type line is hidden.
		if(stockType==0){
			mRisk.setVisibility(View.VISIBLE);
			mStockType.setVisibility(View.VISIBLE);
			mDescription.setText(combinationDescription());
			imageType2.setImageResource(R.drawable.stock_configuration);
		}else if(stockType==1){
			mRisk.setVisibility(View.VISIBLE);
			mDescription.setText("根据客户承受风险意愿，股哥将自动推荐相应的资产组合（涵盖股票、商品期货、股指及债券）");
			mStockType.setVisibility(View.GONE);	
			imageType2.setImageResource(R.drawable.whole_market);
		}else{
			mRisk.setVisibility(View.GONE);
		}
		// Matching is done on the trimmed name; an empty or unmatched name keeps the layout's
		// default images and colours, and the styling methods, which read typeName.length(), never
		// run.
		if(!TextUtils.isEmpty(typeName)&&typeName.trim().equals("稳健型")){
			chanageTextStyle(R.color.steady);
			chanageTextStyle2(R.color.steady);
			changeTextStockType(R.color.steady);
			imageType1.setImageResource(R.drawable.steady);
			parent.setBackgroundDrawable(getResources().getDrawable(R.drawable.steady_bg));
		}else if(!TextUtils.isEmpty(typeName)&&typeName.trim().equals("增长型")){
			chanageTextStyle(R.color.growing_up);
			chanageTextStyle2(R.color.growing_up);
			changeTextStockType(R.color.growing_up);
			imageType1.setImageResource(R.drawable.growing_up);
			parent.setBackgroundDrawable(getResources().getDrawable(R.drawable.growing_up_bg));
		}else if(!TextUtils.isEmpty(typeName)&&typeName.trim().equals("进取型")){
			chanageTextStyle(R.color.radical);
			chanageTextStyle2(R.color.radical);
			changeTextStockType(R.color.radical);
			imageType1.setImageResource(R.drawable.radical);
			parent.setBackgroundDrawable(getResources().getDrawable(R.drawable.radical_bg));
		}
	}

	/**
	 * Gives the description for combination codes 0 to 4; an empty cache or any other code yields
	 * an empty string.
	 */
	private String combinationDescription() {
		if(!TextUtils.isEmpty(RiskCacheHelper.getCombinationType())){
			int type =Integer.parseInt(RiskCacheHelper.getCombinationType());
			switch (type) {
			case 0:
				return "挖掘行业具有价值的行业个股，布局蓝筹";
			case 1:
				return "精选未来发展速度快，具有高增长的个股";
			case 2:
				return "抓住近期市场中的热点类股票，如VR/人工智能等";
			case 3:		
				return "分散配置价值类、成长类及主题类股票";
			case 4:
				return "无固定选股风格，将依据您的风险偏好自动配置股票";
			default:
				break;
			}
		}
		return "";
	}
	/**
	 * Only acts when a combination type is cached, so otherwise the stock-type line keeps its
	 * layout text.
	 */
	private void changeTextStockType(int color) {
		if(!TextUtils.isEmpty(RiskCacheHelper.getCombinationType())){
			int type =Integer.parseInt(RiskCacheHelper.getCombinationType());
			String combinationTypeName=	getCombinationTypeName(type);
			String baseText="偏好"+combinationTypeName;
			SpannableStringBuilder builder = new SpannableStringBuilder(baseText);
			ColorStateList targetColor = ColorStateList.valueOf(getResources()
					.getColor(color));
			TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, 0, 60,
					targetColor, null);
			// The span starts after the two-character prefix and covers just the combination name,
			// shown 60 px and in the given colour; for code 1 the name has five characters, so the
			// span runs from 2 to 7. An unknown code gives an empty name and an empty span.
			builder.setSpan(highlightSpan, 2, combinationTypeName.length()+2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mStockType.setText(builder);
		}
	}

	private void chanageTextStyle(int color) {
		// The two-character prefix puts the type name at index 2, so a three-character type name
		// is highlighted from 2 to 5, at 90 px.
		String baseText = "您为"+typeName+"投资人";
		SpannableStringBuilder builder = new SpannableStringBuilder(baseText);
		ColorStateList targetColor = ColorStateList.valueOf(getResources()
				.getColor(color));
		TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, 0, 90,
				targetColor, null);
		builder.setSpan(highlightSpan, 2, typeName.length()+2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		typeName1.setText(builder);
	}

	private void chanageTextStyle2(int color) {
		String baseText=typeName;
		// Stock type 0 with a cached combination gives type name, space, combination name and
		// suffix; stock type 0 without one leaves just the type name; every other value, including
		// -1, uses the fixed advisor suffix.
		if(stockType==0){
			if(!TextUtils.isEmpty(RiskCacheHelper.getCombinationType())){
				int type =Integer.parseInt(RiskCacheHelper.getCombinationType());
				baseText = typeName+" "+getCombinationTypeName(type)+"主页";
			}
		}else{
			baseText =typeName+" 资产配置顾问主页";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(baseText);
		ForegroundColorSpan colorSpan =   new ForegroundColorSpan(getResources().getColor(color));
		// Only the leading type name is coloured, whatever suffix was appended.
		builder.setSpan(colorSpan,0, typeName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		typeName2.setText(builder);
	}
	/**
	 * Codes outside 0 to 4 return an empty string, which callers still place into their text.
	 */
	private String getCombinationTypeName(int type){
		String typeName="";
		switch (type) {
		case 0:
			typeName ="价值投资组合";
			break;
		case 1:
			typeName= "成长股组合";
			break;
		case 2:
			typeName= "主题投资组合";
			break;
		case 3:
			typeName= "均衡配置组合";	
			break;
		case 4:
			typeName ="风险偏好组合";
			break;
		}
		return typeName;
	}
	public static void actionStart(Context context){
		Intent intent = new Intent(context,EvaluationResult.class);
		context.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset:
			//跳入资产配置页面
			AssetAllocationActivity.actionStart(this);
			finish();
			break;
		// Comes from the combination dialog, which is built with this activity as its click
		// listener; progress is shown only if one exists, then the delete request is sent.
		case R.id.determine:
			if(mCustomProgress!=null){
				mCustomProgress.show();
			}
			deleterAccount();
			break;
		}
		
	}
	//删除账户
	private void deleterAccount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", AccountUtil.getId());
		params.put("token",PublicMethod.getCurrentToken(this));
		params.put("gid", String.valueOf(gid));
		HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/zuhe/delete.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset; a status of 0 means the
				// delete succeeded.
				String response= new String(responseBody);
				JSONObject jsonObject = JSON.parseObject(response);
				int status =jsonObject.getIntValue("status");
				if(status==0){
					if(mDialog!=null){
						mDialog.dismiss();
					}
					AssetAllocationActivity.actionStart(EvaluationResult.this);
					finish();
				}else{
					Toast.makeText(EvaluationResult.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				// Runs after both branches, so the progress closes whether or not the delete
				// succeeded.
				if(mCustomProgress!=null){
					mCustomProgress.dismiss();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(mCustomProgress!=null){
					mCustomProgress.dismiss();
				}
				Toast.makeText(EvaluationResult.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * An empty data field means there is no account to remove, so asset allocation opens directly;
	 * otherwise the first entry's gid is kept and the dialog asks the user to confirm, and its
	 * confirm click reaches deleterAccount through onClick.
	 */
	private void queryAvanceAccount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", AccountUtil.getId());
		params.put("token", PublicMethod.getCurrentToken(this));
		HttpChatUtil.AsyncPost("https://api.example:30555/yfgp/zuhe/queryAdvanceAccounts.do", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response= new String(responseBody);
						JSONObject jsonObject = JSON.parseObject(response);
						int status =jsonObject.getIntValue("status");
						// Only a zero status dismisses the progress and acts; other statuses leave
						// the screen as it is.
						if(status==0){
							if(mCustomProgress!=null){
								mCustomProgress.dismiss();
							}
							if(TextUtils.isEmpty(jsonObject.getString("data"))){
								AssetAllocationActivity.actionStart(EvaluationResult.this);
								finish();
							}else{
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								JSONObject jsonObject2=jsonArray.getJSONObject(0);
								gid=jsonObject2.getIntValue("gid");
								// The first reply builds the dialog through DialogUtils; later
								// replies reuse it and call show only when it is not already
								// visible.
								if(mDialog==null){
									mDialog =DialogUtils.combinationDialog(EvaluationResult.this, EvaluationResult.this);
								}else if(!mDialog.isShowing()){
									mDialog.show();
								}
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if(mCustomProgress!=null){
							mCustomProgress.dismiss();
						}
					}
				});
	}
	/**
	 * The swipe-back base class's back action closes the screen, the same as the back button
	 * handler.
	 */
	@Override
	protected void leftBack() {
		finish();
	}
}
