package com.lornerio.spread.model;

import android.graphics.Bitmap;

/**
 * @类描述：值得玩推荐
 */
public class ZhidewanModel {
	private String id;//帖子id
	private String game_id;//游戏id
	private String title;//标题
	private String look;//浏览数
	private String comment;//评论数
	private String fen;//评分
	private String downloadUrl;//下载地址
	private Bitmap titleimg;//封面图

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLook() {
		return look;
	}

	public void setLook(String look) {
		this.look = look;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public Bitmap getTitleimg() {
		return titleimg;
	}

	public void setTitleimg(Bitmap titleimg) {
		this.titleimg = titleimg;
	}
}
