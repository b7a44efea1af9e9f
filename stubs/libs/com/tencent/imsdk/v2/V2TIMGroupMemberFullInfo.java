/*
 * Stand-in for the IM SDK (not served here): V2TIMGroupMemberFullInfo, a member as listed by
 * V2TIMGroupManager.getGroupMemberList.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {

    private static final long serialVersionUID = 1L;

    /** Member list filter: every member (the groups here have no roles to filter by). */
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;

    V2TIMGroupMemberFullInfo(String userID, String nickName, String faceUrl) {
        super(userID, nickName, faceUrl);
    }
}
