/*
 * Describes one article in the news feed: its text fields, page and source links, author id,
 * comment and like counts, pin flag, and the current user's like and favorite records. photoType
 * chooses the list row style and articlePhoto supplies its images. The class is Serializable so a
 * whole article can be passed on as one object. That works only if each non-null nested object can
 * also be serialized: PhotoImages and PraiseBean implement Serializable, and the list and the
 * collect record must as well.
 */
package com.yf.yfstock.entity;

import com.yf.yfstock.bean.CollectBean;

import java.io.Serializable;
import java.util.List;

public class NewsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long articleId;	// 文章 id
	private String title;
	private String artAbstract;	// 摘要
	/**
	 * The list object itself must be a serializable implementation, such as ArrayList, for the
	 * article to serialize. It may be null when an article has no images.
	 */
	private List<PhotoImages> articlePhoto;	// 文章图片
	/**
	 * Nothing ties this code to the size of articlePhoto, so code drawing one or three images
	 * should check the list length first.
	 */
	private int photoType;	// 列表样式: 1 大图, 2 小图, 3 三图, 4 无图
	private String htmlUrl;	// 文章网页地址
	private String source;	// 来源
	private String sourceUrl;	// 原文地址
	private int author;	// 作者的用户 id
	private String addTime;	// 发布时间
	private int commentCount;
	/**
	 * This is a string flag, so test it with "1".equals(...) instead of ==.
	 */
	private String isStick;	// 置顶为 "1"
	private PraiseBean praise;	// 我的点赞, 未点赞为 null
	/**
	 * The count is separate from praise, so toggling a like must adjust both fields together.
	 */
	private int praiseCount;
	private CollectBean collect;	// 我的收藏, 未收藏为 null

	public long getArticleId() {
		return articleId;
	}

	public void setArticleId(long articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtAbstract() {
		return artAbstract;
	}

	public void setArtAbstract(String artAbstract) {
		this.artAbstract = artAbstract;
	}

	public List<PhotoImages> getArticlePhoto() {
		return articlePhoto;
	}

	public void setArticlePhoto(List<PhotoImages> articlePhoto) {
		this.articlePhoto = articlePhoto;
	}

	public int getPhotoType() {
		return photoType;
	}

	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public int getAuthor() {
		return author;
	}

	public void setAuthor(int author) {
		this.author = author;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getIsStick() {
		return isStick;
	}

	public void setIsStick(String isStick) {
		this.isStick = isStick;
	}

	public PraiseBean getPraise() {
		return praise;
	}

	public void setPraise(PraiseBean praise) {
		this.praise = praise;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public CollectBean getCollect() {
		return collect;
	}

	public void setCollect(CollectBean collect) {
		this.collect = collect;
	}
}
