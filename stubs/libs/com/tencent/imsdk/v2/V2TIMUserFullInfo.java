/*
 * Stand-in for the IM SDK (not served here): V2TIMUserFullInfo, the profile given to
 * V2TIMManager.setSelfInfo.
 */
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {

    /** null leaves the nickname as it is. */
    String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
