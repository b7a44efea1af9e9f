/*
 * Stand-in for the TUIKit chat UI kit (not served here): MessageInfo, a message as the chat kit
 * lists it: the IM message and its send status.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfo {

    /** A message received from another member (or not sent yet). */
    public static final int MSG_STATUS_NORMAL = 0;
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    private V2TIMMessage timMessage;
    private int status = MSG_STATUS_NORMAL;

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    /** Used by the kit. */
    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    /** One of the MSG_STATUS_ values. */
    public int getStatus() {
        return status;
    }

    /** Used by the kit. */
    public void setStatus(int status) {
        this.status = status;
    }
}
