package yfstock.standin;

import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;

/** An answer of the backend stand-in: status, content type and body bytes. */
public class Response {
	public final int status;
	public final String contentType;
	public final byte[] body;

	public Response(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** A JSON answer; strings are sent as they are, other objects through fastjson. */
	public static Response json(Object o) {
		return json(200, o);
	}

	public static Response json(int status, Object o) {
		String s = o instanceof String ? (String) o : JSON.toJSONString(o);
		return new Response(status, "application/json;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public static Response html(String s) {
		return new Response(200, "text/html;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public static Response text(String s) {
		return new Response(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	public static Response bytes(String contentType, byte[] b) {
		return new Response(200, contentType, b);
	}
}
