/*
 * Wraps Glide's RequestBuilder so that every chained option, load and thumbnail call returns a
 * GlideRequest of the same transcode type instead of the base builder type. Each override forwards
 * to the superclass method and narrows its result with a cast. That cast holds only while the
 * superclass hands back this builder or a copy of the same runtime class. GlideRequests creates
 * these builders through its as() method with the second constructor. getDownloadOnlyRequest uses
 * the copying constructor to turn the current request into one for File. No state is kept here
 * beyond what the superclass holds.
 */
package com.ralsarex.live;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Provides the same API as {@link com.bumptech.glide.RequestBuilder}, with every chained call
 * returning a {@link GlideRequest}.
 *
 * @param <TranscodeType> The type of resource that will be decoded.
 *
 * @see GlideRequests
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
  /**
   * Copies the settings of another builder into a new one of the given transcode class;
   * getDownloadOnlyRequest uses this to switch to File while starting from this request's state.
   */
  public GlideRequest(
      @NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Builds a fresh request bound to the given Glide instance, request manager and context;
   * GlideRequests.as passes its own inherited fields here.
   */
  public GlideRequest(
      @NonNull Glide glide,
      @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass,
      @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<File> getDownloadOnlyRequest() {
    // A new File builder is made from this one, and DOWNLOAD_ONLY_OPTIONS, inherited from
    // RequestBuilder, is applied to that new builder rather than to this one.
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
    // Merges the given options into the builder; the cast is what lets the rest of a chain keep
    // the GlideRequest type instead of dropping back to RequestBuilder.
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    // The wildcard ? super TranscodeType lets a transition written for a supertype, for example
    // Drawable, be used on a request whose transcode type is a subclass of it.
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
    // The single-builder form; the array and list overloads below take several thumbnail requests
    // at once.
    return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilder);
  }

  @CheckResult
  @SafeVarargs
  @SuppressWarnings("varargs")
  @Override
  @NonNull
  public final GlideRequest<TranscodeType> thumbnail(
          @Nullable RequestBuilder<TranscodeType>... requestBuilders) {
    // Declared final because Java allows @SafeVarargs only on methods that cannot be overridden,
    // such as final, static or private ones; the annotation spares callers the generic varargs
    // warning.
    return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> requestBuilders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
  }

  @CheckResult
  @Deprecated
  @Override
  @NonNull
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    // Deprecated float form: the multiplier is relative to the main request's size, so 0.5 asks
    // for a thumbnail at half of it.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    // Replaces any listeners set earlier, whereas addListener below keeps them and adds this one
    // as well.
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> addListener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> clone() {
    // The return type is narrowed so a copied builder can keep being configured as a GlideRequest
    // without a cast at the call site.
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
    // Takes a whole builder to run when the main request fails; the error(Object) overload below
    // takes only a model for that fallback load.
    return (GlideRequest<TranscodeType>) super.error(requestBuilder);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> error(@Nullable Object o) {
    return (GlideRequest<TranscodeType>) super.error(o);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    return (GlideRequest<TranscodeType>) super.decode(resourceClass);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> encodeQuality(int quality) {
    return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
    // The time is given in microseconds, so 2000000 selects the frame at two seconds into a video.
    return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> timeout(int timeout) {
    return (GlideRequest<TranscodeType>) super.timeout(timeout);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional variants skip resource types that the transformation cannot handle; the plain
    // centerCrop below treats the transformation as required.
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  @CheckResult
  @SuppressWarnings("varargs")
  @Override
  @NonNull
  public GlideRequest<TranscodeType> transform(
          @NonNull Transformation<Bitmap>... transformations) {
    // Several transformations are applied in the order given, so cropping then rounding can give a
    // different image from rounding then cropping.
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  @CheckResult
  @SuppressWarnings("varargs")
  @Deprecated
  @Override
  @NonNull
  public GlideRequest<TranscodeType> transforms(
          @NonNull Transformation<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> optionalTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  @CheckResult
  @Override
  @NonNull
  public <Y> GlideRequest<TranscodeType> optionalTransform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    // Limits the transformation to resources of the given class, so a transformation for one
    // decoded type is not applied to another.
    return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
  }

  @CheckResult
  @Override
  @NonNull
  public <Y> GlideRequest<TranscodeType> transform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> dontTransform() {
    // Drops transformations set earlier in the chain, including ones added by centerCrop or
    // fitCenter.
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.placeholder(id);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    // The fallback drawable is for a null model, while placeholder covers the loading period and
    // error covers a failed load.
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> fallback(@DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.fallback(id);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> error(@DrawableRes int id) {
    return (GlideRequest<TranscodeType>) super.error(id);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
    // Passing true bypasses the in-memory cache only; disk caching is governed separately by
    // diskCacheStrategy.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(
      boolean onlyRetrieveFromCache) {
    // With true, the load ends as a failure instead of fetching the source when the resource is
    // not already cached.
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
    // The signature becomes part of the cache key, so changing it makes earlier cached results for
    // the same model miss.
    return (GlideRequest<TranscodeType>) super.signature(signature);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0) float sizeMultiplier) {
    // FloatRange states only the lower bound of zero; for example 0.5 requests half of the target
    // width and height.
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @CheckResult
  @Override
  @NonNull
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> load(@DrawableRes @RawRes @Nullable Integer integer) {
    // Annotated with both DrawableRes and RawRes so lint accepts either kind of resource id here.
    return (GlideRequest<TranscodeType>) super.load(integer);
  }

  @SuppressWarnings("deprecation")
  @Deprecated
  @Override
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
    return (GlideRequest<TranscodeType>) super.load(bytes);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Object object) {
    // Catch-all overload: Java picks an overload by the argument's static type, so a String held
    // in an Object variable lands here rather than in load(String).
    return (GlideRequest<TranscodeType>) super.load(object);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Overrides the target size in pixels instead of using the size of the view or target.
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> override(int size) {
    // Square form: override(200) asks for the same size as override(200, 200).
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  @Override
  @NonNull
  public <T> GlideRequest<TranscodeType> set(
      @NonNull Option<T> option, @NonNull T value) {
    // Tying the value to Option<T> makes the compiler reject a value whose type does not match the
    // option.
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> lock() {
    return (GlideRequest<TranscodeType>) super.lock();
  }

  @Override
  @NonNull
  public GlideRequest<TranscodeType> autoClone() {
    return (GlideRequest<TranscodeType>) super.autoClone();
  }
}
