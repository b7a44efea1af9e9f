/*
 * Stand-in for the IM SDK (not served here): V2TIMManager, this device's IM client on the
 * in-process chat server (ChatServer): its log-in state, joining groups, its profile and the
 * listener for group events. Logging in goes through TUIKit.login (the server checks the user
 * signature). Every callback and event comes on the main thread.
 */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMManager {

    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static V2TIMManager sInstance;
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();

    private volatile V2TIMGroupListener mGroupListener;

    private V2TIMManager() {
        // The group events of the logged-in user go to the listener set with setGroupListener. A
        // kicked member (this user too) leaves the group.
        ChatServer.getInstance().addDeviceListener(new ChatServer.DeviceListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                V2TIMGroupListener listener = mGroupListener;
                if (listener != null) {
                    listener.onMemberEnter(groupID, memberList);
                }
            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                V2TIMGroupListener listener = mGroupListener;
                if (listener != null) {
                    listener.onMemberLeave(groupID, member);
                }
            }

            @Override
            public void onKicked(String groupID, V2TIMGroupMemberInfo opUser, V2TIMGroupMemberInfo self) {
                V2TIMGroupListener listener = mGroupListener;
                if (listener != null) {
                    listener.onMemberLeave(groupID, self);
                }
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                V2TIMGroupListener listener = mGroupListener;
                if (listener != null) {
                    listener.onGroupDismissed(groupID, opUser);
                }
            }

            @Override
            public void onGroupNameChanged(String groupID, String newName, List<V2TIMGroupChangeInfo> changeInfos) {
                V2TIMGroupListener listener = mGroupListener;
                if (listener != null) {
                    listener.onGroupInfoChanged(groupID, changeInfos);
                }
            }
        });
    }

    public static synchronized V2TIMManager getInstance() {
        if (sInstance == null) {
            sInstance = new V2TIMManager();
        }
        return sInstance;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    /** V2TIM_STATUS_LOGINED, V2TIM_STATUS_LOGINING or V2TIM_STATUS_LOGOUT. */
    public int getLoginStatus() {
        return ChatServer.getInstance().deviceStatus();
    }

    /** The user logged in (or logging in), or null when logged out. */
    public String getLoginUser() {
        return ChatServer.getInstance().deviceUser();
    }

    /** Logs out; the user stays a member of its groups but gets no more events. */
    public void logout(V2TIMCallback callback) {
        ChatServer.getInstance().logout(callback);
    }

    /**
     * The logged-in user joins the group (made on its first join). Errors: 6014 not logged in,
     * 10010 the group was dismissed, 10013 already a member. message (a note to the group's
     * owner) is not needed: anyone may join.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        ChatServer.getInstance().deviceJoin(groupID, callback);
    }

    /** Sets the logged-in user's nickname (as members of every group see it from now on). */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        ChatServer.getInstance().deviceSetSelfInfo(info, callback);
    }

    /** The listener for the logged-in user's group events (null: none). */
    public void setGroupListener(V2TIMGroupListener listener) {
        mGroupListener = listener;
    }
}
