package com.yf.yfstock.utils;

import com.easemob.chatuidemo.DemoApplication;

/**
 * 行情服务的地址，以及行情 token 的缓存（token 由 GetTokenByHttp 申请并保存）。
 * 各接口的路径由调用处拼在地址后面，如 getReal() + "/quote/v1/real?..."
 */
public class QuotationUrl {
	/** 行情服务域名 */
	private static final String DOMAIN_NAME = "https://open.hs.net";

	private static QuotationUrl mInstance;

	/** 缓存的 token，格式 "类型 token" */
	private String mToken;

	private QuotationUrl() {
	}

	public static synchronized QuotationUrl getInstance() {
		if (mInstance == null) {
			mInstance = new QuotationUrl();
		}
		return mInstance;
	}

	/** 刷新并返回缓存的 token；过期时 GetTokenByHttp 会重新申请 */
	public String getCache() {
		String token = GetTokenByHttp.getInstance(DemoApplication.applicationContext).getToken();
		if (token != null) {
			mToken = token;
		}
		return mToken;
	}

	public String getDomainName() {
		return DOMAIN_NAME;
	}

	/** 实时行情 */
	public String getReal() {
		return getDomainName();
	}

	/** K 线 */
	public String getKline() {
		return getDomainName();
	}

	/** 分时 */
	public String getTrend() {
		return getDomainName();
	}

	/** 排序 */
	public String getSort() {
		return getDomainName();
	}

	/** 板块排序 */
	public String getBlockSort() {
		return getDomainName();
	}

	/** 板块信息 */
	public String getBlockInfo() {
		return getDomainName();
	}

	/** 代码搜索 */
	public String getWizard() {
		return getDomainName();
	}

	/** 技术指标 kdj、rsi 等 */
	public String getKDJ() {
		return getDomainName();
	}

	/** 买卖点 */
	public String getBS() {
		return getDomainName();
	}

	public String getMACD() {
		return getDomainName();
	}
}
