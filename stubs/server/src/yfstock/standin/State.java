package yfstock.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The seed data (data.json) as read, with its stocks and indices found by code. Each route group
 * (Accounts, Market, ...) keeps its own state in memory: users, posts, combinations, balances, ...
 */
public class State {
	/** The seed data as read (stocks, indices, ...). */
	public final JSONObject data;
	/** Stocks and indices by code (e.g. "600000.SS"): name, code, price, preClose, history. */
	public final Map<String, JSONObject> stocks = new LinkedHashMap<String, JSONObject>();
	public final Map<String, JSONObject> indices = new LinkedHashMap<String, JSONObject>();

	public State(File dataFile) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		index(data.getJSONArray("stocks"), stocks);
		index(data.getJSONArray("indices"), indices);
	}

	private static void index(JSONArray a, Map<String, JSONObject> into) {
		if (a == null) {
			return;
		}
		for (int i = 0; i < a.size(); i++) {
			JSONObject o = a.getJSONObject(i);
			into.put(o.getString("code"), o);
		}
	}

	/** A stock or an index by code, or null. */
	public JSONObject security(String code) {
		JSONObject o = stocks.get(code);
		return o != null ? o : indices.get(code);
	}
}
