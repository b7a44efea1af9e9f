/*
 * Stand-in for the IM SDK (not served here): V2TIMValueCallback, the result of a call that returns
 * a value. The in-process chat server (ChatServer) calls it on the main thread.
 */
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {

    void onSuccess(T t);

    void onError(int code, String desc);
}
