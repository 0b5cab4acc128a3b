/*
 * Carries one game's detail data: category, click count, size, download URL, star rating,
 * screenshot and thumbnail URL arrays, comments, guide and post counts, several text fields, and a
 * favourite flag. Counts and ratings are all held as strings, so callers must parse them before
 * any arithmetic. The cover exists twice, as titleimgString and as a Bitmap in titleimg, and the
 * two are set separately, so nothing here keeps them in step. Arrays and the comment list are
 * stored and returned by reference, without copying.
 */
package com.lornerio.spread.model;

import android.graphics.Bitmap;

import java.util.List;

public class GameInfoModel {

	private String classid;
	private String onclick;
	private String filesize;
	private String download_url;
	private String star;//几颗星
	private String[] pics;
	private String[] pic_thumb;
	private String game_name;//游戏名字
	private List<CommentModel> comments;//评论
	private String title;//标题
	private String gcnum;//攻略数
	private String bcnum;//帖子数
	
	/**
	 * Set independently of titleimg; filling one does not fill the other.
	 */
	private String titleimgString;
	private Bitmap titleimg;
	
	
	private String newstime;
	private String lei;
	private String smalltext;
	private String newstext;
	/**
	 * Starts false, so an instance reads as not favourited until setBlSc(true) is called.
	 */
	private boolean blSc=false;//是否为收藏
	
	public boolean isBlSc() {
		return blSc;
	}
	public void setBlSc(boolean blSc) {
		this.blSc = blSc;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getTitleimgString() {
		return titleimgString;
	}
	public void setTitleimgString(String titleimgString) {
		this.titleimgString = titleimgString;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getNewstime() {
		return newstime;
	}
	public void setNewstime(String newstime) {
		this.newstime = newstime;
	}
	public Bitmap getTitleimg() {
		return titleimg;
	}
	public void setTitleimg(Bitmap titleimg) {
		this.titleimg = titleimg;
	}
	public String getLei() {
		return lei;
	}
	public void setLei(String lei) {
		this.lei = lei;
	}
	public String getSmalltext() {
		return smalltext;
	}
	public void setSmalltext(String smalltext) {
		this.smalltext = smalltext;
	}
	public String getNewstext() {
		return newstext;
	}
	public void setNewstext(String newstext) {
		this.newstext = newstext;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	/**
	 * Returns the stored array itself, so changes the caller makes to it also show in this object.
	 */
	public String[] getPics() {
		return pics;
	}
	public void setPics(String[] pics) {
		this.pics = pics;
	}
	public String[] getPic_thumb() {
		return pic_thumb;
	}
	public void setPic_thumb(String[] pic_thumb) {
		this.pic_thumb = pic_thumb;
	}
	public String getGame_name() {
		return game_name;
	}
	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}
	public String getOnclick() {
		return onclick;
	}
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
	public List<CommentModel> getComments() {
		return comments;
	}
	public void setComments(List<CommentModel> comments) {
		this.comments = comments;
	}
	public String getGcnum() {
		return gcnum;
	}
	public void setGcnum(String gcnum) {
		this.gcnum = gcnum;
	}
	public String getBcnum() {
		return bcnum;
	}
	public void setBcnum(String bcnum) {
		this.bcnum = bcnum;
	}
	
}
