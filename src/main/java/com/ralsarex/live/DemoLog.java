/*
 * Forwards debug, error, info, verbose and warning messages to the Tencent IM SDK's QLog,
 * prefixing each tag with TUIKitDemo-. For example, the tag Chat is logged as TUIKitDemo-Chat.
 */
package com.ralsarex.live;

import com.tencent.imsdk.log.QLog;

public class DemoLog extends QLog {
    private static final String PRE = "TUIKitDemo-";

    public static void d(String tag, String content) {
        QLog.d(mixTag(tag), content);
    }

    public static void e(String tag, String content) {
        QLog.e(mixTag(tag), content);
    }

    public static void i(String tag, String content) {
        QLog.i(mixTag(tag), content);
    }

    private static String mixTag(String tag) {
        return PRE + tag;
    }

    public static void v(String tag, String content) {
        QLog.v(mixTag(tag), content);
    }

    public static void w(String tag, String content) {
        QLog.w(mixTag(tag), content);
    }
}
