/*
 * Stand-in for the TUIKit live room module (not served here): GroupListenerBroadcastReceiver,
 * hands each "V2TIMGroupNotify" local broadcast (sent by the in-process chat server,
 * com.tencent.imsdk.v2.ChatServer, for each group event of the logged-in user) to a
 * V2TIMGroupListener. Register it with LocalBroadcastManager for the action "V2TIMGroupNotify".
 */
package com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.room.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.imsdk.v2.ChatServer;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import java.util.List;

public class GroupListenerBroadcastReceiver extends BroadcastReceiver {

    private final V2TIMGroupListener mListener;

    /** listener: gets the events (null: they are dropped). */
    public GroupListenerBroadcastReceiver(V2TIMGroupListener listener) {
        mListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        if (mListener == null || !ChatServer.ACTION_GROUP_NOTIFY.equals(intent.getAction())) {
            return;
        }
        String method = intent.getStringExtra(ChatServer.EXTRA_METHOD);
        String groupID = intent.getStringExtra(ChatServer.EXTRA_GROUP_ID);
        if ("onMemberEnter".equals(method)) {
            mListener.onMemberEnter(groupID, (List<V2TIMGroupMemberInfo>) intent.getSerializableExtra(ChatServer.EXTRA_MEMBER_LIST));
        } else if ("onMemberLeave".equals(method)) {
            mListener.onMemberLeave(groupID, (V2TIMGroupMemberInfo) intent.getSerializableExtra(ChatServer.EXTRA_MEMBER));
        } else if ("onGroupDismissed".equals(method)) {
            mListener.onGroupDismissed(groupID, (V2TIMGroupMemberInfo) intent.getSerializableExtra(ChatServer.EXTRA_OP_USER));
        } else if ("onGroupInfoChanged".equals(method)) {
            mListener.onGroupInfoChanged(groupID, (List<V2TIMGroupChangeInfo>) intent.getSerializableExtra(ChatServer.EXTRA_CHANGE_INFOS));
        }
    }
}
