/*
 * Stand-in for the TUIKit chat UI kit (not served here): IUIKitCallBack, the result of a kit call,
 * given on the main thread.
 */
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {

    void onSuccess(Object data);

    /** module: the kit part that failed; errCode: an IM error code. */
    void onError(String module, int errCode, String errMsg);
}
