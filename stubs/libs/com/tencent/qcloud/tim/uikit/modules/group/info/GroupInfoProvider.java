/*
 * Stand-in for the TUIKit chat UI kit (not served here): GroupInfoProvider, what is known about
 * the current group beyond its messages: the applications to join it.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.v2.ChatServer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.ArrayList;

public class GroupInfoProvider {

    private static final String TAG = "GroupInfoProvider";

    private final GroupInfo mGroupInfo;

    /** Used by the kit: the provider of the group (null: no group yet). */
    public GroupInfoProvider(GroupInfo groupInfo) {
        mGroupInfo = groupInfo;
    }

    /**
     * Gives onSuccess the list of applications to join the group that wait for approval (on the
     * main thread). The groups of the chat server are open, anyone may join without applying, so
     * the list is always empty. Errors: 6017 no group, 6014 not logged in.
     */
    public void loadGroupApplies(final IUIKitCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        if (mGroupInfo == null) {
            main.post(() -> callBack.onError(TAG, ChatServer.ERR_INVALID_PARAMETERS, "no current group"));
        } else if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            main.post(() -> callBack.onError(TAG, ChatServer.ERR_NOT_LOGGED_IN, "not logged in"));
        } else {
            main.post(() -> callBack.onSuccess(new ArrayList<>()));
        }
    }
}
