package com.lornerio.spread.model;

/**
 * @类描述：收藏
 */
public class ShouchangModel {
	private String type;//类型
	private String title;//标题
	private String info;//简介

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
