package com.ralsarex.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

import za.b_2;

/**
 * Fields are bound by the annotation key names. The key "viewreserved" is all lowercase, while its
 * accessors are spelled getViewReserved and setViewReserved.
 */
public class BroadcastVo {

    @b_2("type") private String type;
    @b_2("title") private String title;
    @b_2("showHostUserKey") private String showHostUserKey;
    @b_2("showHost") private String showHost;
    @b_2("streamName") private String streamName;
    @b_2("startDt") private String startDt;
    @b_2("endDt") private String endDt;
    @b_2("viewreserved") private String viewreserved;
    @b_2("status") private String status;
    @b_2("liveSeq") private int liveSeq;
    @b_2("subArray") private JSONArray subArray;
    @b_2("numberOfViews") private int numberOfViews;
    @b_2("numberOfReservations") private int numberOfReservations;
    @b_2("numberOfBroadcast") private int numberOfBroadcast;
    @b_2("numberOfLiveView") private int numberOfLiveView;
    @b_2("numberOfLiveCar") private int numberOfLiveCar;
    @b_2("numberOfLikes") private int numberOfLikes;
    @b_2("playingTime") private int playingTime;
    @b_2("thumbnailImage") private String  thumbnailImage;
    @b_2("following") private String  following;
    /**
     * This field has no key, so it is filled only by setStartDt, together with startDt.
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
     * startDt and startDate change only when the text parses with the pattern. On any failure,
     * including null input, both keep their previous values and the stack trace is printed.
     */
    public void setStartDt(String startDt) {
        // This is a new formatter for each call, because SimpleDateFormat instances are not
        // thread-safe. parse reads from the start of the text and may stop early, so trailing
        // characters such as seconds do not cause a failure.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm");

        try {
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
