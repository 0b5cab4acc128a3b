/*
 * Describes one entry in the download list: game id, name, icon, speed and size strings, a status
 * code kept as a string, and the SlideView that displays it. ZhidewanListAdapter creates entries
 * with only the id set and adds them to StaticProperty.dlms.
 */
package com.lornerio.spread.model;

import android.graphics.Bitmap;

import com.lornerio.spread.widget.SlideView;

public class DownloadModel {

	/**
	 * Public and without accessors, so whoever builds the row assigns its view directly.
	 */
	public SlideView slideView;

	private String id;

	private String name;

	// 默认为1待下载，2 正在下载 ，4下载暂停，8下载完成还未安装，16下载错误，64安装出错重新下载安装,128正在安装
	private String zhuangtai = "1";

	private Bitmap tubiao;

	private String sudu;

	private String daxiao;

	private String selDaxiao;
	
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bitmap getTubiao() {
		return tubiao;
	}

	public void setTubiao(Bitmap tubiao) {
		this.tubiao = tubiao;
	}

	public String getSudu() {
		return sudu;
	}

	public void setSudu(String sudu) {
		this.sudu = sudu;
	}

	public String getDaxiao() {
		return daxiao;
	}

	public void setDaxiao(String daxiao) {
		this.daxiao = daxiao;
	}

	public String getSelDaxiao() {
		return selDaxiao;
	}

	public void setSelDaxiao(String selDaxiao) {
		this.selDaxiao = selDaxiao;
	}

	/**
	 * Status codes are strings such as "1" or "8", so they must be compared with equals, not as
	 * numbers.
	 */
	public String getZhuangtai() {
		return zhuangtai;
	}

	public void setZhuangtai(String zhuangtai) {
		this.zhuangtai = zhuangtai;
	}
	
	

}
