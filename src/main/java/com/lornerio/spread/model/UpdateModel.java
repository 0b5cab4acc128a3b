/*
 * Holds an update offer: newVCode as an int, a description, the APK URL, and the size as a string.
 * newVCode is 0 until set, and the accessors only store and return values without any checks.
 */
package com.lornerio.spread.model;

public class UpdateModel {

	private int newVCode;

	private String content;
	private String apk_url;
	private String size;

	public int getNewVCode() {
		return newVCode;
	}

	public void setNewVCode(int newVCode) {
		this.newVCode = newVCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
