/*
 * Stand-in for the IM SDK (not served here): V2TIMConversation, the conversation of the logged-in
 * user with a group, as V2TIMConversationManager.getConversation reports it.
 */
package com.tencent.imsdk.v2;

public class V2TIMConversation {

    /** "group_" + the group ID. */
    final String conversationID;
    final String groupID;
    /** The group's name. */
    final String showName;
    /** The group's newest message, or null. */
    final V2TIMMessage lastMessage;

    V2TIMConversation(String groupID, String showName, V2TIMMessage lastMessage) {
        this.conversationID = "group_" + groupID;
        this.groupID = groupID;
        this.showName = showName;
        this.lastMessage = lastMessage;
    }
}
