/*
 * Stand-in for the IM SDK (not served here): V2TIMGroupManager, what the logged-in user does to the
 * members of a group on the in-process chat server (ChatServer). Any member may kick or mute (the
 * app decides who is the host). Callbacks come on the main thread.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupManager {

    V2TIMGroupManager() {
    }

    /**
     * Kicks the members out of the group; each result says OPERATION_RESULT_SUCC or, for a user not
     * in the group, OPERATION_RESULT_INVALID. The others in the group see the kicked members leave.
     * Errors: 6014 not logged in, 10010 no such group, 10007 not a member yourself. The reason is
     * not kept.
     */
    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        ChatServer.getInstance().deviceKick(groupID, memberList, callback);
    }

    /**
     * Mutes the member for the given seconds (0: unmutes); a muted member's messages are refused
     * with 10017. Errors: 6014, 10010, 10007 (not a member yourself), 10004 (userID not a member).
     */
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        ChatServer.getInstance().deviceMute(groupID, userID, seconds, callback);
    }

    /**
     * The group's members in join order, from index nextSeq on (0: all of them). Every filter gives
     * all members (the groups have no roles). Errors: 6014, 10010.
     */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        ChatServer.getInstance().deviceMemberList(groupID, filter, nextSeq, callback);
    }
}
