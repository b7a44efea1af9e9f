/*
 * Stand-in for the IM SDK (not served here): V2TIMGroupChangeInfo, one changed property of a group
 * (reported through V2TIMGroupListener.onGroupInfoChanged). The only property that changes on the
 * in-process chat server is the group name. Serializable, so that it can travel in a
 * "V2TIMGroupNotify" broadcast.
 */
package com.tencent.imsdk.v2;

import java.io.Serializable;

public class V2TIMGroupChangeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The property that changed: the group name. */
    static final int TYPE_NAME = 1;

    final int type;
    /** The new value. */
    final String value;

    V2TIMGroupChangeInfo(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
