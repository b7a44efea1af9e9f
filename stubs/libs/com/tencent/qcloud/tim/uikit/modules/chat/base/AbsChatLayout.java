/*
 * Stand-in for the TUIKit chat UI kit (not served here): AbsChatLayout, the layout of a chat; its
 * part here is sending messages to its chat through its chat manager. Making one also gives the
 * in-process chat server (com.tencent.imsdk.v2.ChatServer) the application context through which
 * it sends the "V2TIMGroupNotify" local broadcasts.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.imsdk.v2.ChatServer;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

public abstract class AbsChatLayout extends FrameLayout {

    private static final String TAG = "AbsChatLayout";

    private ChatInfo mChatInfo;

    public AbsChatLayout(Context context) {
        super(context);
        ChatServer.getInstance().setContext(context);
    }

    /** The kit that sends this layout's messages and lists its chat. */
    public abstract ChatManagerKit getChatManager();

    /** The chat this layout sends to. */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
    }

    /**
     * Sends msg (e.g. from MessageInfoUtil.buildTextMessage) to this layout's chat. The chat
     * manager's Handler hears how it went (what 1000 when it is added to the list, 80001 or 10017
     * when it is refused).
     */
    public void sendMessage(MessageInfo msg, boolean retry) {
        ChatManagerKit manager = getChatManager();
        if (msg == null || msg.getTimMessage() == null || mChatInfo == null || manager == null) {
            TUIKitLog.e(TAG, "sendMessage: no message, chat or chat manager");
            return;
        }
        if (mChatInfo.getType() != ChatInfo.TYPE_GROUP) {
            TUIKitLog.e(TAG, "sendMessage: only group chats exist, not type " + mChatInfo.getType());
            return;
        }
        manager.sendMessage(mChatInfo, msg, retry);
    }
}
