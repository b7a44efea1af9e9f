package com.ralsarex.webviewcommon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for the file chooser: the WebView provider that turns a picker's result into
 * the page's files is not here (FileChooserParams.parseResult throws under Robolectric). A test
 * takes it with {@code @Config(shadows = PickerResultHost.class)}.
 */
@Implements(WebChromeClient.FileChooserParams.class)
public class PickerResultHost {
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return null;
        return new Uri[]{data.getData()};
    }
}
