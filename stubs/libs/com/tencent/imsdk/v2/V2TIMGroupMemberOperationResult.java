/*
 * Stand-in for the IM SDK (not served here): V2TIMGroupMemberOperationResult, what an operation on
 * several members (V2TIMGroupManager.kickGroupMember) did to one of them.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberOperationResult {

    /** The operation failed for this member. */
    public static final int OPERATION_RESULT_FAIL = 0;
    /** The operation was done. */
    public static final int OPERATION_RESULT_SUCC = 1;
    /** The user is not a member of the group. */
    public static final int OPERATION_RESULT_INVALID = 2;

    private final String memberID;
    private final int result;

    V2TIMGroupMemberOperationResult(String memberID, int result) {
        this.memberID = memberID;
        this.result = result;
    }

    public String getMemberID() {
        return memberID;
    }

    public int getResult() {
        return result;
    }
}
