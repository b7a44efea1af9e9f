/*
 * Builds display strings: an MD5 digest rendered as lowercase hex, and zero-padded clock text from
 * a count of seconds or milliseconds. Both clock formatters print the hours field only when it is
 * nonzero.
 */
package com.ralsarex.live.player.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class TCUtils {
    public TCUtils() {
    }

    public static String getMD5Encryption(String plainText) {
        String result = "";
        // A null input and a missing MD5 provider both yield the empty string.
        if (plainText != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, so text outside ASCII can hash
                // differently on platforms whose defaults differ.
                byte[] digest = md.digest(plainText.getBytes());
                StringBuilder hexString = new StringBuilder(40);
                for (int index = 0; index < digest.length; ++index) {
                    byte b = digest[index];
                    // Masking turns the signed byte into 0..255: byte -1 becomes 255 and prints as
                    // ff, while 10 prints as 0a through the padding branch.
                    int i = b & 255;
                    // pad single hex digits with a leading zero
                    if (i >> 4 == 0) {
                        hexString.append("0").append(Integer.toHexString(i));
                    } else {
                        hexString.append(Integer.toHexString(i));
                    }
                }

                return hexString.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return result;
            }
        } else {
            return result;
        }
    }

    public static String asTwoDigit(long value) {
        // Only values under 10 get a leading zero: 7 gives 07, and 123 stays 123.
        return (value < 10L ? "0" : "") + value + "";
    }

    public static String formattedTime(long totalSec) {
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, printed 01:02:05, while
        // 125 seconds gives 02:05.
        long seconds = totalSec % 60L;
        long minutes = totalSec % 3600L / 60L;
        long hours = totalSec / 3600L;
        String strSeconds = (seconds < 10L ? "0" : "") + seconds;
        String strMinutes = (minutes < 10L ? "0" : "") + minutes;
        String strHours = (hours < 10L ? "0" : "") + hours;
        StringBuilder sb = new StringBuilder();
        if (hours > 0L) {
            sb.append(strHours).append(":");
        }

        sb.append(strMinutes).append(":").append(strSeconds);
        return sb.toString();
    }

    public static String duration(long time) {
        // Takes milliseconds and drops any remainder below a second, so 61500 prints 01:01.
        long totalSeconds = time / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds - hours * 3600L) / 60L;
        long seconds = totalSeconds - (hours * 3600L + minutes * 60L);
        return hours == 0L ? new StringBuilder()
                .append(asTwoDigit(minutes)).append(":").append(asTwoDigit(seconds)).toString() :
                (new StringBuilder())
                .append(asTwoDigit(hours)).append(":").append(asTwoDigit(minutes)).append(":").append(asTwoDigit(seconds)).toString();
    }
}
