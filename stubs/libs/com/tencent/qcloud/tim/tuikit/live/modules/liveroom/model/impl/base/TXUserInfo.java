/*
 * Stand-in for the TUIKit live room module (not served here): TXUserInfo, a user of a live room.
 */
package com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.base;

public class TXUserInfo {

    public String userId;
    public String userName;
    public String avatarURL;
}
