/*
 * Holds one banner entry as plain text fields. Each setter stores its argument unchanged and each
 * getter returns it, with no parsing or validation, and the class can be written with Java
 * serialization.
 */
package com.ralsarex.live;

import java.io.Serializable;

public class stBannerInfo implements Serializable {

	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null unless a
	 * setter was given null.
	 */
	private String liveSeq = "";
	private String liveStat = "";
	private String sortNo = "";
	private String bnrType = "";
	/**
	 * Dates and the sort number are kept exactly as supplied, with no format checked or converted.
	 */
	private String broadcastStartDt = "";
	private String title = "";
	private String streamUrl = "";
	private String streamName = "";
	private String thumbnailImg = "";
	private String eventStartDt = "";
	private String eventEndDt = "";

	public void SetLiveSeq(String liveSeq) {
		this.liveSeq = liveSeq;
	}

	public void SetLiveStat(String liveStat) {
		this.liveStat = liveStat;
	}

	public void SetSortNo(String sortNo) {
		this.sortNo = sortNo;
	}

	public void SetBnrType(String bnrType) {
		this.bnrType = bnrType;
	}

	public void SetBroadcastStartDt(String broadcastStartDt) {
		this.broadcastStartDt = broadcastStartDt;
	}

	public void SetTitle(String title) {
		this.title = title;
	}

	public void SetStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public void SetStreamName(String streamName) {
		this.streamName = streamName;
	}

	public void SetThumbnailImg(String thumbnailImg) {
		this.thumbnailImg = thumbnailImg;
	}

	public void SetEventStartDt(String eventStartDt) {
		this.eventStartDt = eventStartDt;
	}

	public void SetEventEndDt(String eventEndDt) {
		this.eventEndDt = eventEndDt;
	}

	/**
	 * Getters return the stored reference directly. Strings are immutable, so callers cannot
	 * change the banner through them.
	 */
	public String GetLiveSeq() {
		return this.liveSeq;
	}

	public String GetLiveStat() {
		return this.liveStat;
	}

	public String GetSortNo() {
		return this.sortNo;
	}

	public String GetBnrType() {
		return this.bnrType;
	}

	public String GetBroadcastStartDt() {
		return this.broadcastStartDt;
	}

	public String GetTitle() {
		return this.title;
	}

	public String GetStreamUrl() {
		return this.streamUrl;
	}

	public String GetStreamName() {
		return this.streamName;
	}

	public String GetThumbnailImg() {
		return this.thumbnailImg;
	}

	public String GetEventStartDt() {
		return this.eventStartDt;
	}

	public String GetEventEndDt() {
		return this.eventEndDt;
	}

}
