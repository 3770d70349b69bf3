/*
 * Binds data and click behaviour to one inflated list-row layout so adapters can reuse rows.
 * ViewHolder.get either inflates a new row and tags it with a fresh holder, or takes back the
 * holder tagged on a recycled row. Child views are looked up once and cached by id. The chainable
 * setters write text, images and state, or attach click handlers. Several handlers check the login
 * state, open other screens, or post subscribe and follow requests whose responses update the row
 * and the "yf" shared preferences.
 */
package com.yf.yfstock.bean;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.yf.yfstock.AddFriendsActivity;
import com.yf.yfstock.LoginRegistActivity;
import com.yf.yfstock.OthersPCActivity;
import com.yf.yfstock.R;
import com.yf.yfstock.SelectCombine;
import com.yf.yfstock.StockActivity;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.appbase.util.LogUtil;
import com.yf.yfstock.emu.SimpleEventBean;
import com.yf.yfstock.fragment.CancelDialogFragment;
import com.yf.yfstock.fragment.ListDialogFragment;
import com.yf.yfstock.util.AccountUtil;
import com.yf.yfstock.util.CommonUtil;
import com.yf.yfstock.util.VolleyUtil;
import com.yf.yfstock.utils.GetTokenByHttp;
import com.yf.yfstock.utils.HttpChatUtil;
import com.yf.yfstock.utils.ImageLoaderHelper;
import com.yf.yfstock.utils.PublicMethod;
import com.yf.yfstock.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewHolder {

	/**
	 * Cache of child views keyed by view id, filled lazily by getView so each findViewById runs at
	 * most once per id for this row.
	 */
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;
	private Context mContext;
	/**
	 * Holds the dialog most recently opened by setCancelOnClick; it is replaced on every click.
	 */
	private  CancelDialogFragment mDialog;
	
	/**
	 * Private so that instances come only from get, which pairs each new holder with the row it
	 * inflates.
	 */
	private ViewHolder(Context context, ViewGroup parent,int layoutId, int position) {
		this.mContext = context;
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// attachToRoot is false so the adapter can return the row itself; the parent is still
		// passed so the layout params from the XML are applied.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// setTag
		mConvertView.setTag(this);
	}

	/**
	 * A null convertView means the list has no row to recycle, so a new one is inflated. Otherwise
	 * the holder stored in the row's tag is returned, together with its cached child views.
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		return (ViewHolder) convertView.getTag();
	}
	public View getConvertView(){
		return mConvertView;
	}
	/**
	 * The cast is unchecked, so the type the caller assigns to must match the real view class. A
	 * mismatch throws ClassCastException at the call site, not here.
	 */
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}
	
	/**
	 * The cast requires the id to be an ImageView. The click opens the other user's page for the
	 * captured id.
	 */
	public ViewHolder setOnIconClick(int viewId, final Context context,final String id) {
		ImageView view=(ImageView) getView(viewId);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				OthersPCActivity.actionStart(context,id);
			}
		});
		
		return this;
	}
	public ViewHolder setOnClick(int viewId, final Context context,final String id) {
		Button view=(Button) getView(viewId);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A true result sends the user to login instead of the add-friends screen. Every
				// guarded handler below uses the same check.
				if(!AccountUtil.getLastUserLogoutStaus()){
				AddFriendsActivity.actionStart(context,id);
				}else{
					LoginRegistActivity.actionStart(context);
				}
			}
		});
		
		return this;
	}
	public ViewHolder setOnDelStockRecode(int viewId, final String name, final FragmentManager fragmentManager) {
		View view=getView(viewId);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Built from the holder's own context, not a passed one. Mode 12 with the given
				// name is handed to the dialog unchanged.
				CancelDialogFragment dialog=new CancelDialogFragment(mContext,12,name);
				dialog.show(fragmentManager,"");
			}
		});
		
		return this;
	}
	public ViewHolder setOnStockClick(int viewId, final Context context,final String code) {
		View view=getView(viewId);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores a click that comes too soon after the previous one, so the stock page is
				// not opened twice.
				if(!CommonUtil.isFastDoubleClick()){				
					
					String fullCode;
					// The exchange suffix is chosen from the first digit: 600000 becomes
					// 600000.SS, and 000001 becomes 000001.SZ. Any code not starting with 6 gets
					// .SZ.
					if(code.subSequence(0,1).equals("6")){
						 fullCode = code+".SS";
					}else{
						 fullCode = code+".SZ";
					}
					StockActivity.actionStart(context,fullCode, 1);
				}
			}
		});
		
		return this;
	}
	
	/**
	 * Takes the framework FragmentManager, not the support one used by the other dialog setters,
	 * so callers must pass the matching kind.
	 */
	public ViewHolder setOnDialogClick(int viewId, final Context context,final String info,final int gid,final android.app.FragmentManager fragmentManager) {
		View view=getView(viewId);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ListDialogFragment dialog=new ListDialogFragment(context,info, gid);
				dialog.show(fragmentManager,"buy");
			}
		});
		
		return this;
	}
	
	public ViewHolder setOnSubClick(int viewId, final Context context,final int gid) {
		final Button view=(Button) getView(viewId);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AccountUtil.getLastUserLogoutStaus()){
					// The "yf" preferences store gid under the key String(gid) while subscribed,
					// and 0 once cancelled. So a stored value equal to gid means subscribed, and
					// act 3 cancels; anything else, including a missing key, sends act 1 to
					// subscribe. For example, gid 42 with stored 42 cancels, and stored 0
					// subscribes.
					SharedPreferences mPref = mContext.getSharedPreferences("yf", Context.MODE_PRIVATE);			
					int isFollow =mPref.getInt(""+gid, 0);				
					if(gid==isFollow){
						addSubscription(view,3, gid);
					}else{
						addSubscription(view,1, gid);
					}			
					
				}else{
					LoginRegistActivity.actionStart(context);
				}
			}
		});
		
		return this;
	}
	/**
	 * Unlike setOnSubClick, this always sends a cancel and does not read the stored state. It also
	 * touches no button; the list is refreshed through the event posted on success.
	 */
	public ViewHolder setOnSub(int viewId, final Context context,final int gid) {
		View view=getView(viewId);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AccountUtil.getLastUserLogoutStaus()){
					cancelSubscription(3, gid);
				}else{
					LoginRegistActivity.actionStart(context);
				}
			}
		});
		
		return this;
	}
	
	/**
	 * act must be 1 or 3; the response handler only reacts to those two values. On status 0 the
	 * preference and button background are switched to match. On status 7 only a token refresh
	 * starts: no toast is shown, no retry is made, and the button is left as it was.
	 */
	private void addSubscription(final Button mSubBtn, final int act,final int gid) {	
		RequestQueue mQueue =VolleyUtil.getInstance();
		String url = String.format("https://stock-api.example:30555/yfgp/zuhe/follow.do");
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsn = new JSONObject(response.toString());
							if (jsn.getInt("status") == 0) {
								SharedPreferences mPref = mContext.getSharedPreferences("yf", Context.MODE_PRIVATE);	 
								Editor e=mPref.edit();
								
						        // The stored value mirrors the check in setOnSubClick: gid means
						        // subscribed, and 0 means not. commit writes synchronously before
						        // the background changes.
						        if (1 == act) {
									ToastUtils.showToast("已添加订阅");
									e.putInt(""+gid, gid);
									e.commit(); 
									mSubBtn.setBackgroundResource(R.drawable.robot_add_p);
						        } else if (3 == act) {
									ToastUtils.showToast("已取消订阅");
									e.putInt(""+gid, 0);
									e.commit(); 
									mSubBtn.setBackgroundResource(R.drawable.robot_add);
								}
					        	
					        } else if (7 == jsn.getInt("status")){
					        	GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
							} else {
							
							    // On a server-side failure the button label is reset for the
							    // action that failed, and the stored state stays unchanged.
							    if (1 == act) {
									ToastUtils.showToast("订阅失败，请重试");
									mSubBtn.setText("订阅");
						        } else if (3 == act) {
									ToastUtils.showToast("取消失败,请重试");
									mSubBtn.setText("取消订阅");
								}
								
							
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast("操作失败");
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {					
						ToastUtils.showToast("网络异常，请重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AccountUtil.getId());
				map.put("act", act+"");
				map.put("gid", gid+"");
				map.put("subgid", "0");
				map.put("amount", "0");				
				map.put("token", PublicMethod.getCurrentToken(mContext));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}
	
	/**
	 * Posts to the same endpoint as addSubscription but handles the reply on its own. On success
	 * it clears the stored flag and posts refreshSub on the default EventBus so that subscribers
	 * can reload. Status 7 refreshes the token and reports failure. Any other status shows the
	 * server's msg text.
	 */
	private void cancelSubscription(final int act,final int gid) {
		RequestQueue mQueue =VolleyUtil.getInstance();
		String url = String.format("https://stock-api.example:30555/yfgp/zuhe/follow.do");
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.i( "Tag", "response -> " + response);
						try {
							JSONObject jsn = new JSONObject(response.toString());
							if (jsn.getInt("status") == 0) {
							
								SharedPreferences mPref = mContext.getSharedPreferences("yf", Context.MODE_PRIVATE);	 
								Editor e=mPref.edit();
								e.putInt(""+gid, 0);
								e.commit(); 
								ToastUtils.showToast( "已取消订阅");
								// Posted only after commit, so a listener that reads the
								// preferences already sees the value 0.
								EventBus.getDefault().post(SimpleEventBean.refreshSub);
							} else if (7 == jsn.getInt("status")) {
								GetTokenByHttp.getInstance(YFApplication.getInstance()).updateToken();
								ToastUtils.showToast("取消失败，请重试");
							} else {									
								ToastUtils.showToast( jsn.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast("操作失败");
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e( "Tag", "response error==="
								+ error.getMessage());
						ToastUtils.showToast("网络异常，请重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", AccountUtil.getId());
				map.put("act", act + "");
				map.put("gid", gid + "");
				map.put("subgid", "0");
				map.put("amount", "0");
				map.put("token", PublicMethod.getCurrentToken(mContext));
				return map;
			}
		};
		mQueue.add(stringRequest);
	}
	/**
	 * The row's ImageView is passed through so the response can change its icon. The tag is always
	 * 1, so the toasts are shown.
	 */
	public ViewHolder setOnVClick(int viewId, final Context context,final String name) {
		final ImageView view=(ImageView) getView(viewId);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AccountUtil.getLastUserLogoutStaus()){
					AttenOperation(view,AccountUtil.getId(),name,1);
				}else{
					LoginRegistActivity.actionStart(context);
				}
			}
		});
		
		return this;
	}
	
	/**
	 * The server reports the state that results from the operation, not just success. Status 1
	 * shows the not-followed icon and 2 the followed icon. Status -1 shows a failure toast, and
	 * any other status changes nothing. With a tag other than 1, the icon is updated silently.
	 */
	private  void AttenOperation(final ImageView attentFlag,String id,String userName,final int tag) {			
		String url = "https://stock-api.example:30555/yfgp/userAttention/attendOperation.do";//点击关注接口
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id);
		params.put("attUserName", userName);
		
		HttpChatUtil.AsncPostObject(url, params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
				
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					try {
						int status=response.getInt("status");
						switch (status) {
						case -1:
							ToastUtils.showToast("操作失败");
							break;
						case 1:
							attentFlag.setImageResource(R.drawable.robot_add);
							if(1==tag){
								ToastUtils.showToast("已取消关注");
							}
							break;
						case 2:
							attentFlag.setImageResource(R.drawable.robot_add_p);
							if(1==tag){
								ToastUtils.showToast("已添加关注");
							}
							break;

						default:
							break;
						}
					} catch (JSONException e) {				
						e.printStackTrace();
						ToastUtils.showToast("操作失败");
					}					
				
					// Called after the switch, so the base handler runs even when parsing failed.
					super.onSuccess(statusCode, headers, response);
				}
		});
	}	
	/**
	 * The id is sent as the "gid" extra as a String. The selection screen also receives the
	 * combination name, person name and image url.
	 */
	public ViewHolder setOnFollowClick(int viewId, final Context context,final String id,final String name,final String perName,final String imageUrl) {
		Button view=(Button) getView(viewId);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				if(!AccountUtil.getLastUserLogoutStaus()){
					Intent intent=new Intent(context,SelectCombine.class);
					intent.putExtra("gid", id);
					intent.putExtra("combineName", name);
					intent.putExtra("perName", perName);
					intent.putExtra("userImage", imageUrl);
					context.startActivity(intent);
				}else{
					LoginRegistActivity.actionStart(context);
				}
			}
		});
		
		return this;
	}
	public ViewHolder setCancelOnClick(int viewId, final Context context,final int gid,final String subgid,final FragmentManager manager) {
		Button view=(Button) getView(viewId);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AccountUtil.getLastUserLogoutStaus()){
					// Mode 2 with gid and subgid is passed through to the dialog as is.
					mDialog=new CancelDialogFragment(context,2,gid,subgid);		
					mDialog.show(manager,"Cancel");
				}else{
					LoginRegistActivity.actionStart(context);
				}
			}
		});
		
		return this;
	}
	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}
	public ViewHolder setBuildText(int viewId, SpannableStringBuilder builder) {
		TextView view = getView(viewId);
		view.setText(builder);
		return this;
	}
	
	public ViewHolder setColorText(int viewId, Spanned str) {
		TextView view = (TextView) getView(viewId);
		view.setText(str);
		return this;
	}

	public ViewHolder setBackgroundResource(int viewId, int resId) {
		View view = getView(viewId);
		view.setBackgroundResource(resId);
		return this;
	}
	
	public ViewHolder setBackgroundColor(int viewId, int color) {
		View view = getView(viewId);
		view.setBackgroundColor(color);
		return this;
	}
	/**
	 * The parameter is a boxed Boolean that is unboxed by the if test.
	 */
	public ViewHolder setClickable(int viewId, Boolean isClick) {
		View view = getView(viewId);
		if(isClick){
			view.setClickable(true);
		}else{
			view.setClickable(false);
		}
		return this;
	}
	
	public ViewHolder setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);	
		return this;
	}
	
	public ViewHolder setProgress(int viewId, int progress) {
		ProgressBar view = getView(viewId);
		view.setProgress(progress);
		return this;
	}
	
	/**
	 * Only VISIBLE shows the view. Every other value, including INVISIBLE, becomes GONE and gives
	 * up its layout space.
	 */
	public ViewHolder setVisibility(int viewId, int visibility) {
		View view = getView(viewId);
		if (visibility == View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		return this;
	}
	/**
	 * Only type 2 sets a background. Other types leave the current background, so a recycled row
	 * keeps whatever an earlier bind set.
	 */
	public ViewHolder setTitleColor(int viewId, int type) {
		ImageView view = getView(viewId);
		switch (type) {
		case 2:
			view.setBackgroundResource(R.drawable.right_item_bg_holo);
			break;
		default:
			break;
		}
		return this;
	}
	
	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}
	/**
	 * The three loader setters differ only in the ImageLoaderHelper display call: round, plain or
	 * square. Loading is left to that helper.
	 */
	public ViewHolder setLoaderImageBitmap(int viewId, String url) {
		ImageView view = getView(viewId);
		ImageLoaderHelper.displayRoundImages(url, view);
		return this;
	}
	public ViewHolder setLoaderImage(int viewId, String url) {
		ImageView view = getView(viewId);
		ImageLoaderHelper.displayImages(url, view);
		return this;
	}
	public ViewHolder setSquareLoaderImage(int viewId, String url) {
		ImageView view = getView(viewId);
		ImageLoaderHelper.displaySquareImages(url, view);
		return this;
	}
	
}
