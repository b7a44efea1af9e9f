/*
 * Stand-in for the IM SDK (not served here): V2TIMCallback, the result of a call that returns
 * nothing. The in-process chat server (ChatServer) calls it on the main thread.
 */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {

    void onSuccess();

    void onError(int code, String desc);
}
