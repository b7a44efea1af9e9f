package com.ralsarex.webviewcommon;

import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for the in-app review: the Play Store can't be reached here, so the review
 * manager the app creates is the library's own FakeReviewManager. A test takes it with
 * {@code @Config(shadows = ReviewHost.class, instrumentedPackages = "com.google.android.play.core.review")}.
 */
@Implements(ReviewManagerFactory.class)
public class ReviewHost {
    @Implementation
    protected static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
