/*
 * Stand-in for the IM SDK (not served here): V2TIMGroupListener, the events of the groups the
 * logged-in user is in. Set with V2TIMManager.setGroupListener, or wrapped in a
 * GroupListenerBroadcastReceiver for the "V2TIMGroupNotify" broadcasts. Called on the main thread;
 * each event does nothing unless overridden.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupListener {

    public V2TIMGroupListener() {
    }

    /** Members joined the group (not sent to the member who joined). */
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }

    /** A member left the group, or was kicked out of it. */
    public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
    }

    /** The group was dismissed by opUser. */
    public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
    }

    /** Properties of the group (its name) changed. */
    public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
    }
}
