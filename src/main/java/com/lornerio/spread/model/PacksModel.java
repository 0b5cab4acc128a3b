/*
 * Describes one gift pack: its own id and game_id, the game and pack names, two counts held as
 * strings, the end time, status, cover Bitmap, download URL, info text and pack code. slideView is
 * a public SlideViewPack field assigned directly by whoever builds the row. Every other field goes
 * through plain accessors with no validation, so numberSel and numberMax must be parsed by callers
 * before any arithmetic.
 */
package com.lornerio.spread.model;

import android.graphics.Bitmap;

import com.lornerio.spread.widget.SlideViewPack;

public class PacksModel {

	/**
	 * id identifies this record and game_id the game it refers to; they are separate strings, and
	 * neither is derived from the other.
	 */
	private String id;
	private String game_id;
	public SlideViewPack slideView;
	private String numberSel;
	private String numberMax;
	private String endtime;
	private Bitmap titlepic;
	private String status;
	private String gameName;
	private String packsName;
	private String download_url;
	private String packs_info;
	private String packs_code;
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getPacksName() {
		return packsName;
	}
	public void setPacksName(String packsName) {
		this.packsName = packsName;
	}
	
	

	public String getNumberSel() {
		return numberSel;
	}

	public void setNumberSel(String numberSel) {
		this.numberSel = numberSel;
	}

	public String getNumberMax() {
		return numberMax;
	}

	public void setNumberMax(String numberMax) {
		this.numberMax = numberMax;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public Bitmap getTitlepic() {
		return titlepic;
	}

	public void setTitlepic(Bitmap titlepic) {
		this.titlepic = titlepic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public String getPacks_info() {
		return packs_info;
	}
	public void setPacks_info(String packs_info) {
		this.packs_info = packs_info;
	}
	public String getPacks_code() {
		return packs_code;
	}
	public void setPacks_code(String packs_code) {
		this.packs_code = packs_code;
	}
	public String getGame_id() {
		return game_id;
	}
	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}
	
}
