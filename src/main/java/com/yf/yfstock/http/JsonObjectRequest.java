/*
 * A Volley request that can send a JSON body, adds an Authorization header from the token cached
 * in QuotationUrl, and parses the reply into a JSONObject. Whether a body is given also decides
 * the HTTP method. An optional flag turns Volley's response cache on or off for the request.
 */
package com.yf.yfstock.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.yf.yfstock.utils.QuotationUrl;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情服务的 JSON 请求：在请求头里带上行情 token（"类型 token"）
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

	/**
	 * @param shouldCache 是否让 Volley 缓存这次的结果（翻页请求传 false）
	 */
	public JsonObjectRequest(boolean shouldCache, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		this(url, jsonRequest, listener, errorListener);
		setShouldCache(shouldCache);
	}

	/** 没有请求体时用 GET，否则 POST */
	public JsonObjectRequest(String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// For example, a null body gives a GET with no body, while any JSONObject gives a POST
		// carrying its toString() text.
		super(jsonRequest == null ? Method.GET : Method.POST, url,
				jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A new map is built on each call; when no token is cached, the request goes out with no
		// extra headers.
		Map<String, String> headers = new HashMap<String, String>();
		String token = QuotationUrl.getInstance().getCache();
		if (token != null) {
			headers.put("Authorization", token);
		}
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset named in the response headers. A decoding or JSON failure
			// becomes a ParseError, which reaches the error listener.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
}
