/*
 * Stand-in for the IM SDK (not served here): V2TIMGroupMemberInfo, a member of a group of the
 * in-process chat server (ChatServer), as the server reported it (a copy: changing the member later
 * does not change it). Serializable, so that it can travel in a "V2TIMGroupNotify" broadcast.
 */
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMGroupMemberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String userID;
    private final String nickName;
    private final String faceUrl;

    V2TIMGroupMemberInfo(String userID, String nickName, String faceUrl) {
        this.userID = userID;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
