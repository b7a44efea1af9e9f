/*
 * Callback for a JSON fetch: success, thrown exception, or failure.
 */
package com.ralsarex.pages.home.sections;

public interface FetchJsonCallback {
    void onSuccess();
    void onException(Exception e);
    void onFailure(Throwable throwable);
}
