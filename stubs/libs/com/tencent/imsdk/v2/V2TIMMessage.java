/*
 * Stand-in for the IM SDK (not served here): V2TIMMessage, a text message in a group of the
 * in-process chat server (ChatServer). Made by ChatServer.createTextMessage; the server fills in
 * the sender, the sender's nickname and face, the group and the time when it accepts the message.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessage {

    /** Order of the message on the server (1, 2, 3 ... over all groups); 0 until it is accepted. */
    long seq;
    String groupID;
    String sender;
    String nickName;
    String faceUrl;
    /** Seconds since the epoch at which the server accepted the message. */
    long timestamp;
    final V2TIMTextElem textElem;

    V2TIMMessage(V2TIMTextElem textElem) {
        this.textElem = textElem;
    }

    /** The user ID of the sender. */
    public String getSender() {
        return sender;
    }

    /** The sender's nickname when the message was sent. */
    public String getNickName() {
        return nickName;
    }

    /** The sender's face (avatar) URL when the message was sent, or null. */
    public String getFaceUrl() {
        return faceUrl;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }
}
