/*
 * Holds the startup-page data: a link string, the startup image as a Bitmap, a logo URL, and
 * stop_time. stop_time is an int that stays 0 until set, and nothing here fixes its unit. The
 * accessors only store and return values.
 */
package com.lornerio.spread.model;

import android.graphics.Bitmap;

public class LogoModel {

	private String urlString;
	private Bitmap urlImage;//启动页图片
	private String logoUrl;
	private int stop_time;

	public String getUrlString() {
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public Bitmap getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(Bitmap urlImage) {
		this.urlImage = urlImage;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getStop_time() {
		return stop_time;
	}

	public void setStop_time(int stop_time) {
		this.stop_time = stop_time;
	}
	
	
}
