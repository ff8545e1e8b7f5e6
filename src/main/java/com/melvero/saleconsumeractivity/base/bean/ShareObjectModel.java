/*
 * Holds the five strings of one share: title, body text, a local image path, a network image
 * address and the link that opens on tap. Only the constructor sets them, and no setter changes
 * them afterwards.
 */
package com.melvero.saleconsumeractivity.base.bean;

/**
 * 分享内容：标题、正文、本地图片路径、网络图片地址、点击打开的链接
 */
public class ShareObjectModel {
	private String title;
	private String content;
	private String imagePath;
	private String imageUrl;
	private String targetUrl;

	public ShareObjectModel(String title, String content, String imagePath, String imageUrl, String targetUrl) {
		this.title = title;
		this.content = content;
		this.imagePath = imagePath;
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}
}
