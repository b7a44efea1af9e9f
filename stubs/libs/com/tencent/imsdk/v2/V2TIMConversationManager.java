/*
 * Stand-in for the IM SDK (not served here): V2TIMConversationManager, the logged-in user's
 * conversations with the groups of the in-process chat server (ChatServer).
 */
package com.tencent.imsdk.v2;

public class V2TIMConversationManager {

    V2TIMConversationManager() {
    }

    /**
     * The conversation with a group (conversationID: the group ID, with or without "group_").
     * Errors: 6014 not logged in, 10010 no such group. The callback comes on the main thread.
     */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        ChatServer.getInstance().deviceConversation(conversationID, callback);
    }
}
