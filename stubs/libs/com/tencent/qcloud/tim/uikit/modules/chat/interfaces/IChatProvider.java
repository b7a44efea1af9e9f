/*
 * Stand-in for the TUIKit chat UI kit (not served here): IChatProvider, the messages of a chat.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public interface IChatProvider {

    /** The messages, oldest first: a live list, to which the kit adds new messages. */
    List<MessageInfo> getDataSource();
}
