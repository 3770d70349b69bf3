/*
 * Volley request that sends an optional JSONObject as the body and parses the response body into a
 * JSONObject. The short constructor picks GET when there is no body and POST otherwise. Charset or
 * JSON failures become a ParseError response instead of an exception.
 */
package com.yf.yfstock.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 对Volley请求库的重写:自己定义一个继承自JsonRequest<JSONObject>
 */
public class RewriteJsonObjectRequest extends JsonRequest<JSONObject> {

    public RewriteJsonObjectRequest(int method, String url,JSONObject jsonRequest,
                                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The body is turned into a string here, so later changes to the JSONObject are not sent.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
    }

    public RewriteJsonObjectRequest(String url,JSONObject jsonRequest,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        this(jsonRequest == null ? Method.GET : Method.POST, url,jsonRequest, listener,errorListener);
    }



    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        Response<JSONObject> jsonObjectResponse;
        try{
            // The charset comes from the Content-Type header, and Volley uses its default when the
            // header names none.
            String jsonString=new String(response.data,HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is parsed from the response headers so Volley's cache can reuse this
            // response.
            jsonObjectResponse=Response.success(new JSONObject(jsonString),HttpHeaderParser.parseCacheHeaders(response));
        }catch(UnsupportedEncodingException e){
            jsonObjectResponse=Response.error(new ParseError(e));
        }catch(JSONException je){
            jsonObjectResponse=Response.error(new ParseError(je));
        }
        return jsonObjectResponse;
    }
}
