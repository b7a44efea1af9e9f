/*
 * Stand-in for the IM SDK (not served here): V2TIMConversation, the conversation of the logged-in
 * user with a group, as V2TIMConversationManager.getConversation reports it. The app reads none of
 * its properties (it only learns that the conversation exists), so none are kept.
 */
package com.tencent.imsdk.v2;

public class V2TIMConversation {

    V2TIMConversation() {
    }
}
