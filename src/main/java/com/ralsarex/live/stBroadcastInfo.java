/*
 * Holds one broadcast's details, filled either through individual setters or in one pass from a
 * JSON object with fillWithJson. The JSON keys do not map one-to-one to fields. Some keys feed two
 * fields, some fields are fed by two keys with the later one winning, and a numeric stats code is
 * turned into a status word. The alarm flag is never set directly: it is derived whenever the
 * view-reserve value is set, whether by its setter or from JSON.
 */
package com.ralsarex.live;

import java.io.Serializable;

import org.json.JSONObject;

public class stBroadcastInfo implements Serializable {

	/**
	 * This field is boxed, but here it is only ever assigned from int values, so it is never null.
	 */
	private Integer liveSeq = 0;
	private int stats = 0;
	private int liveViewCnt = 0;
	private int vodViewCnt = 0;
	private int likeCnt = 0;
	/**
	 * Derived from viewreserve by SetViewReserve. It is true for every value except N in either
	 * case.
	 */
	private boolean m_bIsAlarm = false;
	private String title = "";
	private String streamUrl = "";
	private String streamName = "";
	private String mainPostDiv = "";
	private String thumbnailImg = "";
	private String thumbnailImgUrl = "";
	private String hostUserKey = "";
	private String hostUserNm = "";
	private String broadcastStartDt = "";
	private String broadcastEndDt = "";
	private String broadcastTime = "";
	private String searchKeyword = "";
	private String postDiv = "";
	private String status = "";
	private String statsNm = "";
	private String viewreserve = "";
	private String liveNotice = "";
	private String nickname = "";
	private String imGroupId = "";		// IM group ID
	private String hostUserNickname = "";	// host nickname
	
	public void SetNickName(String _nickname) {
		this.nickname = _nickname;
	}

	public void SetLiveNotice(String _liveNotice) {
		this.liveNotice = _liveNotice;
	}

	public void	SetViewReserve(String viewReserve) {
		viewreserve = viewReserve;
		// compareToIgnoreCase is called on the new value, so passing null throws
		// NullPointerException after the field has already been assigned. For example, "N" or "n"
		// gives false, while "Y", "" or "no" gives true.
		if (viewreserve.compareToIgnoreCase("N") != 0)
			m_bIsAlarm = true;
		else
			m_bIsAlarm = false;
	}

	public void SetLiveSeq(int _liveSeq) {
		this.liveSeq = _liveSeq;
	}

	public void SetStat(int _stats) {
		this.stats = _stats;
	}

	public void SetIMGroupId( String _imGroupId ) {
		this.imGroupId = _imGroupId;
	}

	public void SetHostUserNickname( String _hostUserNickname ) {
		this.hostUserNickname = _hostUserNickname;
	}

	public void SetLiveViewCnt(int _liveViewCnt) {
		this.liveViewCnt = _liveViewCnt;
	}

	public void SetVodViewCnt(int _vodViewCnt) {
		this.vodViewCnt = _vodViewCnt;
	}

	public void SetLikeCnt(int _likeCnt) {
		this.likeCnt = _likeCnt;
	}

	public void SetTitle(String _title) {
		this.title = _title;
	}

	public void SetStreamUrl(String _streamUrl) {
		this.streamUrl = _streamUrl;
	}

	public void SetStreamName(String _streamName) {
		this.streamName = _streamName;
	}

	public void SetMainPostDiv(String _mainPostDiv) {
		this.mainPostDiv = _mainPostDiv;
	}

	public void SetThumbnailImg(String _thumbnailImg) {
		this.thumbnailImg = _thumbnailImg;
	}

	public void SetThumbnailImgUrl(String _thumbnailImgUrl) {
		this.thumbnailImgUrl = _thumbnailImgUrl;
	}

	public void SetHostUserKey(String _hostUserKey) {
		this.hostUserKey = _hostUserKey;
	}

	public void SetHostUserNm(String _hostUserNm) {
		this.hostUserNm = _hostUserNm;
	}

	public void SetBroadcastStartDt(String _broadcastStartDt) {
		this.broadcastStartDt = _broadcastStartDt;
	}

	public void SetBroadcastTime(String _broadcastTime) {
		this.broadcastTime = _broadcastTime;
	}

	public void SetSearchKeyword(String _searchKeyword) {
		this.searchKeyword = _searchKeyword;
	}

	public void SetPostDiv(String postDiv) {
		this.postDiv = postDiv;
	}

	public void SetStatus(String _status) {
		this.status = _status;
	}

	public void SetStatsNm(String _statsNm) {
		this.statsNm = _statsNm;
	}

	public void SetBroadcastEndDt(String _broadcastEndDt) {
		this.broadcastEndDt = _broadcastEndDt;
	}

	public String GetNickName() {
		return this.nickname;
	}

	public String GetLiveNotice() {
		return this.liveNotice;
	}

	public String GetViewReserve() {
		return this.viewreserve;
	}

	public boolean GetAlarm() {
		return this.m_bIsAlarm;
	}


	public Integer GetLiveSeq() {
		return this.liveSeq;
	}

	public int GetStat() {
		return this.stats;
	}

	public String GetIMGroupId() {
		return this.imGroupId;
	}

	public String GetHostUserNickname() {
		return this.hostUserNickname;
	}

	public int GetLiveViewCnt() {
		return this.liveViewCnt;
	}

	public int GetVodViewCnt() {
		return this.vodViewCnt;
	}

	public int GetLikeCnt() {
		return this.likeCnt;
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

	public String GetMainPostDiv() {
		return this.mainPostDiv;
	}

	public String GetThumbnailImg() {
		return this.thumbnailImg;
	}

	public String GetThumbnailImgUrl() {
		return this.thumbnailImgUrl;
	}

	public String GetHostUserKey() {
		return this.hostUserKey;
	}

	public String GetHostUserNm() {
		return this.hostUserNm;
	}

	public String GetBroadcastStartDt() {
		return this.broadcastStartDt;
	}

	public String GetBroadcastEndDt() {
		return this.broadcastEndDt;
	}

	public String GetBroadcastTime() {
		return this.broadcastTime;
	}

	public String GetSearchKeyword() {
		return this.searchKeyword;
	}

	public String GetPostDiv() {
		return this.postDiv;
	}

	public String GetStatus() {
		return this.status;
	}

	public String GetStatsNm() {
		return this.statsNm;
	}

	/**
	 * Copies only the keys present in jsonObject, in the order below, and leaves other fields as
	 * they were, so it can update an object filled earlier. A key holding the wrong type, such as
	 * text under liveSeq, throws partway through. Fields set before that key keep their new
	 * values, later ones are skipped, and the trace is printed. A null argument ends it at the
	 * first has call with nothing changed.
	 */
	public void fillWithJson(JSONObject jsonObject) {
		try {
			if (jsonObject.has("title")) this.title = jsonObject.getString("title");
			// streamUrl is copied into both fields. Below, streamName wins for the name and
			// playBackUrl for the URL.
			if (jsonObject.has("streamUrl")) {
				this.streamName = jsonObject.getString("streamUrl");
				this.streamUrl = jsonObject.getString("streamUrl");
			}
			if (jsonObject.has("startDt")) this.broadcastStartDt = jsonObject.getString("startDt");
			// Without either key, streamName takes the fixed fallback.
			if (jsonObject.has("streamName"))
				this.streamName = jsonObject.getString("streamName");
			else if (!jsonObject.has("streamUrl"))
				this.streamName = "examplestream2";
			// This overrides the streamUrl copy above. For example, {streamUrl:"a",
			// playBackUrl:"b"} leaves streamName "a" and streamUrl "b".
			if (jsonObject.has("playBackUrl")) this.streamUrl = jsonObject.getString("playBackUrl");
			if (jsonObject.has("liveSeq")) this.liveSeq = jsonObject.getInt("liveSeq");
			if (jsonObject.has("imGroupId")) this.imGroupId = jsonObject.getString("imGroupId");
			if (jsonObject.has("thumbnailImgUrl")) this.thumbnailImgUrl = jsonObject.getString("thumbnailImgUrl");
			if (jsonObject.has("hostUserKey")) this.hostUserKey = jsonObject.getString("hostUserKey");
			// This is read after hostUserKey, so when both keys exist showHostUserKey wins. The
			// nickname pair below works the same way.
			if (jsonObject.has("showHostUserKey")) this.hostUserKey = jsonObject.getString("showHostUserKey");
			if (jsonObject.has("hostUserNickname")) this.hostUserNickname = jsonObject.getString("hostUserNickname");
			if (jsonObject.has("showHostNickname")) this.hostUserNickname = jsonObject.getString("showHostNickname");
			if (jsonObject.has("hostUserNm")) this.hostUserNm = jsonObject.getString("hostUserNm");
			// This goes through SetViewReserve so the alarm flag is recalculated along with the
			// value.
			if (jsonObject.has("viewreserve")) SetViewReserve(jsonObject.getString("viewreserve"));
			// numberOfViews fills the VOD counter. Neither the live view counter nor the stats int
			// is read from JSON.
			if (jsonObject.has("numberOfViews")) {this.vodViewCnt = jsonObject.getInt("numberOfViews");}
			if (jsonObject.has("numberOfLikes")) this.likeCnt = jsonObject.getInt("numberOfLikes");
			if (jsonObject.has("status")) this.status = jsonObject.getString("status");
			// This is checked after status, so a known code replaces it: {status:"X", stats:10}
			// ends with status "ING". Codes other than 0, 10, 90 and 99 leave status as it was.
			if (jsonObject.has("stats")) {
				switch (jsonObject.getInt("stats")) {
					case 0: SetStatus("BEFORE"); break;
					case 10: SetStatus("ING"); break;
					case 90: SetStatus("COMPLETE"); break;
					case 99: SetStatus("CANCELED"); break;
				}
			}

			if (jsonObject.has("statsNm")) this.statsNm = jsonObject.getString("statsNm");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
