/*
 * Static HTTP helpers: blocking GET and POST calls that return the body as a string, async loopj
 * wrappers that check connectivity first, and parsing of a status/data JSON reply into a map. The
 * blocking methods signal failure through their return value (null, "" or "TimeOut") rather than
 * by throwing. The exception is postRequest, which throws.
 */
package com.yf.yfstock.utils;

import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpChatUtil {

    public final static String BASE_URL = "http://192.168.1.103:8080/yfgp/user/";
    public final static String BASE_FRIEND_URL = "http://192.168.1.103:8080/yfgp/friendRelation/";
    
	/**
	 * Shared by sendGet and postRequest; sendPost builds its own client per call instead.
	 */
	public static HttpClient httpClient = new DefaultHttpClient();

	/**
	 * Returns null when params is null (no request is made), when the status is not 200, or on any
	 * exception.
	 */
	public static String sendGet(String url,Map<String,String> params) {
		
		String result = null;
		if (params != null) {
			StringBuffer param = new StringBuffer(url);
			int i = 0;
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if(!param.toString().contains("?")){
					param.append("?");
				}
				if (i > 0) {
					param.append("&");
				}
				// Values are URI-encoded and keys are not, so url "a/b" with {k: "v w"} becomes
				// "a/b?k=v%20w".
				param.append(entry.getKey()).append("=")
						.append(Uri.encode(entry.getValue()));
				i++;
			}
			url=param.toString();
			HttpGet request = new HttpGet(url);
			HttpResponse response;
			try {
				response = httpClient.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity());
				}
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}catch(Exception e3){
				e3.printStackTrace();
			}

		}
		return result;

	}
	/***
	 * POST
	 */
	public static String sendPost(String url, Map<String,String> params) {
		DefaultHttpClient client = new DefaultHttpClient();
		// 20-second limits for both connecting and waiting on data.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
		
		// Stays "" for a non-200 reply; callers such as GoldSystem treat "" and "TimeOut" as
		// failures.
		String result = "";
		HttpPost post = new HttpPost(url);
		
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		
		// With null params the POST is sent with no body.
		if(params!=null){
			for (Map.Entry<String, String> entry : params.entrySet()) {
				data.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));

			}
			try{
				post.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}
		}
		HttpResponse response;
		try{
			response = client.execute(post);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				result=EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
			}
		 }catch (Exception e) {
			e.printStackTrace();
			// Any exception, not only a timeout, is reported as "TimeOut".
			result="TimeOut";
		 }finally{
			// The client is per-call, so its connections are released here on every path.
			client.getConnectionManager().shutdown();
		 }
		
		return result;
	}
	
	/**
	 * Unlike the helpers below it skips the connectivity check; it returns the client that sent
	 * the request.
	 */
	public static AsyncHttpClient AsyncPost(String url,Map<String,String> map,AsyncHttpResponseHandler httpResponseHandler){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(map);
		client.post(url, params, httpResponseHandler);
		return client;
	}
	/**
	 * When offline only a toast appears and the handler is never called.
	 */
	public static void AsyncGet(String url,AsyncHttpResponseHandler httpResponseHandler){
		if(NetWorkUtils.isNetworkAvailable()){
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, httpResponseHandler);
		}else{
			ToastUtils.showToast("暂无网络，请检查网络设置");
		}
	}
	
	 public static void AsyncPostNoParams(String url,AsyncHttpResponseHandler httpResponseHandler){
		 if(NetWorkUtils.isNetworkAvailable()){
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, httpResponseHandler);
		 }else{
			ToastUtils.showToast("暂无网络，请检查网络设置");
		 }
	 }
	 
	 public static void AsncPostObject(String url,Map<String,String> map,JsonHttpResponseHandler httpResponseHandler){
			if(NetWorkUtils.isNetworkAvailable()){
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams(map);
				client.post(url, params, httpResponseHandler);
			}else{
				ToastUtils.showToast("暂无网络，请检查网络设置");
			}
		}
	
	 /**
	  * Runs the POST on a new thread, but task.get blocks the caller until it finishes. Exceptions
	  * from call come back wrapped in ExecutionException.
	  */
	 public static String postRequest(final String url, final List<String> list) throws Exception {
		 FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			public String call() throws Exception {

				HttpPost post = new HttpPost(url);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				String result = null;
				// A list ["1","2"] prints as "[1, 2]" and is sent as list=1,2.
				String str = cutHeadTail(list.toString());
				// An empty list prints as "[]", which cutHeadTail turns into null, so no request
				// is made and null is returned.
				if (str != null) {
					param.add(new BasicNameValuePair("list", str));
					post.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
					HttpResponse response = httpClient.execute(post);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity());
					}
				}
				return result;
			}
		});
		new Thread(task).start();
		return task.get();
	}
	/**
	 * Drops the first and last characters and removes all spaces, e.g. "[a, b]" gives "a,b".
	 * Strings shorter than 3 characters yield null, and a null argument throws.
	 */
	public static String cutHeadTail(String str) {
		String result = null;
		if (str.length() >= 3) {
			result = str.substring(1, str.length());
			result = result.substring(0, result.length() - 1).replace(" ", "");
		}
		return result;
	}

	/**
	 * 解析影分后台返回的json数据字符串
	 * 
	 * @return Map<String,String>
	 * ***/
	public static Map<String, String> praseJson(String jsonStr) {
		Map<String, String> names = new HashMap<String, String>();
		Log.d("LIST", jsonStr);
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			// status等于0 说明请求成功

			if (json.getString("status").compareTo("0") == 0) {

				JSONArray array = json.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject js = array.getJSONObject(i);
					String easeID = js.getString("easemobId");
					String yfID = js.getString("userName");
					// Maps easemobId to userName; a repeated easemobId keeps the later userName.
					names.put(easeID, yfID);
				}
				Log.d("LIST", array.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return names;
	}
}
