/*
 * Stand-in for the IM SDK (not served here): V2TIMGroupMemberInfoResult, the result of
 * V2TIMGroupManager.getGroupMemberList.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupMemberInfoResult {

    private final List<V2TIMGroupMemberFullInfo> memberInfoList;

    V2TIMGroupMemberInfoResult(List<V2TIMGroupMemberFullInfo> memberInfoList) {
        this.memberInfoList = memberInfoList;
    }

    /** The members in the order they joined. */
    public List<V2TIMGroupMemberFullInfo> getMemberInfoList() {
        return memberInfoList;
    }
}
