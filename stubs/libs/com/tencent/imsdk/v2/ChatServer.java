/*
 * Stand-in for the IM service and its SDK's connection (not served here): ChatServer, an in-process
 * chat server. It keeps users (nickname, face), groups (members in join order, each possibly muted
 * until some time), the text messages of each group, and the log-in of this device (the one user
 * that V2TIMManager and the TUIKit stand-ins act for). Other members (a host, other viewers) act
 * through its public member API (join, sendText, mute, kick ...), and what they do reaches this
 * device exactly as a remote member's action would: through the V2TIMGroupListener, the TUIKit chat
 * kit and the "V2TIMGroupNotify" local broadcast.
 *
 * Threads: the state changes at once, under this object's lock, on whatever thread calls. Every
 * callback and every event for this device is posted to the main looper, in the order they happen.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatServer {

    /** Error: a parameter is missing or wrong. */
    public static final int ERR_INVALID_PARAMETERS = 6017;
    /** Error: this device is not logged in. */
    public static final int ERR_NOT_LOGGED_IN = 6014;
    /** Error: the user signature has expired. */
    public static final int ERR_USERSIG_EXPIRED = 70001;
    /** Error: the user signature is malformed, forged, or made for another user. */
    public static final int ERR_USERSIG_INVALID = 70003;
    /** Error: the member to act on is not in the group. */
    public static final int ERR_NOT_A_MEMBER = 10004;
    /** Error: the acting user is not a member of the group. */
    public static final int ERR_PERMISSION_DENIED = 10007;
    /** Error: the group does not exist (it was dismissed). */
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    /** Error: the user is already a member of the group. */
    public static final int ERR_ALREADY_MEMBER = 10013;
    /** Error: the sender is muted in the group. */
    public static final int ERR_MUTED = 10017;
    /** Error: the text holds a sensitive (forbidden) word. */
    public static final int ERR_SENSITIVE_TEXT = 80001;

    /** The local broadcast sent for each group event of this device's user. */
    public static final String ACTION_GROUP_NOTIFY = "V2TIMGroupNotify";
    /** Broadcast extra: the V2TIMGroupListener method ("onMemberEnter", "onMemberLeave",
     *  "onGroupDismissed" or "onGroupInfoChanged"). */
    public static final String EXTRA_METHOD = "method";
    /** Broadcast extra: the group ID (String). */
    public static final String EXTRA_GROUP_ID = "groupID";
    /** Broadcast extra of onMemberEnter: the members (ArrayList of V2TIMGroupMemberInfo). */
    public static final String EXTRA_MEMBER_LIST = "memberList";
    /** Broadcast extra of onMemberLeave: the member (V2TIMGroupMemberInfo). */
    public static final String EXTRA_MEMBER = "member";
    /** Broadcast extra of onGroupDismissed: who dismissed it (V2TIMGroupMemberInfo). */
    public static final String EXTRA_OP_USER = "opUser";
    /** Broadcast extra of onGroupInfoChanged: the changes (ArrayList of V2TIMGroupChangeInfo). */
    public static final String EXTRA_CHANGE_INFOS = "changeInfos";

    /**
     * Events for this device's logged-in user, on the main thread. Only members of the group get
     * them, and never for what this device itself sent or did to itself (its own join, its own
     * messages).
     */
    public abstract static class DeviceListener {

        /** A member's text message in the group. */
        public void onRecvNewMessage(String groupID, V2TIMMessage msg) {
        }

        /** Members joined the group. */
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
        }

        /** Another member left the group or was kicked out of it. */
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
        }

        /** This device's user (self) was kicked out of the group by opUser. */
        public void onKicked(String groupID, V2TIMGroupMemberInfo opUser, V2TIMGroupMemberInfo self) {
        }

        /** The group was dismissed by opUser. */
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
        }

        /** The group got a new name. */
        public void onGroupNameChanged(String groupID, String newName, List<V2TIMGroupChangeInfo> changeInfos) {
        }
    }

    private static final class User {
        String nickName = "";
        String faceUrl = "";
    }

    private static final class Member {
        /** Seconds since the epoch until which the member may not send; 0 = not muted. */
        long mutedUntil;
    }

    private static final class Group {
        String name;
        /** userID to member, in join order. */
        final LinkedHashMap<String, Member> members = new LinkedHashMap<>();
        final List<V2TIMMessage> messages = new ArrayList<>();

        Group(String id) {
            name = id;
        }
    }

    private interface Event {
        void deliver(DeviceListener listener);
    }

    private static ChatServer sInstance;

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Set<String> dismissedGroups = new HashSet<>();
    private final List<String> sensitiveWords = new ArrayList<>();
    private long lastSeq;

    private int deviceStatus = V2TIMManager.V2TIM_STATUS_LOGOUT;
    /** The user logged in (or logging in) on this device, or null. */
    private String deviceUser;
    /** Goes up with each log-in and log-out, so that late work of an old session is dropped. */
    private int session;
    private final List<DeviceListener> deviceListeners = new CopyOnWriteArrayList<>();
    private Context appContext;
    private Handler mainHandler;

    private ChatServer() {
        deviceListeners.add(new Broadcaster());
    }

    public static synchronized ChatServer getInstance() {
        if (sInstance == null) {
            sInstance = new ChatServer();
        }
        return sInstance;
    }

    // ------------------------------------------------------------------------------------------
    // Member API: what other members (a test, the start example) do, by user ID. Each returns 0 or
    // an error code at once; this device hears of it on the main looper.
    // ------------------------------------------------------------------------------------------

    /**
     * userID joins the group, which is made on its first join. nickName and faceUrl, when not null,
     * become the user's profile. 0, ERR_ALREADY_MEMBER, ERR_GROUP_NOT_FOUND (dismissed) or
     * ERR_INVALID_PARAMETERS.
     */
    public synchronized int join(String groupID, String userID, String nickName, String faceUrl) {
        if (isEmpty(groupID) || isEmpty(userID)) {
            return ERR_INVALID_PARAMETERS;
        }
        User user = user(userID);
        if (nickName != null) {
            user.nickName = nickName;
        }
        if (faceUrl != null) {
            user.faceUrl = faceUrl;
        }
        return joinLocked(groupID, userID);
    }

    /** userID leaves the group. 0, ERR_GROUP_NOT_FOUND or ERR_PERMISSION_DENIED (not a member). */
    public synchronized int leave(String groupID, String userID) {
        Group group = groups.get(groupID);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (group.members.remove(userID) == null) {
            return ERR_PERMISSION_DENIED;
        }
        final V2TIMGroupMemberInfo member = memberInfo(userID);
        if (isDeviceMember(group)) {
            notifyDevice(l -> l.onMemberLeave(groupID, member));
        }
        return 0;
    }

    /**
     * userID sends a text to the group. nickName is shown as the sender's name (null: the profile's
     * nickname). 0, ERR_GROUP_NOT_FOUND, ERR_PERMISSION_DENIED (not a member), ERR_MUTED,
     * ERR_SENSITIVE_TEXT or ERR_INVALID_PARAMETERS.
     */
    public synchronized int sendText(String groupID, String userID, String nickName, String text) {
        if (isEmpty(text) || isEmpty(userID)) {
            return ERR_INVALID_PARAMETERS;
        }
        return acceptLocked(groupID, userID, nickName, createTextMessage(text), true);
    }

    /**
     * opUserID mutes userID in the group for the given seconds (0 or less: unmutes). 0,
     * ERR_GROUP_NOT_FOUND, ERR_PERMISSION_DENIED (opUserID not a member) or ERR_NOT_A_MEMBER.
     */
    public synchronized int mute(String groupID, String opUserID, String userID, int seconds) {
        Group group = groups.get(groupID);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (!group.members.containsKey(opUserID)) {
            return ERR_PERMISSION_DENIED;
        }
        Member member = group.members.get(userID);
        if (member == null) {
            return ERR_NOT_A_MEMBER;
        }
        member.mutedUntil = seconds > 0 ? now() + seconds : 0;
        return 0;
    }

    /**
     * opUserID kicks userID out of the group. 0, ERR_GROUP_NOT_FOUND, ERR_PERMISSION_DENIED
     * (opUserID not a member) or ERR_NOT_A_MEMBER.
     */
    public synchronized int kick(String groupID, String opUserID, String userID) {
        Group group = groups.get(groupID);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (!group.members.containsKey(opUserID)) {
            return ERR_PERMISSION_DENIED;
        }
        List<String> userIDs = new ArrayList<>();
        userIDs.add(userID);
        int result = kickLocked(groupID, group, opUserID, userIDs).get(0).getResult();
        return result == V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC ? 0 : ERR_NOT_A_MEMBER;
    }

    /**
     * opUserID dismisses the group: it is gone, and joining it again fails with
     * ERR_GROUP_NOT_FOUND. 0, ERR_GROUP_NOT_FOUND or ERR_PERMISSION_DENIED.
     */
    public synchronized int dismiss(String groupID, String opUserID) {
        Group group = groups.get(groupID);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (!group.members.containsKey(opUserID)) {
            return ERR_PERMISSION_DENIED;
        }
        boolean deviceWasMember = isDeviceMember(group);
        groups.remove(groupID);
        dismissedGroups.add(groupID);
        final V2TIMGroupMemberInfo opUser = memberInfo(opUserID);
        if (deviceWasMember) {
            notifyDevice(l -> l.onGroupDismissed(groupID, opUser));
        }
        return 0;
    }

    /** opUserID renames the group. 0, ERR_GROUP_NOT_FOUND, ERR_PERMISSION_DENIED or ERR_INVALID_PARAMETERS. */
    public synchronized int setGroupName(String groupID, String opUserID, String name) {
        if (name == null) {
            return ERR_INVALID_PARAMETERS;
        }
        Group group = groups.get(groupID);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        if (!group.members.containsKey(opUserID)) {
            return ERR_PERMISSION_DENIED;
        }
        group.name = name;
        final List<V2TIMGroupChangeInfo> changeInfos = new ArrayList<>();
        changeInfos.add(new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.TYPE_NAME, name));
        if (isDeviceMember(group)) {
            notifyDevice(l -> l.onGroupNameChanged(groupID, name, changeInfos));
        }
        return 0;
    }

    /** From now on a text holding this word (in any case) is refused with ERR_SENSITIVE_TEXT. */
    public synchronized void addSensitiveWord(String word) {
        if (!isEmpty(word)) {
            sensitiveWords.add(word.toLowerCase(Locale.ROOT));
        }
    }

    /** The members of the group in join order (empty if there is no such group). */
    public synchronized List<V2TIMGroupMemberFullInfo> getMembers(String groupID) {
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        Group group = groups.get(groupID);
        if (group != null) {
            for (String userID : group.members.keySet()) {
                User user = user(userID);
                list.add(new V2TIMGroupMemberFullInfo(userID, user.nickName, user.faceUrl));
            }
        }
        return list;
    }

    /** The messages of the group, oldest first (empty if there is no such group). */
    public synchronized List<V2TIMMessage> getMessages(String groupID) {
        Group group = groups.get(groupID);
        return group == null ? new ArrayList<>() : new ArrayList<>(group.messages);
    }

    /** Forgets every user, group, message and sensitive word, and logs this device out. */
    public synchronized void reset() {
        users.clear();
        groups.clear();
        dismissedGroups.clear();
        sensitiveWords.clear();
        session++;
        deviceUser = null;
        deviceStatus = V2TIMManager.V2TIM_STATUS_LOGOUT;
    }

    // ------------------------------------------------------------------------------------------
    // This device's client side, used by the TUIKit stand-ins.
    // ------------------------------------------------------------------------------------------

    /**
     * Logs this device in as userID. userSig must be userID + ":" + expireAt + ":" +
     * sha256hex(userID + ":" + expireAt) (expireAt in epoch seconds, lower-case hex of the UTF-8
     * SHA-256), made for userID and not expired; else the callback gets ERR_USERSIG_INVALID or
     * ERR_USERSIG_EXPIRED and the log-in state stays as it was. nickName, when not empty, becomes
     * the user's nickname. The status is V2TIM_STATUS_LOGINING until the callback runs.
     */
    public void login(final String userID, String userSig, String nickName, final V2TIMCallback callback) {
        final int thisSession;
        synchronized (this) {
            if (isEmpty(userID) || userSig == null) {
                fail(callback, ERR_INVALID_PARAMETERS, "userID and userSig are needed");
                return;
            }
            String error = checkUserSig(userID, userSig);
            if (error != null) {
                fail(callback, error.startsWith("expired") ? ERR_USERSIG_EXPIRED : ERR_USERSIG_INVALID, error);
                return;
            }
            if (!isEmpty(nickName)) {
                user(userID).nickName = nickName;
            }
            thisSession = ++session;
            deviceUser = userID;
            deviceStatus = V2TIMManager.V2TIM_STATUS_LOGINING;
        }
        post(() -> {
            boolean current;
            synchronized (ChatServer.this) {
                current = session == thisSession;
                if (current) {
                    deviceStatus = V2TIMManager.V2TIM_STATUS_LOGINED;
                }
            }
            if (callback == null) {
                return;
            }
            if (current) {
                callback.onSuccess();
            } else {
                callback.onError(ERR_NOT_LOGGED_IN, "the log-in of " + userID + " was cut short");
            }
        });
    }

    /** A new text message, not sent yet. */
    public static V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text));
    }

    /**
     * This device's user sends msg (made by createTextMessage, not sent before) to the group. On
     * success the callback gets msg with its sender, nickname, face and time filled in; else
     * ERR_NOT_LOGGED_IN, ERR_GROUP_NOT_FOUND, ERR_PERMISSION_DENIED (not a member), ERR_MUTED,
     * ERR_SENSITIVE_TEXT or ERR_INVALID_PARAMETERS.
     */
    public synchronized void sendMessage(V2TIMMessage msg, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        if (msg == null || msg.textElem == null || isEmpty(msg.textElem.getText()) || msg.seq != 0) {
            fail(callback, ERR_INVALID_PARAMETERS, "not a new text message");
            return;
        }
        if (!loggedIn()) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        int code = acceptLocked(groupID, deviceUser, null, msg, false);
        if (code != 0) {
            fail(callback, code, describe(code, groupID));
        } else {
            succeed(callback, msg);
        }
    }

    /**
     * Up to count messages of the group that came before lastMsg (null: the newest ones), oldest
     * first. ERR_NOT_LOGGED_IN, or ERR_GROUP_NOT_FOUND for a dismissed group; a group nobody has
     * joined yet has no messages.
     */
    public synchronized void loadMessages(String groupID, V2TIMMessage lastMsg, int count, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (!loggedIn()) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (dismissedGroups.contains(groupID)) {
            fail(callback, ERR_GROUP_NOT_FOUND, describe(ERR_GROUP_NOT_FOUND, groupID));
            return;
        }
        List<V2TIMMessage> list = new ArrayList<>();
        Group group = groups.get(groupID);
        if (group != null) {
            for (V2TIMMessage message : group.messages) {
                if (lastMsg == null || message.seq < lastMsg.seq) {
                    list.add(message);
                }
            }
        }
        succeed(callback, new ArrayList<>(list.subList(Math.max(0, list.size() - count), list.size())));
    }

    /** Adds a listener for this device's events (on the main thread). */
    public void addDeviceListener(DeviceListener listener) {
        deviceListeners.add(listener);
    }

    /** Gives the context whose application the "V2TIMGroupNotify" broadcasts go through. */
    public synchronized void setContext(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    // ------------------------------------------------------------------------------------------
    // This device's SDK calls (V2TIMManager and its managers).
    // ------------------------------------------------------------------------------------------

    synchronized int deviceStatus() {
        return deviceStatus;
    }

    synchronized String deviceUser() {
        return deviceStatus == V2TIMManager.V2TIM_STATUS_LOGOUT ? null : deviceUser;
    }

    void logout(V2TIMCallback callback) {
        synchronized (this) {
            session++;
            deviceUser = null;
            deviceStatus = V2TIMManager.V2TIM_STATUS_LOGOUT;
        }
        succeed(callback);
    }

    synchronized void deviceJoin(String groupID, V2TIMCallback callback) {
        if (!loggedIn()) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (isEmpty(groupID)) {
            fail(callback, ERR_INVALID_PARAMETERS, "no group ID");
            return;
        }
        int code = joinLocked(groupID, deviceUser);
        if (code != 0) {
            fail(callback, code, describe(code, groupID));
        } else {
            succeed(callback);
        }
    }

    synchronized void deviceSetSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (!loggedIn()) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (info == null) {
            fail(callback, ERR_INVALID_PARAMETERS, "no profile");
            return;
        }
        if (info.nickname != null) {
            user(deviceUser).nickName = info.nickname;
        }
        succeed(callback);
    }

    synchronized void deviceKick(String groupID, List<String> userIDs, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        if (!loggedIn()) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (userIDs == null || userIDs.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "no member to kick");
            return;
        }
        Group group = groups.get(groupID);
        if (group == null) {
            fail(callback, ERR_GROUP_NOT_FOUND, describe(ERR_GROUP_NOT_FOUND, groupID));
            return;
        }
        if (!group.members.containsKey(deviceUser)) {
            fail(callback, ERR_PERMISSION_DENIED, describe(ERR_PERMISSION_DENIED, groupID));
            return;
        }
        succeed(callback, kickLocked(groupID, group, deviceUser, userIDs));
    }

    synchronized void deviceMute(String groupID, String userID, int seconds, V2TIMCallback callback) {
        if (!loggedIn()) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        int code = mute(groupID, deviceUser, userID, seconds);
        if (code != 0) {
            fail(callback, code, code == ERR_NOT_A_MEMBER ? userID + " is not a member of " + groupID : describe(code, groupID));
        } else {
            succeed(callback);
        }
    }

    /** The members from index nextSeq on (0: all), in join order; the groups have no roles to filter. */
    synchronized void deviceMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        if (!loggedIn()) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (!groups.containsKey(groupID)) {
            fail(callback, ERR_GROUP_NOT_FOUND, describe(ERR_GROUP_NOT_FOUND, groupID));
            return;
        }
        List<V2TIMGroupMemberFullInfo> members = getMembers(groupID);
        if (nextSeq < 0 || nextSeq > members.size()) {
            fail(callback, ERR_INVALID_PARAMETERS, "nextSeq " + nextSeq + " is out of the list");
            return;
        }
        succeed(callback, new V2TIMGroupMemberInfoResult(new ArrayList<>(members.subList((int) nextSeq, members.size()))));
    }

    /** The conversation with a group; conversationID is the group ID, with or without "group_". */
    synchronized void deviceConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        if (!loggedIn()) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (isEmpty(conversationID)) {
            fail(callback, ERR_INVALID_PARAMETERS, "no conversation ID");
            return;
        }
        String groupID = conversationID.startsWith("group_") ? conversationID.substring("group_".length()) : conversationID;
        Group group = groups.get(groupID);
        if (group == null) {
            fail(callback, ERR_GROUP_NOT_FOUND, describe(ERR_GROUP_NOT_FOUND, groupID));
            return;
        }
        succeed(callback, new V2TIMConversation());
    }

    // ------------------------------------------------------------------------------------------
    // Internals (called with the lock held).
    // ------------------------------------------------------------------------------------------

    private int joinLocked(final String groupID, final String userID) {
        if (dismissedGroups.contains(groupID)) {
            return ERR_GROUP_NOT_FOUND;
        }
        Group group = groups.get(groupID);
        if (group == null) {
            group = new Group(groupID);
            groups.put(groupID, group);
        }
        if (group.members.containsKey(userID)) {
            return ERR_ALREADY_MEMBER;
        }
        group.members.put(userID, new Member());
        if (isDeviceMember(group) && !userID.equals(deviceUser)) {
            final List<V2TIMGroupMemberInfo> entered = new ArrayList<>();
            entered.add(memberInfo(userID));
            notifyDevice(l -> l.onMemberEnter(groupID, entered));
        }
        return 0;
    }

    /** Checks and stores msg as sent by userID; toDevice: this device receives it too. */
    private int acceptLocked(final String groupID, String userID, String nickName, final V2TIMMessage msg, boolean toDevice) {
        Group group = groups.get(groupID);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        Member member = group.members.get(userID);
        if (member == null) {
            return ERR_PERMISSION_DENIED;
        }
        long now = now();
        if (now < member.mutedUntil) {
            return ERR_MUTED;
        }
        String text = msg.textElem.getText().toLowerCase(Locale.ROOT);
        for (String word : sensitiveWords) {
            if (text.contains(word)) {
                return ERR_SENSITIVE_TEXT;
            }
        }
        User user = user(userID);
        msg.seq = ++lastSeq;
        msg.groupID = groupID;
        msg.sender = userID;
        msg.nickName = nickName != null ? nickName : user.nickName;
        msg.faceUrl = user.faceUrl;
        msg.timestamp = now;
        group.messages.add(msg);
        if (toDevice && isDeviceMember(group)) {
            notifyDevice(l -> l.onRecvNewMessage(groupID, msg));
        }
        return 0;
    }

    private List<V2TIMGroupMemberOperationResult> kickLocked(final String groupID, Group group, String opUserID, List<String> userIDs) {
        final V2TIMGroupMemberInfo opUser = memberInfo(opUserID);
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        for (String userID : userIDs) {
            if (userID == null || group.members.remove(userID) == null) {
                results.add(new V2TIMGroupMemberOperationResult(userID, V2TIMGroupMemberOperationResult.OPERATION_RESULT_INVALID));
                continue;
            }
            results.add(new V2TIMGroupMemberOperationResult(userID, V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC));
            final V2TIMGroupMemberInfo kicked = memberInfo(userID);
            if (loggedIn() && userID.equals(deviceUser)) {
                notifyDevice(l -> l.onKicked(groupID, opUser, kicked));
            } else if (isDeviceMember(group)) {
                notifyDevice(l -> l.onMemberLeave(groupID, kicked));
            }
        }
        return results;
    }

    private User user(String userID) {
        User user = users.get(userID);
        if (user == null) {
            user = new User();
            users.put(userID, user);
        }
        return user;
    }

    private V2TIMGroupMemberInfo memberInfo(String userID) {
        User user = user(userID);
        return new V2TIMGroupMemberInfo(userID, user.nickName, user.faceUrl);
    }

    private boolean loggedIn() {
        return deviceStatus == V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    private boolean isDeviceMember(Group group) {
        return loggedIn() && group.members.containsKey(deviceUser);
    }

    /** Posts the event to this device's listeners, unless the device's session has changed by then. */
    private void notifyDevice(final Event event) {
        final int thisSession = session;
        post(() -> {
            synchronized (ChatServer.this) {
                if (session != thisSession || !loggedIn()) {
                    return;
                }
            }
            for (DeviceListener listener : deviceListeners) {
                event.deliver(listener);
            }
        });
    }

    private static String describe(int code, String groupID) {
        switch (code) {
            case ERR_GROUP_NOT_FOUND:
                return "group " + groupID + " does not exist";
            case ERR_ALREADY_MEMBER:
                return "already a member of " + groupID;
            case ERR_PERMISSION_DENIED:
                return "not a member of " + groupID;
            case ERR_MUTED:
                return "muted in " + groupID;
            case ERR_SENSITIVE_TEXT:
                return "the text holds a sensitive word";
            default:
                return "error " + code;
        }
    }

    /** null if userSig is a valid, unexpired signature made for userID; else why not. */
    private static String checkUserSig(String userID, String userSig) {
        int last = userSig.lastIndexOf(':');
        int middle = last > 0 ? userSig.lastIndexOf(':', last - 1) : -1;
        if (middle < 0) {
            return "malformed user signature";
        }
        String sigUser = userSig.substring(0, middle);
        String expireAt = userSig.substring(middle + 1, last);
        long expireSeconds;
        try {
            expireSeconds = Long.parseLong(expireAt);
        } catch (NumberFormatException e) {
            return "malformed user signature";
        }
        if (!sha256Hex(sigUser + ":" + expireAt).equals(userSig.substring(last + 1))) {
            return "forged user signature";
        }
        if (!sigUser.equals(userID)) {
            return "user signature made for another user";
        }
        if (expireSeconds <= now()) {
            return "expired user signature";
        }
        return null;
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private void succeed(final V2TIMCallback callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    private void fail(final V2TIMCallback callback, final int code, final String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    private <T> void succeed(final V2TIMValueCallback<T> callback, final T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    private <T> void fail(final V2TIMValueCallback<T> callback, final int code, final String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    /** Sends each group event of this device's user as a "V2TIMGroupNotify" local broadcast. */
    private final class Broadcaster extends DeviceListener {

        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            send(notify("onMemberEnter", groupID).putExtra(EXTRA_MEMBER_LIST, new ArrayList<>(memberList)));
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
            send(notify("onMemberLeave", groupID).putExtra(EXTRA_MEMBER, member));
        }

        @Override
        public void onKicked(String groupID, V2TIMGroupMemberInfo opUser, V2TIMGroupMemberInfo self) {
            send(notify("onMemberLeave", groupID).putExtra(EXTRA_MEMBER, self));
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            send(notify("onGroupDismissed", groupID).putExtra(EXTRA_OP_USER, opUser));
        }

        @Override
        public void onGroupNameChanged(String groupID, String newName, List<V2TIMGroupChangeInfo> changeInfos) {
            send(notify("onGroupInfoChanged", groupID).putExtra(EXTRA_CHANGE_INFOS, new ArrayList<>(changeInfos)));
        }

        private Intent notify(String method, String groupID) {
            return new Intent(ACTION_GROUP_NOTIFY).putExtra(EXTRA_METHOD, method).putExtra(EXTRA_GROUP_ID, groupID);
        }

        private void send(Intent intent) {
            Context context;
            synchronized (ChatServer.this) {
                context = appContext;
            }
            if (context != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }
}
