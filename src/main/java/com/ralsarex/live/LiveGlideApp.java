package com.ralsarex.live;

import com.bumptech.glide.module.AppGlideModule;

/**
 * App-level Glide module for this application; manifest parsing is disabled.
 */
public class LiveGlideApp extends AppGlideModule {
    public LiveGlideApp() {
        super();
    }

    /**
     * Returning false stops Glide from scanning the manifest for GlideModule entries.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
