/*
 * Stand-in for the TUIKit chat UI kit (not served here): ChatInfo, which chat a layout or kit
 * works on: its type (2 = a group, the only kind of chat here), ID and name. Serializable, so that
 * it can travel in an Intent.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

public class ChatInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The type of a group chat. */
    static final int TYPE_GROUP = 2;

    private int type;
    private String id;
    private String chatName;

    public void setType(int type) {
        this.type = type;
    }

    int getType() {
        return type;
    }

    /** For a group: the group ID. */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getChatName() {
        return chatName;
    }
}
