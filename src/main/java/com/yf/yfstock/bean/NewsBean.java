/*
 * Holds one news, announcement or research-report entry for a stock. All values are set only
 * through the constructors, and the six-argument form reuses the four-argument one before adding
 * the rating and publishing organisation.
 */
package com.yf.yfstock.bean;

/**
 * 个股的新闻、公告、研报条目
 */
public class NewsBean {

	private String date;
	private String id;
	private String title;
	private String content;
	private String investStat;	// 投资评级(研报)
	private String orgName;	// 发布机构

	public NewsBean(String date, String id, String title, String content) {
		this.date = date;
		this.id = id;
		this.title = title;
		this.content = content;
	}

	/**
	 * Chains to the shorter constructor so the four shared fields are filled the same way; entries
	 * built without this form keep investStat and orgName null.
	 */
	public NewsBean(String date, String id, String title, String content, String investStat, String orgName) {
		this(date, id, title, content);
		this.investStat = investStat;
		this.orgName = orgName;
	}

	public String getDate() {
		return date;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getOrgName() {
		return orgName;
	}
}
