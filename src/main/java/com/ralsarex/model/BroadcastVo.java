/*
 * Carries one broadcast record whose fields Gson binds by their SerializedName keys, exposed
 * through plain getters and setters. Only setStartDt does more: it parses the text into a Date
 * kept beside the raw string. Gson assigns fields by reflection rather than through setters, so
 * after deserialization startDt holds the raw text while startDate stays null until setStartDt is
 * called.
 */
package com.ralsarex.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are bound by the annotation key names. The key "viewreserve" is all lowercase, while its
 * accessors are spelled getViewReserved and setViewReserved.
 */
public class BroadcastVo {

    /**
     * Keys missing from the JSON leave strings at null and ints at 0.
     */
    @SerializedName("type") private String type;
    @SerializedName("title") private String title;
    @SerializedName("showHostUserKey") private String showHostUserKey;
    @SerializedName("showHost") private String showHost;
    @SerializedName("streamName") private String streamName;
    @SerializedName("startDt") private String startDt;
    @SerializedName("endDt") private String endDt;
    @SerializedName("viewreserve") private String viewreserved;
    @SerializedName("status") private String status;
    @SerializedName("liveSeq") private int liveSeq;
    /**
     * Unlike the other fields, this one is an org.json JSONArray rather than a plain string or
     * number.
     */
    @SerializedName("subArray") private JSONArray subArray;
    @SerializedName("numberOfViews") private int numberOfViews;
    @SerializedName("numberOfReservations") private int numberOfReservations;
    @SerializedName("numberOfBroadcast") private int numberOfBroadcast;
    @SerializedName("numberOfLiveView") private int numberOfLiveView;
    @SerializedName("numberOfLiveCar") private int numberOfLiveCar;
    @SerializedName("numberOfLikes") private int numberOfLikes;
    @SerializedName("playingTime") private int playingTime;
    @SerializedName("thumbnailImage") private String  thumbnailImage;
    @SerializedName("following") private String  following;
    /**
     * This field has no annotation and no getter; setStartDt is the only place that assigns it.
     */
    private Date startDate;

    public String getEndDt() {
        return endDt;
    }

    public String getFollowing() {
        return following;
    }

    public int getLiveSeq() {
        return liveSeq;
    }

    public int getNumberOfBroadcast() {
        return numberOfBroadcast;
    }

    public int getNumberOfLikes() {
        return numberOfLikes;
    }

    public int getNumberOfLiveCar() {
        return numberOfLiveCar;
    }

    public int getNumberOfLiveView() {
        return numberOfLiveView;
    }

    public int getNumberOfReservations() {
        return numberOfReservations;
    }

    public int getNumberOfViews() {
        return numberOfViews;
    }

    public int getPlayingTime() {
        return playingTime;
    }

    public String getShowHost() {
        return showHost;
    }

    public String getShowHostUserKey() {
        return showHostUserKey;
    }

    public String getStartDt() {
        return startDt;
    }

    public String getStatus() {
        return status;
    }

    public String getStreamName() {
        return streamName;
    }

    public JSONArray getSubArray() {
        return subArray;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getViewReserved() {
        return viewreserved;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public void setLiveSeq(int liveSeq) {
        this.liveSeq = liveSeq;
    }

    public void setNumberOfBroadcast(int numberOfBroadcast) {
        this.numberOfBroadcast = numberOfBroadcast;
    }

    public void setNumberOfLikes(int numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
    }

    public void setNumberOfLiveCar(int numberOfLiveCar) {
        this.numberOfLiveCar = numberOfLiveCar;
    }

    public void setNumberOfLiveView(int numberOfLiveView) {
        this.numberOfLiveView = numberOfLiveView;
    }

    public void setNumberOfReservations(int numberOfReservations) {
        this.numberOfReservations = numberOfReservations;
    }

    public void setNumberOfViews(int numberOfViews) {
        this.numberOfViews = numberOfViews;
    }

    public void setPlayingTime(int playingTime) {
        this.playingTime = playingTime;
    }

    public void setShowHost(String showHost) {
        this.showHost = showHost;
    }

    public void setShowHostUserKey(String showHostUserKey) {
        this.showHostUserKey = showHostUserKey;
    }

    /**
     * The pattern reads text shaped like yyyy-MM-dd'T'hh:mm in the default time zone and locale.
     * parse(String) stops after the minutes, so trailing seconds are ignored rather than rejected.
     */
    public void setStartDt(String startDt) {
        // A fresh formatter is built on each call because SimpleDateFormat keeps mutable state and
        // is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm");

        try {
            // Both fields change only after a successful parse. A malformed or null string throws,
            // the stack trace is printed, and the previous startDt and startDate are kept.
            startDate = dateFormat.parse(startDt);
            this.startDt = startDt;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void setSubArray(JSONArray subArray) {
        this.subArray = subArray;
    }

    public void setThumbnailImage(String thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewReserved(String viewReserved) {
        this.viewreserved = viewReserved;
    }
}
