/*
 * Stand-in for the TUIKit chat UI kit (not served here): GroupInfo, a group chat (its ID is the
 * group ID).
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class GroupInfo extends ChatInfo {

    private static final long serialVersionUID = 1L;

    public GroupInfo() {
        // 2: a group chat
        setType(2);
    }
}
