/*
 * Holds one comment as strings (its id, text, hot-comment flag, author, time and reply count) plus
 * blGood, a local flag that starts false. Every field is read and written through plain accessors
 * with no checks.
 */
package com.lornerio.spread.model;

public class CommentModel {

	private String plid;
	private String saytext;
	private String is_top;//是否为热门评论
	private String username;
	private String saytime;
	private String rcnum;//回复数
	/**
	 * Only a flag; any rule against liking twice has to be kept by callers checking isBlGood
	 * before acting.
	 */
	private boolean blGood=false;//亲，已经给他赞过了，再不能他赞了
	public boolean isBlGood() {
		return blGood;
	}
	public void setBlGood(boolean blGood) {
		this.blGood = blGood;
	}
	public String getPlid() {
		return plid;
	}
	public void setPlid(String plid) {
		this.plid = plid;
	}
	public String getSaytext() {
		return saytext;
	}
	public void setSaytext(String saytext) {
		this.saytext = saytext;
	}
	public String getIs_top() {
		return is_top;
	}
	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getSaytime() {
		return saytime;
	}
	public void setSaytime(String saytime) {
		this.saytime = saytime;
	}
	public String getRcnum() {
		return rcnum;
	}
	public void setRcnum(String rcnum) {
		this.rcnum = rcnum;
	}
	
}
