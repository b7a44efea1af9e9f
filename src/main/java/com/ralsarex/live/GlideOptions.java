package com.ralsarex.live;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The options type of this module's request API ({@link GlideRequests}): a {@link RequestOptions}
 * whose apply keeps the GlideOptions type, so options merged into it stay GlideOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * Copies the settings of options onto this one and returns this.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }
}
