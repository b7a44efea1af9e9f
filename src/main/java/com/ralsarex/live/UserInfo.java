package com.ralsarex.live;

/**
 * The chat user of this app process: the nickname, user ID and signature the chat login uses.
 * One instance for the process; the values last only as long as the process.
 */
public class UserInfo {

    private static UserInfo sUserInfo = null;

    private String nickName = null;
    private String userId = null;
    private String userSig = null;
    private boolean autoLogin = false;

    public static synchronized UserInfo getInstance() {
        if (sUserInfo == null)
            sUserInfo = new UserInfo();
        return sUserInfo;
    }

    private UserInfo() {
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
