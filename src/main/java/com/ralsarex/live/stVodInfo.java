/*
 * Holds a media record as seven string fields, each with a plain setter and getter and no parsing.
 * The times stay in whatever format the caller supplies.
 */
package com.ralsarex.live;

import java.io.Serializable;

public class stVodInfo implements Serializable {

    /**
     * All fields start as empty strings, so getters return "" until set, and return null only
     * after a setter was given null.
     */
    private String expireTime = "";
    private String classId = "";
    private String mediaUrl = "";
    private String createTime = "";
    private String vid = "";
    private String updateTime = "";
    private String name = "";

    public void SetExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void SetClassId(String classId) {
        this.classId = classId;
    }

    public void SetMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void SetCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * vid is stored as given, and nothing here checks that it is non-empty or unique.
     */
    public void SetVid(String vid) {
        this.vid = vid;
    }

    public void SetUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void SetName(String name) {
        this.name = name;
    }

    public String GetExpireTime() {
        return this.expireTime;
    }

    public String GetClassId() {
        return this.classId;
    }

    public String GetMediaUrl() {
        return this.mediaUrl;
    }

    public String GetCreateTime() {
        return this.createTime;
    }

    public String GetVid() {
        return this.vid;
    }

    public String GetUpdateTime() {
        return this.updateTime;
    }

    public String GetName() {
        return this.name;
    }

}
