/*
 * Stand-in for the TUIKit chat UI kit (not served here): TUIKit, logs this device in on the
 * in-process chat server (com.tencent.imsdk.v2.ChatServer).
 */
package com.tencent.qcloud.tim.uikit;

import com.tencent.imsdk.v2.ChatServer;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class TUIKit {

    private static final String TAG = "TUIKit";

    /**
     * Logs in as userId with nickName. userSig must be userId + ":" + expireAt + ":" +
     * sha256hex(userId + ":" + expireAt) (expireAt in epoch seconds), made for userId and not
     * expired: else onError(module, 70003, ...) for an invalid or 70001 for an expired signature
     * (6017 when userId or userSig is missing). On success onSuccess(null); V2TIMManager then
     * reports the user as logged in. The callback comes on the main thread.
     */
    public static void login(String nickName, String userId, String userSig, final IUIKitCallBack callback) {
        ChatServer.getInstance().login(userId, userSig, nickName, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(TAG, code, desc);
                }
            }
        });
    }
}
