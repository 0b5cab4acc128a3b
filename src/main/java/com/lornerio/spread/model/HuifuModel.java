package com.lornerio.spread.model;

/**
 * @类描述：回复
 */
public class HuifuModel {
	private String title;//回复人
	private String titleContent;//被回复的评论
	private String time;//时间
	private String content;//内容

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleContent() {
		return titleContent;
	}

	public void setTitleContent(String titleContent) {
		this.titleContent = titleContent;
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
