/*
 * Stand-in for the TUIKit chat UI kit (not served here): GroupChatManagerKit, the chat kit of the
 * current group: its messages (ChatManagerKit) and its events for a GroupNotifyHandler, on the
 * main thread, from the in-process chat server (com.tencent.imsdk.v2.ChatServer).
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.ChatServer;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;

import java.util.List;

public class GroupChatManagerKit extends ChatManagerKit {

    private static GroupChatManagerKit sInstance;

    private GroupInfo mCurrentChatInfo;
    private GroupInfoProvider mGroupInfoProvider = new GroupInfoProvider(null);
    private GroupNotifyHandler mGroupHandler;

    private GroupChatManagerKit() {
        ChatServer.getInstance().addDeviceListener(new ChatServer.DeviceListener() {
            @Override
            public void onRecvNewMessage(String groupID, V2TIMMessage msg) {
                addReceivedMessage(groupID, msg);
            }

            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                if (isCurrent(groupID) && mGroupHandler != null && !memberList.isEmpty()) {
                    V2TIMGroupMemberInfo first = memberList.get(0);
                    mGroupHandler.onGroupMemberEnter(first.getNickName(), first.getUserID(), memberList.size());
                }
            }

            @Override
            public void onKicked(String groupID, V2TIMGroupMemberInfo opUser, V2TIMGroupMemberInfo self) {
                if (isCurrent(groupID) && mGroupHandler != null) {
                    mGroupHandler.onGroupForceExit();
                }
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                if (isCurrent(groupID) && mGroupHandler != null) {
                    mGroupHandler.onGroupForceExit();
                }
            }

            @Override
            public void onGroupNameChanged(String groupID, String newName, List<V2TIMGroupChangeInfo> changeInfos) {
                if (isCurrent(groupID)) {
                    mCurrentChatInfo.setChatName(newName);
                    if (mGroupHandler != null) {
                        mGroupHandler.onGroupNameChanged(newName);
                    }
                }
            }
        });
    }

    public static synchronized GroupChatManagerKit getInstance() {
        if (sInstance == null) {
            sInstance = new GroupChatManagerKit();
        }
        return sInstance;
    }

    /** The handler told of the current group's events. */
    public void setGroupHandler(GroupNotifyHandler handler) {
        mGroupHandler = handler;
    }

    /** Makes the group current: its messages are loaded anew by loadChatMessages(null, ...). */
    public void setCurrentChatInfo(GroupInfo info) {
        mCurrentChatInfo = info;
        mGroupInfoProvider = new GroupInfoProvider(info);
        resetChat();
    }

    /** The provider of the current group's other data (applications to join). */
    public GroupInfoProvider getProvider() {
        return mGroupInfoProvider;
    }

    @Override
    protected ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    private boolean isCurrent(String groupID) {
        return mCurrentChatInfo != null && groupID.equals(mCurrentChatInfo.getId());
    }

    /** Events of the current group, on the main thread. */
    public interface GroupNotifyHandler {

        /** This user was kicked out of the group, or the group was dismissed. */
        void onGroupForceExit();

        void onGroupNameChanged(String newName);

        /**
         * unHandledSize applications to join wait for approval. Never called here: the groups are
         * open and nobody has to apply.
         */
        void onApplied(int unHandledSize);

        /**
         * Members joined: userName and userKey are the first one's nickname and user ID,
         * memberCount how many joined.
         */
        void onGroupMemberEnter(String userName, String userKey, int memberCount);
    }
}
