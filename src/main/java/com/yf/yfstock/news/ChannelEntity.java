/*
 * A serializable holder for a news channel's name and icon name. The fixed serialVersionUID lets
 * it travel in Intent or Bundle extras.
 */
package com.yf.yfstock.news;

import java.io.Serializable;

public class ChannelEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String channelName;	// 资讯频道名称
	private String channelImage;	// 频道图标的 drawable 名称

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelImage() {
		return channelImage;
	}

	public void setChannelImage(String channelImage) {
		this.channelImage = channelImage;
	}
}
