/*
 * Turns JSON response strings from the server into Java values: booleans, strings, counts, JSON
 * arrays or objects, and lists of stBannerInfo and stVodInfo. The methods prefixed Parse/ParseTo
 * (except ParseToBookmarks and ParseToShowhost) first pass the text through Result, which reads
 * rtnCd and stores rtnMsg in m_strErrMsg. They then parse the same text a second time to read
 * their own field. The remaining methods, from ParseToBookmarks on, skip that status check and
 * mostly read arrays under "_embedded". No method throws on bad JSON: each catches JSONException
 * and returns its default of false, "", 0, null or the list built so far.
 */
package com.ralsarex.live;

import android.util.Log;

import com.ralsarex.common.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseForAPIResult {
    private int     m_nError        = 0;
    /**
     * Holds the rtnMsg of the most recent Result call that reached that field. It is shared by
     * every method that calls Result, so GetErrorMsgToString reflects whichever parse ran last.
     */
    private String	m_strErrMsg		= "";
    public ParseForAPIResult() {
    }
    public void Init() {
    }
    public String GetErrorMsgToString() {
        return m_strErrMsg;
    }

    /**
     * API 결과 : 결과 메시지의 rtnCd가 0이면 성공
     * @param str 결과 메시지
     * @return rtnCd가 0면 true, 아니면 false
     */
    public boolean Result(String str) {
        // rtnCd starts at -1 so that unparsable text or a missing rtnCd counts as failure. If
        // rtnCd parses but rtnMsg is missing, the code is already stored and still decides the
        // result, while m_strErrMsg keeps its earlier value.
        boolean bSuccess	= false;
        int rtnCd			= -1;
        try {
            JSONObject jsonObject   = new JSONObject(str);
            rtnCd                   = jsonObject.getInt("rtnCd");
            m_strErrMsg             = jsonObject.getString("rtnMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only an exact 0 succeeds. For example, {"rtnCd":0,"rtnMsg":"ok"} returns true, and
        // {"rtnCd":100,"rtnMsg":"x"} returns false with m_strErrMsg set to "x".
        bSuccess = (rtnCd == 0)?true:false;
        return bSuccess;
    }

    /**
     * API 분석 : 블랙리스트 회원 여부
     * @param str result message
     * @return boolean
     * booleanBlackList 값, 실패 또는 값이 없으면 false
     */
    public boolean ParseToBlackMember(String str) {
        // Stays false both when Result fails and when booleanBlackList is absent, so callers
        // cannot tell a non-member from a failed call by this value alone.
        boolean bRet = false;
        if(Result(str) == true) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("booleanBlackList")) {
                    bRet = jsonObject.getBoolean("booleanBlackList");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bRet;
    }

    /**
     * API 분석 : 배너 데이터 ( API )
     * @param str result message
     * @return JSONArray
     * 성공: JSONArray, 실패: null
     */
    public JSONArray ParseToBannerJsonArray(String str) {
        // null means a failed status, no "data" key, an empty string, or data that is not an
        // array. An empty array "[]" returns a non-null array of length 0.
        JSONArray jarrBanners = null;
        if(Result(str) == true) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("data")) {
                    // getString turns a nested array into its text form, so re-parsing it below
                    // accepts both a real JSON array and a string that holds one.
                    String strData = jsonObject.getString("data");
                    if (!strData.isEmpty()) {
                        jarrBanners = new JSONArray(strData);
                    }
                }
            } catch (JSONException e) {
                Log.e("ParseAPI", "JSONException : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return jarrBanners;
    }
    /**
     * API 분석 : 배너(광고목록) ( API )
     * @param str result message
     * @return listItems배너(광고목록) 리스트
     */
    public ArrayList<stBannerInfo> ParseToBannerList(String str) {
        // Created before the status check, so callers always receive a non-null list, which is
        // empty on failure.
        ArrayList<stBannerInfo> listItems = new ArrayList<stBannerInfo>();
        if(Result(str) == true) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("data")) {
                    String strData = jsonObject.getString("data");
                    if (!strData.isEmpty()) {
                        JSONArray jArrayBody = new JSONArray(strData);
                        int nLen = jArrayBody.length();
                        if (nLen > 0) {
                            stBannerInfo stInfo = null;
                            for (int nIdx = 0; nIdx < nLen; nIdx++) {
                                // Every field is read with getString, which throws when a key is
                                // missing. That aborts the loop, but the items already added stay
                                // in the list. With three entries where the second lacks "title",
                                // the result holds one banner.
                                JSONObject jsonBody = jArrayBody.getJSONObject(nIdx);
                                stInfo = new stBannerInfo();
                                stInfo.SetBnrType(jsonBody.getString("bannerType"));
                                stInfo.SetBroadcastStartDt(jsonBody.getString("broadcastStartDt"));
                                stInfo.SetTitle(jsonBody.getString("title"));
                                stInfo.SetStreamUrl(jsonBody.getString("streamUrl"));
                                stInfo.SetStreamName(jsonBody.getString("streamName"));
                                stInfo.SetThumbnailImg(jsonBody.getString("thumbnailImg"));
                                stInfo.SetLiveSeq(jsonBody.getString("liveSeq"));
                                stInfo.SetLiveStat(jsonBody.getString("liveStat"));
                                stInfo.SetSortNo(jsonBody.getString("sortNo"));
                                stInfo.SetEventStartDt(jsonBody.getString("eventStartDt"));
                                stInfo.SetEventEndDt(jsonBody.getString("eventEndDt"));
                                listItems.add(stInfo);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("ParseAPI", "JSONException : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return listItems;
    }
    /**
     * API 분석 : 닉네임 중복 체크 여부를 반환으로 처리한다
     * @param str result message
     * @return String, dupYn (Y:중복,N: 중복아님, 실패의 경우는 String.Empty 반환)
     */
    public String ParseToNickNameChk(String str) {
        // The empty string is the failure value, distinct from the "Y" or "N" that dupYn carries
        // on success.
        String Ret = "";
        boolean bRet = Result(str);
        if(bRet == true) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("dupYn")) {
                    Ret = jsonObject.getString("dupYn");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Ret;
    }
    /**
     * API 분석 : 닉네임 조회 여부를 반환으로 처리한다
     * @param str result message
     * @return String, nickname(성공, 에러의 경우는 String.Empty 반환)
     */
    public String ParseToNickName(String str) {
        // Returned unchanged when the status check fails or the nickname key is absent.
        String Ret = "";
        if(Result(str) == true) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("nickname")) {
                    Ret = jsonObject.getString("nickname");
                    Ret = Ret == null?"":Ret;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Ret;
    }
    /**
     * API 분석 : 공지사항 정보 획득
     * @param str result message
     * @return String, noticeinfo(성공, 에러의 경우 : String.Empty 반환)
     */
    public String ParseToNoticeInfo(String str) {
        // The notice text is returned as-is. A non-string value under noticeinfo comes back in its
        // JSON text form.
        String Ret = "";
        if(Result(str) == true) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("noticeinfo")) {
                    Ret = jsonObject.getString("noticeinfo");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Ret;
    }

    /**
     * Does not call Result, so rtnCd is not checked and m_strErrMsg is not updated. null comes
     * back when "_embedded" is missing or the text is not JSON.
     */
    public JSONArray ParseToBookmarks(String str) {
        JSONArray bookmarks = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if ( jsonObject.has("_embedded")) {
                JSONObject embObject    = jsonObject.getJSONObject("_embedded");
                // A missing "bookmarks" key inside "_embedded" throws here and is caught, so null
                // is returned in that case too.
                bookmarks               = embObject.getJSONArray("bookmarks");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookmarks;
    }

    public int ParseViewReserve(String str) {
        // "count" is preferred over "dataCnt". For example, {"rtnCd":0,"count":5,"dataCnt":9}
        // yields 5, and {"rtnCd":0,"dataCnt":9} yields 9. Zero covers failure, absence of both
        // keys, and a real count of zero alike.
        int nCnt = 0;
        if(Result(str) == true) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("count")) {
                    nCnt = jsonObject.getInt("count");
                } else if (jsonObject.has("dataCnt")) {
                    nCnt = jsonObject.getInt("dataCnt");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nCnt;
    }
    /**
     * API 분석 : VOD 목록 획득 ( API )
     * @param str result message
     * @return ArrayList<stVodInfo>
     * 성공: ArrayList<stVodInfo>
     */
    public ArrayList<stVodInfo> ParseToVodList(String str) {
        // Follows the same pattern as ParseToBannerList: a non-null list, with "data" parsed as an
        // array and entries kept up to the first one missing a key.
        ArrayList<stVodInfo> listItems = new ArrayList<stVodInfo>();
        if(Result(str) == true) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("data")) {
                    String strData = jsonObject.getString("data");
                    if (!strData.isEmpty()) {
                        JSONArray jArrayBody = new JSONArray(strData);
                        int nLen = jArrayBody.length();
                        if (nLen > 0) {
                            stVodInfo stInfo = null;
                            for (int nIdx = 0; nIdx < nLen; nIdx++) {
                                JSONObject jsonBody = jArrayBody.getJSONObject(nIdx);
                                stInfo = new stVodInfo();
                                // All seven keys must be present in each entry. Any missing one
                                // stops the loop at that index.
                                stInfo.SetExpireTime(jsonBody.getString("expireTime"));
                                stInfo.SetClassId(jsonBody.getString("classId"));
                                stInfo.SetMediaUrl(jsonBody.getString("mediaUrl"));
                                stInfo.SetCreateTime(jsonBody.getString("createTime"));
                                stInfo.SetVid(jsonBody.getString("vid"));
                                stInfo.SetUpdateTime(jsonBody.getString("updateTime"));
                                stInfo.SetName(jsonBody.getString("name"));
                                listItems.add(stInfo);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listItems;
    }
    public int ParseToCount(String str) {
        // Reads keys in the same order as ParseViewReserve, with the same preference for "count"
        // and the same zero default.
        int nCnt = 0;
        if(Result(str) == true) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("count")) {
                    nCnt = jsonObject.getInt("count");
                } else if (jsonObject.has("dataCnt")) {
                    nCnt = jsonObject.getInt("dataCnt");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nCnt;
    }

    public JSONObject ParseToShowhost(String str) {
        // Returns the whole parsed object without any status check, leaving field access to the
        // caller. null means the text was not valid JSON.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONArray parseBroadcastBanners(String str) {
        // Reads "_embedded.banners". It shares the null-on-absence behaviour of ParseToBookmarks
        // but reads a different array key.
        JSONArray banners = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("_embedded")) {
                JSONObject embObject    = jsonObject.getJSONObject("_embedded");
                banners                 = embObject.getJSONArray("banners");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banners;
    }

    public JSONArray parseBroadcastCars(String str) {
        // The array key is "simpleCars", not "cars". A response that only has "cars" under
        // "_embedded" throws and returns null.
        JSONArray cars = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("_embedded")) {
                JSONObject embObject    = jsonObject.getJSONObject("_embedded");
                cars                    = embObject.getJSONArray("simpleCars");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cars;
    }

    public JSONArray parseBroadcasts(String str) {
        JSONArray broadcasts = null;
        try {
            // The raw response is logged before the null check, so a null response is logged too.
            Logger.d("##RESPONSE",str);
            // The explicit null check returns null for a null response without constructing a
            // JSONObject.
            if(str != null) {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.has("_embedded")) {
                    JSONObject embObject    = jsonObject.getJSONObject("_embedded");
                    broadcasts              = embObject.getJSONArray("broadcasts");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return broadcasts;
    }

    public JSONObject parseEvents(String str) {
        // The caller receives the full object, with no status check applied.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject parseBroadcastDetail(String str) {
        // Parsed the same way as parseEvents, returning null when the text is not JSON.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONArray parseAttendances(String str) {
        JSONArray attendances = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("_embedded")) {
                JSONObject embObject    = jsonObject.getJSONObject("_embedded");
                // The key is singular ("attendance") even though the method returns a list.
                attendances             = embObject.getJSONArray("attendance");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attendances;
    }

    public JSONArray parseShowHosts(String str) {
        JSONArray showHosts = null;

        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("_embedded")) {
                JSONObject embObject    = jsonObject.getJSONObject("_embedded");
                // The key is the lower-case "showhosts". JSON keys are case-sensitive, so
                // "showHosts" would not match.
                showHosts               = embObject.getJSONArray("showhosts");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return showHosts;
    }

    public JSONArray parseChatHistory(String str) {
        JSONArray histories = null;

        try {
            JSONObject jsonObject = new JSONObject(str);
            // Unlike the "_embedded" readers, histories sits at the top level of the response.
            if (jsonObject.has("histories")) {
                histories         = jsonObject.getJSONArray("histories");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return histories;
    }

    public JSONArray parseSections(String str) {
        JSONArray sections = null;

        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("_embedded")) {
                JSONObject embObject    = jsonObject.getJSONObject("_embedded");
                // sections is assigned before the logging loop runs. If a section lacks sectionId,
                // sectionName or sectionType, the exception leaves the loop but the array is still
                // returned.
                sections                = embObject.getJSONArray("sections");

                // Only logs each section as "id:name:type". Nothing in the returned array is
                // changed.
                for(int i=0; i<sections.length(); i++) {
                    JSONObject section  = sections.getJSONObject(i);
                    Log.d("CHA", section.getInt("sectionId") + ":" + section.getString("sectionName") + ":" + section.getString("sectionType"));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sections;
    }



}
