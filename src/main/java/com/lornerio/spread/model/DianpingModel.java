package com.lornerio.spread.model;

/**
 * @类描述：我的点评
 */
public class DianpingModel {
	private String title;//游戏标题
	private String time;//时间
	private String content;//内容

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
