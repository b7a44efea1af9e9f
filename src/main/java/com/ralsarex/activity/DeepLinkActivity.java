/*
 * Forwards a launch to MainActivity in a fresh task and closes itself without animation. It passes
 * on the loading_url extra or, when the intent has none, what NetWorkConfig.server returns for the
 * main web host.
 */
package com.ralsarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsarex.common.NetWorkConfig;

public class DeepLinkActivity extends Activity {

    public  String TAG = DeepLinkActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        Intent mainIntent = new Intent(DeepLinkActivity.this, MainActivity.class);

        // CLEAR_TASK with NEW_TASK replaces any existing task stack, so MainActivity becomes its
        // only activity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String url = NetWorkConfig.server("https://www.autotrade.example");
        if (intent != null && intent.hasExtra("loading_url")) {
            url = intent.getStringExtra("loading_url");
        }

        mainIntent.putExtra("loading_url", url);

        startActivity(mainIntent);
        overridePendingTransition(0, 0);
        finish();
    }



}
