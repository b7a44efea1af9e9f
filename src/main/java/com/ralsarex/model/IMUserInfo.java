/*
 * Pairs a user id with a nickname; the constructor replaces both empty defaults with its
 * arguments, null included.
 */
package com.ralsarex.model;

/**
 * UserInfo
 */

public class IMUserInfo {

    public String userId = "";
    public String nickName = "";

    public IMUserInfo(String strUserId, String strNickName) {
        userId = strUserId;
        nickName = strNickName;
    }
}
