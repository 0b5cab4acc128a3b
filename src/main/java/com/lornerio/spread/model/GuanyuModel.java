/*
 * Holds two strings, the about text and the content to share, through plain accessors; both stay
 * null until set.
 */
package com.lornerio.spread.model;

public class GuanyuModel {

	private String guanyu;//关于
	private String share_content;//分享内容

	public String getGuanyu() {
		return guanyu;
	}

	public void setGuanyu(String guanyu) {
		this.guanyu = guanyu;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
	
	
}
