/*
 * Single no-argument callback that signals an event to its implementer and carries no data.
 */
package com.ralsarex.listener;

public interface BroadcastInterface {

    /**
     * 커스텀 콜백
     */
    void onBroadcastCallback();
}
