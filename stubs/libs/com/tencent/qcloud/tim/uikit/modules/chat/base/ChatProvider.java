/*
 * Stand-in for the TUIKit chat UI kit (not served here): ChatProvider, the messages of the chat a
 * ChatManagerKit shows. The kit adds each message received or sent in the chat to its list.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatProvider implements IChatProvider {

    private final List<MessageInfo> mDataSource = new ArrayList<>();

    ChatProvider() {
    }

    @Override
    public List<MessageInfo> getDataSource() {
        return mDataSource;
    }

    /** Adds info at the end, unless its message is in the list already. */
    boolean add(MessageInfo info) {
        if (contains(info.getTimMessage())) {
            return false;
        }
        return mDataSource.add(info);
    }

    /** Puts older messages (oldest first) before the list, leaving out those in it already. */
    void addOlder(List<MessageInfo> infos) {
        List<MessageInfo> older = new ArrayList<>();
        for (MessageInfo info : infos) {
            if (!contains(info.getTimMessage())) {
                older.add(info);
            }
        }
        mDataSource.addAll(0, older);
    }

    private boolean contains(V2TIMMessage message) {
        for (MessageInfo info : mDataSource) {
            if (info.getTimMessage() == message) {
                return true;
            }
        }
        return false;
    }
}
