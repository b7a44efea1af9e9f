/*
 * Single-method callback that passes one message string to whoever implements it.
 */
package com.ralsarex.listener;

public interface OnRenderProcessGoneListener {
    void callback(String message);
}
