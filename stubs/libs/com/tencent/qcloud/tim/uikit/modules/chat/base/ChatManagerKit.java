/*
 * Stand-in for the TUIKit chat UI kit (not served here): ChatManagerKit, keeps the messages of the
 * current chat (a group of the in-process chat server, com.tencent.imsdk.v2.ChatServer) in a
 * ChatProvider and sends messages to it. All on the main thread: after a received or sent message
 * is added to the provider's list, the Handler given to SetHandler gets a Message with what = 1000
 * and obj = that MessageInfo; when sending fails because the text holds a sensitive word or the
 * sender is muted, it gets what = 80001 or 10017 (the error code) and obj = the MessageInfo (which
 * is then not in the list; its status is MSG_STATUS_SEND_FAIL).
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.v2.ChatServer;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatManagerKit {

    private static final String TAG = "ChatManagerKit";
    /** Handler message: a message was added to the provider's list. */
    private static final int MSG_ADDED = 1000;
    /** How many messages one load brings. */
    private static final int PAGE_SIZE = 20;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ChatProvider mProvider;
    private final List<MessageInfo> mRecvCurMsgList = new ArrayList<>();
    private Handler mHandler;

    /** The chat this kit works on, or null. */
    protected abstract ChatInfo getCurrentChatInfo();

    /** The Handler told of added messages (what 1000) and refused sends (what 80001, 10017). */
    public void SetHandler(Handler handler) {
        mHandler = handler;
    }

    /** The messages received from other members in the current chat since it was set. */
    public List<MessageInfo> getRecvCurMsgList() {
        return mRecvCurMsgList;
    }

    /**
     * last == null: loads the newest messages of the current chat into a new ChatProvider, which
     * from now on gets the chat's new messages, and gives it to onSuccess. Otherwise puts the
     * messages before last in front of the current provider's list and gives that provider.
     * Errors: 6017 no current chat (or no provider to add to), 6014 not logged in, 10010 the group
     * was dismissed.
     */
    public void loadChatMessages(MessageInfo last, final IUIKitCallBack callBack) {
        final ChatInfo chat = getCurrentChatInfo();
        final ChatProvider provider = last == null ? new ChatProvider() : mProvider;
        if (chat == null || provider == null) {
            mMainHandler.post(() -> callBack.onError(TAG, ChatServer.ERR_INVALID_PARAMETERS,
                    chat == null ? "no current chat" : "no messages loaded yet"));
            return;
        }
        if (last == null) {
            mProvider = provider;
        }
        ChatServer.getInstance().loadMessages(chat.getId(), last == null ? null : last.getTimMessage(), PAGE_SIZE,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        String self = V2TIMManager.getInstance().getLoginUser();
                        List<MessageInfo> infos = new ArrayList<>();
                        for (V2TIMMessage message : messages) {
                            MessageInfo info = new MessageInfo();
                            info.setTimMessage(message);
                            if (message.getSender().equals(self)) {
                                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                            }
                            infos.add(info);
                        }
                        provider.addOlder(infos);
                        callBack.onSuccess(provider);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(TAG, code, desc);
                    }
                });
    }

    /** Drops the messages of the chat shown so far: a new chat is current. */
    protected void resetChat() {
        mProvider = null;
        mRecvCurMsgList.clear();
    }

    /** A member's message in a group: added to the list when it is the current chat. */
    protected void addReceivedMessage(String groupID, V2TIMMessage message) {
        ChatInfo chat = getCurrentChatInfo();
        if (chat == null || !groupID.equals(chat.getId())) {
            return;
        }
        MessageInfo info = new MessageInfo();
        info.setTimMessage(message);
        mRecvCurMsgList.add(info);
        addToProvider(info);
    }

    /**
     * Sends info to the chat (retry: it failed before and is sent again; failed messages are not
     * in the list, so both go the same way).
     */
    void sendMessage(final ChatInfo chat, final MessageInfo info, boolean retry) {
        info.setStatus(MessageInfo.MSG_STATUS_SENDING);
        ChatServer.getInstance().sendMessage(info.getTimMessage(), chat.getId(), new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                ChatInfo current = getCurrentChatInfo();
                if (current != null && chat.getId().equals(current.getId())) {
                    addToProvider(info);
                }
            }

            @Override
            public void onError(int code, String desc) {
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                TUIKitLog.e(TAG, "sendMessage failed, code: " + code + "|desc: " + desc);
                if ((code == ChatServer.ERR_SENSITIVE_TEXT || code == ChatServer.ERR_MUTED) && mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(code, info));
                }
            }
        });
    }

    private void addToProvider(MessageInfo info) {
        // Before the first load there is no list yet; the load brings the message from the server.
        if (mProvider == null || !mProvider.add(info)) {
            return;
        }
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_ADDED, info));
        }
    }
}
