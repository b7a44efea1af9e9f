/*
 * Stand-in for the TUIKit chat UI kit (not served here): MessageInfoUtil, makes messages to send.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.ChatServer;

public class MessageInfoUtil {

    /** A new text message, to be sent with AbsChatLayout.sendMessage. */
    public static MessageInfo buildTextMessage(String text) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(ChatServer.createTextMessage(text));
        return info;
    }
}
